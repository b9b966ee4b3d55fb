/*
 * On each click, vibrates for 10 ms through the owning TouchController, then sends one of two
 * commands chosen by the toggle's checked state.
 */
package app.control;

import android.util.Log;
import android.view.View;
import android.widget.ToggleButton;

public final class ToggleClickListener implements View.OnClickListener {
    public final TouchController owner;
    public final int pressHaptic = 10;
    public final String onCommand;
    public final String offCommand;

    public ToggleClickListener(TouchController owner, String onCommand, String offCommand) {
        this.owner = owner;
        this.onCommand = onCommand;
        this.offCommand = offCommand;
    }

    @Override
    public final void onClick(View view) {
        if (pressHaptic > 0) {
            owner.haptics.vibrate(pressHaptic);
        }
        // ToggleButton flips its checked state before click listeners run, so isChecked already
        // reports the new state.
        if (((ToggleButton) view).isChecked()) {
            owner.commandSender.send(onCommand);
        } else {
            owner.commandSender.send(offCommand);
        }
        Log.d("=====",  "Togle click");
    }
}
