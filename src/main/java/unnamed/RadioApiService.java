package unnamed;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * Top songs of the station directory, relative to ApiConfig.baseUrl.
 */
public interface RadioApiService {

    @GET("topsongs")
    Call<ResponseBody> getTopSongs(@QueryMap Map<String, String> params);
}
