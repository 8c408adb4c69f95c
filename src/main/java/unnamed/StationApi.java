package unnamed;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * Station lookup and current song of the station directory, relative to ApiConfig.baseUrl.
 */
public interface StationApi {

    @GET("station")
    Call<ResponseBody> lookupStation(@QueryMap Map<String, String> params);

    @GET("nowplaying")
    Call<ResponseBody> nowPlaying(@QueryMap Map<String, String> params);
}
