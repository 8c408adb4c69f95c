// A local stand-in for the ConsentInformation implementation of Google's User Messaging Platform SDK
// (com.google.android.ump), which isn't served here: every update succeeds and consent is not required.
package com.google.android.gms.internal.consent_sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.ump.ConsentInformation;

import unnamed.ConsentFailureListener;
import unnamed.ConsentParameters;

public final class zzj implements ConsentInformation {

    // Set by an update, cleared by reset(): ads may be requested once the status is known.
    private boolean consentNotRequired;

    // The status is known at once; the success listener hears on the main thread, as with the SDK.
    public void requestConsentInfoUpdate(Activity activity, ConsentParameters params,
            OnConsentInfoUpdateSuccessListener onSuccess, ConsentFailureListener onFailure) {
        consentNotRequired = true;
        new Handler(Looper.getMainLooper()).post(onSuccess::onConsentInfoUpdateSuccess);
    }

    @Override
    public boolean canRequestAds() {
        return consentNotRequired;
    }

    @Override
    public void reset() {
        consentNotRequired = false;
    }
}
