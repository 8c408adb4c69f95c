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
import android.content.pm.ServiceInfo;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import com.google.gson.Gson;
import com.normerio.radio.canada.player.model.CategoryDetailPojo;
import com.normerio.radio.canada.player.receiver.MediaPlayerService;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import localserver.RadioServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;
import unnamed.ApiConfig;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = InterruptionsTest.PausedAudioTrack.class)
public class InterruptionsTest {
    /**
     * The host's audio output, as a device's behaves while paused. Robolectric's AudioTrack counts every frame written
     * as played, even while paused: a player that rebuffers then hands all it loads to the paused track, sees nothing
     * left to play and, once its buffer is full and loading stops, waits in BUFFERING for good. A paused track here
     * holds its playback head, so what is written while paused stays pending, as on a device.
     */
    @Implements(AudioTrack.class)
    public static class PausedAudioTrack extends ShadowAudioTrack {
        @RealObject private AudioTrack track;
        private int head;

        @Implementation
        @Override
        protected int getPlaybackHeadPosition() {
            if (track.getPlayState() != AudioTrack.PLAYSTATE_PAUSED) {
                head = super.getPlaybackHeadPosition();
            }
            return head;
        }

        @Implementation
        @Override
        protected void flush() {
            super.flush();
            head = 0;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private RadioServer server;
    private MediaPlayerService service;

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
        // A station played by an earlier test class may have left isPlaying set: wait for this player only.
        resetService();
        server = TestSupport.serve();
        CategoryDetailPojo station = new CategoryDetailPojo();
        station.setId("7");
        station.setName("Radio Test");
        station.setRadioUrl(ApiConfig.baseUrl + "stream/101.wav");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("IsFrom", "radioList")
                .putString("PREF_STORED_LIVE_STATION", new Gson().toJson(station)).apply();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Intent start = new Intent(app, MediaPlayerService.class)
                .putExtra("streams", new ArrayList<>(Collections.singletonList(station.getRadioUrl())));
        service = Robolectric.buildService(MediaPlayerService.class, start).create().startCommand(0, 1).get();
        // The focus rules read the player's own state. Under Robolectric's audio output a live stream can rebuffer right
        // after it first plays, so step the player's clock 10 ms at a time and stop at the first step where it plays.
        for (int i = 0; i < 300 && !(MediaPlayerService.isPlaying && MediaPlayerService.player.isPlaying()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(MediaPlayerService.isPlaying);
    }

    @After
    public void tearDown() {
        resetService();
        TestSupport.unserve(server);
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
    public void newStationHoldsOneWifiLock() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        assertEquals(1, shadowOf(wifi).getActiveLockCount());
        app.sendBroadcast(new Intent("com.normerio.radio.canada.player.audioplayer.PlayRadio").setPackage(app.getPackageName())
                .putExtra("streams", new ArrayList<>(Collections.singletonList(ApiConfig.baseUrl + "stream/102.wav"))));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ApiConfig.baseUrl + "stream/102.wav", MediaPlayerService.player.getCurrentMediaItem().localConfiguration.uri.toString());
        assertEquals(1, shadowOf(wifi).getActiveLockCount());
    }

    @Test
    public void playbackTimeoutStops() {
        service.onTimeout(7, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
        assertFalse(MediaPlayerService.isPlaying);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void headphonesUnpluggedPauses() {
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        shadowOf(Looper.getMainLooper()).idle();
        assertPaused();
    }

    @Test
    public void audioFocusBranches() {
        // Ducked while playing on: the gain brings the volume back.
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertEquals(0.2f, MediaPlayerService.player.getVolume(), 0.001f);
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(1f, MediaPlayerService.player.getVolume(), 0.001f);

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
