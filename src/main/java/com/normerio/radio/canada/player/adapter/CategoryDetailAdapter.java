/*
 * Shows category items of type CategoryDetailPojo in a RecyclerView, with a native ad row at every
 * twelfth position after the first. getItemCount, getItemViewType and onBindViewHolder all follow
 * one layout rule: position 0, and any position not divisible by 12, is an item, and the rest are
 * ads. An item position maps back to its index in items by subtracting the ad rows before it. Item
 * rows get a Glide image, a name and a click listener. Ad rows start a new AdMob native ad load on
 * each bind, and AppController.testMode chooses the ad unit string.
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
import com.normerio.radio.canada.player.fragment.radioBackendFragment.CategoryDetailFragment;
import com.normerio.radio.canada.player.model.CategoryDetailPojo;
import com.google.android.ads.nativetemplates.KDNative;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.LoadAdError;

import java.util.ArrayList;

import timber.log.Timber;

import unnamed.CategoryViewHolder;
import unnamed.ItemClickListener;
import unnamed.NativeAdLoadedListener;
import unnamed.NativeAdViewHolder;
import unnamed.TextNormalizer;

public final class CategoryDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Used for Glide, the ad unit string resources, the AdLoader and inflating item rows.
     */
    public final FragmentActivity activity;
    public final CategoryDetailFragment fragment;
    /**
     * The constructor keeps the caller's list itself, not a copy. Each element is cast to
     * CategoryDetailPojo when it is bound.
     */
    public final ArrayList items;
    public static KDNative nativeAd;

    public CategoryDetailAdapter(FragmentActivity activity, ArrayList arrayList, CategoryDetailFragment categoryDetailFragment)
    {
        this.activity = activity;
        this.items = arrayList;
        this.fragment = categoryDetailFragment;
    }

    /**
     * Worked: 12 items give 12 + 11 / 11 = 13 rows, and the last row (position 12) is an ad. 23
     * items give 23 + 22 / 11 = 25 rows. An empty list gives 0 + (-1) / 11, which Java truncates
     * to 0.
     */
    @Override
    public final int getItemCount()
    {
        // An ad row follows every eleven items, so n items take (n - 1) / 11 ad rows.
        return items.size() + (items.size() - 1) / 11;
    }

    /**
     * onCreateViewHolder reads these same codes. Example: positions 11 and 13 are items, and
     * positions 12 and 24 are ads. The empty-list case is never asked for, because the count is
     * then 0.
     */
    @Override
    public final int getItemViewType(int position)
    {
        // 0 = native ad slot (every 12th position except the first), 1 = category item
        if (!items.isEmpty()) {
            if (position == 0 || position % 12 != 0)
                return 1;
        }
        return 0;
    }

    /**
     * Dispatches on the holder class, which onCreateViewHolder chose from the view type of the
     * position.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        if (viewHolder instanceof CategoryViewHolder) {
            CategoryViewHolder categoryViewHolder = (CategoryViewHolder)viewHolder;
            // Ad rows sit between the items: position / 12 of them come before this row.
            int index = position - position / 12;
            // Example: position 13 gives index 13 - 1 = 12, the first item after the first ad row.
            // Position 11 gives index 11.
            CategoryDetailPojo detailPojo = (CategoryDetailPojo)items.get(index);
            // The launcher icon shows while the image loads. Glide's into() replaces any earlier
            // load still aimed at this recycled ImageView.
            Glide.with(activity).load(detailPojo.getImageUrl()).placeholder(R.mipmap.ic_launcher).into(categoryViewHolder.imageView);
            String itemName = detailPojo.getName();
            categoryViewHolder.nameText.setText(itemName);
            // The listener keeps the item's index in items from bind time.
            categoryViewHolder.itemView.setOnClickListener(new ItemClickListener(index, 0, this));
        } else if (viewHolder instanceof NativeAdViewHolder) {
            NativeAdViewHolder adViewHolder = (NativeAdViewHolder) viewHolder;
            // adFrame is captured by both listeners: one receives the loaded ad, and the other
            // hides the frame when loading fails.
            FrameLayout adFrame = adViewHolder.adFrame;
            // testMode selects the native_ad_admob_default unit string, and otherwise
            // native_ad_admob is used. Apart from that, the two branches are the same.
            if (AppController.testMode) {
                NativeAdLoadedListener adListener = new NativeAdLoadedListener(adFrame, 0);
                try {
                    AdLoader adLoader = new AdLoader.Builder(activity, activity.getString(R.string.native_ad_admob_default)).forNativeAd(adListener).withAdListener(new AdListener()
                    {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError)
                        {
                            // GONE collapses the frame, so a failed load leaves no blank space,
                            // although the row still counts in getItemCount.
                            adFrame.setVisibility(View.GONE);
                            String errorMessage = String.format("domain: %s, code: %d, message: %s", new Object[]{
                                    loadAdError.getDomain(), loadAdError.getCode(), loadAdError.getMessage()
                            });
                            Timber.tag("AdmobNative").e("Failed to load native ad with error %s", new Object[]{errorMessage});
                        }
                    }).build();
                    // A new request is made on every bind, so an ad row scrolled back into view
                    // starts another load.
                    adLoader.loadAd(TextNormalizer.newAdRequest());
                } catch (Exception e) {
                    // An exception from building or starting the load is logged, and the row stays
                    // as it was inflated.
                    Timber.e(e);
                }
            } else {
                NativeAdLoadedListener adListener = new NativeAdLoadedListener(adFrame, 0);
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
                            Timber.tag("AdmobNative").e("Failed to load native ad with error %s", new Object[]{errorMessage});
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
            // attachToRoot is false because RecyclerView adds the view itself. The parent is still
            // passed so that layout params come from it.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.native_ad_layout, viewGroup, false);
            return new NativeAdViewHolder(view);
        } else {
            View view = LayoutInflater.from(activity).inflate(R.layout.adapter_radio_category, viewGroup, false);
            return new CategoryViewHolder(view);
        }
    }
}
