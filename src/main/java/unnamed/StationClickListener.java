package unnamed;

import android.view.View;

import com.normerio.radio.canada.player.adapter.StationListAdapter;
import com.normerio.radio.canada.player.model.GetCountriesResponse;

/**
 * A tapped search result asks the host activity to look the station up (mode 1, the only one).
 */
public final class StationClickListener implements View.OnClickListener {

    public final StationListAdapter adapter;
    public final GetCountriesResponse.Station station;

    public StationClickListener(int mode, StationListAdapter adapter, GetCountriesResponse.Station station) {
        this.adapter = adapter;
        this.station = station;
    }

    @Override
    public final void onClick(View view) {
        this.adapter.host.fetchStationDetails(this.station);
    }
}
