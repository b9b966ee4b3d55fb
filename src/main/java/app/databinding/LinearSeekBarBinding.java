/*
 * Abstract binding base that holds the root LinearLayout and a zoom SeekBar, both picked by
 * subclasses from their mapped view arrays; bindVariables is left to subclasses.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.databinding.ViewDataBinding;


public abstract class LinearSeekBarBinding extends NoVariableBinding {
    public final LinearLayout rootLayout;
    public final SeekBar zoomSeekBar;

    public LinearSeekBarBinding(Object obj, View view, LinearLayout linearLayout, SeekBar seekBar) {
        super(obj, view);
        this.rootLayout = linearLayout;
        this.zoomSeekBar = seekBar;
    }

    public abstract void bindVariables();
}
