package unnamed;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.normerio.radio.canada.player.R;
import com.normerio.radio.canada.player.activities.MainActivity;

/**
 * The toolbar's drawer toggle. The first argument is the outer instance the call site passes.
 */
public final class MainActivityDrawerToggle extends ActionBarDrawerToggle {

    public MainActivityDrawerToggle(MainActivity outer, MainActivity activity, DrawerLayout drawerLayout, Toolbar toolbar) {
        super(activity, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
    }
}
