package unnamed;

import android.animation.ValueAnimator;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.media3.ui.DefaultTimeBar;

import com.google.android.material.internal.ClippableRoundedCornerLayout;
import com.google.android.material.motion.MaterialMainContainerBackHelper;
import com.google.android.material.navigation.DrawerLayoutUtils;

/**
 * Mode must match the view's type. Otherwise the cast in onAnimationUpdate throws
 * ClassCastException.
 */
public final class AnimatorUpdateDispatcher implements ValueAnimator.AnimatorUpdateListener {

    public final int mode;
    public final View view;

    public AnimatorUpdateDispatcher(View view, int mode) {

        this.mode = mode;
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {

        View view = this.view;

        switch (this.mode) {
            case 0:

                int ignored = DefaultTimeBar.s0;

                DefaultTimeBar defaultTimeBar = (DefaultTimeBar) view;

                // Mode 0 needs an animator producing Float values, because an Integer value would
                // fail this cast.
                Float animatedValue = (Float) valueAnimator.getAnimatedValue();
                defaultTimeBar.i0 = animatedValue;
                defaultTimeBar.invalidate(defaultTimeBar.c);
                return;

            case 1:
                DrawerLayoutUtils.a((DrawerLayout) view, valueAnimator);
                return;

            // Every mode other than 0 and 1 takes this branch.
            default:
                MaterialMainContainerBackHelper.a(
                        (ClippableRoundedCornerLayout) view, valueAnimator);
        }
    }
}
