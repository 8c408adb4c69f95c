/*
 * Shows the stations of one genre. The genre id comes from the fragment's arguments, and a request
 * for its stations is queued as soon as the view is built. The adapter is created over an empty
 * items list before the request is queued. The view is returned while the request is still
 * pending, with the progress bar showing.
 */
package com.normerio.radio.canada.player.fragment.radioBackendFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normerio.radio.canada.player.R;
import com.normerio.radio.canada.player.adapter.CategoryDetailAdapter;
import com.normerio.radio.canada.player.model.CategoryDetailPojo;
import com.normerio.radio.canada.player.model.StationResponse;

import java.util.ArrayList;

import retrofit2.Call;

import unnamed.ApiCallback;
import unnamed.ApiClient;
import unnamed.RadioApi;

public class CategoryDetailFragment extends Fragment {

    public RecyclerView recyclerView;
    public ArrayList<CategoryDetailPojo> items;
    public ProgressBar progressBar;

    public CategoryDetailAdapter adapter;

    @Override
    public final View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_category_detail, container, false);

        items = new ArrayList<>();

        recyclerView = view.findViewById(R.id.rec_category_detail);
        progressBar = view.findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(requireActivity(), DividerItemDecoration.VERTICAL));
        adapter = new CategoryDetailAdapter(requireActivity(), items, this);
        recyclerView.setAdapter(adapter);

        // requireArguments throws if the fragment was created without arguments; a missing "id"
        // key gives null, which is passed on to the request unchanged.
        String id = requireArguments().getString("id");

        // Unlike CategoryFragment, building and queuing the request is not wrapped in try/catch,
        // so an exception here escapes onCreateView.
        RadioApi radioApi = ApiClient.getClient().create(RadioApi.class);
        Call<StationResponse> call = radioApi.getStationsByGenre(id, "YOUR_API_KEY");
        call.enqueue(new ApiCallback(this, 2));
        return view;
    }
}
