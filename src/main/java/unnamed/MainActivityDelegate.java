package unnamed;

import android.content.Context;
import android.content.Intent;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.normerio.radio.canada.player.activities.MainActivity;

import timber.log.Timber;

/**
 * Mode 4: consent info updated, so show the consent form if one is required and then hand over to
 * the consent listener (arg). Mode 5: retry binding the player service (arg is its intent).
 */
public final class MainActivityDelegate implements ConsentInformation.OnConsentInfoUpdateSuccessListener, Runnable {

    public final int mode;
    public final MainActivity activity;
    public final Object arg;

    public MainActivityDelegate(int mode, MainActivity activity, Object arg) {
        this.mode = mode;
        this.activity = activity;
        this.arg = arg;
    }

    @Override
    public void onConsentInfoUpdateSuccess() {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, (ConsentFailureListener) arg);
    }

    @Override
    public void run() {
        try {
            activity.bindService((Intent) arg, activity.serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            Timber.e(e, "Error binding service on retry");
        }
    }
}
