package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The sleep timer's stored state, read by SleepTimerFragment and reset by
 * SleepTimerBroadCastReceiver.
 */
public final class PreferenceHelper {

    public static final String PREFS_NAME = "sleep_timer_prefs";

    public final Context context;

    public PreferenceHelper(Context context, int id) {
        this.context = context;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public int getInt(String key) {
        return prefs().getInt(key, 0);
    }

    // The value comes first, as the callers pass it.
    public void putInt(int value, String key) {
        prefs().edit().putInt(key, value).apply();
    }

    public void setSleepTimeSet(boolean isSet) {
        prefs().edit().putBoolean("isSleepTimeIsSet", isSet).apply();
    }

    public void setWakeUpTime(long timeMillis) {
        prefs().edit().putLong("timerWillWakeUpAfterThisTime", timeMillis).apply();
    }
}
