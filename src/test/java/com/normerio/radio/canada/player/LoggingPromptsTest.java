/*
 * Checks what starting MainActivity sets up. A CrashlyticsTree is planted, and the update check
 * logs that no update is available. Timber warnings and errors reach the FirebaseCrashlytics log
 * tag while debug and info lines do not. Two rating prompts stay hidden until both their day and
 * launch thresholds are met. Timber's forest and the android-rate singleton are static and outlive
 * a test, so they are cleared around each test.
 */
package com.normerio.radio.canada.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.format.DateUtils;
import com.normerio.radio.canada.player.activities.MainActivity;
import com.normerio.radio.canada.player.utils.loggings.CrashlyticsTree;
import hotchemi.android.rate.AppRate;
import java.lang.reflect.Field;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import timber.log.Timber;

/** Timber trees and crash reporting, the update check, the rating prompts. */
@RunWith(RobolectricTestRunner.class)
public class LoggingPromptsTest {

    // android-rate's singleton keeps the context of the first start, which outlives its test.
    @Before
    public void forgetAppRate() throws Exception {
        // Reflection reaches the private static field; setting it to null drops the instance that
        // holds an earlier test's context.
        Field singleton = AppRate.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    // The trees AppController plants outlive the test.
    @After
    public void reset() throws Exception {
        // Removes every planted tree, so the next test's anyMatch sees only the trees its own
        // start planted.
        Timber.uprootAll();
        forgetAppRate();
    }

    @Test
    public void startPlantsTreesAndChecksForUpdate() {
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(Timber.forest().stream().anyMatch(tree -> tree instanceof CrashlyticsTree));
        // get(0) takes the first UpdateManager line and throws if the check logged nothing.
        assertTrue(ShadowLog.getLogsForTag("UpdateManager").get(0).msg.startsWith("No update available"));

        // Drops the start-up logs so only the four lines below are searched.
        ShadowLog.clear();
        Timber.d("debug line");
        Timber.i("info line");
        Timber.w("warning line");
        Timber.e("error line");
        StringBuilder reported = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseCrashlytics")) {
            // Both the message and the throwable are appended, so the text is found whichever of
            // the two carries it.
            reported.append(item.msg).append(item.throwable).append('\n');
        }
        assertTrue(reported.toString().contains("warning line"));
        assertTrue(reported.toString().contains("error line"));
        assertFalse(reported.toString().contains("debug line"));
        assertFalse(reported.toString().contains("info line"));
    }

    /**
     * Writes the install date and launch count into each prompt library's preference file, using
     * commit() so they are stored before the next start reads them.
     */
    private static void seed(long rateThisAppInstall, int rateThisAppLaunches, long fiveStarInstall, int fiveStarLaunches) {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("RateThisApp", 0).edit().putLong("install_date", rateThisAppInstall)
                .putInt("launch_times", rateThisAppLaunches).commit();
        app.getSharedPreferences("android_rate_pref_file", 0).edit().putLong("android_rate_install_date", fiveStarInstall)
                .putInt("android_rate_launch_times", fiveStarLaunches).commit();
    }

    @Test
    public void ratingPromptsShowOnlyPastInstallDaysAndLaunches() {
        long now = System.currentTimeMillis();
        long day = DateUtils.DAY_IN_MILLIS;
        // RateThisApp asks after 5 days and 26 launches, FiveStarMe after 6 days and 12; each start counts one launch.
        seed(now - 4 * day, 25, now - 5 * day, 11);
        // This start adds one launch, giving 26 and 12, which meet both launch limits, but 4 and 5
        // days fall short of 5 and 6, so no dialog shows.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        // The days now meet the limits of 5 and 6, but the restart only raises the counts to 25
        // and 11, one short each, so still no dialog shows.
        seed(now - 5 * day, 24, now - 6 * day, 10);
        controller.pause().stop().restart();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        // The second restart brings the counts to 26 and 12 with the days already met, so each
        // library shows its dialog, two in all.
        controller.stop().restart();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }
}
