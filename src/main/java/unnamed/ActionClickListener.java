package unnamed;

import android.view.View;

/**
 * Adapts a Runnable to a click listener and ignores the clicked view.
 */
public final class ActionClickListener implements View.OnClickListener {

    public final Runnable action;

    public ActionClickListener(Runnable action) {

        this.action = action;
    }

    @Override
    public void onClick(View view) {

        this.action.run();
    }
}
