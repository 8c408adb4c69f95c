/*
 * Forwards Timber log calls to Firebase Crashlytics and drops DEBUG, VERBOSE and INFO, so only
 * higher priorities such as WARN and ERROR reach it.
 */
package com.normerio.radio.canada.player.utils.loggings;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import timber.log.Timber;

public class CrashlyticsTree extends Timber.Tree {

    private static final String CRASHLYTICS_KEY_PRIORITY = "priority";
    private static final String CRASHLYTICS_KEY_TAG = "tag";
    private static final String CRASHLYTICS_KEY_MESSAGE = "message";

    @Override
    public void log(int priority, String tag, String message, Throwable t) {
        if (priority == Log.DEBUG || priority == Log.VERBOSE || priority == Log.INFO) {
            return;
        }

        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        // Each call overwrites these keys, so a report carries the details of the latest forwarded
        // call.
        crashlytics.setCustomKey(CRASHLYTICS_KEY_PRIORITY, priority);
        crashlytics.setCustomKey(CRASHLYTICS_KEY_TAG, tag);
        crashlytics.setCustomKey(CRASHLYTICS_KEY_MESSAGE, message);

        // A throwable is recorded as a non-fatal. An ERROR without one becomes an Exception built
        // from the message, and any other priority only adds a log line.
        if (t != null) {
            crashlytics.recordException(t);
        } else if (priority == Log.ERROR) {
            crashlytics.recordException(new Exception(message));
        } else {
            crashlytics.log(message);
        }
    }
}
