package unnamed;

/**
 * Settings of the station directory (search, station lookup, top songs, now playing). Filled from
 * res/values/settings.xml by AppController at start; not final, so they can be pointed elsewhere.
 */
public final class ApiConfig {

    public static String baseUrl;
    public static String searchUrl;
    public static String partnerToken;
}
