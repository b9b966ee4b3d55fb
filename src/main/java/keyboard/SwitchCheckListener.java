/*
 * Copies every change of the vibration switch into the dialog's KeyboardSettings, so the value OK
 * saves is the switch's last state.
 */
package keyboard;

import android.widget.CompoundButton;

import com.valleza.electronicKeyboard.KeyboardSettingsDialog;

/**
 * Keeps the dialog's vibration setting in step with its switch.
 */
public final class SwitchCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final KeyboardSettingsDialog dialog;

    public SwitchCheckListener(KeyboardSettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        dialog.settings.vibration = isChecked;
    }
}
