package com.garlelio.aptitude;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import server.AppServer;

/**
 * Runs the app as its users do: the launcher activity from the manifest, with the app's server
 * addresses pointed at the stand-in server, and each next screen started from the intent that the
 * previous one sent.
 */
final class AppRun {
    static final AppServer SERVER = AppServer.start(0);

    private AppRun() {
    }

    /** The setting of the start and the tests: the app's three server addresses, on this machine. */
    static void pointAtServer() throws Exception {
        set(FirstActivity.class, "checkUpdateUrl", SERVER.url("check_update.php"));
        set(FirstActivity.class, "videoTopicsUrl", SERVER.url("video_topics.php"));
        set(VideoTopics.class, "detailsUrl", SERVER.url("video_details.php"));
        // Background work runs in place, so a screen's results are there once the looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** A server on this machine that gives every request the same reply; returns its address. */
    static String serve(String reply) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        http.start();
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    static void set(Class<?> owner, String name, String value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Opens the activity of the manifest's launcher intent; its licence dialog is the latest one. */
    static FirstActivity launch() throws Exception {
        pointAtServer();
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return (FirstActivity) start(launcher);
    }

    /** Launches the app and accepts its licence, as a user must before anything else. */
    static FirstActivity launchAccepted() throws Exception {
        FirstActivity first = launch();
        click((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        return first;
    }

    /** Starts the activity that the given one asked for, with the intent it sent. */
    static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return start(intent);
    }

    static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the visible views under the given one, in layout order. */
    static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The texts of a screen and of each dialog showing over it. */
    static String screen(Activity activity) {
        List<String> out = new java.util.ArrayList<>();
        texts(activity.getWindow().getDecorView(), out);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                out.add("--- dialog ---");
                texts(dialog.getWindow().getDecorView(), out);
            }
        }
        return String.join("\n", out);
    }
}
