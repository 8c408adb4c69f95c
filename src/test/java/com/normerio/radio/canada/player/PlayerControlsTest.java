/*
 * Exercises the player controls on MainActivity: stop and restart from the full and mini players,
 * service binding across a recreate, collapsing and the offline text, sharing, rating, the
 * back-key dialog and the volume controls. Most tests place a station through tapStation, which
 * calls the activity's click handler directly, and then act on views by id. Only the
 * stop-and-restart test starts RadioServer and runs MediaPlayerService, built from the intent the
 * tap started, because Robolectric records started services without running them. Static state on
 * MainActivity and MediaPlayerService outlives a test, so tearDown resets it.
 */
package com.normerio.radio.canada.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import androidx.appcompat.app.AlertDialog;
import com.google.android.material.navigation.NavigationView;
import com.normerio.radio.canada.player.activities.MainActivity;
import com.normerio.radio.canada.player.model.CategoryDetailPojo;
import com.normerio.radio.canada.player.receiver.MediaPlayerService;
import java.util.ArrayList;
import java.util.Collections;
import localserver.RadioServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import unnamed.ApiConfig;

@RunWith(RobolectricTestRunner.class)
public class PlayerControlsTest {
    /**
     * Broadcast action the app sends when radio playback is stopped; checked after a stop tap and
     * after the quit choice.
     */
    private static final String STOP_RADIO = "com.normerio.radio.canada.player.audioplayer.StopRadio";
    private final Application app = RuntimeEnvironment.getApplication();
    private RadioServer server;

    /**
     * Static fields keep their values from one test to the next, so the service flags and
     * MainActivity's static references are reset after every test.
     */
    @After
    public void tearDown() {
        InterruptionsTest.resetService();
        MainActivity.instance = null;
        MainActivity.mainInstance = null;
        MainActivity.currentCategoryRadio = new CategoryDetailPojo();
        // Only stopOnFullPlayerBackCollapsesPlayOnMiniRestarts starts the server; the other tests
        // leave the field null.
        if (server != null) {
            TestSupport.unserve(server);
        }
    }

