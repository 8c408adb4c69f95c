/*
 * Lists the genre names from the string array R.array.generic and sends row taps to
 * RadioItemClickListener. Each resume makes the root view focusable and focused and attaches a
 * FragmentKeyListener to it.
 */
package com.normerio.radio.canada.player.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.normerio.radio.canada.player.R;

import unnamed.FragmentKeyListener;
import unnamed.GenreListAdapter;
import unnamed.RadioItemClickListener;

public class GenericMusic extends Fragment {
  public ListView listView;

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_genre, container, false);
    this.listView = v.findViewById(R.id.list_de_radios);
    TextView offlineMessage = v.findViewById(R.id.offline);

    GenreListAdapter adapter = new GenreListAdapter(this.requireActivity(), this.getResources().getStringArray(R.array.generic));
    this.listView.setAdapter(adapter);

    this.listView.setOnItemClickListener(new RadioItemClickListener(this, 0));

    return v;
  }

  @Override
  public void onResume() {
    super.onResume();

    // A view only receives key events through setOnKeyListener while it can take focus and holds
    // it; doing this in onResume restores focus each time the screen comes back.
    this.requireView().setFocusableInTouchMode(true);
    this.requireView().requestFocus();
    this.requireView().setOnKeyListener(new FragmentKeyListener(1));
  }
}
