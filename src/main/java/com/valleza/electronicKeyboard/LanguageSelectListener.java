/*
 * Reacts to a language pick: it saves the layout index under "layout_keyboard", makes it the
 * activity's selected layout and rebuilds the key rows for it. Both int arguments are 10 when
 * vibration is on and 0 when it is off.
 */
package com.valleza.electronicKeyboard;

import com.velretec.valleza.main.ActivityMain;

import keyboard.LanguageItem;

import app.control.AppPrefs;

public final class LanguageSelectListener
        implements LanguageAdapter.LanguageSelectionListener {
    public final ActivityElectronicKeyboard keyboard;
    public LanguageSelectListener(ActivityElectronicKeyboard keyboard) {
        this.keyboard = keyboard;
    }
    @Override
    public void onLanguageSelected(LanguageItem item) {
        AppPrefs.saveInt(ActivityMain.prefs, "layout_keyboard", item.index);
        keyboard.selectedLayout = item.index;

        keyboard.buildRows(
                keyboard.buttonsContainer,
                ActivityElectronicKeyboard.KeyDef.parseRows(
                        keyboard.buttonWeights,
                        keyboard.layouts.rowsFor(keyboard.selectedLayout)),
                keyboard.vibrationEnabled ? 10 : 0,
                keyboard.vibrationEnabled ? 10 : 0);
    }
}
