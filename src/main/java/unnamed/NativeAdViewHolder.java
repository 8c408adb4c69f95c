/*
 * Holds the frame into which a native ad is loaded for one ad row.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.normerio.radio.canada.player.R;

/**
 * Native ad row of CategoryDetailAdapter (layout native_ad_layout).
 */
public final class NativeAdViewHolder extends RecyclerView.ViewHolder {

    public final FrameLayout adFrame;

    public NativeAdViewHolder(View view) {
        super(view);
        // Found once when the holder is created; later uses read this field.
        this.adFrame = view.findViewById(R.id.fl_native_ad);
    }
}
