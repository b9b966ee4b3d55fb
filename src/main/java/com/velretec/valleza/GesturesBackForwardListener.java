/*
 * Persists the back and forward gestures switch: each checked state change is passed to
 * AppPrefs.saveBoolean under the key gestures_back_forward.
 */
package com.velretec.valleza;

import android.widget.CompoundButton;

import com.velretec.valleza.main.ActivityMain;

import app.control.AppPrefs;

public final class GesturesBackForwardListener
    implements CompoundButton.OnCheckedChangeListener {
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppPrefs.saveBoolean(
            ActivityMain.prefs, "gestures_back_forward", isChecked);
    }
}
