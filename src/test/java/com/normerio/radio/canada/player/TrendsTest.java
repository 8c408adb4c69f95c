/*
 * Opens MainActivity's Trends tab against the local server and reads the names on the
 * rec_trends_radio rows. The first test checks the named radios, then empties the
 * TrendRadiosFragment's list and calls onRefresh to reload it. It then taps a row and checks the
 * stored source, the stream and the player's name. The second test fills the list with 13 radios
 * of its own. It shows that a radio placed after the ad row still shows and becomes current when
 * tapped.
 */
package com.normerio.radio.canada.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.normerio.radio.canada.player.activities.MainActivity;
import com.normerio.radio.canada.player.fragment.TrendRadiosFragment;
import com.normerio.radio.canada.player.model.TrendRadiosPojo;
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

/** The Trends tab lists the named radios with images, reloads on pull, and a tap plays the radio. */
@RunWith(RobolectricTestRunner.class)
public class TrendsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private RadioServer server;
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
    public void trendsListRefreshAndTapPlays() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView trends = openTrends(activity);
        // The server's trends hold also a radio without an image (103) and one without a name (502).
        List<String> named = List.of("CHUM Pop FM", "CKRK Rock 101", "CJAZ Jazz Montreal", "CBCM Classical 96");
        // Four names only: the radios without an image or a name must not appear among the rows.
        assertEquals(named, names(trends));

        TrendRadiosFragment fragment = FragmentManager.findFragment(trends);
        // Emptying the list first shows that the rows below come back from the reload, not from
        // the old data.
        fragment.radios.clear();
        fragment.adapter.notifyDataSetChanged();
        TestSupport.idleUntil(() -> trends.getChildCount() == 0, 1000);
        fragment.onRefresh();
        TestSupport.idleUntil(() -> trends.getChildCount() > 0, 5000);
        assertEquals(named, names(trends));

        // Row 0 is CHUM Pop FM, expected to play stream/201.wav.
        trends.getChildAt(0).performClick();
        service = TestSupport.startPlayback();

        // Trend taps store "trendList", where station taps in the other tests store "radioList".
        assertEquals("trendList", PreferenceManager.getDefaultSharedPreferences(app).getString("IsFrom", null));
        assertTrue(MediaPlayerService.isPlaying);
        assertEquals(ApiConfig.baseUrl + "stream/201.wav", MediaPlayerService.player.getCurrentMediaItem().localConfiguration.uri.toString());
        // The player shows the name as "Chum Pop Fm", not as the list spells it.
        assertEquals("Chum Pop Fm", ((TextView) activity.findViewById(R.id.tv_player_station_name)).getText().toString());
    }

    @Test
    public void radioAfterTheAdRowShowsAndPlays() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView trends = openTrends(activity);
        TrendRadiosFragment fragment = FragmentManager.findFragment(trends);
        fragment.radios.clear();
        // Gson reads these single-quoted strings leniently; the radios are named Radio 0 to Radio
        // 12 and all point at the same stream.
        for (int i = 0; i < 13; i++) {
            fragment.radios.add(new Gson().fromJson("{id: '" + i + "', name: 'Radio " + i + "', radioUrl: '"
                    + ApiConfig.baseUrl + "stream/101.wav'}", TrendRadiosPojo.RadioBean.class));
        }
        fragment.adapter.notifyDataSetChanged();
        // Scrolls so position 13 is laid out; findViewHolderForAdapterPosition gives null for a
        // position that isn't.
        trends.scrollToPosition(13);
        TestSupport.idle(200);

        // There are 13 radios, yet the last one, Radio 12, sits at position 13, so one row before
        // it is not a radio.
        View row = trends.findViewHolderForAdapterPosition(13).itemView;
        assertEquals("Radio 12", ((TextView) row.findViewById(R.id.tv_radio_name)).getText().toString());
        row.performClick();
        TestSupport.idle(200);
        // The tap is expected to make it the current trend radio; playback isn't awaited here.
        assertEquals("Radio 12", MainActivity.currentTrendRadio.getName());
    }

    /** Shows the Trends tab and waits for its first rows. */
    private static RecyclerView openTrends(MainActivity activity) throws Exception {
        ((TabLayout) activity.findViewById(R.id.result_tabs)).getTabAt(1).select();
        RecyclerView trends = activity.findViewById(R.id.rec_trends_radio);
        // Waits up to 5 s; a list still empty after that is returned as it is.
        TestSupport.idleUntil(() -> trends.getChildCount() > 0, 5000);
        return trends;
    }

    /**
     * Reads tv_radio_name from each laid-out row, in child order.
     */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_radio_name)).getText().toString());
        }
        return names;
    }
}
