package unnamed;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client of the radio back end (genres, stations of a genre, trends).
 */
public final class ApiClient {

    // Filled from res/values/settings.xml by AppController at start.
    public static String baseUrl;
    private static Retrofit retrofit;

    public static synchronized Retrofit getClient() {
        // Rebuilt only when baseUrl was changed since the last call.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create()).build();
        }
        return retrofit;
    }
}
