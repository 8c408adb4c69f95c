// A local stand-in for Google's User Messaging Platform SDK (com.google.android.ump), which isn't served here.
package com.google.android.ump;

public interface ConsentInformation {

    boolean canRequestAds();

    void reset();

    interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }
}
