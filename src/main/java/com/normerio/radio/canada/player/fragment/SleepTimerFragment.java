/*
 * Lets the user pick a clock time at which an exact alarm broadcasts the "alarmForShutDown" action
 * within this app, and cancels it. On view creation it reads the saved timer from PreferenceHelper
 * into the title. It then opens the time picker if exact alarms are allowed, or first asks for
 * that permission. setSleepTime saves the chosen time and calls scheduleAlarm, which sets the
 * alarm and swaps in HomeFragment, while cancelAlarm clears the alarm and the saved values. On API
 * 31 and above each resume rechecks the permission, re-arms a saved future time, and listens for
 * permission changes until pause.
 */
package com.normerio.radio.canada.player.fragment;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.normerio.radio.canada.player.R;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import timber.log.Timber;

import unnamed.DialogCancelListener;
import unnamed.ExactAlarmDialogListener;
import unnamed.FragmentBroadcastReceiver;
import unnamed.PreferenceHelper;
import unnamed.SleepTimeSetListener;

public class SleepTimerFragment extends Fragment implements View.OnClickListener {
  /**
   * API 31 is where exact alarms need the user's permission and
   * AlarmManager.canScheduleExactAlarms exists.
   */
  private static final int MIN_ANDROID_VERSION_FOR_EXACT_ALARMS = 31;
  /**
   * scheduleAlarm and cancelAlarm must build the PendingIntent with this same request code, action
   * and package, or cancel would not match the alarm that was set.
   */
  private static final int ALARM_REQUEST_CODE_FOR_SLEEP_TIMER = 12345;

  /**
   * selectedHour and selectedMinute are the saved timer shown in the title; currentHour and
   * currentMinute are taken from the clock as the picker's starting time.
   */
  public int selectedHour;
  public int selectedMinute;
  public int currentHour;
  public int currentMinute;
  public TextView timerTitle;
  public FragmentActivity activity;
  public PreferenceHelper timerPrefs;
  public AlarmManager alarmManager;
  /**
   * Set by setSleepTime or rebuilt from the saved wake-up time; scheduleAlarm reads it, so it must
   * be set before that call.
   */
  public Calendar alarmTime;
  public boolean alarmScheduled = false;
  public final FragmentBroadcastReceiver receiver = new FragmentBroadcastReceiver(this, 6);
  public boolean isSleepTimerSet;

  @Override
  public void onClick(View v) {}

  @Override
  public View onCreateView(
      LayoutInflater inflater,
      ViewGroup container,
      Bundle savedInstanceState) {
    this.activity = this.requireActivity();
    View v = inflater.inflate(R.layout.fragment_sleep_timer, container, false);

    // timerPrefs is the store read here, in checkExactAlarmPermission and in cancelAlarm;
    // setSleepTime writes through a second helper built with the same arguments.
    this.timerPrefs = new PreferenceHelper(this.activity, 12);
    this.alarmManager = (AlarmManager) this.activity.getSystemService(Context.ALARM_SERVICE);
    this.timerTitle = v.findViewById(R.id.txt_timerTitle);
    this.selectedHour = this.timerPrefs.getInt("timeSelectedIs_hr");
    this.selectedMinute = this.timerPrefs.getInt("timeSelectedIs_min");

    try {
      // The set flag is read straight from SharedPreferences under PreferenceHelper.PREFS_NAME.
      // Hour and minute are joined unpadded, so saved 7 and 5 show as "7 : 5" after the prefix.
      this.isSleepTimerSet = this.timerPrefs.context.getSharedPreferences(PreferenceHelper.PREFS_NAME, Context.MODE_PRIVATE).getBoolean("isSleepTimeIsSet", false);
      if (!this.isSleepTimerSet) {
        this.timerTitle.setText(this.requireActivity().getString(R.string.sleep_init_one));
      } else {
        this.timerTitle.setText(
            this.requireActivity().getString(R.string.sleep_init_down)
                + this.selectedHour
                + " : "
                + this.selectedMinute);
      }
    } catch (Exception e) {
      Timber.e(e);
    }

    // Below API 31 canScheduleAlarms is true, so the picker opens at once.
    if (this.canScheduleAlarms()) {
      this.showTimePicker();
    } else {
      this.requestExactAlarmPermission();
    }

    return v;
  }

