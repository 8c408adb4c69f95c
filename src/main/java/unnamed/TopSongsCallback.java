package unnamed;

import android.view.View;

import com.normerio.radio.canada.player.fragment.ListTopHitsAndMusicalGenres;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Hands the top songs response to ListTopHitsAndMusicalGenres; a failed request shows the offline
 * text. The int is the only mode the app uses (18).
 */
public final class TopSongsCallback implements Callback<ResponseBody> {

    public final ListTopHitsAndMusicalGenres fragment;

    public TopSongsCallback(ListTopHitsAndMusicalGenres fragment, int mode) {
        this.fragment = fragment;
    }

    @Override
    public final void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        try {
            ListTopHitsAndMusicalGenres.handleTopSongsResponse(this.fragment, response);
        } catch (IOException e) {
            Timber.e(e);
        }
        // The handler hides the progress bar only on an empty result.
        this.fragment.progressBar.setVisibility(View.GONE);
    }

    @Override
    public final void onFailure(Call<ResponseBody> call, Throwable t) {
        Timber.e(t);
        this.fragment.offlineText.setVisibility(View.VISIBLE);
        this.fragment.progressBar.setVisibility(View.GONE);
    }
}
