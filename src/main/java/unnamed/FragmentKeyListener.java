package unnamed;

import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.normerio.radio.canada.player.R;
import com.normerio.radio.canada.player.activities.MainActivity;
import com.normerio.radio.canada.player.fragment.HomeFragment;

/**
 * Back key on a fragment's root view: mode 0 (CategoryFragment) goes back from a genre's
 * stations to the genres, mode 1 (GenericMusic) returns to Home. Anything else returns false, so
 * MainActivity.onKeyDown still handles it.
 */
public final class FragmentKeyListener implements View.OnKeyListener {

    public final int mode;

    public FragmentKeyListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        switch (this.mode) {
            case 0:
                // The view is CategoryFragment's; its manager is the category page's child back
                // stack, whose first entry is CategoryFragment itself.
                FragmentManager categoryManager = FragmentManager.findFragment(view).getParentFragmentManager();
                if (categoryManager.getBackStackEntryCount() > 1) {
                    categoryManager.popBackStack();
                    return true;
                }
                return false;
            case 1:
                MainActivity.getInstance().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, new HomeFragment()).commitAllowingStateLoss();
                return true;
        }
        return false;
    }
}
