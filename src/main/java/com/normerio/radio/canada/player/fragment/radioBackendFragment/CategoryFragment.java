/*
 * Lists the radio genres. onCreateView sets up a vertical list over an empty items list and queues
 * a genres request that an ApiCallback handles. onResume gives the root view focus and attaches a
 * key listener to it.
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
import com.normerio.radio.canada.player.model.GenresResponse;

import java.util.ArrayList;

import retrofit2.Call;

import timber.log.Timber;

import unnamed.ApiCallback;
import unnamed.ApiClient;
import unnamed.CategoryAdapter;
import unnamed.FragmentKeyListener;
import unnamed.RadioApi;

public class CategoryFragment extends Fragment {

    public RecyclerView recyclerView;
    public ArrayList<GenresResponse.ResultBean> items;
    public ProgressBar progressBar;

    public CategoryAdapter adapter;

    @Override
    public final View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_category, container, false);

        // Created before the adapter, so the adapter is built over this same list.
        items = new ArrayList<>();

        recyclerView = view.findViewById(R.id.rec_radio_category);
        progressBar = view.findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(requireActivity(), DividerItemDecoration.VERTICAL));
        adapter = new CategoryAdapter(requireActivity(), items, this);
        recyclerView.setAdapter(adapter);

        // A failure to build or queue the request is only logged; the view is still returned with
        // an empty list and the progress bar visible.
        try {
            RadioApi radioApi = ApiClient.getClient().create(RadioApi.class);
            Call<GenresResponse> getGenres = radioApi.getGenres();
            getGenres.enqueue(new ApiCallback(this, 3));
        } catch (Exception e) {
            Timber.e(e);
        }
        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Being focusable in touch mode lets the root view hold focus even after touch input, so
        // requestFocus succeeds and key events reach the listener below.
        requireView().setFocusableInTouchMode(true);
        requireView().requestFocus();
        // A new listener is attached on every resume and replaces any earlier one, because a view
        // holds a single OnKeyListener.
        requireView().setOnKeyListener(new FragmentKeyListener(0));
    }

}
