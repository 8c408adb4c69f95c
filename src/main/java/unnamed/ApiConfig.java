package unnamed;

/**
 * Settings of the station directory (search, station lookup, top songs, now playing). Not final,
 * so the application can point them elsewhere before the first request.
 */
public final class ApiConfig {

    public static String baseUrl = "http://127.0.0.1:8089/";
    public static String searchUrl = baseUrl + "search";
    public static String partnerToken = "local";
}
