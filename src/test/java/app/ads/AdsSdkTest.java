/*
 * Robolectric tests of three ad-setup helpers: a request queue that must fetch over a local HTTP
 * server and create its cache directory, a debug-logging task that must run on its own worker
 * thread, and an init runnable whose callback must get the application context with a fixed tag.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.internal.ads.bd0;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AdsSdkTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void requestQueueIsStartedAndMatchingGetFallsBackToNetwork() throws Exception {
        RequestQueue queue = CachingAssetNetwork.createRequestQueue(context);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 5);
            exchange.getResponseBody().write("plain".getBytes());
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/sdk.js";
            String[] reply = new String[1];
            queue.add(new StringRequest(Request.Method.GET, url, body -> reply[0] = body, error -> reply[0] = error.toString()));
            // Each pass idles the main looper so a callback posted there can run; reply[0] stays
            // null until either callback fires, and 250 passes of 20 ms cap the wait at about five
            // seconds.
            for (int i = 0; i < 250 && reply[0] == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("plain", reply[0]);
            assertTrue(new File(context.getCacheDir(), "admob_volley").isDirectory());
        } finally {
            // Stopping both in finally keeps the queue's threads and the server's port from
            // outliving a failed assertion.
            queue.stop();
            server.stop(0);
        }
    }

    @Test
    public void debugLoggingCheckRunsOnWorkerThreadAndPassesFalse() throws Exception {
        // bd0.j(true) is called first, so the false that bd0.k must return afterwards can only
        // come from the task.
        bd0.j(true);
        AdDebugLoggingTask task = new AdDebugLoggingTask(context);
        task.startAsync().get(5, TimeUnit.SECONDS);
        assertFalse(bd0.k());
        // workerThread is read by reflection from BackgroundTask; it must be set and differ from
        // the test thread.
        Field worker = BackgroundTask.class.getDeclaredField("workerThread");
        worker.setAccessible(true);
        assertNotNull(worker.get(task));
        assertNotSame(Thread.currentThread(), worker.get(task));
    }

    @Test
    public void adInitRunnableInitializesWithAdmobTag() {
        List<Object> calls = new ArrayList<>();
        // The lambda records each argument; the expected list shows the callback gets a fixed tag
        // rather than the "other" given to the constructor.
        new AdInitRunnable((c, tag) -> calls.addAll(Arrays.asList(c, tag)), context, "other").run();
        assertEquals(Arrays.asList(context, "admob"), calls);
    }
}
