/*
 * Persists the left-handed switch: each change of its checked state goes through
 * AppPrefs.saveBoolean to ActivityMain.prefs under the key left_handed.
 */
package com.velretec.valleza;

import android.widget.CompoundButton;

import com.velretec.valleza.main.ActivityMain;

import app.control.AppPrefs;

public final class LeftHandedListener
    implements CompoundButton.OnCheckedChangeListener {
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppPrefs.saveBoolean(
            ActivityMain.prefs, "left_handed", isChecked);
    }
}
