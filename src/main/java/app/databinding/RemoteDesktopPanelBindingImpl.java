/*
 * Binds a large view tree to a ContentFrameBinding. The tree holds FrameLayouts, image buttons, a
 * ToggleButton, an EditText, two MotionButtons, a MySwitch, a RemoteDesktop view and a
 * FragmentPanelMouseButtonsFourFive. The public constructor has mapBindings place the root and 33
 * id-matched views into a 34-slot array. The private constructor casts every slot, passes the root
 * and the fl_content_instrument FrameLayout to the superclass, tags the view with this binding and
 * marks it dirty.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.databinding.ViewDataBinding;

import com.velretec.valleza.FragmentPanelMouseButtonsFourFive;
import com.velretec.valleza.MotionButton;
import com.velretec.valleza.MySwitch;
import com.velretec.valleza.R;
import com.velretec.valleza.RemoteDesktop;

public final class RemoteDesktopPanelBindingImpl extends ContentFrameBinding {

    /**
     * Each layout id maps to the array slot its view lands in; ids run 1 to 33 with no gaps, and 0
     * is the root's slot.
     */
    public static final SparseIntArray viewIdIndexes;
    static {
        viewIdIndexes = new SparseIntArray();
        viewIdIndexes.put(R.id.ll_all_touchpad, 1);
        viewIdIndexes.put(R.id.touchpad, 2);
        viewIdIndexes.put(R.id.btn_menu, 3);
        viewIdIndexes.put(R.id.et_inputText, 4);
        viewIdIndexes.put(R.id.fl_scroll_pane, 5);
        viewIdIndexes.put(R.id.rame_remote_desktop, 6);
        viewIdIndexes.put(R.id.remote_desktop, 7);
        viewIdIndexes.put(R.id.ckbtn_remote_des, 8);
        viewIdIndexes.put(R.id.btn_move_remote_desktop, 9);
        viewIdIndexes.put(R.id.sw_lock_remote_desktop, 10);
        viewIdIndexes.put(R.id.btn_resize_remote_desktop, 11);
        viewIdIndexes.put(R.id.ll_panel_toolbar, 12);
        viewIdIndexes.put(R.id.btn_cut, 13);
        viewIdIndexes.put(R.id.btn_copy, 14);
        viewIdIndexes.put(R.id.btn_paste, 15);
        viewIdIndexes.put(R.id.btn_keyboard, 16);
        viewIdIndexes.put(R.id.btn_remote_desktop, 17);
        viewIdIndexes.put(R.id.panel_mouse_btn_four_five, 18);
        viewIdIndexes.put(R.id.ll_mouse_buttons, 19);
        viewIdIndexes.put(R.id.btn_mouse_left, 20);
        viewIdIndexes.put(R.id.btn_mouse_center, 21);
        viewIdIndexes.put(R.id.btn_mouse_right, 22);
        viewIdIndexes.put(R.id.btn_open_instruments, 23);
        viewIdIndexes.put(R.id.ll_instruments, 24);
        viewIdIndexes.put(R.id.btn_inst_presentation, 25);
        viewIdIndexes.put(R.id.btn_inst_media, 26);
        viewIdIndexes.put(R.id.btn_hot_keys, 27);
        viewIdIndexes.put(R.id.btn_browser, 28);
        viewIdIndexes.put(R.id.btn_gamepad, 29);
        viewIdIndexes.put(R.id.btn_electronic_keyboard, 30);
        viewIdIndexes.put(R.id.btn_task_manager, 31);
        viewIdIndexes.put(R.id.btn_power_control, 32);
        viewIdIndexes.put(R.id.fl_content_instrument, 33);
    }

    public long dirtyFlags = -1L;

    public RemoteDesktopPanelBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View view) {
        // 34 is one more than the top slot, 33; an id that the tree lacks leaves a null slot.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 34, null, viewIdIndexes));
    }

    private RemoteDesktopPanelBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View view, Object[] os) {
        // Slot 0 is the root and slot 33 is fl_content_instrument, the last entry in the table;
        // both go to the ContentFrameBinding constructor before anything else.
        super(bindingComponent, view, (android.view.View) os[0], (android.widget.FrameLayout) os[33]);
        // Each cast index must match viewIdIndexes: btn_browser is mapped to 28, so os[28] is read
        // as a FrameLayout, and a view of another class under that id would throw
        // ClassCastException here.
        FrameLayout btnBrowser = (android.widget.FrameLayout) os[28];
        AppCompatImageButton btnCopy = (AppCompatImageButton) os[14];
        AppCompatImageButton btnCut = (AppCompatImageButton) os[13];
        FrameLayout btnElectronicKeyboard = (android.widget.FrameLayout) os[30];
        FrameLayout btnGamepad = (android.widget.FrameLayout) os[29];
        FrameLayout btnHotKeys = (android.widget.FrameLayout) os[27];
        FrameLayout btnInstMedia = (android.widget.FrameLayout) os[26];
        FrameLayout btnInstPresentation = (android.widget.FrameLayout) os[25];
        AppCompatImageButton btnKeyboard = (androidx.appcompat.widget.AppCompatImageButton) os[16];
        ImageButton btnMenu = (android.widget.ImageButton) os[3];
        ImageButton btnMouseCenter = (android.widget.ImageButton) os[21];
        ImageButton btnMouseLeft = (android.widget.ImageButton) os[20];
        ImageButton btnMouseRight = (android.widget.ImageButton) os[22];
        MotionButton btnMoveRemoteDesktop = (com.velretec.valleza.MotionButton) os[9];
        ImageButton btnOpenInstruments = (android.widget.ImageButton) os[23];
        AppCompatImageButton btnPaste = (AppCompatImageButton) os[15];
        FrameLayout btnPowerControl = (android.widget.FrameLayout) os[32];
        AppCompatImageButton btnRemoteDesktop = (AppCompatImageButton) os[17];
        MotionButton btnResizeRemoteDesktop = (com.velretec.valleza.MotionButton) os[11];
        FrameLayout btnTaskManager = (android.widget.FrameLayout) os[31];
        ToggleButton ckbtnRemoteDes = (android.widget.ToggleButton) os[8];
        EditText etInputText = (android.widget.EditText) os[4];
        FrameLayout flScrollPane = (android.widget.FrameLayout) os[5];
        LinearLayout llAllTouchpad = (android.widget.LinearLayout) os[1];
        LinearLayout llInstruments = (android.widget.LinearLayout) os[24];
        LinearLayout llMouseButtons = (android.widget.LinearLayout) os[19];
        LinearLayout llPanelToolbar = (android.widget.LinearLayout) os[12];
        FragmentPanelMouseButtonsFourFive panelMouseBtnFourFive = (com.velretec.valleza.FragmentPanelMouseButtonsFourFive) os[18];
        FrameLayout rameRemoteDesktop = (android.widget.FrameLayout) os[6];
        RemoteDesktop remoteDesktop = (com.velretec.valleza.RemoteDesktop) os[7];
        MySwitch swLockRemoteDesktop = (com.velretec.valleza.MySwitch) os[10];
        FrameLayout touchpad = (android.widget.FrameLayout) os[2];

        // contentView is a field of ContentFrameBinding; its tag is cleared once mapBindings is
        // done reading the tree.
        contentView.setTag(null);
        // Storing the binding under R.id.dataBinding lets DataBindingUtil return this same
        // instance for the view later.
        view.setTag(R.id.dataBinding, this);
        synchronized (this) {
            // Replaces the -1 initial value, set after super returned, with 2; non-zero means a
            // rebind is pending.
            dirtyFlags = 0x2L;
        }
        // requestRebind, from ViewDataBinding, schedules executePendingBindings, which in turn
        // calls executeBindings below.
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // Any non-zero value counts as pending, so -1, 2 and any other set bit all return
            // true.
            if (dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            // Zeroing the flags under the lock makes hasPendingBindings return false until
            // invalidateAll or another write sets them.
            dirtyFlags = 0L;
        }
    }

    @Override
    public final void applyBindings() {}

    @Override
    public final void invalidateAll() {
        // Sets the same 2 as the constructor and then asks ViewDataBinding for a rebind; the lock
        // covers only the write.
        synchronized (this) { dirtyFlags = 2L; }
        requestRebind();
    }
}
