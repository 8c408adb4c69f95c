// A local stand-in for the RateThisApp rating prompt (com.alexto.rateapp2021), which isn't served here: it
// counts the days since install and the launches, and asks for a rating once both thresholds are met.
package com.alexto.rateapp2021;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.format.DateUtils;
import android.util.Log;

/**
 * Keeps its counters in the private preferences file, so onCreate must run once per launch before
 * showRateDialogIfNeeded can pass. With no recorded install date the day count is 0, so under the
 * default of 7 days nothing shows. Rate now and No, thanks both set opt_out, which blocks every
 * later prompt.
 */
public class RateThisApp {

    private static final String PREFS = "RateThisApp";
    private static Config config = new Config(7, 10);

    public static class Config {
        final int installDays;
        final int launchTimes;

        public Config(int installDays, int launchTimes) {
            this.installDays = installDays;
            this.launchTimes = launchTimes;
        }
    }

    public static void init(Config config) {
        RateThisApp.config = config;
    }

    // One launch per call; the first call records the install time.
    public static void onCreate(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        if (prefs.getLong("install_date", 0) == 0) {
            editor.putLong("install_date", System.currentTimeMillis());
        }
        editor.putInt("launch_times", prefs.getInt("launch_times", 0) + 1).apply();
    }

    public static boolean showRateDialogIfNeeded(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        long days = (System.currentTimeMillis() - prefs.getLong("install_date", System.currentTimeMillis())) / DateUtils.DAY_IN_MILLIS;
        if (prefs.getBoolean("opt_out", false) || days < config.installDays
                || prefs.getInt("launch_times", 0) < config.launchTimes) {
            return false;
        }
        new AlertDialog.Builder(context)
                .setTitle("Rate this app")
                .setMessage("If you enjoy this app, would you take a moment to rate it?")
                .setPositiveButton("Rate now", (dialog, which) -> {
                    prefs.edit().putBoolean("opt_out", true).apply();
                    openStore(context);
                })
                // "Later" starts the count again.
                .setNeutralButton("Later", (dialog, which) -> prefs.edit()
                        .putLong("install_date", System.currentTimeMillis()).putInt("launch_times", 0).apply())
                .setNegativeButton("No, thanks", (dialog, which) -> prefs.edit().putBoolean("opt_out", true).apply())
                .show();
        return true;
    }

    private static void openStore(Context context) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException e) {
            Log.w(PREFS, "No app can open the store page", e);
        }
    }
}
