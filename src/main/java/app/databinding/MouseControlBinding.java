/*
 * Holds the views of a mouse control layout, passed in by a subclass constructor, together with a
 * view model field that subclasses fill through setViewModel. MouseControlBindingImpl is the
 * subclass shown that maps the views and routes the air button's click to that view model.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import mouse.MouseViewModel;

public abstract class MouseControlBinding extends NoVariableBinding {

    public static final int defaultIndex = 0;

    public final ConstraintLayout rootLayout;
    /**
     * Not final: setViewModel replaces it, and click handling reads whatever value it holds at
     * that moment.
     */
    public MouseViewModel viewModel;
    
    public final ImageButton airButton;
    
    public final ConstraintLayout scrollLayout;

    public MouseControlBinding(Object component, View root, ConstraintLayout rootLayout, ImageButton airButton,
            ConstraintLayout scrollLayout) {
        super(component, root);
        this.rootLayout = rootLayout;
        this.airButton = airButton;
        this.scrollLayout = scrollLayout;
    }

    public abstract void setViewModel(MouseViewModel viewModel);
}
