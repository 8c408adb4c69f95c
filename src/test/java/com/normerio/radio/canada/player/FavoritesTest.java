/*
 * Robolectric tests of favourites. The test's own FavoritesStore reads and writes the same data as
 * the app. The player's heart toggles the current station in and out of the store, and the open
 * Favorites tab follows. The tab's pull-to-refresh, toolbar search filter and row tap are driven
 * through real touch, menu and click calls. The tab's list must survive a detach and attach. The
 * store's rules for duplicate ids, null ids and removal are checked directly. MainActivity statics
 * are reset after each test.
 */
package com.normerio.radio.canada.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;
import com.normerio.radio.canada.player.activities.MainActivity;
import com.normerio.radio.canada.player.fragment.FavoriteStationFragment;
import com.normerio.radio.canada.player.model.CategoryDetailPojo;
import java.util.ArrayList;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import unnamed.FavoritesStore;

/** The heart on the player and the Favorites tab. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
    /**
     * Built on the same application as the activity: rows it adds before launch appear in the app,
     * and the app's changes show through it.
     */
    private final FavoritesStore store = new FavoritesStore(RuntimeEnvironment.getApplication());

    @After
    public void tearDown() {
        // These statics outlive the activity; without the reset, a later test would see this
        // test's activity and station.
        MainActivity.instance = null;
        MainActivity.mainInstance = null;
        MainActivity.currentCategoryRadio = new CategoryDetailPojo();
    }

    /**
     * Builds a station with the given id and name; its stream URL points at the local host, so a
     * play attempt stays on the device.
     */
    private static CategoryDetailPojo station(String id, String name) {
        CategoryDetailPojo station = new CategoryDetailPojo();
        station.setId(id);
        station.setName(name);
        station.setRadioUrl("http://127.0.0.1:9/" + id + ".mp3");
        return station;
    }

    // Home with the Favorites tab shown; returns that tab's fragment.
    private FavoriteStationFragment openFavoritesTab(MainActivity activity) throws Exception {
        TestSupport.idle(200);
        ((ViewPager2) activity.findViewById(R.id.viewpager)).setCurrentItem(2, false);
        TestSupport.idle(200);
        // ViewPager2's FragmentStateAdapter tags each page fragment "f" plus its item id, here
        // "f2", in Home's child fragment manager.
        return (FavoriteStationFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container)
                .getChildFragmentManager().findFragmentByTag("f2");
    }

    /**
     * Reads, through Robolectric's shadow, which drawable resource the favourite icon was last set
     * from, to tell liked from not liked.
     */
    private static int heart(MainActivity activity) {
        return shadowOf(((ImageView) activity.findViewById(R.id.iv_player_station_favorite)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void heartAddsAndRemovesThePlayingStation() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FavoriteStationFragment favorites = openFavoritesTab(activity);
        // With an empty store, the tab shows its empty layout.
        assertEquals(View.VISIBLE, favorites.emptyListLayout.getVisibility());
        ArrayList<CategoryDetailPojo> rows = new ArrayList<>();
        rows.add(station("42", "Jazz FM"));
        // Starts station 42 as row 0 of a one-row list marked "radioList".
        activity.onRadioItemClicked(rows, null, "radioList", 0);
        TestSupport.idle(500);
        // The station is not yet a favourite, so the heart shows ic_dislike.
        assertEquals(R.drawable.ic_dislike, heart(activity));

        // The first tap adds the station. The store, the icon and the already open tab all update
        // without reloading the tab.
        activity.findViewById(R.id.iv_player_station_favorite).performClick();
        TestSupport.idle(100);
        assertTrue(store.isFavorite("42"));
        assertEquals(R.drawable.ic_like, heart(activity));
        assertEquals(1, favorites.adapter.getCount());
        assertEquals("Jazz FM", ((CategoryDetailPojo) favorites.adapter.getItem(0)).getName());
        assertEquals(View.GONE, favorites.emptyListLayout.getVisibility());

        // A second tap removes it again, and the tab falls back to its empty layout.
        activity.findViewById(R.id.iv_player_station_favorite).performClick();
        TestSupport.idle(100);
        assertFalse(store.isFavorite("42"));
        assertEquals(R.drawable.ic_dislike, heart(activity));
        assertEquals(View.VISIBLE, favorites.emptyListLayout.getVisibility());
    }

    @Test
    public void favouritesListRefreshesFiltersAndPlays() throws Exception {
        // Stored before launch, so the tab's first load already has one row.
        store.add(station("1", "Jazz FM"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FavoriteStationFragment favorites = openFavoritesTab(activity);
        assertEquals(1, favorites.adapter.getCount());

        // Pull down on the list.
        store.add(station("2", "Rock 99"));
        long now = SystemClock.uptimeMillis();
        // A DOWN, then MOVEs in 30-pixel steps from y 30 to 900, then an UP, all with one
        // timestamp: a downward drag from the top long enough for SwipeRefreshLayout to start
        // refreshing.
        favorites.swipeRefresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 900; y += 30) {
            favorites.swipeRefresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        favorites.swipeRefresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 900, 0));
        assertTrue(favorites.swipeRefresh.isRefreshing());
        // The spinner's animation, whose end calls the listener, is not drawn here: call it as that end does.
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(favorites.swipeRefresh, "mListener")).onRefresh();
        // The refresh reloaded the store's two rows and stopped the spinner.
        assertEquals(2, favorites.adapter.getCount());
        assertFalse(favorites.swipeRefresh.isRefreshing());

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The search view is the action view of the toolbar's last menu item.
        SearchView search = (SearchView) toolbar.getMenu().getItem(toolbar.getMenu().size() - 1).getActionView();
        // Passing false sets the text without submitting, so the filter follows the typed text
        // alone.
        search.setQuery("rock", false);
        TestSupport.idle(200);
        // Only "Rock 99" matches "rock", so the filter ignores letter case.
        assertEquals(1, favorites.adapter.getCount());

        View row = favorites.listView.getChildAt(0);
        assertEquals("Rock 99", ((TextView) row.findViewById(R.id.tv_station_callsign)).getText().toString());
        row.performClick();
        TestSupport.idle(200);
        // Tapping the filtered row plays the station behind it, id 2, not the first stored one.
        assertEquals("2", MainActivity.currentCategoryRadio.getId());
        // The stored stream preference holds the chosen station's data, including its name.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getString("playRadioStream", "").contains("Rock 99"));
    }

    @Test
    public void listMadeAgainShowsTheFavourites() throws Exception {
        store.add(station("1", "Jazz FM"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FavoriteStationFragment favorites = openFavoritesTab(activity);
        // The view goes and comes back while the fragment stays, as from a back stack.
        favorites.getParentFragmentManager().beginTransaction().detach(favorites).commitNow();
        favorites.getParentFragmentManager().beginTransaction().attach(favorites).commitNow();
        TestSupport.idle(100);
        // The new list view gets an adapter that still holds the stored station.
        assertEquals("Jazz FM", ((CategoryDetailPojo) favorites.listView.getAdapter().getItem(0)).getName());
    }

    @Test
    public void storeKeepsOneRowPerIdAndRemovesById() {
        // An unknown id and a null id both answer false rather than failing.
        assertFalse(store.isFavorite("7"));
        assertFalse(store.isFavorite(null));
        store.add(station("7", "Jazz FM"));
        // The second add uses the same id with a new name.
        store.add(station("7", "Jazz FM again"));
        assertTrue(store.isFavorite("7"));
        // There is still one row, and it keeps the first name: a duplicate id neither adds a row
        // nor replaces the existing one.
        assertEquals(1, store.dbHelper.getAllFavorites().size());
        assertEquals("Jazz FM", store.dbHelper.getAllFavorites().get(0).getName());

        // Removal goes by id only: a station with the same id and no name removes the row.
        store.remove(station("7", null));
        assertFalse(store.isFavorite("7"));
    }
}
