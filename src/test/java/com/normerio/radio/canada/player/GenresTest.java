/*
 * Drives MainActivity under Robolectric against a RadioServer that setUp starts and tearDown stops
 * for each test. The first test waits for the genre list to fill and taps one genre. It then waits
 * for the detail list and sends a Back key pair, checking that the detail fragment and its list
 * are gone while the genre rows remain. The second test recreates the activity and checks that the
 * fragment manager holding the genre list still has one fragment and one back-stack entry.
 */
package com.normerio.radio.canada.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.KeyEvent;
import android.widget.TextView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import com.normerio.radio.canada.player.activities.MainActivity;
import java.util.ArrayList;
import java.util.List;
import localserver.RadioServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The Country tab lists the back end's genres; a tap lists that genre's stations; Back returns. */
@RunWith(RobolectricTestRunner.class)
public class GenresTest {
    private RadioServer server;

    @Before
    public void setUp() throws Exception {
        // Paired with unserve in tearDown, so every test starts and stops its own server.
        server = TestSupport.serve();
    }

    @After
    public void tearDown() {
        TestSupport.unserve(server);
    }

    @Test
    public void genreTapListsItsStationsAndBackReturns() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView genres = activity.findViewById(R.id.rec_radio_category);
        // Rows appear only after the genres load, so this waits, with a limit of 5000, until at
        // least one row is laid out.
        TestSupport.idleUntil(() -> genres.getChildCount() > 0, 5000);
        // Compares the rows' text1 labels in on-screen order, so a reordered, missing or extra
        // genre fails.
        assertEquals(List.of("Rock", "Pop", "Jazz", "Classical", "News"), texts(genres, android.R.id.text1));

        // Index 2 is the third row, Jazz in the list just asserted, so the detail list must then
        // hold jazz stations.
        genres.getChildAt(2).performClick();
        // The detail RecyclerView exists only once the detail fragment is attached, so the null
        // check has to come before the cast and the child count.
        TestSupport.idleUntil(() -> activity.findViewById(R.id.rec_category_detail) != null
                && ((RecyclerView) activity.findViewById(R.id.rec_category_detail)).getChildCount() > 0, 5000);
        RecyclerView stations = activity.findViewById(R.id.rec_category_detail);
        assertEquals(List.of("CJAZ Jazz Montreal", "CKJZ Smooth Jazz", "CIJZ Jazz Halifax"), texts(stations, R.id.tv_radio_name));

        // Both DOWN and UP are sent because an Activity acts on Back when the key is released; a
        // DOWN alone would leave the detail shown.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        TestSupport.idle(200);
        // Looks up the tag in the same manager that holds the genre fragment, so the popped
        // transaction must leave nothing under that tag.
        assertNull(FragmentManager.findFragment(genres).getParentFragmentManager().findFragmentByTag("CategoryDetailFragment"));
        assertNull(activity.findViewById(R.id.rec_category_detail));
        assertEquals(5, genres.getChildCount());
    }

    @Test
    public void recreatedHomeHoldsOneGenreList() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.idle(200);
        // recreate() destroys and rebuilds the activity as a configuration change does, so the
        // views are read from controller.get() and not from an older reference.
        controller.recreate();
        RecyclerView genres = controller.get().findViewById(R.id.rec_radio_category);
        TestSupport.idleUntil(() -> genres.getChildCount() > 0, 5000);
        FragmentManager genreManager = FragmentManager.findFragment(genres).getParentFragmentManager();
        // If the genre fragment were added again on recreation, these counts would be higher than
        // one.
        assertEquals(1, genreManager.getFragments().size());
        assertEquals(1, genreManager.getBackStackEntryCount());
    }

    /**
     * Collects, in child order, the text of view textId in each row currently attached to the
     * list; rows scrolled off screen are not children and are not read.
     */
    private static List<String> texts(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }
}
