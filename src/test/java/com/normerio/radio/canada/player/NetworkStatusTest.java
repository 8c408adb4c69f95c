/*
 * Calls the NetworkCallback that AppController registered with ConnectivityManager by hand and
 * checks three reactions. Losing and regaining the network shows and then hides MainActivity's
 * connectivity banner. Regaining it while MediaPlayerService holds a failed ExoPlayer makes the
 * service replace that player. NetworkChangeWorker, which starting the activity enqueues under its
 * class name as tag, sets AppGlobals.isNetworkAvailable from the active network. That flag is
 * static and shared across tests, so it is reset after each one.
 */
package com.normerio.radio.canada.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.work.ListenableWorker;
import androidx.work.WorkManager;
import androidx.work.testing.TestWorkerBuilder;
import com.normerio.radio.canada.player.activities.MainActivity;
import com.normerio.radio.canada.player.receiver.MediaPlayerService;
import com.normerio.radio.canada.player.receiver.NetworkChangeWorker;
import com.sun.net.httpserver.HttpServer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import unnamed.AppGlobals;

/** AppController's network callback drives the banner and the service; the worker records availability. */
@RunWith(RobolectricTestRunner.class)
public class NetworkStatusTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);

    @After
    public void reset() {
        AppGlobals.isNetworkAvailable = false;
    }

    // The callback AppController registered, as the system holds it.
    private ConnectivityManager.NetworkCallback appCallback() {
        // Matches on a class-name prefix, which covers AppController itself and its nested or
        // anonymous classes, whose names start with AppController's name followed by $.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            if (callback.getClass().getName().startsWith(AppController.class.getName())) {
                return callback;
            }
        }
        // Throws instead of returning null, so a missing registration fails the calling test with
        // a clear message.
        throw new AssertionError("AppController registered no network callback");
    }

    @Test
    public void networkLostAndBackTogglesTheBanner() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View banner = activity.findViewById(R.id.rl_connectivity_changed);

        // Calls onLost directly with the current active network, then idles 100 ms before reading
        // the banner.
        appCallback().onLost(cm.getActiveNetwork());
        TestSupport.idle(100);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(activity.getString(R.string.connectivity_lost),
                ((TextView) activity.findViewById(R.id.tv_connectivity_status)).getText().toString());

        appCallback().onAvailable(cm.getActiveNetwork());
        TestSupport.idle(100);
        // GONE is expected, not INVISIBLE, so the banner must give up its layout space as well.
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void networkBackRestartsAFailedStream() throws Exception {
        // The stream answers with text no extractor reads, so playback fails at once.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Port 0 lets the system pick a free port. Every path answers 200 with 13 bytes of plain
        // text, so the request succeeds but the body is not audio.
        server.createContext("/", exchange -> {
            byte[] body = "no audio here".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // commit() stores the station synchronously before the service is created below.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("IsFrom", "radioList").putString("PREF_STORED_LIVE_STATION", "{\"name\":\"Test FM\"}").commit();
        ArrayList<String> streams = new ArrayList<>();
        // The port is read back from the running server because it was only chosen at bind time.
        streams.add("http://127.0.0.1:" + server.getAddress().getPort() + "/live.mp3");
        ServiceController<MediaPlayerService> service = Robolectric.buildService(MediaPlayerService.class,
                new Intent().putStringArrayListExtra("streams", streams)).create().startCommand(0, 1);
        try {
            // Polls in 40 ms steps, at most 100 times (about 4 s), until the player reports an
            // error.
            for (int i = 0; i < 100 && MediaPlayerService.player.getPlayerError() == null; i++) {
                TestSupport.idle(40);
            }
            // Keeps the failed instance, so the identity check below proves a new player replaced
            // it rather than the old one being prepared again.
            ExoPlayer failed = MediaPlayerService.player;
            assertNotNull(failed.getPlayerError());

            appCallback().onAvailable(cm.getActiveNetwork());
            TestSupport.idle(100);
            assertNotSame(failed, MediaPlayerService.player);
        } finally {
            // Runs in finally, so the service and the HTTP server are released even when an
            // assertion fails.
            service.destroy();
            server.stop(0);
        }
    }

    @Test
    public void periodicWorkerRecordsAvailability() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // get() waits on the future; a non-empty list shows that starting the activity enqueued
        // work under the worker's class name as tag.
        assertFalse(WorkManager.getInstance(app).getWorkInfosByTag(NetworkChangeWorker.class.getName()).get().isEmpty());
        // TestWorkerBuilder creates the worker directly, so doWork() can be called synchronously,
        // apart from any schedule.
        NetworkChangeWorker worker = TestWorkerBuilder.from(app, NetworkChangeWorker.class,
                Executors.newSingleThreadExecutor()).build();

        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // Gives the active network the INTERNET capability, the case in which the worker must
        // report success and set the flag.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), internet);
        assertEquals(ListenableWorker.Result.success(), worker.doWork());
        assertTrue(AppGlobals.isNetworkAvailable);

        // With no active network info, the worker must clear the flag; its result is not checked
        // here.
        shadowOf(cm).setActiveNetworkInfo(null);
        worker.doWork();
        assertFalse(AppGlobals.isNetworkAvailable);
    }
}
