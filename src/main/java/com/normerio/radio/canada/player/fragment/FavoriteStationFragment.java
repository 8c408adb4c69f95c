/*
 * Shows the user's saved favorite stations in a pull-to-refresh list read from a local database.
 * Each load reads every favorite through FavoritesDbHelper and copies them into the shared
 * stations list. It then either builds the FavoriteStationAdapter over that list or notifies the
 * existing adapter of the change. A swipe and the list's load-more hook both go to
 * FavoritesRefreshListener, and search text filters the adapter. A receiver for the
 * "FAVORITE_STATION" action is registered on resume and unregistered on destroy, and loads run in
 * onCreateView and again in each onResume.
 */
package com.normerio.radio.canada.player.fragment;

import android.content.IntentFilter;
import android.database.SQLException;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.normerio.radio.canada.player.R;
import com.normerio.radio.canada.player.utils.widget.LoadMoreListView;

import java.util.ArrayList;

import timber.log.Timber;

import unnamed.AdLoadManager;
import unnamed.FavoriteStationAdapter;
import unnamed.FavoritesDbHelper;
import unnamed.FavoritesMenuProvider;
import unnamed.FavoritesRefreshListener;
import unnamed.FragmentBroadcastReceiver;
import unnamed.TextNormalizer;

public class FavoriteStationFragment extends Fragment implements SearchView.OnQueryTextListener, SearchView.OnCloseListener, View.OnClickListener {
  /**
   * The adapter holds this list by reference, so loadFavorites refills it in place rather than
   * replacing it, and notifyDataSetChanged then shows the new rows.
   */
  public final ArrayList stations = new ArrayList<>();
  /**
   * Created once per fragment instance, so the object registered in onResume is the same one
   * onDestroy unregisters.
   */
  public final FragmentBroadcastReceiver receiver = new FragmentBroadcastReceiver(this, 2);
  public LoadMoreListView listView;
  public SwipeRefreshLayout swipeRefresh;
  public ProgressBar progressBar;
  public LinearLayout emptyListLayout;
  public FavoriteStationAdapter adapter;
  public SearchView searchView;
  public FragmentActivity activity;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    this.activity = requireActivity();
    View viewOfLayout = inflater.inflate(R.layout.fragment_favorite_channel, container, false);
    this.listView = viewOfLayout.findViewById(R.id.listView_station);
    this.swipeRefresh = viewOfLayout.findViewById(R.id.station_swipe_refresh);
    this.progressBar = viewOfLayout.findViewById(R.id.progressBar_station_lsc);
    this.emptyListLayout = viewOfLayout.findViewById(R.id.ln_empty_list);

    // One listener class serves both the swipe here and the load-more hook below; what each
    // gesture triggers lies in that class.
    this.swipeRefresh.setOnRefreshListener(new FavoritesRefreshListener(this));

    this.swipeRefresh.setColorSchemeResources(
        android.R.color.holo_blue_bright,
        android.R.color.holo_green_light,
        android.R.color.holo_orange_light,
        android.R.color.holo_red_light);

    this.listView.setOnLoadMoreListener(new FavoritesRefreshListener(this));

    AdLoadManager.getInstance().loadAd(this.activity);

    this.loadFavorites(false);

    AdLoadManager.getInstance().loadAd(this.activity);

    // Tied to the view lifecycle and RESUMED state, so the menu items appear only while this
    // screen is resumed and are removed with its view.
    this.requireActivity().addMenuProvider(new FavoritesMenuProvider(this, 0), this.getViewLifecycleOwner(), Lifecycle.State.RESUMED);

