package unnamed;

import android.content.DialogInterface;

import com.normerio.radio.canada.player.fragment.SleepTimerFragment;

/**
 * 1: the sleep timer's picker was cancelled, so the timer is cancelled and Home is shown.
 */
public final class DialogCancelListener implements DialogInterface.OnCancelListener {

    public final SleepTimerFragment fragment;
    public final int mode;

    public DialogCancelListener(SleepTimerFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        switch (mode) {
            case 1:
                fragment.cancelAlarm();
                fragment.openHomeFragment();
                return;
        }
    }
}
