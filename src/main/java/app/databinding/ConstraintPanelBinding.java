/*
 * Binds a layout with a single mapped slot, its root ConstraintLayout, and no variables.
 * Construction marks the binding dirty and requests a rebind, and executeBindings only resets the
 * flag to 0. Apart from that flag the binding holds no state.
 */
package app.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.velretec.valleza.R;

public final class ConstraintPanelBinding extends ConstraintBinding {

    public long mDirtyFlags;

    public ConstraintPanelBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, (ConstraintLayout) ViewDataBinding.mapBindings(bindingComponent, root, 1, null, null)[0]);

        this.mDirtyFlags = -1;
        this.rootLayout.setTag(null);
        root.setTag(R.id.dataBinding, this);
        synchronized (this) {
            // 2 is the one dirty value used here; hasPendingBindings stays true until
            // executeBindings sets 0, and invalidateAll restores 2.
            this.mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public final void bindVariables() {
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) { mDirtyFlags = 2L; }
        requestRebind();
    }
}
