/*
 * Mutable holder whose two fields ConsentParameters' constructor copies into final fields.
 */
package unnamed;

public final class ConsentParametersBuilder {
    public String adMobAppId;
    public ConsentDebugConfig debugConfig;
}