    return viewOfLayout;
  }

  @Override
  public void onDestroy() {
    try {
      Timber.tag("FavoriteStationFragment").d("Fragment destroying - cleaning up");

      if (this.receiver != null) {
        try {
          // The application context is the one used for registering in onResume; unregistering
          // from another context would not find the registration.
          this.activity.getApplicationContext().unregisterReceiver(this.receiver);
          Timber.tag("FavoriteStationFragment").d("BroadcastReceiver unregistered successfully");
        } catch (IllegalArgumentException e) {
          // Reached when no registration exists, for example if the fragment is destroyed without
          // having resumed.
          Timber.tag("FavoriteStationFragment").d("Receiver was already unregistered");
        } catch (Exception e) {
          Timber.e(e, "Error unregistering receiver");
        }
      }
    } catch (Exception e) {
      Timber.e(e, "Error in onDestroy");
    }

    super.onDestroy();
  }

  @Override
  public boolean onQueryTextSubmit(String query) {
    return false;
  }

  @Override
  public boolean onQueryTextChange(String newText) {
    if (this.adapter != null) {
      // Before the first load has built an adapter, typed text is simply dropped.
      this.adapter.stationFilter.filter(newText);
    }
    // Returning false leaves the SearchView's default handling in place.
    return false;
  }

  @Override
  public boolean onClose() {
    return false;
  }

  @Override
  public void onResume() {
    super.onResume();

    try {
      IntentFilter filter = new IntentFilter();
      filter.addAction("FAVORITE_STATION");

      // Registered on the application context with RECEIVER_NOT_EXPORTED, so only broadcasts from
      // this app are delivered.
      ContextCompat.registerReceiver(this.activity.getApplicationContext(), this.receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

      Timber.tag("FavoriteStationFragment").d("Fragment resumed - auto-refreshing favorites");
      this.loadFavorites(false);
    } catch (Exception e) {
      Timber.e(e, "Error in onResume");
    }
  }

  /**
   * isRefresh separates a swipe refresh, which ends by stopping the swipe spinner, from a first or
   * resume load, which shows and later hides the progress bar and hides the empty layout while
   * loading.
   */
  public final void loadFavorites(final Boolean isRefresh) {
    try {
      Timber.tag("FavoriteStationFragment").d("getFavoritesStations - isRefresh: %b", isRefresh);

      if (!isRefresh) {
        this.progressBar.setVisibility(View.VISIBLE);
        this.emptyListLayout.setVisibility(View.GONE);
      }

      // Reading into a separate list means a database error leaves it empty, so the screen shows
      // no rows rather than a half-filled list.
      final ArrayList freshStations = new ArrayList<>();

      // try-with-resources closes the helper after the read, also when getAllFavorites throws.
      try (FavoritesDbHelper db = new FavoritesDbHelper(this.requireActivity())) {
        freshStations.addAll(db.getAllFavorites());
        Timber.tag("FavoriteStationFragment").d("Loaded %d favorite stations from DB", freshStations.size());
      } catch (SQLException e) {
        Timber.e(e, "Error loading favorites from database");
      }

      this.stations.clear();

      this.stations.addAll(freshStations);

      // The adapter is built on the first load of each view (a view made again after its list was
      // destroyed has none); later loads just notify it of the new contents.
      if (this.listView.getAdapter() == null) {
        this.adapter = new FavoriteStationAdapter(this.requireActivity(), this.stations, this);
        this.listView.setAdapter(this.adapter);
        Timber.tag("FavoriteStationFragment").d("Created new adapter with %d items", this.stations.size());
      } else {
        this.adapter.notifyDataSetChanged();
        Timber.tag("FavoriteStationFragment").d("Updated existing adapter - notifyDataSetChanged() called");
      }

      if (isRefresh) {
        this.swipeRefresh.setRefreshing(false);
      } else {
        this.progressBar.setVisibility(View.GONE);
      }

      // Runs after every successful load with the final count, so list and empty layout are
      // updated together after each refresh or resume.
      TextNormalizer.toggleEmptyView(this.listView, this.emptyListLayout, this.stations.size());
      Timber.tag("FavoriteStationFragment").d("UI updated - showing %d favorites", this.stations.size());
    } catch (Exception e) {
      Timber.e(e, "Error in getFavoritesStations");

      // Whichever indicator this load started is stopped on failure; the null checks cover a
      // failure before the views were bound.
      if (isRefresh) {
        if (this.swipeRefresh != null) {
          this.swipeRefresh.setRefreshing(false);
        }
      }
      if (this.progressBar != null) {
        this.progressBar.setVisibility(View.GONE);
      }
    }
  }

  @Override
  public void onClick(View v) {}
}
