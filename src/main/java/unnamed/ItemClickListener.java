/*
 * Binds one row position to a station list. On a tap it casts the stored adapter according to mode
 * and passes that adapter's items and the position to MainActivity.onRadioItemClicked. The items
 * go in the argument slot that matches the source tag.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.normerio.radio.canada.player.activities.MainActivity;
import com.normerio.radio.canada.player.adapter.CategoryDetailAdapter;
import com.normerio.radio.canada.player.adapter.TrendRadioAdapter;

/**
 * Plays the tapped row: mode 0 a station of a genre (CategoryDetailAdapter), mode 3 a trending
 * radio (TrendRadioAdapter).
 */
public final class ItemClickListener implements View.OnClickListener {

    /**
     * Index into the adapter's items, fixed when the listener is created and passed on unchanged.
     */
    public final int position;
    public final int mode;
    public final RecyclerView.Adapter adapter;

    public ItemClickListener(int position, int mode, RecyclerView.Adapter adapter) {
        this.position = position;
        this.mode = mode;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        // Any other mode does nothing. Mode must match the adapter's real type, or the cast throws
        // ClassCastException.
        switch (this.mode) {
            case 0:
                CategoryDetailAdapter categoryAdapter = (CategoryDetailAdapter) this.adapter;
                ((MainActivity) categoryAdapter.activity).onRadioItemClicked(categoryAdapter.items, null, "radioList", this.position);
                break;
            case 3:
                // Any "IsFrom" value other than "radioList" selects the trend radio.
                TrendRadioAdapter trendAdapter = (TrendRadioAdapter) this.adapter;
                ((MainActivity) trendAdapter.activity).onRadioItemClicked(null, trendAdapter.items, "trendList", this.position);
                break;
        }
    }
}
