// A local stand-in for the FiveStarMe rating prompt (five.star.me), which isn't served here. It hands on to the
// served android-rate library (hotchemi.android.rate.AppRate), which counts install days and launches and shows
// the rate dialog once both thresholds are met.
package five.star.me;

import android.app.Activity;
import android.content.Context;
import hotchemi.android.rate.AppRate;

public final class FiveStarMe {

    private final AppRate appRate;

    private FiveStarMe(AppRate appRate) {
        this.appRate = appRate;
    }

    public static FiveStarMe with(Context context) {
        return new FiveStarMe(AppRate.with(context));
    }

    public FiveStarMe setInstallDays(int installDays) {
        appRate.setInstallDays(installDays);
        return this;
    }

    public FiveStarMe setLaunchTimes(int launchTimes) {
        appRate.setLaunchTimes(launchTimes);
        return this;
    }

    public FiveStarMe setDebug(boolean debug) {
        appRate.setDebug(debug);
        return this;
    }

    public void monitor() {
        appRate.monitor();
    }

    public static boolean showRateDialogIfMeetsConditions(Activity activity) {
        return AppRate.showRateDialogIfMeetsConditions(activity);
    }
}
