/*
 * Lists stations for MainActivity in a RecyclerView, with a native ad row at every twelfth
 * position after the first. Position 0, and any position not divisible by 12, is a station, found
 * in items at index position - position / 12. getItemCount, getItemViewType and onBindViewHolder
 * all depend on that rule. A station row shows a lower-cased call sign or "World", the genre, and
 * an image that Glide either loads or clears. Its click listener is given the Station object
 * itself. An ad row asks AdMob for one native ad on each bind, and AppController.testMode chooses
 * the ad unit string.
 */
package com.normerio.radio.canada.player.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.normerio.radio.canada.player.AppController;
import com.normerio.radio.canada.player.R;
import com.normerio.radio.canada.player.activities.MainActivity;
import com.normerio.radio.canada.player.model.GetCountriesResponse;
import com.google.android.ads.nativetemplates.KDNative;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.LoadAdError;

import java.util.ArrayList;

import timber.log.Timber;

import unnamed.NativeAdLoadedListener;
import unnamed.StationAdViewHolder;
import unnamed.StationClickListener;
import unnamed.StationViewHolder;
import unnamed.TextNormalizer;

public final class StationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Used for Glide and the ad unit strings. The constructor receives it separately from host,
     * although both are MainActivity instances.
     */
    public final MainActivity activity;
    public final MainActivity host;
    /**
     * The constructor keeps the caller's list, not a copy, and getItemCount accepts null. Each
     * element is cast to GetCountriesResponse.Station when it is bound.
     */
    public final ArrayList items;
    public static KDNative nativeAd;

    public StationListAdapter(MainActivity activity, ArrayList arrayList, MainActivity host)
    {
        this.activity = activity;
        this.items = arrayList;
        this.host = host;
    }

    /**
     * Worked: 11 stations give 11 + 10 / 11 = 11 rows with no ad. 13 stations give 13 + 12 / 11 =
     * 14 rows, with the ad at position 12 and the last station at position 13.
     */
    @Override
    public final int getItemCount()
    {
        // A null list counts as empty. getItemViewType then never runs, because RecyclerView asks
        // only for positions below the count. An ad row follows every eleven stations, so n
        // stations take (n - 1) / 11 ad rows besides their own.
        ArrayList arrayList = this.items;
        if (arrayList != null) {
            return arrayList.size() + (arrayList.size() - 1) / 11;
        } else {
            return 0;
        }
    }

    /**
     * Codes 0 and 1 select the layouts in onCreateViewHolder. Example: position 12 is an ad, and
     * position 13 is the station at index 12.
     */
    @Override
    public final int getItemViewType(int position)
    {
        // 0 = native ad slot (every 12th position except the first), 1 = station item
        if (!items.isEmpty()) {
            if (position == 0 || position % 12 != 0)
                return 1;
        }
        return 0;
    }

    /**
     * The id is the row position itself, ad rows included, so an id follows the position and not
     * the station in it.
     */
    @Override
    public final long getItemId(int index)
    {
        return index;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        if (viewHolder instanceof StationViewHolder) {
            // Ad rows sit between the stations: position / 12 of them come before this row.
            GetCountriesResponse.Station station = (GetCountriesResponse.Station) items.get(position - position / 12);
            // Example: position 25 maps to index 25 - 2 = 23, because ad rows at 12 and 24 come
            // before it.
            StationViewHolder stationViewHolder = (StationViewHolder)viewHolder;
            String callSign = station.getCallsign();
            // A null or empty call sign shows the fixed text "World". Any other call sign is shown
            // lower-cased.
            if (!(callSign == null || callSign.isEmpty())) {
                stationViewHolder.callsignText.setText(station.getCallsign().toLowerCase());
            } else {
                stationViewHolder.callsignText.setText("World");
            }
            // The genre is shown as it is, with no fallback.
            stationViewHolder.genreText.setText(station.getGenre());
            String imageUrl = station.getImageurl();
            // With a null or empty URL no load is started, and the image of the station the row
            // held before is cleared.
            if (!(imageUrl == null || imageUrl.isEmpty())) {
                Glide.with(activity).load(station.getImageurl()).into(stationViewHolder.imageView);
            } else {
                Glide.with(activity).clear(stationViewHolder.imageView);
            }
            // The listener gets the Station object rather than an index, so it does not rely on
            // the position mapping after binding.
            viewHolder.itemView.setOnClickListener(new StationClickListener(1, this, station));
        } else if (viewHolder instanceof StationAdViewHolder) {
            StationAdViewHolder adViewHolder = (StationAdViewHolder) viewHolder;
            FrameLayout adFrame = adViewHolder.adFrame;
            // testMode selects the native_ad_admob_default unit string, and otherwise
            // native_ad_admob is used. The branches are otherwise the same.
            if (AppController.testMode) {
                // The adapter passes type 1 here, where the category adapter passes 0 and the
                // trend adapter passes 2.
                NativeAdLoadedListener adListener = new NativeAdLoadedListener(adFrame, 1);
                try {
                    AdLoader adLoader = new AdLoader.Builder(activity, activity.getString(R.string.native_ad_admob_default)).forNativeAd(adListener).withAdListener(new AdListener()
                    {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError)
                        {
                            // Hiding the frame collapses the ad row after a failed load. The row
                            // itself stays in the count.
                            adFrame.setVisibility(View.GONE);
                            String errorMessage = String.format("domain: %s, code: %d, message: %s", new Object[]{
                                    loadAdError.getDomain(), loadAdError.getCode(), loadAdError.getMessage()
                            });
                            // Load failures are logged at debug level under the NativeAdmob tag.
                            Timber.tag("NativeAdmob").d("Failed to load native ad with error %s", new Object[]{errorMessage});
                        }
                    }).build();
                    // loadAds with a maximum of 1 asks for at most one native ad for this frame,
                    // and it does so again on every bind.
                    adLoader.loadAds(TextNormalizer.newAdRequest(), 1);
                } catch (Exception e) {
                    // Any exception from building or starting the load is only logged.
                    Timber.e(e);
                }
            } else {
                NativeAdLoadedListener adListener = new NativeAdLoadedListener(adFrame, 1);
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
                            Timber.tag("NativeAdmob").d("Failed to load native ad with error %s", new Object[]{errorMessage});
                        }
                    }).build();
                    adLoader.loadAds(TextNormalizer.newAdRequest(), 1);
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
            // Ad rows and station rows are both inflated with the parent's context and
            // attachToRoot false, because RecyclerView attaches them itself.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.native_ad_layout, viewGroup, false);
            return new StationAdViewHolder(view);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_list_station, viewGroup, false);
            return new StationViewHolder(view);
        }
    }
}
