// A local stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which isn't served here.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    // Nothing to start: there is no ad service to reach.
    public static void initialize(Context context) {
    }
}
