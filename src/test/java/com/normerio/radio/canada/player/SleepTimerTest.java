/*
 * Checks the sleep timer. Choosing a time in the picker stores it in PreferenceHelper's
 * preferences, schedules an exact RTC_WAKEUP alarm and returns to Home, and the alarm stops
 * MediaPlayerService when it fires. Each test opens the timer from the drawer through
 * onNavigationItemSelected. It toggles ShadowAlarmManager's exact-alarm grant to choose a path:
 * with the grant a TimePickerDialog shows, and without it a dialog leads to the system setting.
 * The stored trigger time is compared with the scheduled alarm, so preferences and AlarmManager
 * must agree.
 */
package com.normerio.radio.canada.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import androidx.fragment.app.Fragment;
import com.google.android.material.navigation.NavigationView;
import com.normerio.radio.canada.player.activities.MainActivity;
import com.normerio.radio.canada.player.fragment.HomeFragment;
import com.normerio.radio.canada.player.fragment.SleepTimerFragment;
import com.normerio.radio.canada.player.receiver.MediaPlayerService;
import java.util.Calendar;
import java.util.Collections;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import unnamed.PreferenceHelper;

@RunWith(RobolectricTestRunner.class)
public class SleepTimerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Static references on MainActivity would otherwise carry one test's activity into the
        // next.
        MainActivity.instance = null;
        MainActivity.mainInstance = null;
    }

    private MainActivity openSleepTimer() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView drawer = activity.findViewById(R.id.drawerNavigation);
        // Calls the drawer's selection handler directly instead of tapping the menu.
        activity.onNavigationItemSelected(drawer.getMenu().findItem(R.id.drawer_sleepTimer));
        TestSupport.idle(100);
        return activity;
    }

    private SharedPreferences prefs() {
        // The timer keys live in the named preferences file from PreferenceHelper, not in the
        // default preferences PlayTest reads.
        return app.getSharedPreferences(PreferenceHelper.PREFS_NAME, Context.MODE_PRIVATE);
    }

    private Fragment shown(MainActivity activity) {
        // The fragment now in R.id.container, used to tell the timer screen from Home.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void pickedTimeStopsPlaybackWhenAlarmFires() throws Exception {
        // With the grant on, opening the timer shows the time picker instead of the settings
        // dialog.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        MainActivity activity = openSleepTimer();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(23, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle(100);

        assertTrue(prefs().getBoolean("isSleepTimeIsSet", false));
        assertEquals(23, prefs().getInt("timeSelectedIs_hr", -1));
        assertEquals(5, prefs().getInt("timeSelectedIs_min", -1));
        // Minutes are printed with two digits: 23 and 5 show as "23 : 05".
        assertEquals(activity.getString(R.string.alarm_set) + "23 : 05", ShadowToast.getTextOfLatestToast());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // WINDOW_EXACT means the alarm was set as exact, not inexact or windowed.
        assertEquals(ShadowAlarmManager.WINDOW_EXACT, alarm.getWindowLengthMs());
        assertEquals(prefs().getLong("timerWillWakeUpAfterThisTime", 0), alarm.getTriggerAtMs());
        // The alarm's PendingIntent carries action "alarmForShutDown", the intent that reaches the
        // app when it fires.
        assertEquals("alarmForShutDown", shadowOf(alarm.operation).getSavedIntent().getAction());
        // After a time is picked, the timer screen gives way to Home.
        assertTrue(shown(activity) instanceof HomeFragment);

        // The alarm fires while the playback service runs.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, MediaPlayerService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        // The play buttons are switched to their playing icons first, so the later ic_start checks
        // prove the alarm changed them.
        activity.setPlayButtonsPlaying();
        // Fires the alarm by sending its PendingIntent, as AlarmManager would at the trigger time.
        alarm.operation.send();
        TestSupport.idle(100);

        // Firing stops the service, broadcasts the stop action, resets both icons and clears the
        // stored timer: the flag becomes false and the wake-up time 0.
        assertEquals(MediaPlayerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.normerio.radio.canada.player.audioplayer.StopRadio".equals(i.getAction())));
        assertEquals(R.drawable.ic_start, shadowOf(activity.playerPlayButton.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_start, shadowOf(activity.miniPlayButton.getDrawable()).getCreatedFromResId());
        assertFalse(prefs().getBoolean("isSleepTimeIsSet", true));
        assertEquals(0L, prefs().getLong("timerWillWakeUpAfterThisTime", -1));
    }

    @Test
    public void sleepTimeIsTheNextOccurrence() throws Exception {
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        SleepTimerFragment fragment = (SleepTimerFragment) shown(openSleepTimer());
        // Now is read once, so both cases measure from the same instant.
        Calendar now = Calendar.getInstance();
        Calendar earlier = (Calendar) now.clone();
        // A time one minute back has already passed today, so the alarm moves to tomorrow: at
        // 10:30 now, 10:29 falls about 23 h 59 min ahead, inside the (23 h, 24 h] check.
        earlier.add(Calendar.MINUTE, -1);
        fragment.setSleepTime(earlier.get(Calendar.HOUR_OF_DAY), earlier.get(Calendar.MINUTE));
        long ahead = fragment.alarmTime.getTimeInMillis() - now.getTimeInMillis();
        assertTrue(ahead > 23 * 3600_000L && ahead <= 24 * 3600_000L);

        Calendar later = (Calendar) now.clone();
        later.add(Calendar.MINUTE, 5);
        // A time five minutes ahead stays today: at 10:30 now, 10:35 is at most 5 minutes away and
        // above the 4-minute floor.
        fragment.setSleepTime(later.get(Calendar.HOUR_OF_DAY), later.get(Calendar.MINUTE));
        ahead = fragment.alarmTime.getTimeInMillis() - now.getTimeInMillis();
        assertTrue(ahead > 4 * 60_000L && ahead <= 5 * 60_000L);
    }

    @Test
    public void reopenedPickerSetsOrCancelsTheTimer() throws Exception {
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        MainActivity activity = openSleepTimer();
        ((SleepTimerFragment) shown(activity)).setSleepTime(22, 0);
        TestSupport.idle(100);
        // Opened again with the timer pending: the picker shows (the screen itself goes back Home).
        NavigationView drawer = activity.findViewById(R.id.drawerNavigation);
        activity.onNavigationItemSelected(drawer.getMenu().findItem(R.id.drawer_sleepTimer));
        TestSupport.idle(100);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The new pick replaces the pending one: the stored hour becomes 23 and the scheduled
        // alarm matches the newly stored time.
        picker.updateTime(23, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle(100);
        assertEquals(23, prefs().getInt("timeSelectedIs_hr", -1));
        assertEquals(prefs().getLong("timerWillWakeUpAfterThisTime", 0), shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm().getTriggerAtMs());

        activity.onNavigationItemSelected(drawer.getMenu().findItem(R.id.drawer_sleepTimer));
        TestSupport.idle(100);
        // Cancelling the picker, rather than choosing a time, cancels the pending timer: no alarm
        // stays scheduled, the flag is cleared and Home is shown.
        ShadowDialog.getLatestDialog().cancel();
        TestSupport.idle(100);

        assertEquals(null, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
        assertFalse(prefs().getBoolean("isSleepTimeIsSet", true));
        assertTrue(shown(activity) instanceof HomeFragment);
    }

    @Test
    public void timePickedWithoutTheGrantIsScheduledOnceGranted() throws Exception {
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        MainActivity activity = openSleepTimer();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The grant is withdrawn while the picker is already showing, so the pick cannot be
        // scheduled yet.
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        picker.updateTime(23, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle(100);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals(null, shadowOf(alarms).getNextScheduledAlarm());

        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        // The broadcast the system sends when the grant changes; on it the app schedules the
        // stored time.
        app.sendBroadcast(new Intent(AlarmManager.ACTION_SCHEDULE_EXACT_ALARM_PERMISSION_STATE_CHANGED));
        TestSupport.idle(100);
        assertEquals(prefs().getLong("timerWillWakeUpAfterThisTime", 0), shadowOf(alarms).getNextScheduledAlarm().getTriggerAtMs());
        assertTrue(shown(activity) instanceof HomeFragment);
    }

    @Test
    public void withoutExactAlarmGrantTheDialogOpensTheSetting() throws Exception {
        // Without the grant, the timer opens a dialog instead of the picker.
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        MainActivity activity = openSleepTimer();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.sleep_btn_cancel), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        shadowOf(activity).clearNextStartedActivities();
        // The positive button opens the exact-alarm setting for this app only, addressed by a
        // package: URI.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle(100);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }
}
