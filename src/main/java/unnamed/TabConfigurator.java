/*
 * TabLayoutMediator calls onConfigureTab once per page, and each tab takes the title at the same
 * position. HomeFragment.titles must therefore hold one String per page, in page order, or the
 * cast or lookup fails.
 */
package unnamed;

import com.normerio.radio.canada.player.fragment.HomeFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

/**
 * Names each Home tab from HomeFragment.titles (mode 23, the only one).
 */
public final class TabConfigurator implements TabLayoutMediator.TabConfigurationStrategy {

    public final HomeFragment fragment;

    public TabConfigurator(HomeFragment fragment, int mode) {
        this.fragment = fragment;
    }

    @Override
    public final void onConfigureTab(TabLayout.Tab tab, int position) {
        tab.setText((String) fragment.titles.get(position));
    }
}
