/*
 * Robolectric tests of the ad paths. The static AdLoader.nextNativeAd decides whether a native ad
 * is served. The first test starts MainActivity with no ad and checks three things: the banner
 * container stays hidden, drawer navigation still works, and Back still opens the exit dialog. The
 * second serves a test native ad and checks where its row falls among thirteen search results.
 * Static ad state is cleared after each test so a served ad cannot leak into the next one.
 */
package com.normerio.radio.canada.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.normerio.radio.canada.player.activities.MainActivity;
import com.normerio.radio.canada.player.adapter.StationListAdapter;
import com.normerio.radio.canada.player.fragment.ListTopHitsAndMusicalGenres;
import com.normerio.radio.canada.player.model.GetCountriesResponse;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** With no ad served the app goes on; a served native ad shows in its row. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @After
    public void reset() {
        // Both fields are static and outlive a test, so they must be cleared here.
        AdLoader.nextNativeAd = null;
        StationListAdapter.nativeAd = null;
    }

    @Test
    public void appGoesOnWhenNoAdIsServed() throws Exception {
        // setup() drives the activity through create, start and resume before any check.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idle(200);
        FrameLayout bannerContainer = activity.findViewById(R.id.ad_view_container);
        // The banner view sits in the container as its first child even with no ad served; only
        // the container is hidden.
        assertSame(activity.bannerAdView, bannerContainer.getChildAt(0));
        assertEquals(View.GONE, bannerContainer.getVisibility());

        NavigationView drawer = activity.findViewById(R.id.drawerNavigation);
        // Opens the Top hits entry through the drawer menu, showing that navigation still works
        // without ads.
        drawer.getMenu().performIdentifierAction(R.id.drawer_top_hits, 0);
        TestSupport.idle(200);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ListTopHitsAndMusicalGenres);

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        TestSupport.idle(200);
        // Back from that screen must still bring up the exit dialog, checked as the latest dialog
        // Robolectric recorded.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void servedNativeAdTakesRow12AndStation12Follows() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Set before the list binds, so the ad row finds this ad when it is first shown.
        AdLoader.nextNativeAd = new TestNativeAd();
        // Thirteen stations, 0 to 12, are enough to reach past the ad's row. Gson's lenient
        // parsing accepts the unquoted key and single quotes, and sets only the callsign.
        for (int i = 0; i < 13; i++) {
            activity.stationList.add(new Gson().fromJson("{callsign: 'Station " + i + "'}", GetCountriesResponse.Station.class));
        }
        activity.searchLayout.setVisibility(View.VISIBLE);
        activity.stationAdapter.notifyDataSetChanged();
        RecyclerView list = activity.stationRecyclerView;
        // 13 stations plus one ad row give 14 items.
        assertEquals(14, activity.stationAdapter.getItemCount());
        // Scrolling to the last position makes the list lay out rows 12 and 13, so their holders
        // can be found.
        list.scrollToPosition(13);
        TestSupport.idle(200);

        // Stations 0 to 11 fill rows 0 to 11, the ad takes row 12, and station 12 moves down to
        // row 13.
        View adFrame = list.findViewHolderForAdapterPosition(12).itemView.findViewById(R.id.fl_native_ad);
        assertEquals(View.VISIBLE, adFrame.getVisibility());
        assertEquals("Radio app of the week", ((TextView) adFrame.findViewById(R.id.primary)).getText().toString());
        // The rating bar shows getStarRating's 4.0, within 0.01.
        assertEquals(4f, ((RatingBar) adFrame.findViewById(R.id.rating_bar)).getRating(), 0.01f);
        // The row shows the callsign lower-cased: "Station 12" is expected as "station 12".
        assertEquals("station 12", ((TextView) list.findViewHolderForAdapterPosition(13).itemView
                .findViewById(R.id.tv_station_callsign)).getText().toString());
    }

    /**
     * Returns fixed values for the ad's text, rating and icon. The headline and the 4.0 rating are
     * what the test checks; the advertiser is empty and there is no icon.
     */
    private static final class TestNativeAd extends NativeAd {
        @Override public String getHeadline() { return "Radio app of the week"; }
        @Override public String getBody() { return "Listen everywhere"; }
        @Override public String getCallToAction() { return "Install"; }
        @Override public String getStore() { return "Store"; }
        @Override public String getAdvertiser() { return ""; }
        @Override public Double getStarRating() { return 4.0; }
        @Override public Image getIcon() { return null; }
    }
}
