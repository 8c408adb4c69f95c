/*
 * Builds MainActivity under Robolectric and checks the home screen. The first test checks the
 * three tabs and their labels in order, then six drawer menu items. The second checks that a
 * station saved in default shared preferences before start shows in the mini player.
 */
package com.normerio.radio.canada.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.normerio.radio.canada.player.activities.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Test
    public void launcherShowsTabsAndDrawer() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the main looper's pending tasks, so work posted during setup has finished before
        // the views are read.
        shadowOf(Looper.getMainLooper()).idle();

        TabLayout tabs = activity.findViewById(R.id.result_tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals(activity.getString(R.string.country), tabs.getTabAt(0).getText().toString());
        assertEquals(activity.getString(R.string.trends), tabs.getTabAt(1).getText().toString());
        assertEquals(activity.getString(R.string.text_favorites), tabs.getTabAt(2).getText().toString());

        Menu drawer = ((NavigationView) activity.findViewById(R.id.drawerNavigation)).getMenu();
        // Only presence is checked, so the drawer may hold more items, in any order, without
        // failing.
        int[] items = {R.id.drawer_recent, R.id.drawer_genre, R.id.drawer_top_hits, R.id.drawer_favorite,
                R.id.drawer_sleepTimer, R.id.drawer_rate};
        for (int id : items) {
            assertNotNull(drawer.findItem(id));
        }
    }

    @Test
    public void lastStationIsRestoredInTheMiniPlayer() {
        // commit() writes synchronously, so both values are stored before the activity reads them
        // during setup.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("IsFrom", "radioList")
                .putString("PREF_STORED_LIVE_STATION", "{\"id\":\"7\",\"name\":\"jazz blues fm\"}").commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_player_miniature).getVisibility());
        // The stored name is lower case and the expected text is title-cased word by word, so
        // "jazz blues fm" must show as "Jazz Blues Fm".
        assertEquals("Jazz Blues Fm", ((TextView) activity.findViewById(R.id.tv_live_station_name)).getText().toString());
    }
}
