/*
 * Drives one station from a tap on Home to live playback, and one broken stream to its error
 * state, under Robolectric against a local RadioServer. Each test starts the server in setUp and
 * stops it in tearDown. A test that runs MediaPlayerService keeps its controller in the service
 * field, so tearDown destroys the service before the server goes. The checks read what the app
 * leaves behind: default shared preferences, the notification with id 101, the static flags on
 * MediaPlayerService, the play button icons and the broadcasts the application sent.
 */
package com.normerio.radio.canada.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.Gson;
import com.normerio.radio.canada.player.activities.MainActivity;
import com.normerio.radio.canada.player.model.CategoryDetailPojo;
import com.normerio.radio.canada.player.receiver.MediaPlayerService;
import java.util.ArrayList;
import java.util.List;
import localserver.RadioServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import unnamed.ApiConfig;

/** A tap on a station stores it, opens the full player and plays its stream in MediaPlayerService. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private RadioServer server;
    /**
     * Stays null unless a test starts the service; tearDown destroys it only when it is set.
     */
    private ServiceController<MediaPlayerService> service;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.serve();
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        TestSupport.unserve(server);
    }

    @Test
    public void stationTapPlaysItsStream() throws Exception {
        // setup() takes the activity through create, start and resume, so Home begins loading
        // genres from the server at once.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView genres = activity.findViewById(R.id.rec_radio_category);
        // The genre list fills only after the server answers, so the test waits for a first row
        // before tapping.
        TestSupport.idleUntil(() -> genres.getChildCount() > 0, 5000);
        // Third genre row; the assertions below expect the first station it lists to be id 301.
        genres.getChildAt(2).performClick();
        // The detail list view may not exist yet right after the tap, so the condition checks for
        // null before the cast and the row count.
        TestSupport.idleUntil(() -> activity.findViewById(R.id.rec_category_detail) != null
                && ((RecyclerView) activity.findViewById(R.id.rec_category_detail)).getChildCount() > 0, 5000);
        ((RecyclerView) activity.findViewById(R.id.rec_category_detail)).getChildAt(0).performClick();

        service = TestSupport.startPlayback();
        TextView track = activity.findViewById(R.id.tv_player_station_current_track);
        // Playing alone is not enough: the current-track text is filled as well, and both must
        // hold before the checks run.
        TestSupport.idleUntil(() -> MediaPlayerService.isPlaying && track.getText().length() > 0, 10000);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals("radioList", prefs.getString("IsFrom", null));
        assertEquals("301", new Gson().fromJson(prefs.getString("PREF_STORED_LIVE_STATION", null), CategoryDetailPojo.class).getId());
        assertEquals(View.VISIBLE, activity.playerMediaLayout.getVisibility());
        // Set by the player listener when ExoPlayer started playing the station's stream.
        assertTrue(MediaPlayerService.isPlaying);
        // The stream URL is built from the station id: id 301 gives baseUrl + "stream/301.wav".
        assertEquals(ApiConfig.baseUrl + "stream/301.wav", MediaPlayerService.player.getCurrentMediaItem().localConfiguration.uri.toString());
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(101);
        assertEquals("CJAZ Jazz Montreal", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.message_playing), notification.extras.getString(Notification.EXTRA_TEXT));
        // ic_stop on both the full and the mini player button marks the playing state; stopped
        // players show ic_start instead.
        assertEquals(R.drawable.ic_stop, shadowOf(activity.playerPlayButton.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_stop, shadowOf(activity.miniPlayButton.getDrawable()).getCreatedFromResId());
        assertEquals("Oscar Trio - Blue Saint-Laurent", track.getText().toString());
    }

    @Test
    public void failingStreamEndsStoppedWithError() throws Exception {
        // The station goes straight into preferences under the same keys a tap writes, so the
        // service can be started without the UI.
        CategoryDetailPojo station = new CategoryDetailPojo();
        station.setId("999");
        station.setName("Gone FM");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("IsFrom", "radioList")
                .putString("PREF_STORED_LIVE_STATION", new Gson().toJson(station)).commit();
        Intent intent = new Intent(app, MediaPlayerService.class)
                .putStringArrayListExtra("streams", new ArrayList<>(List.of(ApiConfig.baseUrl + "stream/999.wav")));

        // Flags 0 and start id 1; the intent carries a single URL in the "streams" list.
        service = Robolectric.buildService(MediaPlayerService.class, intent).create().startCommand(0, 1);
        // The error path gets a longer bound than playback did, 15000 against 10000.
        TestSupport.idleUntil(this::errorSent, 15000);

        assertTrue(errorSent());
        // After the error both flags must be cleared, not only the playing one.
        assertFalse(MediaPlayerService.isPlaying);
        assertFalse(MediaPlayerService.isPrepared);
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(101);
        assertEquals(app.getString(R.string.message_stopped), notification.extras.getString(Notification.EXTRA_TEXT));
    }

    /**
     * Scans every broadcast the application has sent so far; it serves both as the wait condition
     * and as the final check.
     */
    private boolean errorSent() {
        return shadowOf(app).getBroadcastIntents().stream().anyMatch(sent -> "ERROR_RADIO".equals(sent.getAction()));
    }
}
