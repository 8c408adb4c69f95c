// A local stand-in for Firebase (com.google.firebase:firebase-common), whose services aren't reachable here.
package com.google.firebase;

import android.content.Context;

import java.util.Collections;
import java.util.List;

public class FirebaseApp {

    // No google-services configuration here, so no Firebase app is set up.
    public static List<FirebaseApp> getApps(Context context) {
        return Collections.emptyList();
    }
}
