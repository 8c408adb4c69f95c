/*
 * Shows trending radios of type TrendRadiosPojo.RadioBean in a RecyclerView, with a native ad row
 * at every twelfth position after the first. Position 0, and any position not divisible by 12, is
 * a radio at index position - position / 12. getItemCount, getItemViewType and onBindViewHolder
 * depend on that rule together. A radio row makes its badge visible, loads its image with Glide,
 * sets the name and gets a click listener built from the index. An ad row starts a new AdMob
 * native ad load on each bind, using the unit string that AppController.testMode chooses.
 */
package com.normerio.radio.canada.player.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.normerio.radio.canada.player.AppController;
import com.normerio.radio.canada.player.R;
import com.normerio.radio.canada.player.fragment.TrendRadiosFragment;
import com.normerio.radio.canada.player.model.TrendRadiosPojo;
import com.google.android.ads.nativetemplates.KDNative;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.LoadAdError;

import java.util.ArrayList;

import timber.log.Timber;

import unnamed.ItemClickListener;
import unnamed.NativeAdLoadedListener;
import unnamed.TextNormalizer;
import unnamed.TrendAdViewHolder;
import unnamed.TrendRadioViewHolder;

public final class TrendRadioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    public final FragmentActivity activity;
    public final TrendRadiosFragment fragment;
    /**
     * The constructor keeps the caller's list, not a copy. Each element is cast to
     * TrendRadiosPojo.RadioBean when it is bound.
     */
    public final ArrayList items;
    public static KDNative nativeAd;

    public TrendRadioAdapter(FragmentActivity activity, ArrayList arrayList, TrendRadiosFragment fragment)
    {
        this.activity = activity;
        this.items = arrayList;
        this.fragment = fragment;
    }

    /**
     * Worked: 24 radios give 24 + 23 / 11 = 26 rows, with ads at positions 12 and 24. An empty
     * list gives 0 + (-1) / 11 = 0, because Java division truncates toward zero.
     */
    @Override
    public final int getItemCount()
    {
        // An ad row follows every eleven radios, so n radios take (n - 1) / 11 ad rows.
        return items.size() + (items.size() - 1) / 11;
    }

    /**
     * Example: position 24 is an ad and position 25 is a radio. The empty-list branch is not
     * reached, because the count is then 0.
     */
    @Override
    public final int getItemViewType(int position)
    {
        // 0 = native ad slot (every 12th position except the first), 1 = radio item
        if (!items.isEmpty()) {
            if (position == 0 || position % 12 != 0)
                return 1;
        }
        return 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        if (viewHolder instanceof TrendRadioViewHolder) {
            TrendRadioViewHolder radioViewHolder = (TrendRadioViewHolder) viewHolder;
            // Ad rows sit between the radios: position / 12 of them come before this row.
            int index = position - position / 12;
            // Example: position 30 gives index 30 - 2 = 28, because two ad rows, at 12 and 24,
            // come before it.
            TrendRadiosPojo.RadioBean radioBean = (TrendRadiosPojo.RadioBean)items.get(index);
            // The badge is set visible on every bind, and nothing in this adapter hides it.
            radioViewHolder.badge.setVisibility(View.VISIBLE);
            // No placeholder is set here, so the ImageView stays blank until the image arrives.
            Glide.with(activity).load(radioBean.getImageUrl()).into(radioViewHolder.imageView);
            String name = radioBean.getName();
            radioViewHolder.nameText.setText(name);
            // The listener keeps the radio's index in items from bind time.
            radioViewHolder.itemView.setOnClickListener(new ItemClickListener(index, 3, this));
        } else if (viewHolder instanceof TrendAdViewHolder) {
            TrendAdViewHolder adViewHolder = (TrendAdViewHolder) viewHolder;
            FrameLayout adFrame = adViewHolder.adFrame;
            // testMode selects the native_ad_admob_default unit string, and otherwise
            // native_ad_admob is used. The branches are otherwise the same.
            if (AppController.testMode) {
                // The listener gets the frame to show the ad in, with type 2 for this adapter.
                NativeAdLoadedListener adListener = new NativeAdLoadedListener(adFrame, 2);
                try {
                    AdLoader adLoader = new AdLoader.Builder(activity, activity.getString(R.string.native_ad_admob_default)).forNativeAd(adListener).withAdListener(new AdListener()
                    {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError)
                        {
                            // A failed load collapses the frame, and the error details are logged
                            // at debug level under the Native tag.
                            adFrame.setVisibility(View.GONE);
                            String errorMessage = String.format("domain: %s, code: %d, message: %s", new Object[]{
                                    loadAdError.getDomain(), loadAdError.getCode(), loadAdError.getMessage()
                            });
                            Timber.tag("Native").d("Failed to load native ad with error %s", new Object[]{errorMessage});
                        }
                    }).build();
                    // A new load starts each time an ad row is bound, including when a recycled
                    // row is reused.
                    adLoader.loadAd(TextNormalizer.newAdRequest());
                } catch (Exception e) {
                    // Exceptions while building or starting the load are logged and not rethrown.
                    Timber.e(e);
                }
            } else {
                NativeAdLoadedListener adListener = new NativeAdLoadedListener(adFrame, 2);
                try {
                    AdLoader adLoader = new AdLoader.Builder(activity, activity.getString(R.string.native_ad_admob)).forNativeAd(adListener).withAdListener(new AdListener()
                    {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError)
                        {
                            adFrame.setVisibility(View.GONE);
                            String errorMessage = String.format("domain: %s, code: %d, message: %s", new Object[]{
                                    loadAdError.getDomain(), loadAdError.getCode(), loadAdError.getMessage()
                            });
                            Timber.tag("Native").d("Failed to load native ad with error %s", new Object[]{errorMessage});
                        }
                    }).build();
                    adLoader.loadAd(TextNormalizer.newAdRequest());
                } catch (Exception e) {
                    Timber.e(e);
                }
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        if (viewType == 0) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.native_ad_layout, viewGroup, false);
            return new TrendAdViewHolder(view);
        } else {
            // The same item layout as the category rows, inflated with the activity instead of the
            // parent's context.
            View view = LayoutInflater.from(activity).inflate(R.layout.adapter_radio_category, viewGroup, false);
            return new TrendRadioViewHolder(view);
        }
    }
}
