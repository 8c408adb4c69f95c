/*
 * Drives MainActivity's navigation drawer against the local server. genre selects the Genres item
 * and returns the list_de_radios ListView, and openGenre taps one of its rows. songs then waits
 * for myProgress to hide before returning the same ListView, which now holds songs. The first test
 * checks the genre names, one genre's songs, and that a song tap plays its station. The second
 * counts Top hits, then checks the no-result and offline layouts, the last after stopping the
 * server.
 */
package com.normerio.radio.canada.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.google.android.material.navigation.NavigationView;
import com.normerio.radio.canada.player.activities.MainActivity;
import com.normerio.radio.canada.player.model.StationResponse;
import com.normerio.radio.canada.player.receiver.MediaPlayerService;
import java.util.Arrays;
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

/** Drawer Genres lists the generic genres, a tap lists its top songs, a song tap plays its station; drawer Top hits lists "Music". */
@RunWith(RobolectricTestRunner.class)
public class TopSongsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private RadioServer server;
    private ServiceController<MediaPlayerService> service;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.serve();
        // No idling here: each helper below idles for the screen it opens.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        // Read by the next lookup: the same station id would only show the player again.
        MainActivity.currentStation = new StationResponse();
        TestSupport.unserve(server);
    }

    @Test
    public void genreTopSongTapPlaysItsStation() throws Exception {
        ListView genres = genre();
        // The genre rows must match the generic string array, in order.
        assertEquals(Arrays.asList(app.getResources().getStringArray(R.array.generic)), texts(genres, android.R.id.text1));

        ListView songs = openGenre(0);
        assertEquals(List.of("Northern Lights", "Highway 401", "Stone Harbour", "Rain City"), texts(songs, android.R.id.text1));
        // text2 holds each row's second line; row 2 is the "Stone Harbour" song.
        assertEquals("Granite - CFRX Classic Rock", ((TextView) songs.getChildAt(2).findViewById(android.R.id.text2)).getText().toString());

        // Position and id are both 2; that song's station is expected to play stream/102.wav.
        songs.performItemClick(songs.getChildAt(2), 2, 2);
        service = TestSupport.startPlayback();

        assertEquals("radioList", PreferenceManager.getDefaultSharedPreferences(app).getString("IsFrom", null));
        assertTrue(MediaPlayerService.isPlaying);
        assertEquals(ApiConfig.baseUrl + "stream/102.wav", MediaPlayerService.player.getCurrentMediaItem().localConfiguration.uri.toString());
    }

    @Test
    public void topHitsListMusicNoResultAndOfflineTexts() throws Exception {
        activity.onNavigationItemSelected(((NavigationView) activity.findViewById(R.id.drawerNavigation)).getMenu().findItem(R.id.drawer_top_hits));
        ListView songs = songs();
        // Counts adapter items rather than children, since children cover only the laid-out rows.
        assertEquals(12, songs.getAdapter().getCount());

        genre();
        openGenre(4);
        // Genre 4 is expected to return no songs, so the no-result view shows and the offline view
        // doesn't.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_dis_possible).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.offline).getVisibility());

        // With the server stopped the genre request fails, so the offline view must show and the
        // progress view hide.
        server.stop();
        genre();
        openGenre(0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.offline).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.myProgress).getVisibility());
    }

    private ListView genre() throws Exception {
        activity.onNavigationItemSelected(((NavigationView) activity.findViewById(R.id.drawerNavigation)).getMenu().findItem(R.id.drawer_genre));
        TestSupport.idle(200);
        return activity.findViewById(R.id.list_de_radios);
    }

    /**
     * Needs genre() first, and position must be a laid-out row, since getChildAt gives null beyond
     * them.
     */
    private ListView openGenre(int position) throws Exception {
        ListView genres = activity.findViewById(R.id.list_de_radios);
        genres.performItemClick(genres.getChildAt(position), position, position);
        return songs();
    }

    private ListView songs() throws Exception {
        // myProgress may not be in the layout yet right after the switch, hence the null check;
        // waits up to 5 s.
        TestSupport.idleUntil(() -> activity.findViewById(R.id.myProgress) != null
                && activity.findViewById(R.id.myProgress).getVisibility() == View.GONE, 5000);
        return activity.findViewById(R.id.list_de_radios);
    }

    /**
     * Collects the text of the given view from each laid-out row, in child order.
     */
    private static List<String> texts(ListView list, int textId) {
        List<String> texts = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }
}
