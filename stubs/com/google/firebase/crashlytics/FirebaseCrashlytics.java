// A local stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics), whose service isn't
// reachable here: keys, messages and exceptions go to the log.
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class FirebaseCrashlytics {

    private static final String TAG = "FirebaseCrashlytics";
    private static FirebaseCrashlytics instance;
    private final Map<String, String> customKeys = new TreeMap<>();

    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) {
            instance = new FirebaseCrashlytics();
        }
        return instance;
    }

    public void setCustomKey(String key, int value) {
        setCustomKey(key, String.valueOf(value));
    }

    public void setCustomKey(String key, String value) {
        synchronized (customKeys) {
            customKeys.put(key, value);
        }
    }

    public void log(String message) {
        Log.i(TAG, message);
    }

    // Reported with the keys set so far, as a crash report would carry them.
    public void recordException(Throwable throwable) {
        synchronized (customKeys) {
            Log.w(TAG, "Non-fatal " + customKeys, throwable);
        }
    }
}
