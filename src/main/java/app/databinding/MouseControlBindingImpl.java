/*
 * Binds a mouse control layout. The public constructor maps the layout's views into a 9-slot
 * array, and the private one passes three of them to MouseControlBinding and schedules a rebind.
 * dirtyFlags records pending work under the object's lock. executeBindings takes and clears those
 * flags, and attaches the air button's click listener when bit value 2 is set. Clicks come back
 * through onClick, which forwards them to the current view model's listener.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.velretec.valleza.BR;
import com.velretec.valleza.R;

import callback.BindingClickListener;
import mouse.MouseViewModel;

public final class MouseControlBindingImpl extends MouseControlBinding implements BindingClickListener.BindingClickHandler{
    public final BindingClickListener airButtonListener;
    /**
     * Starts with all bits set and the constructor narrows it to 2, the listener-attachment bit.
     * setViewModel adds bit value 1, which executeBindings clears without applying anything for
     * it.
     */
    public long dirtyFlags = -1L;

    public static final SparseIntArray viewIndexMap;
    public MouseControlBindingImpl(androidx.databinding.DataBindingComponent component, View root) {
        // Nine slots: slots 2 to 8 come from viewIndexMap, and slots 0 and 1, which are absent
        // from it, become rootLayout and airButton.
        this(component, root, ViewDataBinding.mapBindings(component, root, 9, null, viewIndexMap));
    }

    // Receives the views mapped from the layout before handing them to the base binding
    private MouseControlBindingImpl(androidx.databinding.DataBindingComponent component, View root, Object[] bindings) {
        super(component, root,
                (ConstraintLayout) bindings[0],
                (ImageButton) bindings[1],
                (ConstraintLayout) bindings[3]);
        rootLayout.setTag(null);
        airButton.setTag(null);
        root.setTag(R.id.dataBinding, this);

        // The id 1 comes back to onClick, which ignores it because this is the only listener.
        airButtonListener = new BindingClickListener(this, 1);
        synchronized (this) {
            dirtyFlags = 2;
        }
        requestRebind();

    }

    @Override
    public final void setViewModel(@Nullable MouseViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            this.dirtyFlags |= 1L;
        }

        notifyPropertyChanged(BR.viewModel);
        requestRebind();
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        // Copying and resetting the flags under the lock means a flag set by another thread after
        // this point waits for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        // Bit value 1 alone attaches nothing, because onClick reads the view model at click time,
        // so a new view model needs no rebind.
        if ((dirtyFlags & 2L) != 0) {
            airButton.setOnClickListener(airButtonListener);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0L;
        }
    }

    @Override
    public final void onClick(View v, int id) {
        // With no view model, or a view model whose listener is null, the click is dropped
        // silently.
        MouseViewModel vm = this.viewModel;

        if (vm != null) {
            MouseViewModel.MouseActionsListener listener = vm.listener;
            if (listener != null) {
                listener.onAirClick();
            }
        }
    }

    static {
        viewIndexMap = new SparseIntArray();
        viewIndexMap.put(R.id.toolbar, 2);
        viewIndexMap.put(R.id.btn_mouse_air, 3);
        viewIndexMap.put(R.id.btn_mouse_double_left, 4);
        viewIndexMap.put(R.id.btn_mouse_left, 5);
        viewIndexMap.put(R.id.btn_mouse_right, 6);
        viewIndexMap.put(R.id.btn_mouse_center, 7);
        viewIndexMap.put(R.id.fr_scroll, 8);
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) { dirtyFlags = 2L; }
        requestRebind();
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        // Any other variable id is refused with false, and a value that is not a MouseViewModel
        // fails the cast.
        if (variableId != BR.viewModel) return false;
        setViewModel((MouseViewModel) variable);
        return true;
    }
}
