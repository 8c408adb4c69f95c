/*
 * Retrofit callback shared by two fragment types, with the mode number deciding which type the
 * host is cast to. A response's body is cast to that mode's model, the host's list is refilled in
 * place and the host's adapter is notified. A reply or a failure both end by hiding the host's
 * progress bar. The callback is raw, so the body casts are unchecked and the host must match its
 * mode, or the casts throw ClassCastException.
 */
package unnamed;

import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.normerio.radio.canada.player.fragment.radioBackendFragment.CategoryDetailFragment;
import com.normerio.radio.canada.player.fragment.radioBackendFragment.CategoryFragment;
import com.normerio.radio.canada.player.model.CategoryDetailPojo;
import com.normerio.radio.canada.player.model.GenresResponse;
import com.normerio.radio.canada.player.model.StationResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Fills a radio back-end list: mode 2 the stations of a genre (CategoryDetailFragment), mode 3
 * the genres (CategoryFragment). A null body leaves the list unchanged.
 */
public final class ApiCallback implements Callback {

    public final Fragment host;
    public final int mode;

    public ApiCallback(Fragment host, int mode) {
        this.host = host;
        this.mode = mode;
    }

    @Override
    public final void onResponse(Call call, Response response) {
        // A mode other than 2 or 3 changes no list but still hides a progress bar, which
        // progressBar() reads from a CategoryFragment.
        switch (this.mode) {
            case 2:
                CategoryDetailFragment detailFragment = (CategoryDetailFragment) this.host;
                StationResponse stations = (StationResponse) response.body();
                if (stations != null) {
                    // Cleared before the refill so a reload replaces the rows rather than
                    // appending; the list object stays the same, only its contents change.
                    detailFragment.items.clear();
                    // The adapter and the player read CategoryDetailPojo, so each station is
                    // converted here.
                    for (StationResponse.ResultBean station : stations.getResult()) {
                        CategoryDetailPojo pojo = new CategoryDetailPojo();
                        pojo.setId(station.getStationId());
                        pojo.setName(station.getCallsign());
                        pojo.setRadioUrl(station.getUrl());
                        pojo.setImageUrl(station.getImage_url());
                        // Every station gets the response's genre as its category, not a value of
                        // its own.
                        pojo.setCatId(stations.getGenre());
                        detailFragment.items.add(pojo);
                    }
                    detailFragment.adapter.notifyDataSetChanged();
                }
                break;
            case 3:
                CategoryFragment categoryFragment = (CategoryFragment) this.host;
                GenresResponse genres = (GenresResponse) response.body();
                if (genres != null) {
                    categoryFragment.items.clear();
                    categoryFragment.items.addAll(genres.getResult());
                    categoryFragment.adapter.notifyDataSetChanged();
                }
                break;
        }
        // Reached after both cases, including a null body, so the spinner is hidden after any
        // reply.
        progressBar().setVisibility(View.GONE);
    }

    @Override
    public final void onFailure(Call call, Throwable t) {
        // A network or conversion error leaves the list as it was and is only logged.
        Timber.e(t);
        progressBar().setVisibility(View.GONE);
    }

    /**
     * Mode 2 reads CategoryDetailFragment's bar; any other mode is taken to host a
     * CategoryFragment.
     */
    private ProgressBar progressBar() {
        return this.mode == 2 ? ((CategoryDetailFragment) this.host).progressBar : ((CategoryFragment) this.host).progressBar;
    }
}
