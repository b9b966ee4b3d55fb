/*
 * Persists the scroll bar switch under sw_show_scroll_bar, the same key the settings page reads
 * with a default of true.
 */
package com.velretec.valleza;

import android.widget.CompoundButton;

import com.velretec.valleza.main.ActivityMain;

import app.control.AppPrefs;

public final class ShowScrollBarListener
    implements CompoundButton.OnCheckedChangeListener {
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppPrefs.saveBoolean(
            ActivityMain.prefs, "sw_show_scroll_bar", isChecked);
    }
}
