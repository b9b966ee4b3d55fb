/*
 * A Switch whose thumb and track are tinted with a chosen color while checked, and with a fixed
 * light grey and black while unchecked. setColor and every setChecked call reapply the tint, so it
 * follows the state.
 */
package com.velretec.valleza;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.Switch;

public class MySwitch extends Switch {
    /**
     * The tint used only while the switch is checked.
     */
    public int color;


    public MySwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        this.color = color;
        // Applies the new color at once if the switch is already checked.
        this.applyColors(this.isChecked());
    }

    public final void applyColors(boolean checked) {
        int thumbOn, trackOn;


        // In the checked state the thumb and the track share the same color.
        if(checked) {
            thumbOn = trackOn = this.color;
        }
        else {
            // The unchecked colors are fixed and ignore the chosen color.
            thumbOn = Color.argb(255, 236, 236, 236);
            trackOn = Color.BLACK;
        }

        // MULTIPLY tints the existing drawables. If either drawable is missing, the
        // NullPointerException is printed and the tint is not fully applied.
        try {
            this.getThumbDrawable().setColorFilter(thumbOn, PorterDuff.Mode.MULTIPLY);
            this.getTrackDrawable().setColorFilter(trackOn, PorterDuff.Mode.MULTIPLY);
        } catch (NullPointerException e) { e.printStackTrace();
        }
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // Runs after super so that each change of state, including one from a click, repaints with
        // the matching colors.
        this.applyColors(checked);
    }
}
