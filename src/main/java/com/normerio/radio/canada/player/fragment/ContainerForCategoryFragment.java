/*
 * Hosts the category list inside its own layout. The view inflates a frame, and the child fragment
 * manager adds a CategoryFragment into it under the tag "CategoryFragment", recording that step on
 * the child back stack.
 */
package com.normerio.radio.canada.player.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.normerio.radio.canada.player.R;
import com.normerio.radio.canada.player.fragment.radioBackendFragment.CategoryFragment;

import timber.log.Timber;

public class ContainerForCategoryFragment extends Fragment {
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // requireActivity throws IllegalStateException when the fragment has no host, so view creation
    // stops before anything is inflated.
    requireActivity();
    View viewOfLayout = inflater.inflate(R.layout.fragment_container_for_country_and_station, container, false);
    try {
      FragmentManager childFragmentManager = getChildFragmentManager();
      // A view made again (recreation, back stack) finds the CategoryFragment its child manager
      // kept, so it is added only once.
      if (childFragmentManager.findFragmentByTag("CategoryFragment") == null) {
        androidx.fragment.app.FragmentTransaction childBackStackRecord = childFragmentManager.beginTransaction();
        childBackStackRecord.add(R.id.frameForCountryAndStation, new CategoryFragment(), "CategoryFragment");
        // The entry is named "CategoryFragment", so the child manager can pop it by that name.
        childBackStackRecord.addToBackStack("CategoryFragment");
        childBackStackRecord.commit();
      }
    } catch (Exception e) {
      // Any failure while adding the child is only logged, and the inflated layout is still
      // returned, possibly with an empty frame.
      Timber.e(e);
    }
    return viewOfLayout;
  }
}
