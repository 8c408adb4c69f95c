package unnamed;

import android.view.animation.Animation;

import com.normerio.radio.canada.player.activities.MainActivity;

/**
 * After the player slid up for a looked-up station: fill it from currentStation, and start
 * playback unless the same station was shown again.
 */
public final class PlayerAnimationListener implements Animation.AnimationListener {

    public final MainActivity activity;
    public final Boolean sameStation;

    public PlayerAnimationListener(MainActivity activity, Boolean sameStation) {
        this.activity = activity;
        this.sameStation = sameStation;
    }

    @Override
    public final void onAnimationStart(Animation animation) {}

    @Override
    public final void onAnimationEnd(Animation animation) {
        MainActivity.updatePlayerUi(this.activity, true);
        if (!this.sameStation) {
            MainActivity.startStationPlayback(this.activity, MainActivity.currentStation);
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {}
}
