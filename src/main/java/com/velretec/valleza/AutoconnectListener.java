/*
 * Persists the autoconnect switch: each change of its checked state goes through
 * AppPrefs.saveBoolean to ActivityMain.prefs under the key autoconnect.
 */
package com.velretec.valleza;

import android.widget.CompoundButton;

import com.velretec.valleza.main.ActivityMain;

import app.control.AppPrefs;

public final class AutoconnectListener
    implements CompoundButton.OnCheckedChangeListener {
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppPrefs.saveBoolean(
            ActivityMain.prefs, "autoconnect", isChecked);
    }
}
