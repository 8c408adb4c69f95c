/*
 * Retrofit callback for one station lookup. Either outcome first hides the activity's station
 * progress bar. A response goes to MainActivity.handleStationLookupResponse together with the
 * tapped station. A failure is logged and shown as a long toast with the http_request_error text.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.normerio.radio.canada.player.R;
import com.normerio.radio.canada.player.activities.MainActivity;
import com.normerio.radio.canada.player.model.GetCountriesResponse;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Hands the lookup of a tapped search result to MainActivity, which opens the player with it.
 */
public final class StationLookupCallback implements Callback<ResponseBody> {

    public final MainActivity activity;
    public final GetCountriesResponse.Station station;

    public StationLookupCallback(MainActivity activity, GetCountriesResponse.Station station) {
        this.activity = activity;
        this.station = station;
    }

    @Override
    public final void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // Hidden before the handler runs, so the spinner goes away even if handling throws.
        this.activity.stationProgressBar.setVisibility(View.GONE);
        try {
            // Retrofit calls onResponse for every HTTP status, not only success, so the handler
            // must check the response itself. An IOException it throws while reading the body is
            // only logged.
            MainActivity.handleStationLookupResponse(this.activity, this.station, response);
        } catch (IOException e) {
            Timber.e(e);
        }
    }

    @Override
    public final void onFailure(Call<ResponseBody> call, Throwable t) {
        Timber.e(t);
        this.activity.stationProgressBar.setVisibility(View.GONE);
        // The toast uses the application context rather than the activity's window.
        Toast.makeText(this.activity.getApplicationContext(),
                this.activity.getResources().getString(R.string.http_request_error), Toast.LENGTH_LONG).show();
    }
}
