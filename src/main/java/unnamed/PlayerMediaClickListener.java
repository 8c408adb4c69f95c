package unnamed;

import android.view.View;

/**
 * Swallows taps on the expanded player so they do not reach the screen below it.
 */
public final class PlayerMediaClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View view) {}
}
