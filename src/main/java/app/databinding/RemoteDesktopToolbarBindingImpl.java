/*
 * Builds a ContentFrameBinding for a layout variant that adds a Toolbar at slot 1 and an extra
 * AppCompatImageButton id, btn_menu_th, and has no ll_panel_toolbar entry. mapBindings fills a
 * 35-slot array, and the private constructor casts each slot to its widget type. It passes the
 * root and the fl_content_instrument FrameLayout to the superclass, then tags the root view and
 * marks the binding dirty. dirtyFlags is set at construction and by invalidateAll, and cleared by
 * executeBindings.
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
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.velretec.valleza.FragmentPanelMouseButtonsFourFive;
import com.velretec.valleza.MotionButton;
import com.velretec.valleza.MySwitch;
import com.velretec.valleza.R;
import com.velretec.valleza.RemoteDesktop;

public final class RemoteDesktopToolbarBindingImpl extends ContentFrameBinding {

    public static final SparseIntArray viewIdIndexes;
    static {
        // Slot order differs from RemoteDesktopPanelBindingImpl: the toolbar ids come first (1 to
        // 8), then the touchpad and desktop views, so one id can sit at a different index, e.g.
        // btn_cut is 2 here but 13 there.
        viewIdIndexes = new SparseIntArray();
        viewIdIndexes.put(R.id.toolbar_em, 1);
        viewIdIndexes.put(R.id.btn_cut, 2);
        viewIdIndexes.put(R.id.btn_copy, 3);
        viewIdIndexes.put(R.id.btn_paste, 4);
        viewIdIndexes.put(R.id.btn_keyboard, 5);
        viewIdIndexes.put(R.id.btn_remote_desktop, 6);
        viewIdIndexes.put(R.id.btn_menu, 7);
        viewIdIndexes.put(R.id.btn_menu_th, 8);
        viewIdIndexes.put(R.id.ll_all_touchpad, 9);
        viewIdIndexes.put(R.id.touchpad, 10);
        viewIdIndexes.put(R.id.fl_scroll_pane, 11);
        viewIdIndexes.put(R.id.rame_remote_desktop, 12);
        viewIdIndexes.put(R.id.remote_desktop, 13);
        viewIdIndexes.put(R.id.ckbtn_remote_des, 14);
        viewIdIndexes.put(R.id.btn_move_remote_desktop, 15);
        viewIdIndexes.put(R.id.sw_lock_remote_desktop, 16);
        viewIdIndexes.put(R.id.btn_resize_remote_desktop, 17);
        viewIdIndexes.put(R.id.et_inputText, 18);
        viewIdIndexes.put(R.id.panel_mouse_btn_four_five, 19);
        viewIdIndexes.put(R.id.btn_open_instruments, 20);
        viewIdIndexes.put(R.id.ll_mouse_buttons, 21);
        viewIdIndexes.put(R.id.btn_mouse_left, 22);
        viewIdIndexes.put(R.id.btn_mouse_center, 23);
        viewIdIndexes.put(R.id.btn_mouse_right, 24);
        viewIdIndexes.put(R.id.ll_instruments, 25);
        viewIdIndexes.put(R.id.btn_inst_presentation, 26);
        viewIdIndexes.put(R.id.btn_inst_media, 27);
        viewIdIndexes.put(R.id.btn_hot_keys, 28);
        viewIdIndexes.put(R.id.btn_browser, 29);
        viewIdIndexes.put(R.id.btn_gamepad, 30);
        viewIdIndexes.put(R.id.btn_electronic_keyboard, 31);
        viewIdIndexes.put(R.id.btn_task_manager, 32);
        viewIdIndexes.put(R.id.btn_power_control, 33);
        viewIdIndexes.put(R.id.fl_content_instrument, 34);
    }

    public long dirtyFlags = -1L;

    public RemoteDesktopToolbarBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View view) {
        // 35 covers slot 0 for the root plus ids 1 to 34.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 35, null, viewIdIndexes));
    }

    private RemoteDesktopToolbarBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View view, Object[] os) {
        // fl_content_instrument is the last table entry, 34, and is the FrameLayout handed to
        // ContentFrameBinding with the root from slot 0.
        super(bindingComponent, view, (android.view.View) os[0], (android.widget.FrameLayout) os[34]);
        FrameLayout btnBrowser = (android.widget.FrameLayout) os[29];
        // Casts use the indexes from this file's table, not the panel's: btn_copy is read from
        // os[3] here.
        AppCompatImageButton btnCopy = (androidx.appcompat.widget.AppCompatImageButton) os[3];
        AppCompatImageButton btnCut = (androidx.appcompat.widget.AppCompatImageButton) os[2];
        FrameLayout btnElectronicKeyboard = (android.widget.FrameLayout) os[31];
        FrameLayout btnGamepad = (android.widget.FrameLayout) os[30];
        FrameLayout btnHotKeys = (android.widget.FrameLayout) os[28];
        FrameLayout btnInstMedia = (android.widget.FrameLayout) os[27];
        FrameLayout btnInstPresentation = (android.widget.FrameLayout) os[26];
        AppCompatImageButton btnKeyboard = (androidx.appcompat.widget.AppCompatImageButton) os[5];
        ImageButton btnMenu = (android.widget.ImageButton) os[7];
        // btn_menu_th, slot 8, exists only in this variant's table.
        AppCompatImageButton btnMenuTh = (androidx.appcompat.widget.AppCompatImageButton) os[8];
        ImageButton btnMouseCenter = (android.widget.ImageButton) os[23];
        ImageButton btnMouseLeft = (android.widget.ImageButton) os[22];
        ImageButton btnMouseRight = (android.widget.ImageButton) os[24];
        MotionButton btnMoveRemoteDesktop = (com.velretec.valleza.MotionButton) os[15];
        ImageButton btnOpenInstruments = (android.widget.ImageButton) os[20];
        AppCompatImageButton btnPaste = (AppCompatImageButton) os[4];
        FrameLayout btnPowerControl = (android.widget.FrameLayout) os[33];
        AppCompatImageButton btnRemoteDesktop = (AppCompatImageButton) os[6];
        MotionButton btnResizeRemoteDesktop = (com.velretec.valleza.MotionButton) os[17];
        FrameLayout btnTaskManager = (android.widget.FrameLayout) os[32];
        ToggleButton ckbtnRemoteDes = (android.widget.ToggleButton) os[14];
        EditText etInputText = (android.widget.EditText) os[18];
        FrameLayout flScrollPane = (android.widget.FrameLayout) os[11];
        LinearLayout llAllTouchpad = (android.widget.LinearLayout) os[9];
        LinearLayout llInstruments = (android.widget.LinearLayout) os[25];
        LinearLayout llMouseButtons = (android.widget.LinearLayout) os[21];
        FragmentPanelMouseButtonsFourFive panelMouseBtnFourFive = (com.velretec.valleza.FragmentPanelMouseButtonsFourFive) os[19];
        FrameLayout rameRemoteDesktop = (android.widget.FrameLayout) os[12];
        RemoteDesktop remoteDesktop = (com.velretec.valleza.RemoteDesktop) os[13];
        MySwitch swLockRemoteDesktop = (com.velretec.valleza.MySwitch) os[16];
        // Slot 1 holds an androidx.appcompat Toolbar, which the panel binding's table has no id
        // for.
        Toolbar toolbarEm = (androidx.appcompat.widget.Toolbar) os[1];
        FrameLayout touchpad = (android.widget.FrameLayout) os[10];

        // Clears the tag of the inherited contentView after mapBindings has finished with the
        // tree.
        contentView.setTag(null);
        // Registering the binding on the root as R.id.dataBinding is how
        // DataBindingUtil.getBinding finds it again.
        view.setTag(R.id.dataBinding, this);
        synchronized (this) {
            // Write 2 while holding the lock so hasPendingBindings on another thread sees the
            // pending state.
            dirtyFlags = 0x2L;
        }
        // executePendingBindings skips its pass when hasPendingBindings is false, so the flag has
        // to be non-zero before the rebind is requested.
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // True for -1 and for 2 alike; only an exact zero means no work is pending.
            if (dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            // Runs from the scheduled pass and drops every pending bit at once.
            dirtyFlags = 0L;
        }
    }

    @Override
    public final void applyBindings() {}

    @Override
    public final void invalidateAll() {
        // Re-arms the pending state and schedules the pass, matching what construction does.
        synchronized (this) { dirtyFlags = 2L; }
        requestRebind();
    }
}
