/*
 * Routes a list tap by the mode fixed at construction. Mode 0 takes the tapped adapter item as a
 * genre name and swaps a new top-songs fragment into the container, passing the name under
 * "genero". Mode 1 looks the tapped song up by position and hands it to MainActivity.playTopSong.
 * Any other mode does nothing.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import com.normerio.radio.canada.player.R;
import com.normerio.radio.canada.player.activities.MainActivity;
import com.normerio.radio.canada.player.fragment.ListTopHitsAndMusicalGenres;
import com.normerio.radio.canada.player.model.TopSongsResponse;

/**
 * Mode 0 (GenericMusic): opens the top songs of the tapped genre. Mode 1
 * (ListTopHitsAndMusicalGenres): plays the tapped song's station.
 */
public final class RadioItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * Mode 1 casts this to ListTopHitsAndMusicalGenres, so it must be that fragment whenever the
     * mode is 1.
     */
    public final Fragment fragment;
    public final int mode;

    public RadioItemClickListener(Fragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (this.mode) {
            case 0:
                Bundle arguments = new Bundle();
                // The adapter item must be a String, or this cast fails.
                arguments.putString("genero", (String) parent.getItemAtPosition(position));
                ListTopHitsAndMusicalGenres topSongs = new ListTopHitsAndMusicalGenres();
                topSongs.setArguments(arguments);
                // commitAllowingStateLoss lets the swap go through even after the host's state was
                // saved, at the risk that the change is lost on restore.
                this.fragment.getParentFragmentManager().beginTransaction()
                        .replace(R.id.container, topSongs).commitAllowingStateLoss();
                break;
            case 1:
                ListTopHitsAndMusicalGenres list = (ListTopHitsAndMusicalGenres) this.fragment;
                ((MainActivity) list.activity).playTopSong((TopSongsResponse.ResultBean) list.songs.get(position));
                break;
        }
    }
}