  @Override
  public void onResume() {
    super.onResume();
    this.checkExactAlarmPermission();

    // The permission-change receiver is only registered while resumed and is removed again in
    // onPause.
    if (Build.VERSION.SDK_INT >= MIN_ANDROID_VERSION_FOR_EXACT_ALARMS) {
      IntentFilter filter = new IntentFilter(AlarmManager.ACTION_SCHEDULE_EXACT_ALARM_PERMISSION_STATE_CHANGED);

      ContextCompat.registerReceiver(this.activity, this.receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }
  }

  @Override
  public void onPause() {
    super.onPause();

    if (Build.VERSION.SDK_INT >= MIN_ANDROID_VERSION_FOR_EXACT_ALARMS) {
      try {
        this.activity.unregisterReceiver(this.receiver);
      } catch (IllegalArgumentException e) {
        // Reached when no registration is found, for example if onResume registered nothing.
        Timber.tag("SleepTimerFragment").d("Receiver was already unregistered");
      }
    }
  }

  public final boolean canScheduleAlarms() {
    // Below API 31 no permission is needed; from 31 on, a missing AlarmManager counts as not
    // allowed.
    return Build.VERSION.SDK_INT >= MIN_ANDROID_VERSION_FOR_EXACT_ALARMS
        ? this.alarmManager != null && this.alarmManager.canScheduleExactAlarms()
        : true;
  }

  public final void checkExactAlarmPermission() {
    if (Build.VERSION.SDK_INT >= MIN_ANDROID_VERSION_FOR_EXACT_ALARMS) {
      if (this.canScheduleAlarms()) {
        Timber.tag("SleepTimerFragment").d("Exact alarm permission granted");

        // Read from the preferences, which setSleepTime writes also after this screen opened.
        if (this.timerPrefs.context.getSharedPreferences(PreferenceHelper.PREFS_NAME, Context.MODE_PRIVATE).getBoolean("isSleepTimeIsSet", false)) {
          long savedTime = this.timerPrefs.context.getSharedPreferences(PreferenceHelper.PREFS_NAME, Context.MODE_PRIVATE).getLong("timerWillWakeUpAfterThisTime", 0L);

          // Check if the time has not passed yet
          if (savedTime > System.currentTimeMillis()) {
            this.alarmTime = Calendar.getInstance();
            this.alarmTime.setTimeInMillis(savedTime);
            // A successful reschedule also replaces this screen with HomeFragment.
            this.scheduleAlarm();
            Timber.tag("SleepTimerFragment").d("Alarm rescheduled after permission grant");
          }
        }
      } else {
        Timber.tag("SleepTimerFragment").w("Exact alarm permission denied");
        // Without the permission, any set alarm and the saved timer values are cleared, so the
        // preferences no longer report a timer that cannot fire.
        this.cancelAlarm();
      }
    }
  }

  public final void requestExactAlarmPermission() {
    // If the permission is already present when called, it opens the picker instead, so callers
    // may use it whether or not the permission is missing.
    if (Build.VERSION.SDK_INT >= MIN_ANDROID_VERSION_FOR_EXACT_ALARMS && !this.canScheduleAlarms()) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this.requireActivity());
      builder.setTitle(this.requireActivity().getResources().getString(R.string.sleep_dialog_title));
      builder.setMessage(
          this.requireActivity().getResources().getString(R.string.sleep_dialog_msg1)
              + this.requireActivity().getResources().getString(R.string.sleep_dialog_msg2));
      builder.setPositiveButton(
          this.requireActivity().getResources().getString(R.string.sleep_btn_config),
          new ExactAlarmDialogListener(this, 0));
      builder.setNegativeButton(
          this.requireActivity().getResources().getString(R.string.sleep_btn_cancel),
          new ExactAlarmDialogListener(this, 1));
      builder.show();
    } else {
      this.showTimePicker();
    }
  }

  public final void scheduleAlarm() {
    try {
      if (!this.canScheduleAlarms()) {
        Timber.tag("SleepTimerFragment").w("Cannot schedule exact alarms - permission denied");
        Toast.makeText(
                this.activity,
                this.activity.getResources().getString(R.string.sleep_set_denied),
                Toast.LENGTH_LONG)
            .show();
        return;
      }

      Intent intentToFire = new Intent("alarmForShutDown");
      // Setting the package limits the implicit broadcast to receivers in this app.
      intentToFire.setPackage(this.activity.getPackageName());
      PendingIntent pendingIntent;

      pendingIntent =
          PendingIntent.getBroadcast(
              this.activity,
              ALARM_REQUEST_CODE_FOR_SLEEP_TIMER,
              intentToFire,
              Build.VERSION.SDK_INT >= MIN_ANDROID_VERSION_FOR_EXACT_ALARMS
                  ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                  : PendingIntent.FLAG_UPDATE_CURRENT);

      if (this.alarmManager != null) {
        // setExactAndAllowWhileIdle, available from API 23, also fires while the device is idle in
        // Doze; older versions fall back to setExact.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          this.alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, this.alarmTime.getTimeInMillis(), pendingIntent);
          Timber.tag("SleepTimerFragment").d("Exact alarm set with setExactAndAllowWhileIdle");
        } else {
          this.alarmManager.setExact(AlarmManager.RTC_WAKEUP, this.alarmTime.getTimeInMillis(), pendingIntent);
          Timber.tag("SleepTimerFragment").d("Exact alarm set with setExact");
        }

        long currentTime = System.currentTimeMillis();
        long alarmTimeMillis = this.alarmTime.getTimeInMillis();
        // Integer division truncates, so an alarm 90.5 minutes ahead logs 90.
        long timeDifferenceMinutes = (alarmTimeMillis - currentTime) / 60000;

        Timber.tag("SleepTimerFragment").d("=== ALARM DEBUG INFO ===");
        Timber.tag("SleepTimerFragment").d("Current time: %s", new Date(currentTime));
        Timber.tag("SleepTimerFragment").d("Alarm time: %s", new Date(alarmTimeMillis));
        Timber.tag("SleepTimerFragment").d("Time difference: %d minutes", timeDifferenceMinutes);
        Timber.tag("SleepTimerFragment").d("PendingIntent created: %s", pendingIntent != null);
        Timber.tag("SleepTimerFragment").d("========================");
      }

      // Reached after a successful set, or when alarmManager is null; not after the permission
      // toast or an exception.
      openHomeFragment();
    } catch (SecurityException e) {
      // Thrown if the permission was withdrawn between the check and the set call; the user sees a
      // toast and is asked for the permission again.
      Timber.e(e, "SecurityException when setting alarm - missing permission");
      Toast.makeText(
              this.activity,
              this.activity.getResources().getString(R.string.sleep_alarm_error),
              Toast.LENGTH_LONG)
          .show();
      this.requestExactAlarmPermission();
    } catch (Exception e) {
      Timber.e(e, "Error setting alarm");
      Toast.makeText(
              this.activity,
              this.activity.getResources().getString(R.string.sleep_alarm_error2),
              Toast.LENGTH_SHORT)
          .show();
    }
  }

  public final void showTimePicker() {
    Calendar currentCalendar = Calendar.getInstance();
    // HOUR_OF_DAY gives 0 to 23, which suits the picker's 24-hour mode set by the last argument.
    this.currentHour = currentCalendar.get(Calendar.HOUR_OF_DAY);
    this.currentMinute = currentCalendar.get(Calendar.MINUTE);

    TimePickerDialog mTimePicker;
    mTimePicker =
        new TimePickerDialog(
            this.requireActivity(),
            new SleepTimeSetListener(this),
            this.currentHour,
            this.currentMinute,
            true);

    mTimePicker.setOnCancelListener(
        new DialogCancelListener(
            this,
            1));

    mTimePicker.show();
    // Cancelling the picker goes to DialogCancelListener, created with 1.
    mTimePicker.setCancelable(true);
  }

  /**
   * Seconds are zeroed, so picking the current minute (for example 14:05 at 14:05:20) gives a time
   * not after now and moves it to tomorrow. At 23:30, picking 23:00 gives 23:00 the next day.
   * The picker can outlive this fragment, so, as in cancelAlarm, the activity kept in onCreateView
   * is used rather than requireActivity.
   */
  public final void setSleepTime(int hour, int minute) {
    this.alarmTime = Calendar.getInstance();
    Calendar currentTime = Calendar.getInstance();
    this.alarmTime.set(Calendar.HOUR_OF_DAY, hour);
    this.alarmTime.set(Calendar.MINUTE, minute);
    this.alarmTime.set(Calendar.SECOND, 0);
    this.alarmTime.set(Calendar.MILLISECOND, 0);

    if (this.alarmTime.getTimeInMillis() <= currentTime.getTimeInMillis()) {
      this.alarmTime.add(Calendar.DAY_OF_YEAR, 1);
    }

    try {
      // The hour is unpadded and the minute padded to two digits, so 9:05 reads "9 : 05".
      String strHrs =
          this.alarmTime.get(Calendar.HOUR_OF_DAY)
              + " : "
              + String.format(Locale.getDefault(), "%02d", this.alarmTime.get(Calendar.MINUTE));
      PreferenceHelper mPrefSleepTime = new PreferenceHelper(this.activity, 12);
      // The time is saved before scheduling, so if the permission is missing now,
      // checkExactAlarmPermission can re-arm it from the saved wake-up time once granted.
      mPrefSleepTime.setSleepTimeSet(true);
      mPrefSleepTime.putInt(this.alarmTime.get(Calendar.HOUR_OF_DAY), "timeSelectedIs_hr");
      mPrefSleepTime.putInt(this.alarmTime.get(Calendar.MINUTE), "timeSelectedIs_min");
      mPrefSleepTime.setWakeUpTime(this.alarmTime.getTimeInMillis());
      Toast.makeText(
              this.activity,
              this.activity.getString(R.string.alarm_set) + strHrs,
              Toast.LENGTH_LONG)
          .show();

      // Without permission the saved time stays and the permission dialog opens; the next resume
      // with permission schedules it.
      if (this.canScheduleAlarms()) {
        scheduleAlarm();
        this.alarmScheduled = true;
      } else {
        this.requestExactAlarmPermission();
      }
    } catch (Exception e) {
      Timber.e(e);
    }
  }

  /**
   * Can be called with no alarm pending: cancelling an unmatched PendingIntent has no effect, and
   * the toast appears only if a timer was saved. Afterwards all saved timer values are reset to 0
   * or false.
   * The picker can outlive this fragment (a resume with a pending timer goes Home), so the
   * activity kept in onCreateView is used rather than requireActivity.
   */
  public final void cancelAlarm() {
    try {
      Intent intent = new Intent("alarmForShutDown");
      intent.setPackage(this.activity.getPackageName());

      PendingIntent pendingIntent =
          PendingIntent.getBroadcast(
              this.activity,
              ALARM_REQUEST_CODE_FOR_SLEEP_TIMER,
              intent,
              Build.VERSION.SDK_INT >= MIN_ANDROID_VERSION_FOR_EXACT_ALARMS
                  ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                  : PendingIntent.FLAG_UPDATE_CURRENT);

      if (this.alarmManager != null) {
        this.alarmManager.cancel(pendingIntent);
        Timber.tag("SleepTimerFragment").d("Sleep timer alarm cancelled");
      }

      // The message is built from the saved values before they are reset below, so it names the
      // timer being removed, for example hour 23 and minute 30 as "23 :30".
      if (this.timerPrefs.context.getSharedPreferences(PreferenceHelper.PREFS_NAME, Context.MODE_PRIVATE).getBoolean("isSleepTimeIsSet", false)) {
        Toast.makeText(
                this.activity,
                this.activity.getString(R.string.sleep_timer)
                    + this.timerPrefs.getInt("timeSelectedIs_hr")
                    + " :"
                    + this.timerPrefs.getInt("timeSelectedIs_min")
                    + " cancelado",
                Toast.LENGTH_LONG)
            .show();
      }

      this.timerPrefs.setSleepTimeSet(false);
      this.timerPrefs.setWakeUpTime(0L);
      this.timerPrefs.putInt(0, "timeSelectedIs_hr");
      this.timerPrefs.putInt(0, "timeSelectedIs_min");
      this.alarmScheduled = false;
    } catch (Exception e) {
      Timber.e(e, "Error cancelling timer");
    }
  }

  public final void openHomeFragment() {
    try {
      // The host's R.id.container gets a new HomeFragment with no back stack entry, so Back does
      // not return to the timer.
      FragmentManager fragmentManager = this.activity.getSupportFragmentManager();
      androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
      HomeFragment homeFragment = new HomeFragment();
      fragmentTransaction.replace(R.id.container, homeFragment);
      // Allowing state loss means a commit after the activity has saved its state does not
      // throw, though the change may not survive a restore.
      fragmentTransaction.commitAllowingStateLoss();
    } catch (Exception e) {
      Timber.e(e);
    }
  }
}
