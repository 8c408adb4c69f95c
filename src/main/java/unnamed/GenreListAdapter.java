package unnamed;

import android.widget.ArrayAdapter;

import androidx.fragment.app.FragmentActivity;

/**
 * One plain text row per genre name of R.array.generic.
 */
public final class GenreListAdapter extends ArrayAdapter<String> {

    public GenreListAdapter(FragmentActivity activity, String[] genres) {
        super(activity, android.R.layout.simple_list_item_1, genres);
    }
}
