package unnamed;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client of the radio back end (genres, stations of a genre, trends).
 */
public final class ApiClient {

    public static String baseUrl = "http://127.0.0.1:8089/radio/";
    private static Retrofit retrofit;

    public static synchronized Retrofit getClient() {
        // Rebuilt only when baseUrl was changed since the last call.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create()).build();
        }
        return retrofit;
    }
}
