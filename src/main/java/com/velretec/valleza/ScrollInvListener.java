package com.velretec.valleza;

import android.widget.CompoundButton;

import com.velretec.valleza.main.ActivityMain;

import app.control.AppPrefs;

/**
 * Stores the inverse of the switch, so the saved flag is true when the switch is off.
 */
public final class ScrollInvListener
    implements CompoundButton.OnCheckedChangeListener {
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // the switch is on when scrolling is not reversed
        AppPrefs.saveBoolean(
            ActivityMain.prefs, "reverse_scroll", !isChecked);
    }
}
