package keyboard;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

import com.valleza.electronicKeyboard.ActivityElectronicKeyboard;

/**
 * Slides the numpad panel: the animated value is the panel's right margin, 0 when open and minus
 * its width when closed.
 */
public final class NumpadAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final ActivityElectronicKeyboard activity;

    public NumpadAnimationListener(ActivityElectronicKeyboard activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) activity.animateContainer.getLayoutParams();
        params.rightMargin = (int) animation.getAnimatedValue();
        activity.animateContainer.setLayoutParams(params);
    }
}
