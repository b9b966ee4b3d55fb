/*
 * Persists the switch for showing the remote desktop in the touchpad, saving its checked state
 * under show_remote_desktop_w.
 */
package com.velretec.valleza;

import android.widget.CompoundButton;

import com.velretec.valleza.main.ActivityMain;

import app.control.AppPrefs;

public final class ShowRemoteDesktopListener
    implements CompoundButton.OnCheckedChangeListener {
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppPrefs.saveBoolean(
            ActivityMain.prefs, "show_remote_desktop_w", isChecked);
    }
}
