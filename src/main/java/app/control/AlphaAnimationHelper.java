/*
 * Fades a view by loading an animator set from resources, taking its second child ValueAnimator
 * and passing each animated float to the view's alpha through AlphaUpdateListener. Only that child
 * is started, not the whole set, so the set's other children and its own timing play no part.
 */
package app.control;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.velretec.valleza.R;

import java.util.List;

public final class AlphaAnimationHelper {
    public static void playAlphaAnimation(Context context,
                                          View targetView,
                                          int duration) {
        AnimatorSet animatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(
                context, R.animator.value_alpha_animator);
        List<Animator> childAnimations = animatorSet.getChildAnimations();
        // The cast needs the resource to define at least two children, with the second a
        // ValueAnimator; otherwise get(1) or the cast throws.
        ValueAnimator valueAnimator = (ValueAnimator) childAnimations.get(1);
        // A zero or negative duration keeps the duration set in the resource.
        if (duration > 0) {
            valueAnimator.setDuration(duration);
        }
        valueAnimator.addUpdateListener(new AlphaUpdateListener(targetView));
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.start();
    }
}
