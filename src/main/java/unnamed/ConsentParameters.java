package unnamed;

/**
 * Parameters of a consent info update: the AdMob app id and, for test runs, the debug settings.
 */
public final class ConsentParameters {

    public final String adMobAppId;
    public final ConsentDebugConfig debugConfig;

    public ConsentParameters(ConsentParametersBuilder builder) {
        this.adMobAppId = builder.adMobAppId;
        this.debugConfig = builder.debugConfig;
    }
}
