/*
 * Copies each animation frame's value onto a view's alpha. The animator must produce Float values,
 * or the cast in onAnimationUpdate throws.
 */
package app.control;

import android.animation.ValueAnimator;
import android.view.View;

public final class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final View view;

    public AlphaUpdateListener(View view) {
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        View target = this.view;
        // With a null view, every update does nothing.
        if (target != null) {
            Object value = animator.getAnimatedValue();
            target.setAlpha(((Float) value).floatValue());
        }
    }
}
