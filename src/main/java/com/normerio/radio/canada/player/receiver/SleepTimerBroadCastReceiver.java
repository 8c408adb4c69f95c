/*
 * Handles the sleep timer alarms. A shutdown action stops the media player service if it is
 * running, tells the app's own receivers to stop, runs a UI task on the main activity and clears
 * the player's static flags. A cancel action only shows a toast. For every non-null intent, the
 * stored sleep timer state is then cleared.
 */
package com.normerio.radio.canada.player.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.normerio.radio.canada.player.R;
import com.normerio.radio.canada.player.activities.MainActivity;

import java.util.Objects;

import timber.log.Timber;

import unnamed.PreferenceHelper;
import unnamed.UiRunnable;

public class SleepTimerBroadCastReceiver extends BroadcastReceiver {

    public static final int defaultCode = 0;
    /**
     * Recreated on each onReceive, so it holds no state between broadcasts.
     */
    public PreferenceHelper timerPrefs;

    @Override
    public final void onReceive(Context context, Intent intent) {


        if (intent != null) {
            try {
                timerPrefs = new PreferenceHelper(context, 12);
                // Objects.equals tolerates a null action, which matches neither branch.
                if (Objects.equals(intent.getAction(), "alarmForShutDown")) {
                    Timber.tag("SleepTimerReceiver").e("SleepTimerBroadCastReceiver called - FORCE STOP");
                    ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

                    // Stop playback only if the media player service is running
                    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                        if (MediaPlayerService.class.getName().equals(service.service.getClassName())) {
                            Toast.makeText(context, "Sleep Timer - Radio stopped", Toast.LENGTH_SHORT).show();
                            context.stopService(new Intent(context, MediaPlayerService.class));

                            // Send stop broadcast within this app
                            Intent stopBroadcastIntent = new Intent("com.normerio.radio.canada.player.audioplayer.StopRadio");
                            stopBroadcastIntent.setPackage(context.getPackageName());
                            context.sendBroadcast(stopBroadcastIntent);

                            // The UI step is skipped when getInstance() returns null; otherwise it
                            // runs on the activity's main thread.
                            if (MainActivity.getInstance() != null) {
                                MainActivity.getInstance().runOnUiThread(new UiRunnable(4));
                            }

                            // Reset MediaPlayerService static flags
                            try {
                                MediaPlayerService.isPlaying = false;
                                MediaPlayerService.isPrepared = false;
                                MediaPlayerService.pausedForFocus = false;
                                Timber.tag("SleepTimerReceiver").d("MediaPlayerService flags reset");
                            } catch (Exception e) {
                                Timber.e(e, "Error resetting MediaPlayerService flags");
                            }

                            // A service class runs at most once, so only one entry can match and
                            // the scan stops at the first.
                            break;
                        }
                    }

                } else if (Objects.equals(intent.getAction(), "alarmCancel")) {
                    Toast.makeText(context, context.getResources().getString(R.string.sleep_cancel), Toast.LENGTH_SHORT).show();
                }

                // Reset the stored sleep timer state
                timerPrefs.setSleepTimeSet(false);
                // Runs for every action, including unknown ones, and whether or not the service
                // was found.
                timerPrefs.setWakeUpTime(0L);

            } catch (Exception e) {
                // An earlier exception also skips the preference reset, since both are in the same
                // try block.
                Timber.e(e, "Error in SleepTimerBroadCastReceiver");
            }
        }
    }

}
