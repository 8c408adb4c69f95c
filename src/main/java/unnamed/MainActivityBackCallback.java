package unnamed;

import android.view.KeyEvent;

import androidx.activity.OnBackPressedCallback;
import androidx.core.view.GravityCompat;

import com.normerio.radio.canada.player.activities.MainActivity;

/**
 * Back that does not come through onKeyDown (gesture back) follows the Back key. onKeyDown calls
 * this directly when skipExitDialog is set and nothing is left to close: the app then goes to the
 * background without the dialog, still playing.
 */
public final class MainActivityBackCallback extends OnBackPressedCallback {

    public final MainActivity activity;

    public MainActivityBackCallback(MainActivity activity) {
        super(true);
        this.activity = activity;
    }

    @Override
    public final void handleOnBackPressed() {
        if (PlaybackAdState.skipExitDialog && !this.activity.isPlayerExpanded
                && !this.activity.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            this.activity.moveTaskToBack(true);
        } else {
            this.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        }
    }
}