    /** Launches Home and taps a station row: the station is stored and the full player slides up. */
    private MainActivity tapStation(String id, String url) throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        CategoryDetailPojo station = new CategoryDetailPojo();
        station.setId(id);
        station.setName("RADIO TEST");
        station.setRadioUrl(url);
        station.setImageUrl("");
        // A one-station list at position 0 with source "radioList"; the second argument is passed
        // as null.
        activity.onRadioItemClicked(new ArrayList<>(Collections.singletonList(station)), null, "radioList", 0);
        // Gives the main looper one simulated second to run what the click posted, such as sliding
        // up the full player.
        TestSupport.idle(1000);
        return activity;
    }

    private static void waitPlaying() throws Exception {
        // Up to 300 rounds of 20 ms, so at most 6000 ms of idling; the assert then fails the test
        // if playback never began.
        for (int i = 0; i < 300 && !MediaPlayerService.isPlaying; i++) {
            TestSupport.idle(20);
        }
        assertTrue(MediaPlayerService.isPlaying);
    }

    private static int icon(ImageView button) {
        // Icons are compared as the resource id the drawable was created from, such as
        // R.drawable.ic_stop.
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    private boolean sent(String action) {
        return shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> action.equals(i.getAction()));
    }

    private static void pressBack(MainActivity activity) throws Exception {
        // Only the key-down event is sent; the second of idling lets the back handling finish.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        TestSupport.idle(1000);
    }

    @Test
    public void stopOnFullPlayerBackCollapsesPlayOnMiniRestarts() throws Exception {
        server = TestSupport.serve();
        String url = ApiConfig.baseUrl + "stream/101.wav";
        MainActivity activity = tapStation("7", url);
        // The tap asked for the service with startService; the intent is taken from Robolectric's
        // record, and its first stream must be the tapped URL.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(url, start.getStringArrayListExtra("streams").get(0));
        // The service is built from that same intent, so it plays exactly what the tap requested.
        MediaPlayerService service = Robolectric.buildService(MediaPlayerService.class, start).create().startCommand(0, 1).get();
        waitPlaying();
        assertEquals(R.drawable.ic_stop, icon(activity.playerPlayButton));

        // While playing, the full player's play button acts as stop: it broadcasts STOP_RADIO, the
        // service stops itself and the icon turns to ic_start.
        activity.findViewById(R.id.iv_player_station_play).performClick();
        TestSupport.idle(100);
        assertTrue(sent(STOP_RADIO));
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertFalse(MediaPlayerService.isPlaying);
        assertEquals(R.drawable.ic_start, icon(activity.playerPlayButton));

        // With playback stopped, back collapses the full player and leaves the mini player
        // visible.
        pressBack(activity);
        assertEquals(View.GONE, activity.playerMediaLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.miniPlayerLayout.getVisibility());

        // The mini player's play button both restarts playback and expands the full player again.
        activity.findViewById(R.id.iv_live_station_play).performClick();
        TestSupport.idle(1000);
        waitPlaying();
        assertEquals(View.VISIBLE, activity.playerMediaLayout.getVisibility());
        assertEquals(R.drawable.ic_stop, icon(activity.miniPlayButton));
    }

    @Test
    public void recreatedActivityBindsTheServiceItUnbinds() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Only the binding that startPlaybackService makes matters here, not the stream behind the
        // URL.
        controller.get().startPlaybackService(new ArrayList<>(Collections.singletonList("http://127.0.0.1/none")));
        TestSupport.idle(100);
        assertTrue(controller.get().serviceBound);

        // recreate() destroys the activity and builds a new one. The new instance must bind with
        // its own serviceConnection, and destroying it must unbind that connection.
        controller.recreate();
        MainActivity recreated = controller.get();
        assertTrue(recreated.serviceBound);
        assertTrue(shadowOf(app).getBoundServiceConnections().contains(recreated.serviceConnection));
        controller.destroy();
        assertFalse(shadowOf(app).getBoundServiceConnections().contains(recreated.serviceConnection));
    }

    @Test
    public void hideButtonCollapsesAndOfflineStationShowsOfflineText() throws Exception {
        // Station id "-1" is the case that leads to the offline message checked below.
        MainActivity activity = tapStation("-1", "http://127.0.0.1/offline");
        activity.findViewById(R.id.iv_hide_player).performClick();
        TestSupport.idle(1000);
        assertEquals(View.GONE, activity.playerMediaLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.miniPlayerLayout.getVisibility());

        // For this station, play on the mini player writes the offline text into the category
        // labels of both players and keeps the mini player shown.
        activity.findViewById(R.id.iv_live_station_play).performClick();
        TestSupport.idle(100);
        String offline = activity.getString(R.string.message_offline_channel);
        assertEquals(offline, activity.miniStationCategory.getText().toString());
        assertEquals(offline, activity.playerStationCategory.getText().toString());
        assertEquals(View.VISIBLE, activity.miniPlayerLayout.getVisibility());
    }

    @Test
    public void shareSendsNameAndStoreLinkToAnotherApp() throws Exception {
        MainActivity activity = tapStation("7", "http://127.0.0.1/none");
        // Clears earlier recorded starts, so the next started activity is the share intent.
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.iv_player_station_share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // No package and no component: the intent is implicit, so any app that handles ACTION_SEND
        // can take it.
        assertNull(share.getPackage());
        assertNull(share.getComponent());
        // The name reaches the text with each word capitalised: "RADIO TEST" becomes "Radio Test".
        assertEquals("I am listening to Radio Test on " + activity.getString(R.string.app_name)
                        + ". Get the app: http://galaxystore.samsung.com/detail/" + app.getPackageName(),
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateOpensTheStoreElseTheStorePageInABrowser() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView drawer = activity.findViewById(R.id.drawerNavigation);
        // With checkActivities(true), Robolectric throws when a started intent matches no
        // activity, so the rate action must pick a target that resolves.
        shadowOf(app).checkActivities(true);
        // A browser that handles http VIEW intents, so the store page has somewhere to open.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);

        // No store app: its page opens in the browser.
        drawer.getMenu().performIdentifierAction(R.id.drawer_rate, 0);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://galaxystore.samsung.com/detail/" + app.getPackageName(), page.getDataString());
        assertEquals("org.example.browser",
                app.getPackageManager().resolveActivity(page, 0).activityInfo.packageName);

        // With the store app installed it opens there (Robolectric matches an explicit intent's data
        // against the component's filters, so the store declares its links).
        ComponentName store = new ComponentName("com.sec.android.app.samsungapps", "com.sec.android.app.samsungapps.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(store);
        IntentFilter storeLinks = new IntentFilter(Intent.ACTION_VIEW);
        storeLinks.addCategory(Intent.CATEGORY_DEFAULT);
        storeLinks.addDataScheme("http");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(store, storeLinks);
        drawer.getMenu().performIdentifierAction(R.id.drawer_rate, 0);
        Intent storeIntent = shadowOf(activity).getNextStartedActivity();
        // Once the store is installed, the intent names its component explicitly and uses a
        // different URL form than the browser fallback.
        assertEquals(store, storeIntent.getComponent());
        assertEquals("http://www.samsungapps.com/appquery/appDetail.as?appId=" + app.getPackageName(),
                storeIntent.getDataString());
    }

    @Test
    public void backOnHomeAsksToQuitMinimiseOrCancel() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Back on Home opens a three-button dialog; each round presses back again because the
        // previous choice closed it.
        pressBack(activity);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Neutral cancels: the dialog closes and the activity keeps running.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        TestSupport.idle(100);
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        pressBack(activity);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.idle(100);
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertFalse(activity.isFinishing());

        pressBack(activity);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle(100);
        assertTrue(sent(STOP_RADIO));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void seekBarAndVolumeKeysMoveTheMusicStream() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The seek bar spans the music stream's whole range, so each step of progress is one
        // volume step.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), activity.volumeSeekBar.getMax());
        // Moving the bar writes the volume to AudioManager: progress 4 gives volume 4.
        activity.volumeSeekBar.setProgress(4);
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // Each volume key moves one step and the bar follows: up from 4 to 5, then two presses
        // down to 3.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(5, activity.volumeSeekBar.getProgress());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(3, activity.volumeSeekBar.getProgress());
    }
}
