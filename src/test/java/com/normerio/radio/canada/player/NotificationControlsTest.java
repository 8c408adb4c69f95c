/*
 * Starts MediaPlayerService on a station served by a local RadioServer and renders notification
 * 101's big content view into a FrameLayout. The tests then click its favourite, play/stop and
 * close buttons. After each press they check the service's statics, toasts, broadcasts and the
 * icons in a freshly rendered view. Each test has to call play() first, since it creates the
 * server and controller that tearDown destroys. isPlaying and isPrepared are cleared afterwards,
 * so the next waitForPlaying starts from a known state.
 */
package com.normerio.radio.canada.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.media3.exoplayer.ExoPlayer;
import com.normerio.radio.canada.player.receiver.MediaPlayerService;
import java.util.ArrayList;
import localserver.RadioServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import unnamed.ApiConfig;

/** The buttons of the playback notification. */
@RunWith(RobolectricTestRunner.class)
public class NotificationControlsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);
    private RadioServer server;
    private ServiceController<MediaPlayerService> controller;

    @After
    public void tearDown() {
        controller.destroy();
        TestSupport.unserve(server);
        MediaPlayerService.isPlaying = false;
        MediaPlayerService.isPrepared = false;
    }

    // The service plays the station with this id from the stand-in server's stream.
    private MediaPlayerService play(String id) throws Exception {
        server = TestSupport.serve();
        String url = ApiConfig.baseUrl + "stream/301.wav";
        String station = "{\"id\":\"" + id + "\",\"name\":\"Jazz FM\",\"radioUrl\":\"" + url + "\"}";
        // The same station JSON goes under both keys and is committed synchronously before the
        // service is created.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("IsFrom", "radioList")
                .putString("PREF_STORED_LIVE_STATION", station).putString("playRadioStream", station).commit();
        ArrayList<String> streams = new ArrayList<>();
        streams.add(url);
        controller = Robolectric.buildService(MediaPlayerService.class,
                new Intent().putStringArrayListExtra("streams", streams)).create().startCommand(0, 1);
        waitForPlaying(true);
        // Robolectric also hands an explicit-component broadcast to runtime receivers whose filter matches;
        // the system does not, so the service's own receiver for the same actions is taken off.
        controller.get().unregisterReceiver(controller.get().playNewAudioReceiver);
        return controller.get();
    }

    /**
     * Polls every 40 ms, up to 100 times (about 4 s), then asserts, so a timeout reports the
     * expected and actual state.
     */
    private void waitForPlaying(boolean playing) throws Exception {
        for (int i = 0; i < 100 && MediaPlayerService.isPlaying != playing; i++) {
            TestSupport.idle(40);
        }
        assertEquals(playing, MediaPlayerService.isPlaying);
    }

    // The big notification as the system draws it.
    private View notificationView() {
        // apply() inflates the RemoteViews into real views that can be clicked. Each call builds a
        // fresh view, so icons read after a press come from the latest posted notification.
        return shadowOf(notifications).getNotification(101).bigContentView.apply(app, new FrameLayout(app));
    }

    // Robolectric keeps the one Intent the service reused for its four buttons instead of a copy per
    // PendingIntent as the system does, so each press first gives it the action its button was made with.
    private void press(int button, String action) throws Exception {
        View view = notificationView();
        // getSavedIntent() returns that shared Intent, so setting its action here changes what the
        // click below sends.
        shadowOf(controller.get().playIntent).getSavedIntent().setAction(action);
        view.findViewById(button).performClick();
        // Idles 100 ms so the service handles the broadcast and reposts the notification before
        // the next check.
        TestSupport.idle(100);
    }

    private int icon(int id) {
        // Returns the drawable resource the button's image was created from, which identifies the
        // icon without comparing bitmaps.
        return shadowOf(((ImageView) notificationView().findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void favouriteAndPlayStopButtons() throws Exception {
        play("42");
        // A station not yet in favourites shows the dislike icon.
        assertEquals(R.drawable.ic_dislike, icon(R.id.iv_player_station_favorite));

        press(R.id.iv_player_station_favorite, MediaPlayerService.ACTION_FAVORITE);
        // The press must store id 42 in the service's static favourites, toast, broadcast
        // FAVORITE_STATION and switch the icon to like.
        assertTrue(MediaPlayerService.favorites.isFavorite("42"));
        assertEquals("Added to favorite", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "FAVORITE_STATION".equals(i.getAction())));
        assertEquals(R.drawable.ic_like, icon(R.id.iv_player_station_favorite));

        press(R.id.iv_player_station_play, MediaPlayerService.ACTION_STOP);
        waitForPlaying(false);
        assertEquals(R.drawable.ic_start, icon(R.id.iv_player_station_play));

        ExoPlayer stopped = MediaPlayerService.player;
        press(R.id.iv_player_station_play, MediaPlayerService.ACTION_PLAY);
        waitForPlaying(true);
        // Play after stop must build a new ExoPlayer instead of resuming the stopped one, so the
        // two instances differ.
        assertFalse(stopped == MediaPlayerService.player);
        assertEquals(R.drawable.ic_stop, icon(R.id.iv_player_station_play));
    }

    @Test
    public void playOnAnOfflineStationOnlyRemovesTheNotification() throws Exception {
        play("-1");
        press(R.id.iv_player_station_play, MediaPlayerService.ACTION_STOP);
        waitForPlaying(false);
        ExoPlayer stopped = MediaPlayerService.player;

        // For this station, play builds no new player; the press only removes the notification and
        // leaves the stopped instance in place.
        press(R.id.iv_player_station_play, MediaPlayerService.ACTION_PLAY);
        assertNull(shadowOf(notifications).getNotification(101));
        assertSame(stopped, MediaPlayerService.player);
    }

    @Test
    public void closeStopsTheServiceAndRemovesTheNotification() throws Exception {
        MediaPlayerService service = play("42");
        assertFalse(shadowOf(service).isStoppedBySelf());
        // Close must make the service stop itself and leave no notification at all, not just none
        // under id 101.
        press(R.id.iv_big_notification_close, MediaPlayerService.ACTION_CLEAR_NOTIFICATION);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(0, shadowOf(notifications).size());
    }
}
