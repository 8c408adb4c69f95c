/*
 * Runs an exit-dialog action chosen by the mode fixed at construction, not by the which argument,
 * so each button needs its own instance.
 */
package unnamed;

import android.content.DialogInterface;

import com.normerio.radio.canada.player.activities.MainActivity;

/**
 * Buttons of the exit dialog: 0 quit (stop playback and close), 1 minimise (keep playing in the
 * background), 2 cancel.
 */
public final class MainActivityDialogListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;
    public final int mode;

    public MainActivityDialogListener(MainActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.mode) {
            // Playback and its notification are stopped before finish, so nothing keeps sounding
            // once the activity closes.
            case 0:
                this.activity.stopPlaybackService();
                this.activity.cancelNotificationService();
                this.activity.finish();
                return;
            case 1:
                this.activity.moveTaskToBack(true);
                return;
            // Every mode besides 0 and 1 only dismisses the dialog.
            default:
                dialog.dismiss();
        }
    }
}
