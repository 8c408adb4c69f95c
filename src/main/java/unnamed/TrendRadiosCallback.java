/*
 * Retrofit callback for the trends request. A response of any HTTP status is handed to
 * TrendRadiosFragment.onTrendRadiosResponse, and a failure is only logged.
 */
package unnamed;

import android.view.View;

import com.normerio.radio.canada.player.fragment.TrendRadiosFragment;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Hands the trends response to TrendRadiosFragment and hides its progress bar either way.
 */
public final class TrendRadiosCallback implements Callback<ResponseBody> {

    public final TrendRadiosFragment fragment;

    public TrendRadiosCallback(TrendRadiosFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        try {
            TrendRadiosFragment.onTrendRadiosResponse(this.fragment, response);
        } catch (IOException e) {
            // An IOException from reading the body is only logged, so the progress bar below is
            // still hidden.
            Timber.e(e);
        }
        this.fragment.progressBar.setVisibility(View.GONE);
    }

    @Override
    public final void onFailure(Call<ResponseBody> call, Throwable t) {
        Timber.e(t);
        // On failure no message or offline text is shown; only the spinner goes away.
        this.fragment.progressBar.setVisibility(View.GONE);
    }
}
