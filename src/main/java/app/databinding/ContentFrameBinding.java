/*
 * Abstract binding base that keeps a content View and a FrameLayout taken from the mapped layout,
 * and leaves applyBindings to subclasses.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;


public abstract class ContentFrameBinding extends NoVariableBinding {
    public final View contentView;
    public final FrameLayout frameView;

    public ContentFrameBinding(Object obj, View view, View view2, FrameLayout frameLayout) {
        super(obj, view);
        this.contentView = view2;
        this.frameView = frameLayout;
    }

    public abstract void applyBindings();
}
