package unnamed;

import com.normerio.radio.canada.player.model.GenresResponse;
import com.normerio.radio.canada.player.model.StationResponse;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Radio back end, relative to ApiClient.baseUrl.
 */
public interface RadioApi {

    @GET("genres")
    Call<GenresResponse> getGenres();

    @GET("stations")
    Call<StationResponse> getStationsByGenre(@Query("genre_id") String id, @Query("api_key") String apiKey);

    // A JSON array of TrendRadiosPojo, parsed by TrendRadiosFragment.
    @GET("trends")
    Call<ResponseBody> getTrendRadios();
}
