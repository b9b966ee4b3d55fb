/*
 * Abstract binding that hands the component and root view to the NoVariableBinding constructor,
 * stores an ImageButton and a LinearLayout in final public fields, and leaves applyBindings to
 * each subclass.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;


public abstract class ImageButtonLinearBinding extends NoVariableBinding {

    public final ImageButton imageButton;
    public final LinearLayout linearLayout;

    public ImageButtonLinearBinding(Object bindingComponent, View view, ImageButton imageButton, LinearLayout linearLayout) {
        super(bindingComponent, view);
        this.imageButton = imageButton;
        this.linearLayout = linearLayout;
    }

    public abstract void applyBindings();
}
