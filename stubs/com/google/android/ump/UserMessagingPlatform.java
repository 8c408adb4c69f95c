// A local stand-in for Google's User Messaging Platform SDK (com.google.android.ump), which isn't served here.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.internal.consent_sdk.zzj;

import unnamed.ConsentFailureListener;

public final class UserMessagingPlatform {

    private static zzj consentInformation;

    public static ConsentInformation getConsentInformation(Context context) {
        if (consentInformation == null) {
            consentInformation = new zzj();
        }
        return consentInformation;
    }

    // Consent is never required here, so no form is shown and the dismissed listener hears at
    // once, without an error. The listener type is the one the app's code names for FormError
    // listeners.
    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentFailureListener onConsentFormDismissed) {
        onConsentFormDismissed.onConsentInfoUpdateFailure(null);
    }
}
