package unnamed;

import android.content.pm.ResolveInfo;

/**
 * The activities ActivityChooserAdapter lists (appcompat's own model is package-private).
 */
public interface ActivityDataModel {
    int getActivityCount();

    ResolveInfo getDefaultActivity();

    ResolveInfo getActivity(int index);
}
