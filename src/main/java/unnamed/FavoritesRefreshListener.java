package unnamed;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.normerio.radio.canada.player.fragment.FavoriteStationFragment;

/**
 * Swipe refresh reloads the favourites; load-more has nothing further to load, so it only resets
 * the list's loading state.
 */
public final class FavoritesRefreshListener implements SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener {

    public final FavoriteStationFragment owner;

    public FavoritesRefreshListener(FavoriteStationFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh() {
        owner.loadFavorites(true);
    }

    @Override
    public void onLoadMore() {
        owner.listView.isLoading = false;
        owner.listView.progressBar.setVisibility(View.GONE);
    }
}
