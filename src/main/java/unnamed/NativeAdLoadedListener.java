/*
 * Fills an ad row once its native ad arrives. It binds the ad to the template view inside the
 * frame, makes the frame visible, and stores the template in a static field of the adapter that
 * mode picks.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;

import com.google.android.ads.nativetemplates.KDNative;
import com.google.android.gms.ads.nativead.NativeAd;
import com.normerio.radio.canada.player.R;
import com.normerio.radio.canada.player.adapter.CategoryDetailAdapter;
import com.normerio.radio.canada.player.adapter.StationListAdapter;
import com.normerio.radio.canada.player.adapter.TrendRadioAdapter;

/**
 * Shows a loaded native ad in the template of an ad row. Mode picks the adapter that keeps it:
 * 0 CategoryDetailAdapter, 1 StationListAdapter, 2 TrendRadioAdapter.
 */
public final class NativeAdLoadedListener implements NativeAd.OnNativeAdLoadedListener {

    public final FrameLayout adFrame;
    public final int mode;

    public NativeAdLoadedListener(FrameLayout adFrame, int mode) {
        this.adFrame = adFrame;
        this.mode = mode;
    }

    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
        // The template is looked up inside this row's frame, so the frame must hold a view with
        // this id.
        KDNative template = adFrame.findViewById(R.id.kd_native_template);
        template.setNativeAd(nativeAd);
        adFrame.setVisibility(View.VISIBLE);
        switch (mode) {
            case 0:
                CategoryDetailAdapter.nativeAd = template;
                break;
            case 1:
                StationListAdapter.nativeAd = template;
                break;
            // Any mode besides 0 and 1 goes to TrendRadioAdapter.
            default:
                TrendRadioAdapter.nativeAd = template;
                break;
        }
    }
}
