package unnamed;

import com.normerio.radio.canada.player.activities.MainActivity;

/**
 * Mode 0 loads the banner once the ad container is laid out; mode 1 refreshes the already
 * expanded player and starts the stored station.
 */
public final class MainActivityRunnable implements Runnable {

    public final MainActivity activity;
    public final int mode;

    public MainActivityRunnable(MainActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void run() {
        if (this.mode == 0) {
            this.activity.initBannerAd();
        } else {
            MainActivity.updatePlayerUi(this.activity, false);
            this.activity.playStreamsFromPrefs();
        }
    }
}
