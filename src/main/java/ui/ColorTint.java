package ui;

import android.graphics.PorterDuff;
import android.widget.SeekBar;

/**
 * Tints a seek bar with a theme's accent colour: its progress line and its thumb.
 */
public final class ColorTint {
    public static void apply(SeekBar seekBar, int color) {
        seekBar.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        seekBar.getThumb().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
}
