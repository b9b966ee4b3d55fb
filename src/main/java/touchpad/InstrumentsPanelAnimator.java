package touchpad;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Moves the instruments strip (ll_instruments) with the open_close_instruments animator: each
 * value becomes its bottom margin, 0 open and negative closed.
 */
public final class InstrumentsPanelAnimator implements ValueAnimator.AnimatorUpdateListener {
    public final View panel;

    public InstrumentsPanelAnimator(View panel) {
        this.panel = panel;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) panel.getLayoutParams();
        params.bottomMargin = (Integer) animation.getAnimatedValue();
        panel.setLayoutParams(params);
    }
}
