package unnamed;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuProvider;

import com.normerio.radio.canada.player.R;
import com.normerio.radio.canada.player.fragment.FavoriteStationFragment;

/**
 * Adds the search item to the toolbar while the favourites are shown; the fragment filters on it.
 */
public final class FavoritesMenuProvider implements MenuProvider {

    public final FavoriteStationFragment fragment;
    public final int mode;

    public FavoritesMenuProvider(FavoriteStationFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_search, menu);
        // Its own item, the last one: MainActivity's station search item carries the same id.
        SearchView searchView = (SearchView) menu.getItem(menu.size() - 1).getActionView();
        fragment.searchView = searchView;
        searchView.setOnQueryTextListener(fragment);
        searchView.setOnCloseListener(fragment);
        searchView.setOnSearchClickListener(fragment);
    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }
}
