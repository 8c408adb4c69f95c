/*
 * Forwards each call-state change, given as a TelephonyManager constant (idle, ringing or
 * off-hook), unchanged to MediaPlayerService.handlePhoneState, leaving the reaction to the
 * service.
 */
package unnamed;

import android.telephony.TelephonyCallback;

import com.normerio.radio.canada.player.receiver.MediaPlayerService;

/**
 * Call-state hook from API 31; below it PhoneStateListenerImpl does the same.
 */
public final class TelephonyCallbackImpl extends TelephonyCallback implements TelephonyCallback.CallStateListener {

    public final MediaPlayerService service;

    public TelephonyCallbackImpl(MediaPlayerService service) {
        this.service = service;
    }

    @Override
    public void onCallStateChanged(int state) {
        service.handlePhoneState(state);
    }
}
