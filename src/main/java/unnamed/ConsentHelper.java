package unnamed;

import android.content.Context;

import com.google.android.ump.UserMessagingPlatform;

/**
 * Holds the consent state MainActivity asks about and the parameters of its last request.
 */
public final class ConsentHelper {

    public static ConsentHelper instance;
    // The UMP ConsentInformation (zzj) and the ConsentParameters sent with the update request.
    public Object consentInformation;
    public Object requestParameters;

    // The int is not used.
    public ConsentHelper(Context context, int id) {
        this.consentInformation = UserMessagingPlatform.getConsentInformation(context);
    }

    // No developer test device is known here.
    public static boolean isTestDevice() {
        return false;
    }
}
