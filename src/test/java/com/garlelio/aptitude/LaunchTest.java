/*
 * Robolectric tests that launch the app through AppRun and check its first screen: the licence and
 * rate dialogs, the exit prompt, actions that need the network, the question update run at launch
 * and the outgoing intents of the menu. Within one test the app's preferences and database carry
 * over between launches, so each later launch sees what an earlier one stored. offline() removes
 * the active network that NetworkChecker reads, after which the app shows the "No Network
 * Connection" toast instead of acting.
 */
package com.garlelio.aptitude;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** The dialog showing over the given activity whose positive button has the given text. */
    private static AlertDialog showing(Activity owner, String positive) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context context = dialog.getContext();
            // A dialog's context can wrap the activity in one or more ContextWrapper layers, such
            // as a themed wrapper, so the chain is unwrapped until it reaches the owner or a
            // context that is not a wrapper.
            while (context != owner && context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            // Dismissed dialogs stay in the shown list, so isShowing filters them out; a null
            // result is what the absence checks rely on.
            if (dialog.isShowing() && context == owner && dialog instanceof AlertDialog
                    && ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).getText().toString().equals(positive)) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    private ConnectivityManager connectivity() {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private void offline() {
        // A null active network makes NetworkChecker.isConnected return false.
        shadowOf(connectivity()).setActiveNetworkInfo(null);
    }

    private String lastModified() {
        // Opens the app's database file directly, flag 0 meaning read-write, and returns the Date
        // of the first Last_Modified row, which a successful update changes.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("Aptitude_Questions.db").getPath(), null, 0);
        Cursor cursor = db.rawQuery("SELECT Date FROM Last_Modified", null);
        cursor.moveToFirst();
        String date = cursor.getString(0);
        cursor.close();
        db.close();
        return date;
    }

    private NotificationManager notifications() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private Activity question(String topic, String id) throws Exception {
        // Opens a topic's question screen directly with the Topic and Ques_id extras, skipping the
        // menu.
        return AppRun.start(new Intent(context, QuestionsActivity.class).putExtra("Topic", topic).putExtra("Ques_id", id));
    }

    @Test
    public void launchShowsLicenceOncePerVersionRateDialogAndAsksBeforeExit() throws Exception {
        FirstActivity first = AppRun.launch();
        assertTrue(AppRun.screen(first).contains("Pocket Aptitude v1.0"));
        // The rate dialog is already showing beneath the licence dialog, which is the latest one.
        assertNotNull(showing(first, "Rate Now"));
        // Declining the licence closes the app and stores nothing, so it asks again.
        AppRun.click((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(first.isFinishing());

        // Accepting on the second launch dismisses the licence dialog and keeps the activity open.
        FirstActivity again = AppRun.launch();
        AlertDialog eula = showing(again, "Accept");
        AppRun.click(eula, AlertDialog.BUTTON_POSITIVE);
        assertFalse(eula.isShowing());
        assertFalse(again.isFinishing());

        // After acceptance a third launch shows no licence, but the rate dialog still appears
        // because it was never answered.
        FirstActivity third = AppRun.launch();
        assertNull(showing(third, "Accept"));
        assertNotNull(showing(third, "Rate Now"));

        // Back only opens the exit prompt; the activity finishes only after its positive button.
        third.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppRun.screen(third).contains("Do you want to exit application?"));
        assertFalse(third.isFinishing());
        AppRun.click(exit, AlertDialog.BUTTON_POSITIVE);
        assertTrue(third.isFinishing());
    }

    @Test
    public void rateNowNeedsNetworkThenOpensStoreAndStopsAsking() throws Exception {
        FirstActivity first = AppRun.launchAccepted();
        // The current network is kept so it can be restored after the offline check.
        NetworkInfo network = connectivity().getActiveNetworkInfo();
        offline();
        // Offline, Rate Now shows the toast and neither starts the store nor closes the screen.
        AppRun.click(showing(first, "Rate Now"), AlertDialog.BUTTON_POSITIVE);
        assertEquals("No Network Connection", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(first).getNextStartedActivity());
        assertFalse(first.isFinishing());

        shadowOf(connectivity()).setActiveNetworkInfo(network);
        // A plain launch is enough here because the licence accepted above is stored; online, Rate
        // Now opens the app's store link and finishes the activity.
        FirstActivity online = AppRun.launch();
        AppRun.click(showing(online, "Rate Now"), AlertDialog.BUTTON_POSITIVE);
        Intent store = shadowOf(online).getNextStartedActivity();
        assertEquals("market://details?id=com.garlelio.aptitude", store.getDataString());
        assertTrue(online.isFinishing());

        // Once rated, later launches no longer show the rate dialog.
        FirstActivity rated = AppRun.launch();
        assertNull(showing(rated, "Rate Now"));
    }

    @Test
    public void onlineLaunchStoresNewQuestionsEncryptedOnce() throws Exception {
        AppRun.launchAccepted();
        // An online launch replaces the initial Last_Modified date and posts exactly one
        // notification.
        assertNotEquals("2025-01-01 00:00:00", lastModified());
        assertEquals(1, shadowOf(notifications()).getAllNotifications().size());

        // Question 6 of Ages comes from the update; its stored text lacks the plain wording, while
        // the question screen below shows it readable.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("Aptitude_Questions.db").getPath(), null, 0);
        Cursor stored = db.rawQuery("SELECT Question FROM Ages WHERE Ques_id='6'", null);
        assertTrue(stored.moveToFirst());
        assertFalse(stored.getString(0).contains("twice as old"));
        stored.close();
        db.close();

        // Ages counts 8 questions after the update, against the 5 that offlineLaunchRunsNoUpdate
        // sees.
        String screen = AppRun.screen(question("Ages", "6"));
        assertTrue(screen, screen.contains("6/8"));
        assertTrue(screen, screen.contains("A is twice as old as B. In 10 years the sum of their ages will be 50."));

        // A second launch posts the marked date: nothing new, no notification, the date stays.
        String marked = lastModified();
        // Clearing notifications first makes the zero count below refer to this launch alone.
        notifications().cancelAll();
        AppRun.launch();
        assertEquals(marked, lastModified());
        assertEquals(0, shadowOf(notifications()).getAllNotifications().size());

        // A reply that says there are new questions but holds no list changes nothing.
        AppRun.set(FirstActivity.class, "checkUpdateUrl", AppRun.serve("{\"new\":1}"));
        // AppRun.start is used instead of launch, because launch calls pointAtServer, which would
        // point checkUpdateUrl back at the shared server.
        AppRun.start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        assertEquals(marked, lastModified());
        assertEquals(0, shadowOf(notifications()).getAllNotifications().size());
    }

    @Test
    public void offlineLaunchRunsNoUpdate() throws Exception {
        // Going offline before the launch means no update runs: no notification, Ages keeps its 5
        // questions and the date keeps its initial value.
        offline();
        AppRun.launchAccepted();
        assertEquals("No Network Connection", ShadowToast.getTextOfLatestToast());
        assertEquals(0, shadowOf(notifications()).getAllNotifications().size());
        assertTrue(AppRun.screen(question("Ages", "1")).contains("1/5"));
        assertEquals("2025-01-01 00:00:00", lastModified());
    }

    @Test
    public void menuInfoShareRateMoreAppsAndAppLinks() throws Exception {
        FirstActivity first = AppRun.launchAccepted();
        // studyMode is called directly, with no view, to reach the menu.
        first.studyMode(null);
        MenuActivity menu = (MenuActivity) AppRun.next(first);

        // getNextStartedActivity removes the intent it returns, so each check below sees only the
        // intent from the click just before it.
        menu.findViewById(R.id.info).performClick();
        assertTrue(AppRun.next(menu) instanceof Infopage);

        menu.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent, whose text carries the app's store link.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(
                "'Pocket Aptitude' : https://play.google.com/store/apps/details?id=com.garlelio.aptitude"));

        menu.findViewById(R.id.rate).performClick();
        assertEquals("market://details?id=com.garlelio.aptitude", shadowOf(menu).getNextStartedActivity().getDataString());
        menu.findViewById(R.id.more).performClick();
        assertTrue(shadowOf(menu).getNextStartedActivity().getDataString().startsWith("market://search?q=pub:"));

        // Each of the other-app links asks for confirmation first; online, accepting opens that
        // app's store page.
        ViewGroup links = first.findViewById(R.id.other);
        links.getChildAt(0).performClick();
        assertTrue(AppRun.screen(first).contains("Do you want to check out our Logical App?"));
        AppRun.click((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.garlelio.logical.aptitude", shadowOf(first).getNextStartedActivity().getDataString());

        // Offline, accepting the second link's prompt only shows the toast and starts nothing.
        offline();
        links.getChildAt(1).performClick();
        assertTrue(AppRun.screen(first).contains("Do you want to check out our Verbal App?"));
        AppRun.click((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("No Network Connection", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(first).getNextStartedActivity());
    }
}
