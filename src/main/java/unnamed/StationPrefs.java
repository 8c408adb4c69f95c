package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads of the default preferences that MainActivity writes when a station is chosen.
 */
public final class StationPrefs {

    /**
     * "radioList" for a station of a list, anything else for a trend radio; null until one played.
     */
    public static String getSource(Context context) {
        return getString(context, "IsFrom");
    }

    public static String getString(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }

    /**
     * The last station played, as JSON.
     */
    public static String getStationJson(Context context) {
        return getString(context, "PREF_STORED_LIVE_STATION");
    }
}
