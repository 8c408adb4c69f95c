package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.normerio.radio.canada.player.fragment.FavoriteStationFragment;
import com.normerio.radio.canada.player.fragment.SleepTimerFragment;

/**
 * 2: a favourite was added or removed, so the favourites list reloads. 6: the exact-alarm grant
 * changed, so the sleep timer checks it again.
 */
public final class FragmentBroadcastReceiver extends BroadcastReceiver {

    public final Fragment fragment;
    public final int mode;

    public FragmentBroadcastReceiver(Fragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (mode) {
            case 2:
                ((FavoriteStationFragment) fragment).loadFavorites(false);
                return;
            case 6:
                ((SleepTimerFragment) fragment).checkExactAlarmPermission();
                return;
        }
    }
}
