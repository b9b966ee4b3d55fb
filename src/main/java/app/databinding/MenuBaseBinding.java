/*
 * Abstract base of MenuPagerBindingImpl and MenuTabsBindingImpl that forwards the component and
 * root view to NoVariableBinding, keeps the root ConstraintLayout in a final field and declares
 * applyBindings.
 */
package app.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class MenuBaseBinding extends NoVariableBinding {

    public final ConstraintLayout rootLayout;

    public MenuBaseBinding(Object bindingComponent, View view, ConstraintLayout rootLayout) {
        super(bindingComponent, view);
        this.rootLayout = rootLayout;
    }

    public abstract void applyBindings();
}
