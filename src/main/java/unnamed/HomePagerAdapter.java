package unnamed;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.normerio.radio.canada.player.fragment.HomeFragment;

import java.util.ArrayList;

/**
 * The Home tabs' pages; HomeFragment sets fragments before handing the adapter to the pager.
 */
public final class HomePagerAdapter extends FragmentStateAdapter {

    public ArrayList fragments;

    public HomePagerAdapter(HomeFragment fragment) {
        super(fragment);
    }

    @Override
    public final Fragment createFragment(int position) {
        return (Fragment) fragments.get(position);
    }

    @Override
    public final int getItemCount() {
        return fragments.size();
    }
}
