/*
 * Binds a layout whose root is a LinearLayout. The public constructor runs mapBindings once, and
 * sViewsWithIds places each view with an id in a fixed slot of a 21-entry array. The private
 * constructor casts the slots, passes the root and the zoom seek bar to LinearSeekBarBinding, tags
 * the root with this binding and requests the first rebind. With no variables, the dirty flag is
 * the only state that changes after construction.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.velretec.valleza.R;
import com.velretec.valleza.RemoteDesktop;

public final class RemoteControlBinding extends LinearSeekBarBinding {

    /**
     * Maps each view id to its slot in the array mapBindings builds. Slot 0 is the root. Slot 1 has
     * no id here and is handled separately.
     */
    public static final SparseIntArray sViewsWithIds;

    public long mDirtyFlags;

    static {
        // Slots 2 through 20 get one id each; for example, sb_remote_desktop_zoom_wd goes to slot
        // 10, and the constructor passes that slot on as zoomSeekBar.
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.btn_menu_exit, 3);
        sViewsWithIds.put(R.id.btn_type_search, 4);
        sViewsWithIds.put(R.id.et_browser_url, 5);
        sViewsWithIds.put(R.id.btn_search, 6);
        sViewsWithIds.put(R.id.touchpad, 7);
        sViewsWithIds.put(R.id.remote_desktop, 8);
        sViewsWithIds.put(R.id.ckbtn_remote_des, 9);
        sViewsWithIds.put(R.id.sb_remote_desktop_zoom_wd, 10);
        sViewsWithIds.put(R.id.btn_browser_previous, 11);
        sViewsWithIds.put(R.id.btn_browser_home, 12);
        sViewsWithIds.put(R.id.btn_browser_next, 13);
        sViewsWithIds.put(R.id.btn_browser_zoom_out, 14);
        sViewsWithIds.put(R.id.btn_browser_zoom_in, 15);
        sViewsWithIds.put(R.id.btn_browser_page_previos, 16);
        sViewsWithIds.put(R.id.btn_browser_update, 17);
        sViewsWithIds.put(R.id.btn_browser_page_next, 18);
        sViewsWithIds.put(R.id.btn_browser_close, 19);
        sViewsWithIds.put(R.id.btn_browser_new, 20);
    }

    public RemoteControlBinding(DataBindingComponent bindingComponent, View root) {
        // The array size of 21 is one past the highest slot, 20, so every entry in sViewsWithIds
        // fits.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 21, null, sViewsWithIds));
    }

    // Maps the views once and hands the result to the superclass constructor.
    private RemoteControlBinding(DataBindingComponent bindingComponent, View root, Object[] objArr) {
        // Slot 0 becomes rootLayout and slot 10 becomes zoomSeekBar; if either slot holds a view
        // of another type, the cast throws ClassCastException.
        super(bindingComponent, root, (LinearLayout) objArr[0], (SeekBar) objArr[10]);

        this.mDirtyFlags = -1;
        // Each cast checks the type of a mapped view. If the layout puts a different widget under
        // one of these ids, construction fails here.
        LinearLayout linearLayout = (LinearLayout) objArr[0];
        FrameLayout btn_browser_close = (FrameLayout) objArr[19];
        FrameLayout btn_browser_home = (FrameLayout) objArr[12];
        FrameLayout btn_browser_new = (FrameLayout) objArr[20];
        FrameLayout btn_browser_next = (FrameLayout) objArr[13];
        FrameLayout btn_browser_page_next = (FrameLayout) objArr[18];
        FrameLayout btn_browser_page_previos = (FrameLayout) objArr[16];
        FrameLayout btn_browser_previous = (FrameLayout) objArr[11];
        FrameLayout btn_browser_update = (FrameLayout) objArr[17];
        FrameLayout btn_browser_zoom_in = (FrameLayout) objArr[15];
        FrameLayout btn_browser_zoom_out = (FrameLayout) objArr[14];
        ImageButton btn_menu_exit = (ImageButton) objArr[3];
        ImageView btn_search = (ImageView) objArr[6];
        ImageView btn_type_search = (ImageView) objArr[4];
        ToggleButton ckbtn_remote_des = (ToggleButton) objArr[9];
        EditText et_browser_url = (EditText) objArr[5];
        RemoteDesktop remote_desktop = (RemoteDesktop) objArr[8];
        SeekBar sb_remote_desktop_zoom_wd = (SeekBar) objArr[10];
        Toolbar toolbar = (Toolbar) objArr[2];
        FrameLayout touchpad = (FrameLayout) objArr[7];
        this.rootLayout.setTag(null);
        // Stores this binding on the root under R.id.dataBinding, so the binding can be read back
        // from the view's tag.
        root.setTag(R.id.dataBinding, this);
        synchronized (this) {
            // Marks the binding dirty before requestRebind, so hasPendingBindings stays true until
            // executeBindings runs.
            this.mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            // Only resets the flag; with no variables, nothing is written to the views.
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
        // Marks the binding dirty again and schedules a rebind, the same last steps as the
        // constructor.
        synchronized (this) { mDirtyFlags = 2L; }
        requestRebind();
    }
}
