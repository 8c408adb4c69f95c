/*
 * Finds the badge, image and name views of one radio row once, at creation. The badge is held as a
 * plain View, so its exact widget type does not matter here.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.normerio.radio.canada.player.R;

/**
 * Radio row of TrendRadioAdapter (layout adapter_radio_category).
 */
public final class TrendRadioViewHolder extends RecyclerView.ViewHolder {

    public final View badge;
    public final ImageView imageView;
    public final TextView nameText;

    public TrendRadioViewHolder(View view) {
        super(view);
        this.badge = view.findViewById(R.id.iv_radio_badge);
        this.imageView = view.findViewById(R.id.iv_radio_image);
        this.nameText = view.findViewById(R.id.tv_radio_name);
    }
}
