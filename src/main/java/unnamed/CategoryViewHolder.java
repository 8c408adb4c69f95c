/*
 * Looks up the row's image and name views once, when the holder is created, so binding a recycled
 * row reuses them without searching the view tree again.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.normerio.radio.canada.player.R;

/**
 * Station row of CategoryDetailAdapter (layout adapter_radio_category).
 */
public final class CategoryViewHolder extends RecyclerView.ViewHolder {

    public final ImageView imageView;
    public final TextView nameText;

    public CategoryViewHolder(View view) {
        super(view);
        this.imageView = view.findViewById(R.id.iv_radio_image);
        this.nameText = view.findViewById(R.id.tv_radio_name);
    }
}
