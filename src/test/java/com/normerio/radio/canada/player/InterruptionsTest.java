package com.normerio.radio.canada.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import com.google.gson.Gson;
import com.normerio.radio.canada.player.model.CategoryDetailPojo;
import com.normerio.radio.canada.player.receiver.MediaPlayerService;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InterruptionsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private MediaPlayerService service;

    /** A loopback server answering every path with a generated WAV tone of a minute: a station's stream. */
    static HttpServer startWavServer() throws IOException {
        int rate = 8000;
        int bytes = rate * 2 * 60;
        ByteBuffer wav = ByteBuffer.allocate(44 + bytes).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + bytes).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(bytes);
        for (int i = 0; i < bytes / 2; i++) {
            wav.putShort((short) (3000 * Math.sin(i * 0.3)));
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "audio/wav");
            exchange.sendResponseHeaders(200, wav.capacity());
            try {
                exchange.getResponseBody().write(wav.array());
            } catch (IOException ignored) {
                // the player went away
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    static String streamUrl(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/stream/7";
    }

    /** Resets the service's statics a test leaves behind. */
    static void resetService() {
        if (MediaPlayerService.player != null) {
            MediaPlayerService.player.release();
        }
        MediaPlayerService.player = null;
        MediaPlayerService.isPlaying = false;
        MediaPlayerService.isPrepared = false;
        MediaPlayerService.pausedForFocus = false;
        MediaPlayerService.isRunning = false;
        MediaPlayerService.instance = null;
    }

    @Before
    public void startPlaying() throws Exception {
        server = startWavServer();
        CategoryDetailPojo station = new CategoryDetailPojo();
        station.setId("7");
        station.setName("Radio Test");
        station.setRadioUrl(streamUrl(server));
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("IsFrom", "radioList")
                .putString("PREF_STORED_LIVE_STATION", new Gson().toJson(station)).apply();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Intent start = new Intent(app, MediaPlayerService.class)
                .putExtra("streams", new ArrayList<>(Collections.singletonList(station.getRadioUrl())));
        service = Robolectric.buildService(MediaPlayerService.class, start).create().startCommand(0, 1).get();
        for (int i = 0; i < 300 && !MediaPlayerService.isPlaying; i++) {
            TestSupport.idle(20);
        }
        assertTrue(MediaPlayerService.isPlaying);
    }

    @After
    public void tearDown() {
        resetService();
        server.stop(0);
    }

    private void assertPaused() {
        assertFalse(MediaPlayerService.player.getPlayWhenReady());
        assertFalse(MediaPlayerService.isPlaying);
    }

    private void assertPlaying() {
        assertTrue(MediaPlayerService.player.getPlayWhenReady());
        assertTrue(MediaPlayerService.isPlaying);
    }

    @Test
    public void callPausesAndIdleResumes() {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertPaused();
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertPaused();
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertPlaying();
    }

    @Test
    public void headphonesUnpluggedPauses() {
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        shadowOf(Looper.getMainLooper()).idle();
        assertPaused();
    }

    @Test
    public void audioFocusBranches() {
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertPaused();
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertEquals(0.2f, MediaPlayerService.player.getVolume(), 0.001f);
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertPlaying();
        assertEquals(1f, MediaPlayerService.player.getVolume(), 0.001f);

        // Lost for good: paused, then stopped two minutes later, giving the focus back.
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertPaused();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(119));
        assertFalse(shadowOf(service).isStoppedBySelf());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertFalse(MediaPlayerService.isPrepared);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        assertSame(service.focusRequest, shadowOf(audio).getLastAbandonedAudioFocusRequest());
    }
}
