package unnamed;

import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.normerio.radio.canada.player.R;
import com.normerio.radio.canada.player.activities.MainActivity;
import com.normerio.radio.canada.player.model.TopSongsResponse;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import timber.log.Timber;

/**
 * The current-track line of the full player. Mode 2 is the update loop: it asks the directory for
 * the playing station's current song every 15 s while the manager is active. Mode 1 clears the
 * line after a stop; mode 0 drops pending updates when the activity is destroyed.
 */
public final class NowPlayingRunnable implements Runnable, Callback<ResponseBody> {

    public static final long UPDATE_INTERVAL_MS = 15000L;

    public final NowPlayingManager manager;
    public final int mode;

    public NowPlayingRunnable(NowPlayingManager manager, int mode) {
        this.manager = manager;
        this.mode = mode;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                this.manager.handler.removeCallbacksAndMessages(null);
                return;
            case 1:
                setTrack("");
                return;
            default:
                if (!this.manager.isActive) {
                    return;
                }
                MainActivity activity = this.manager.host.activity;
                String stationId = "radioList".equals(StationPrefs.getSource(activity))
                        ? MainActivity.currentCategoryRadio.getId() : MainActivity.currentTrendRadio.getId();
                HashMap<String, String> params = new HashMap<>();
                params.put("station_id", stationId);
                params.put("partner_token", ApiConfig.partnerToken);
                params.put("callback", "json");
                try {
                    new Retrofit.Builder().baseUrl(ApiConfig.baseUrl).build()
                            .create(StationApi.class).nowPlaying(params).enqueue(this);
                } catch (Exception e) {
                    // A station without id cannot be asked for; the loop goes on for the next one.
                    Timber.e(e, "Error requesting now playing");
                }
                this.manager.handler.postDelayed(this, UPDATE_INTERVAL_MS);
        }
    }

    /**
     * The answer has the shape of TopSongsResponse; its first result is the song on air.
     */
    @Override
    public final void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        String track = "";
        try {
            ResponseBody body = response.body();
            if (body != null) {
                TopSongsResponse nowPlaying = new Gson().fromJson(body.string(), TopSongsResponse.class);
                if (nowPlaying != null && nowPlaying.isSuccess() && nowPlaying.getResult() != null
                        && !nowPlaying.getResult().isEmpty()) {
                    TopSongsResponse.ResultBean song = nowPlaying.getResult().get(0);
                    track = song.getSongArtist() + " - " + song.getSongTitle();
                }
            }
        } catch (IOException | JsonSyntaxException e) {
            Timber.e(e);
            return;
        }
        String text = track;
        // Retrofit may answer off the main thread; a stopped loop no longer writes the line.
        this.manager.handler.post(() -> {
            if (this.manager.updateRunnable == this) {
                setTrack(text);
            }
        });
    }

    @Override
    public final void onFailure(Call<ResponseBody> call, Throwable t) {
        Timber.e(t, "Now playing request failed");
    }

    private void setTrack(String text) {
        TextView track = this.manager.host.activity.findViewById(R.id.tv_player_station_current_track);
        track.setText(text);
    }
}
