package app.control;

import android.view.View;
import android.widget.Switch;

import com.velretec.valleza.AddGamepadItemDialog;

/**
 * Switch listener.
 */
public final class SwitchToggleListener implements View.OnClickListener {

    public final AddGamepadItemDialog settings;
    public final Switch toggle;

    public SwitchToggleListener(AddGamepadItemDialog settings, Switch toggle) {
        this.settings = settings;
        this.toggle = toggle;
    }

    /**
     * Copies the switch state into toggle on every click, after the switch has already
     * toggled itself.
     */
    @Override
    public void onClick(View view) {
        settings.toggle = toggle.isChecked();
    }
}
