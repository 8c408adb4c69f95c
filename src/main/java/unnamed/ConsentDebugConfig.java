/*
 * Immutable result of a ConsentDebugConfigBuilder; the constructor takes its geography and test
 * device id list, sharing the list reference.
 */
package unnamed;

import java.util.List;

public final class ConsentDebugConfig {

    public final int debugGeography;
    public final List<String> testDeviceIds;

    public ConsentDebugConfig(ConsentDebugConfigBuilder builder) {
        this.debugGeography = builder.debugGeography;
        this.testDeviceIds = builder.testDeviceIds;
    }
}
