// A local stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which isn't served here.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }

    // Every load here ends like a request the ad server had no ad for, reported on the main
    // thread as the SDK does.
    static void postNoFill(AdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailedToLoad(
                new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads")));
    }
}
