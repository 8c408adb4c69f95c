package unnamed;

import com.normerio.radio.canada.player.activities.MainActivity;

/**
 * The activity whose full player shows the current song.
 */
public final class NowPlayingHost {

    public final MainActivity activity;

    public NowPlayingHost(MainActivity activity) {
        this.activity = activity;
    }
}
