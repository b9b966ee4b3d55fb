/*
 * Reacts to a SeekBar only when the user lets go of the thumb. If it is the cursor-speed bar, its
 * final progress is stored in the dialog's settings.speed; other bars and intermediate progress
 * changes are ignored.
 */
package app.control;

import android.util.Log;
import android.widget.SeekBar;

import com.velretec.valleza.GamepadSettingsDialog;
import com.velretec.valleza.R;

public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final GamepadSettingsDialog screen;

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onProgressChanged(SeekBar seekBar, int i, boolean z) {
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    public SeekBarListener(GamepadSettingsDialog gamepadSettingsDialog) {
        this.screen = gamepadSettingsDialog;
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // Logs the bar's id and progress on every release, whichever bar it is.
        Log.d("======id", seekBar.getId() + "  2131231290  " + seekBar.getProgress());
        if (seekBar.getId() == R.id.sb_speed_cursor) {
            this.screen.settings.speed = seekBar.getProgress();
        }
    }
}
