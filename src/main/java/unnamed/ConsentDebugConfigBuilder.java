package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Debug settings of a consent request: a forced geography (1 = EEA) and hashed test device ids.
 */
public final class ConsentDebugConfigBuilder {

    public int debugGeography;
    public List<String> testDeviceIds = new ArrayList<>();

    public ConsentDebugConfigBuilder(Context context) {
    }

    public ConsentDebugConfig build() {
        return new ConsentDebugConfig(this);
    }
}
