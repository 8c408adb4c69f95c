package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.normerio.radio.canada.player.activities.MainActivity;

/**
 * Mode 0: the full player has slid up, so fill it and start the stored station. Mode 1: it has
 * slid down, so the mini player takes its place.
 */
public final class MainActivityAnimationListener implements Animation.AnimationListener {

    public final MainActivity activity;
    public final int mode;

    public MainActivityAnimationListener(MainActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onAnimationStart(Animation animation) {}

    @Override
    public final void onAnimationEnd(Animation animation) {
        if (this.mode == 0) {
            MainActivity.updatePlayerUi(this.activity, false);
            this.activity.playStreamsFromPrefs();
        } else {
            this.activity.playerMediaLayout.setVisibility(View.GONE);
            this.activity.miniPlayerLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {}
}
