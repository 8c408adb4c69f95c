package com.normerio.radio.canada.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import com.normerio.radio.canada.player.receiver.MediaPlayerService;
import localserver.RadioServer;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import unnamed.ApiClient;
import unnamed.ApiConfig;

/** Helpers shared by the tests. */
public final class TestSupport {
    private TestSupport() {}

    /** Runs the main looper in small steps for about {@code millis}, letting background threads (network, player) answer. */
    public static void idle(long millis) throws InterruptedException {
        for (long waited = 0; waited < millis; waited += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /** Idles until {@code done} holds, at most {@code millis} of real time. */
    public static void idleUntil(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle(100);
        }
    }

    /** Waits for the app to start MediaPlayerService, runs it from that intent (Robolectric starts none itself), waits until it plays. */
    public static ServiceController<MediaPlayerService> startPlayback() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        idleUntil(() -> shadowOf(app).peekNextStartedService() != null, 5000);
        ServiceController<MediaPlayerService> service = Robolectric.buildService(MediaPlayerService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        idleUntil(() -> MediaPlayerService.isPlaying, 10000);
        return service;
    }

    /** Starts the stand-in server on a free port and points the app's back-end settings at it. */
    public static RadioServer serve() throws IOException {
        RadioServer server = RadioServer.start(0);
        ApiConfig.baseUrl = "http://127.0.0.1:" + server.port() + "/";
        ApiConfig.searchUrl = ApiConfig.baseUrl + "search";
        ApiClient.baseUrl = ApiConfig.baseUrl + "radio/";
        return server;
    }

    /** Stops the server and puts the settings back. */
    public static void unserve(RadioServer server) {
        server.stop();
        Application app = RuntimeEnvironment.getApplication();
        ApiClient.baseUrl = app.getString(R.string.radio_base_url);
        ApiConfig.baseUrl = app.getString(R.string.directory_base_url);
        ApiConfig.searchUrl = ApiConfig.baseUrl + "search";
    }
}
