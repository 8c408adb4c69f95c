package unnamed;

import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.internal.consent_sdk.zzj;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.normerio.radio.canada.player.R;
import com.normerio.radio.canada.player.activities.MainActivity;
import com.normerio.radio.canada.player.fragment.ListTopHitsAndMusicalGenres;
import com.normerio.radio.canada.player.fragment.SleepTimerFragment;
import com.normerio.radio.canada.player.model.GetCountriesResponse;
import com.sanojpunchihewa.updatemanager.UpdateManager;

import java.util.Collections;

import timber.log.Timber;

/**
 * MainActivity's callbacks, chosen by mode: 0 and 8 open the sleep timer and the top hits after
 * their ad, 1 ends the consent update, 2 hears the update check, 3 and 4 play after the
 * interstitial, 5 retries the banner, 6 and 7 take the station search answer.
 */
public final class MainActivityListener implements Runnable, ConsentFailureListener, UpdateManager.OnStateListener,
        Response.Listener<String>, Response.ErrorListener {

    public final MainActivity activity;
    public final int mode;

    public MainActivityListener(MainActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                this.activity.getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, new SleepTimerFragment()).commitAllowingStateLoss();
                return;
            case 3:
            case 4:
                // The ad wrappers run this whether or not an ad showed.
                this.activity.playRadio();
                return;
            case 5:
                this.activity.initBannerAd();
                return;
            case 8:
                // Without arguments the screen lists the top songs for "Music".
                this.activity.getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, new ListTopHitsAndMusicalGenres()).commitAllowingStateLoss();
                return;
            default:
        }
    }

    /**
     * Mode 1: the consent update ended, with an error or (from the success path) null.
     */
    @Override
    public final void onConsentInfoUpdateFailure(ConsentError error) {
        if (error != null) {
            Timber.w("Consent update failed: %s", error);
        }
        // initAds runs once, however many paths reach it.
        if (((zzj) this.activity.consentManager.consentInformation).canRequestAds()) {
            this.activity.initAds();
        }
    }

    /**
     * Mode 2: state of the in-app update check.
     */
    @Override
    public final void onStateUpdate(int state) {
        Timber.d("App update state %d", state);
    }

    /**
     * Mode 6: the search answers with a JSON array of stations.
     */
    @Override
    public final void onResponse(String response) {
        this.activity.stationList.clear();
        try {
            GetCountriesResponse.Station[] stations = new Gson().fromJson(response, GetCountriesResponse.Station[].class);
            if (stations != null) {
                Collections.addAll(this.activity.stationList, stations);
            }
        } catch (JsonSyntaxException e) {
            Timber.e(e);
        }
        this.activity.stationAdapter.notifyDataSetChanged();
        this.activity.searchProgressBar.setVisibility(View.GONE);
        this.activity.emptyListLayout.setVisibility(this.activity.stationList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Mode 7: the search request failed.
     */
    @Override
    public final void onErrorResponse(VolleyError error) {
        Timber.e(error);
        this.activity.searchProgressBar.setVisibility(View.GONE);
        this.activity.emptyListLayout.setVisibility(View.VISIBLE);
        Toast.makeText(this.activity, R.string.http_request_error, Toast.LENGTH_LONG).show();
    }
}
