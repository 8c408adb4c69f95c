/*
 * Forwards each call-state change to the media player service, which decides how playback reacts;
 * the phone number argument is not used.
 */
package unnamed;

import android.telephony.PhoneStateListener;

import com.normerio.radio.canada.player.receiver.MediaPlayerService;

/**
 * Call-state hook below API 31; from API 31 TelephonyCallbackImpl does the same.
 */
public final class PhoneStateListenerImpl extends PhoneStateListener {

    public final MediaPlayerService service;

    public PhoneStateListenerImpl(MediaPlayerService service) {
        this.service = service;
    }

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        service.handlePhoneState(state);
    }
}
