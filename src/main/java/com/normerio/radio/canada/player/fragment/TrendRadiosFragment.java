/*
 * Shows trending radios from the backend in a list with pull-to-refresh. onCreateView sets up the
 * list and adapter and starts the first fetch, and a swipe fetches again through loadRadios. Each
 * request goes to a TrendRadiosCallback. onTrendRadiosResponse parses a raw response, refills the
 * fragment's two lists in place and redraws the adapter.
 */
package com.normerio.radio.canada.player.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.normerio.radio.canada.player.R;
import com.normerio.radio.canada.player.adapter.TrendRadioAdapter;
import com.normerio.radio.canada.player.model.TrendRadiosPojo;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

import timber.log.Timber;

import unnamed.ApiClient;
import unnamed.RadioApi;
import unnamed.TrendRadiosCallback;

public class TrendRadiosFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    public RecyclerView recyclerView;
    /**
     * Every entry from the last parsed response, before filtering.
     */
    public ArrayList<TrendRadiosPojo> pojos;
    /**
     * The filtered radios shown in the list; this is the same list object that was passed to
     * TrendRadioAdapter.
     */
    public ArrayList radios;

    public SwipeRefreshLayout swipeRefreshLayout;
    public TrendRadioAdapter adapter;
    public ProgressBar progressBar;

    // Parses the trending radios JSON and shows every radio that has a name and an image
    public static void onTrendRadiosResponse(TrendRadiosFragment fragment, Response response) throws IOException {
        // With a null body nothing is cleared or redrawn, so the old rows stay on screen.
        ResponseBody body = (ResponseBody) response.body();
        if (body != null) {
            // string() reads the whole body and can be consumed only once; read errors surface as
            // IOException to the caller.
            String json = body.string();
            Timber.tag("TrendRadiosFragment").d("onResponse: %s", json);
            // The TypeToken subclass keeps the List<TrendRadiosPojo> element type, which a plain
            // List.class would lose to erasure.
            List<TrendRadiosPojo> list = new Gson().fromJson(json, new TrendRadiosTypeToken().getType());
            // Both lists are cleared before refilling, so a refresh replaces the old entries
            // instead of appending duplicates.
            fragment.pojos.clear();
            fragment.radios.clear();
            fragment.pojos.addAll(list);
            for (TrendRadiosPojo pojo : fragment.pojos) {
                // An entry is kept only when its name and image URL are both non-empty: three
                // entries, one with an empty name, give two rows.
                if (!pojo.getRadio().getName().isEmpty() && !pojo.getRadio().getImageUrl().isEmpty()) {
                    fragment.radios.add(pojo.getRadio());
                }
            }
            fragment.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_trend_radios, container, false);

        pojos = new ArrayList<>();
        radios = new ArrayList<>();

        pojos.clear();

        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorAccent);

        recyclerView = view.findViewById(R.id.rec_trends_radio);
        progressBar = view.findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(requireActivity(), DividerItemDecoration.VERTICAL));
        adapter = new TrendRadioAdapter(requireActivity(), radios, this);
        recyclerView.setAdapter(adapter);

        loadRadios();

        swipeRefreshLayout.setOnRefreshListener(this);

        return view;
    }

    @Override
    public final void onRefresh() {
        loadRadios();
        // enqueue returns at once, so the refresh spinner is hidden before the new response has
        // arrived.
        swipeRefreshLayout.setRefreshing(false);
    }

    public final void loadRadios() {
        try {
            // A new RadioApi is built on every call; any exception while building or queuing the
            // request is only logged, and the list is left unchanged.
            RadioApi radioApi = ApiClient.getClient().create(RadioApi.class);
            Call<ResponseBody> call = radioApi.getTrendRadios();
            call.timeout();
            call.enqueue(new TrendRadiosCallback(this));
        } catch (Exception e) {
            Timber.e(e);
        }
    }
}
