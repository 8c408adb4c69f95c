/*
 * Drives MainActivity's toolbar search under Robolectric against a local RadioServer.
 * TestSupport.serve starts that server and points the static ApiConfig and ApiClient URLs at it
 * before the activity is built. Each test sets a query, idles the main looper until the
 * RecyclerView rows change, and reads them through texts and image. The tap test also runs
 * MediaPlayerService and checks the preferences and the stream URL. tearDown resets the static
 * station and URLs for the next test.
 */
package com.normerio.radio.canada.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.drawable.Drawable;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.Gson;
import com.normerio.radio.canada.player.activities.MainActivity;
import com.normerio.radio.canada.player.model.CategoryDetailPojo;
import com.normerio.radio.canada.player.model.StationResponse;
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
import org.robolectric.shadows.ShadowToast;
import unnamed.ApiConfig;

/** The toolbar search lists the directory's stations; a tap looks the station up and plays it. */
@RunWith(RobolectricTestRunner.class)
public class StationSearchTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private RadioServer server;
    private ServiceController<MediaPlayerService> service;
    private MainActivity activity;
    private SearchView search;
    private RecyclerView results;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.serve();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idle(100);
        // The search field is the action view of the toolbar menu item; setIconified(false) opens
        // it as a tap on the icon would.
        search = (SearchView) activity.toolbar.getMenu().findItem(R.id.action_search).getActionView();
        search.setIconified(false);
        results = activity.stationRecyclerView;
    }

    @After
    public void tearDown() {
        // Only a test that reached TestSupport.startPlayback sets service; the others leave it
        // null.
        if (service != null) {
            service.destroy();
        }
        // Read by the next lookup: the same station id would only show the player again.
        MainActivity.currentStation = new StationResponse();
        // This also restores searchUrl, which the error case points at a missing path.
        TestSupport.unserve(server);
    }

    @Test
    public void searchListsStationsAndTapPlays() throws Exception {
        assertEquals(View.VISIBLE, activity.searchLayout.getVisibility());
        search.setQuery("jazz", false);
        // Waits up to 5 s of real time; if no rows come, the next assertion fails on what is
        // shown.
        TestSupport.idleUntil(() -> results.getChildCount() > 0, 5000);
        assertEquals(List.of("cjaz jazz montreal", "ckjz smooth jazz", "cijz jazz halifax"), texts(R.id.tv_station_callsign));
        assertEquals(List.of("Jazz", "Jazz", "Jazz"), texts(R.id.tv_station_genre));

        // Row 1 is "ckjz smooth jazz"; the checks below expect it to stand for station 302.
        results.getChildAt(1).performClick();
        // Robolectric starts no service itself, so this runs the one the tap asked for and waits
        // until it plays.
        service = TestSupport.startPlayback();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals("radioList", prefs.getString("IsFrom", null));
        // The stored station is Gson JSON; parsed back, its id must be the tapped one.
        assertEquals("302", new Gson().fromJson(prefs.getString("PREF_STORED_LIVE_STATION", null), CategoryDetailPojo.class).getId());
        assertTrue(MediaPlayerService.isPlaying);
        assertEquals(ApiConfig.baseUrl + "stream/302.wav", MediaPlayerService.player.getCurrentMediaItem().localConfiguration.uri.toString());
    }

    @Test
    public void shortQueriesKeepEmptyClearsNoResultAndErrorShowEmptyView() throws Exception {
        search.setQuery("pop", false);
        TestSupport.idleUntil(() -> results.getChildCount() > 0, 5000);
        // A two-letter query must leave the "pop" rows in place and show no progress bar.
        search.setQuery("ro", false);
        TestSupport.idle(500);
        assertEquals(List.of("chum pop fm", "ckpo pop vancouver", "cfpq pop quebec"), texts(R.id.tv_station_callsign));
        assertEquals(View.GONE, activity.searchProgressBar.getVisibility());

        search.setQuery("", false);
        TestSupport.idle(200);
        assertEquals(0, results.getChildCount());
        assertEquals(View.GONE, activity.emptyListLayout.getVisibility());

        search.setQuery("nowhere", false);
        // Checked before any idling: the progress bar must show as soon as the query is set.
        assertEquals(View.VISIBLE, activity.searchProgressBar.getVisibility());
        TestSupport.idleUntil(() -> activity.emptyListLayout.getVisibility() == View.VISIBLE, 5000);
        assertEquals(View.GONE, activity.searchProgressBar.getVisibility());
        assertEquals(0, results.getChildCount());

        // A path the server doesn't serve makes the search request fail, which must end in the
        // error toast.
        ApiConfig.searchUrl = ApiConfig.baseUrl + "missing";
        search.setQuery("rock", false);
        TestSupport.idleUntil(() -> ShadowToast.getLatestToast() != null, 5000);
        assertEquals(app.getString(R.string.http_request_error), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.searchProgressBar.getVisibility());
    }

    @Test
    public void stationWithoutImageClearsTheRowsImage() throws Exception {
        search.setQuery("jazz", false);
        // Waits for an image on row 0, so the next query reuses a row that already shows one.
        TestSupport.idleUntil(() -> results.getChildCount() > 0 && image(0) != null, 5000);
        search.setQuery("edmonton", false);
        TestSupport.idleUntil(() -> texts(R.id.tv_station_callsign).equals(List.of("cjrk edmonton rock")), 5000);
        // The only "edmonton" station has no image, so the reused row must drop the jazz image.
        assertNull(image(0));
    }

    /**
     * Gives the drawable of a row's station image, or null where none is set.
     */
    private Drawable image(int row) {
        return ((ImageView) results.getChildAt(row).findViewById(R.id.iv_station_image)).getDrawable();
    }

    /**
     * Reads the view with the given id from each laid-out row, in child order; rows not laid out
     * are missed.
     */
    private List<String> texts(int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < results.getChildCount(); i++) {
            texts.add(((TextView) results.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }
}
