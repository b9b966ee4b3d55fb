/*
 * Sends one command when a view is pressed and another when it is released. Each command goes
 * through the owning ControlHelper and can be preceded by a vibration.
 */
package app.control;

import android.view.MotionEvent;
import android.view.View;

public final class ActionTouchListener implements View.OnTouchListener {
    public final ControlHelper owner;
    public final String pressCommand;
    public final String releaseCommand;
    public final int pressHaptic;
    public final int releaseHaptic;
    public final boolean handled;

    /**
     * Takes the release pair before the press pair, and ControlHelper.bindRepeat passes its
     * arguments in that order.
     */
    public ActionTouchListener(ControlHelper owner, String releaseCommand, int releaseHaptic, String pressCommand, int pressHaptic) {
        this.owner = owner;
        this.pressCommand = pressCommand;
        this.pressHaptic = pressHaptic;
        this.releaseCommand = releaseCommand;
        this.releaseHaptic = releaseHaptic;
        this.handled = false;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // An empty command skips both the vibration and the send. A haptic of 0 or less
                // skips only the vibration.
                if (pressCommand.length() != 0) {
                    if (pressHaptic > 0) {
                        owner.haptics.vibrate(pressHaptic);
                    }
                    owner.sender.send(pressCommand);
                    break;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (releaseCommand.length() != 0) {
                    if (releaseHaptic > 0) {
                        owner.haptics.vibrate(releaseHaptic);
                    }
                    owner.sender.send(releaseCommand);
                    break;
                }
                break;
        }
        // The constructor sets this to false, so the event is never consumed here and is left to
        // the view.
        return handled;
    }
}
