/*
 * ListView adapter over a raw list of song results. The count and items come straight from that
 * list, and each row id is simply its position. getView reuses a recycled row or inflates the
 * platform's two-line layout, then fills both lines.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.normerio.radio.canada.player.model.TopSongsResponse;

import java.util.ArrayList;

/**
 * Two-line rows: the song title, then "artist - station callsign".
 */
public final class TopSongsAdapter extends BaseAdapter {

    public final FragmentActivity activity;
    /**
     * Raw list: every element must be a TopSongsResponse.ResultBean, or getView's cast fails.
     */
    public final ArrayList items;

    public TopSongsAdapter(FragmentActivity activity, ArrayList items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Reusing convertView avoids an inflate on every scroll step. Both text lines are set
        // every time, so no text from the row's earlier song remains.
        View row = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_2, parent, false);
        TopSongsResponse.ResultBean song = (TopSongsResponse.ResultBean) items.get(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(song.getSongTitle());
        ((TextView) row.findViewById(android.R.id.text2)).setText(song.getSongArtist() + " - " + song.getUberUrl().getCallSign());
        return row;
    }
}
