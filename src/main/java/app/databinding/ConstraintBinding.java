/*
 * Abstract binding base that stores the layout's root ConstraintLayout, passed in by subclasses
 * after view mapping, and leaves bindVariables to them.
 */
package app.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class ConstraintBinding extends NoVariableBinding {
    public final ConstraintLayout rootLayout;

    public ConstraintBinding(Object obj, View view, ConstraintLayout constraintLayout) {
        super(obj, view);
        this.rootLayout = constraintLayout;
    }

    public abstract void bindVariables();
}
