/*
 * Searches a radio API for a term and lists the songs it returns. onCreateView builds a Retrofit
 * client and sends the "genero" argument, or "Music" when no arguments were given, with fixed
 * paging fields and the partner token. It enqueues a TopSongsCallback, and handleTopSongsResponse
 * later parses the raw body with Gson and fills the list. Taps on rows go to
 * RadioItemClickListener.
 */
package com.normerio.radio.canada.player.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.normerio.radio.canada.player.R;
import com.normerio.radio.canada.player.model.TopSongsResponse;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import timber.log.Timber;

import unnamed.ApiConfig;
import unnamed.RadioApiService;
import unnamed.RadioItemClickListener;
import unnamed.TopSongsAdapter;
import unnamed.TopSongsCallback;

public class ListTopHitsAndMusicalGenres extends Fragment {
  public static int pageNumber;
  /**
   * Holds the latest successful result; handleTopSongsResponse clears and refills it before
   * handing it to a new TopSongsAdapter.
   */
  public final ArrayList songs = new ArrayList<>();
  public ListView listView;
  public Bundle arguments;
  public TextView offlineText;
  public TextView noResultsText;
  public FragmentActivity activity;
  public ProgressBar progressBar;

  static {
    pageNumber = 1;
  }

  public ListTopHitsAndMusicalGenres() {}

  public void onAttach(Context context) {
    super.onAttach(context);
    // Kept from onAttach so the response handler, which runs later, can build the adapter with the
    // host activity.
    this.activity = this.requireActivity();
  }

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_lista_de_radios, container, false);
    this.listView = view.findViewById(R.id.list_de_radios);
    this.offlineText = view.findViewById(R.id.offline);
    this.noResultsText = view.findViewById(R.id.no_dis_possible);
    this.progressBar = view.findViewById(R.id.myProgress);
    this.arguments = this.getArguments();
    this.offlineText.setVisibility(View.GONE);

    String terms = "Music";
    if (this.arguments != null) {
      terms = this.arguments.getString("genero");
    }

    // A new Retrofit client is built on every view creation; an exception while building or
    // enqueuing is only logged and no request is made.
    try {
      HashMap<String, String> params = new HashMap<>();
      params.put("q", terms);
      params.put("intl", "1");
      params.put("page_size", "20");
      params.put("partner_token", ApiConfig.partnerToken);
      params.put("callback", "json");
      (new Retrofit.Builder())
          .baseUrl(ApiConfig.baseUrl)
          .addConverterFactory(GsonConverterFactory.create())
          .build()
          .create(RadioApiService.class)
          .getTopSongs(params)
          .enqueue(new TopSongsCallback(this, 18));
    } catch (Exception e) {
      Timber.e(e);
    }

    this.listView.setOnItemClickListener(
        new RadioItemClickListener(
            this,
            1));
    return view;
  }

  /**
   * Static so the callback can pass in its fragment. Reading the body as a string consumes it and
   * throws IOException if the read fails. Nothing changes when the body is null, the text is empty
   * or the parsed response is not a success. An empty result shows the no-results text and hides
   * the progress bar, while a non-empty one gets a fresh adapter.
   */
  public static void handleTopSongsResponse(ListTopHitsAndMusicalGenres fragment, Response r) throws IOException {
    ResponseBody body = (ResponseBody) r.body();
    if (body != null) {

      // The raw text is parsed here with Gson rather than by the client's converter, so the call
      // returns the body unconverted.
      var json = body.string();

      if (!json.isEmpty()) {
        TopSongsResponse response = (new Gson()).fromJson(json, TopSongsResponse.class);
        if (response.isSuccess()) {
          ArrayList items = fragment.songs;
          items.clear();
          items.addAll(response.getResult());

          if (items.isEmpty()) {
            fragment.noResultsText.setVisibility(View.VISIBLE);
            fragment.progressBar.setVisibility(View.GONE);
          } else {
            fragment.noResultsText.setVisibility(View.GONE);
            BaseAdapter adapter = new TopSongsAdapter(fragment.activity, items);
            fragment.listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
          }
        }
      }
    }
  }
}
