/*
 * Builds the home screen as three swipeable tabs in a ViewPager2: the category container, trending
 * radios and favorites. Their labels come from string resources and are joined to the pages by
 * TabLayoutMediator through TabConfigurator.
 */
package com.normerio.radio.canada.player.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.normerio.radio.canada.player.R;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;

import timber.log.Timber;

import unnamed.HomePagerAdapter;
import unnamed.TabConfigurator;

public class HomeFragment extends Fragment {
  /**
   * titles and fragments are index-aligned (0 category container, 1 trends, 2 favorites), so a new
   * tab must be added to both at the same position.
   */
  public final ArrayList titles = new ArrayList<>();
  public final ArrayList fragments = new ArrayList<>();

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_home, container, false);
    // The fragment instance keeps both lists across view recreation; without clearing, each new
    // view would append three more tabs.
    this.titles.clear();
    this.titles.add(this.getResources().getString(R.string.country));
    this.titles.add(this.getResources().getString(R.string.trends));
    this.titles.add(this.getResources().getString(R.string.text_favorites));
    this.fragments.clear();
    this.fragments.add(new ContainerForCategoryFragment());

    this.fragments.add(new TrendRadiosFragment());
    this.fragments.add(new FavoriteStationFragment());

    ViewPager2 vp2 = view.findViewById(R.id.viewpager);

    try {
      HomePagerAdapter sectionsPageAdapter = new HomePagerAdapter(this);
      sectionsPageAdapter.fragments = this.fragments;
      vp2.setAdapter(sectionsPageAdapter);
      // With three pages, an offscreen limit of 2 keeps every page alive, so moving between tabs
      // does not rebuild them.
      vp2.setOffscreenPageLimit(2);
    } catch (Exception e) {
      Timber.e(e);
    }

    TabLayout tabs = view.findViewById(R.id.result_tabs);
    new TabLayoutMediator(tabs, vp2, new TabConfigurator(this, 23)).attach();
    return view;
  }
}
