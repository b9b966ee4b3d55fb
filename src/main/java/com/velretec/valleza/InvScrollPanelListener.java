/*
 * Persists the scroll panel inversion switch under reverse_scroll_panel, passing the checked state
 * unchanged, unlike the main scroll switch, which stores its negation.
 */
package com.velretec.valleza;

import android.widget.CompoundButton;

import com.velretec.valleza.main.ActivityMain;

import app.control.AppPrefs;

public final class InvScrollPanelListener
    implements CompoundButton.OnCheckedChangeListener {
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppPrefs.saveBoolean(
            ActivityMain.prefs, "reverse_scroll_panel", isChecked);
    }
}
