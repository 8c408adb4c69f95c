package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.normerio.radio.canada.player.fragment.SleepTimerFragment;

/**
 * Buttons of the exact-alarm permission dialog. 0 opens the system setting for this app (the
 * grant is seen again in onResume); 1 dismisses and goes back to Home.
 */
public final class ExactAlarmDialogListener implements DialogInterface.OnClickListener {

    public final SleepTimerFragment fragment;
    public final int mode;

    public ExactAlarmDialogListener(SleepTimerFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM,
                        Uri.parse("package:" + fragment.requireActivity().getPackageName()));
                fragment.startActivity(intent);
                return;
            case 1:
                dialog.dismiss();
                fragment.openHomeFragment();
                return;
        }
    }
}
