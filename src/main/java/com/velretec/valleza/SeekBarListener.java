/*
 * Saves a settings seek bar's progress only when the user releases it, so intermediate values
 * while dragging are never written. The preference key is chosen from the bar's view id.
 */
package com.velretec.valleza;

import android.util.Log;
import android.widget.SeekBar;

import com.velretec.valleza.main.ActivityMain;

import app.control.AppPrefs;

public final class SeekBarListener
    implements SeekBar.OnSeekBarChangeListener {
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
    }
    public void onStartTrackingTouch(SeekBar seekBar) {
    }
    public void onStopTrackingTouch(SeekBar seekBar) {
        Log.d("======id",
            seekBar.getId() + "  2131231290  " + seekBar.getProgress());
        // The cursor bar saves to speed_cursor, the scroll bar to speed_scroll and the zoom bar to
        // scale_remote_desktop_w. A bar with any other id falls through and saves nothing.
        switch (seekBar.getId()) {
            case R.id.sb_speed_cursor:
                AppPrefs.saveInt(ActivityMain.prefs,
                    "speed_cursor", seekBar.getProgress());
                break;
            case R.id.sb_speed_scroll:
                AppPrefs.saveInt(ActivityMain.prefs,
                    "speed_scroll", seekBar.getProgress());
                break;
            case R.id.sb_remote_desktop_zoom_wd:
                AppPrefs.saveInt(ActivityMain.prefs,
                    "scale_remote_desktop_w", seekBar.getProgress());
                break;
        }
    }
}
