/*
 * BaseAdapter for a list of favourites that keeps two lists: allStations, the fragment's own list,
 * and shownStations, either that same object or a filtered copy. The Filter builds matches off the
 * UI thread and swaps shownStations in publishResults, after which getCount, getItem and getView
 * read the new list. A tap hands the shown list and the row's position to MainActivity, so
 * playback indexes the same list the row came from.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.normerio.radio.canada.player.R;
import com.normerio.radio.canada.player.activities.MainActivity;
import com.normerio.radio.canada.player.fragment.FavoriteStationFragment;
import com.normerio.radio.canada.player.model.CategoryDetailPojo;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Rows of the favourite stations; the toolbar search filters them by name and a tap plays the row.
 */
public final class FavoriteStationAdapter extends BaseAdapter implements Filterable {

    public final FragmentActivity activity;
    public final FavoriteStationFragment fragment;
    // The fragment's list, refilled in place on every load.
    public final ArrayList<CategoryDetailPojo> allStations;
    public ArrayList<CategoryDetailPojo> shownStations;
    public final Filter stationFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // A null or empty query returns the full list object itself rather than a copy, so
            // later in-place refills of allStations still show.
            if (constraint == null || constraint.length() == 0) {
                results.values = allStations;
                return results;
            }
            // Case-insensitive substring match under Locale.ROOT, so the result does not depend on
            // the device language: the query "jazz" matches a station named "Smooth JAZZ FM".
            String query = constraint.toString().toLowerCase(Locale.ROOT);
            ArrayList<CategoryDetailPojo> matches = new ArrayList<>();
            for (CategoryDetailPojo station : allStations) {
                // A station with a null name never matches a non-empty query.
                if (station.getName() != null && station.getName().toLowerCase(Locale.ROOT).contains(query)) {
                    matches.add(station);
                }
            }
            results.values = matches;
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The unchecked cast holds because performFiltering only puts an ArrayList of
            // CategoryDetailPojo in values.
            shownStations = (ArrayList<CategoryDetailPojo>) results.values;
            notifyDataSetChanged();
        }
    };

    public FavoriteStationAdapter(FragmentActivity activity, ArrayList<CategoryDetailPojo> stations, FavoriteStationFragment fragment) {
        this.activity = activity;
        // Both fields start as the same object, so the unfiltered view follows changes made to the
        // caller's list.
        this.allStations = stations;
        this.shownStations = stations;
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return shownStations.size();
    }

    @Override
    public Object getItem(int position) {
        return shownStations.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the filter changes the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its old click listener until it is replaced below, and Glide's
        // into() cancels any earlier load still running for that ImageView.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_list_station, parent, false);
        }
        CategoryDetailPojo station = shownStations.get(position);
        ((TextView) convertView.findViewById(R.id.tv_station_callsign)).setText(station.getName());
        ((TextView) convertView.findViewById(R.id.tv_station_genre)).setText(station.getAdded());
        // The launcher icon shows while the logo loads.
        Glide.with(activity).load(station.getImageUrl()).placeholder(R.mipmap.ic_launcher).into((ImageView) convertView.findViewById(R.id.iv_station_image));
        // The shown (possibly filtered) list goes to the player, so the position matches it.
        ArrayList<CategoryDetailPojo> stations = shownStations;
        // MainActivity.getInstance() is read when the row is tapped, not when it is bound.
        convertView.setOnClickListener(v -> MainActivity.getInstance().onRadioItemClicked(stations, null, "radioList", position));
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return stationFilter;
    }
}
