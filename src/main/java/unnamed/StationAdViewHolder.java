/*
 * Looks up the fl_native_ad frame once, when the row is created, so binding reuses it instead of
 * searching the row's views again.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.normerio.radio.canada.player.R;

/**
 * Native ad row of StationListAdapter (layout native_ad_layout).
 */
public final class StationAdViewHolder extends RecyclerView.ViewHolder {

    public final FrameLayout adFrame;

    public StationAdViewHolder(View view) {
        super(view);
        this.adFrame = view.findViewById(R.id.fl_native_ad);
    }
}
