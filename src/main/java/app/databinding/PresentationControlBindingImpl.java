/*
 * Binds a presentation control layout that has no variables to apply. The constructor maps 12 view
 * slots, hands slot 8 and root slot 0 to ImageButtonLinearBinding, and requests one rebind.
 * dirtyFlags only tracks whether that rebind has run: executeBindings lowers it, invalidateAll
 * raises it again, and applyBindings does nothing.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.velretec.valleza.R;

public final class PresentationControlBindingImpl extends ImageButtonLinearBinding  {
    /**
     * Covers slots 1 to 11, found by view id; slot 0 is not listed and becomes the root
     * LinearLayout.
     */
    public static final SparseIntArray viewIndexMap = new SparseIntArray();
    public long dirtyFlags = -1L;

    static {
        viewIndexMap.put(R.id.toolbar, 1);
        viewIndexMap.put(R.id.btn_menu_exit, 2);
        viewIndexMap.put(R.id.touchpad, 3);
        viewIndexMap.put(R.id.btn_presentation_left, 4);
        viewIndexMap.put(R.id.btn_presentation_stop, 5);
        viewIndexMap.put(R.id.btn_presentation_play, 6);
        viewIndexMap.put(R.id.fr_anim_cursor_control, 7);
        viewIndexMap.put(R.id.btn_marker_control, 8);
        viewIndexMap.put(R.id.btn_presentation_previous, 9);
        viewIndexMap.put(R.id.btn_presentation_end, 10);
        viewIndexMap.put(R.id.btn_presentation_right, 11);
    }

    public PresentationControlBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, null, viewIndexMap));
    }

    // Receives the views mapped from the layout before handing them to the base binding
    private PresentationControlBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 8, the view with id btn_marker_control, is handed over as the ImageButton. Slot 0
        // becomes linearLayout, the only view whose tag is then cleared.
        super(bindingComponent, root, (ImageButton) bindings[8], (LinearLayout) bindings[0]);
        linearLayout.setTag(null);
        root.setTag(R.id.dataBinding, this);
        synchronized (this) {
            // The initial all-bits value is narrowed to bit 2, so hasPendingBindings reports
            // pending work until executeBindings
            // runs.
            this.dirtyFlags = 2L;
        }

        // Schedules the single pass whose executeBindings clears the flag that was set just above.
        this.requestRebind();
    }

    @Override
    public final void executeBindings() {
        // There is nothing to apply, so this only clears the flags, after which hasPendingBindings
        // returns false.
        synchronized (this) {
            dirtyFlags = 0L;
        }

    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0L;
        }
    }

    @Override
    public final void applyBindings() {
    }

    @Override
    public final void invalidateAll() {
        // Raises the same bit the constructor sets, so hasPendingBindings turns true again until
        // the next executeBindings.
        synchronized (this) { dirtyFlags = 2L; }
        requestRebind();
    }
}
