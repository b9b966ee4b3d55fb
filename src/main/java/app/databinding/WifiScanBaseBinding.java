/*
 * Abstract base of WifiScanBindingImpl that passes the component and root view to
 * NoVariableBinding, keeps the root ConstraintLayout in a final field and requires subclasses to
 * implement applyBindings.
 */
package app.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class WifiScanBaseBinding extends NoVariableBinding {

    public final ConstraintLayout rootLayout;

    public WifiScanBaseBinding(Object bindingComponent, View view, ConstraintLayout rootLayout) {
        super(bindingComponent, view);
        this.rootLayout = rootLayout;
    }

    public abstract void applyBindings();
}
