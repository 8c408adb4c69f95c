/*
 * Finds the callsign, genre and image views of one station row once, when the holder is created.
 * The adapter can then bind each reused row without searching its view tree again.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.normerio.radio.canada.player.R;

/**
 * Station row of StationListAdapter (layout item_list_station).
 */
public final class StationViewHolder extends RecyclerView.ViewHolder {

    public final TextView callsignText;
    public final TextView genreText;
    public final ImageView imageView;

    public StationViewHolder(View view) {
        super(view);
        this.callsignText = view.findViewById(R.id.tv_station_callsign);
        this.genreText = view.findViewById(R.id.tv_station_genre);
        this.imageView = view.findViewById(R.id.iv_station_image);
    }
}
