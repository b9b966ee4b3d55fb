package com.valleza.electronicKeyboard;

/**
 * The keyboard's answer to its settings dialog: OK applies the saved settings to this activity.
 */
public final class KeyboardSettingsHandler implements KeyboardSettingsDialog.SettingsListener {
    public final ActivityElectronicKeyboard activity;

    public KeyboardSettingsHandler(ActivityElectronicKeyboard activity) {
        this.activity = activity;
    }
}
