package unnamed;

import android.view.View;

/**
 * Adapts an ActionRunner to a click listener and ignores the clicked view.
 */
public final class ActionClickListener implements View.OnClickListener {

    public final ActionRunner action;

    public ActionClickListener(ActionRunner action) {

        this.action = action;
    }

    @Override
    public void onClick(View view) {

        this.action.run();
    }
}
