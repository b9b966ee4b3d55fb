/*
 * Binds the touchpad screen. The public constructor maps the layout into 36 slots, and the private
 * one casts 35 of them into TouchpadScreenBinding's constructor. It then clears the tags on the 13
 * views it uses, creates twelve click listeners and schedules a rebind. executeBindings takes and
 * clears dirtyFlags under the lock and, when bit value 2 is set, attaches the twelve listeners.
 * Each click returns through onClick with its listener's id: ids 1 and 2 call showKeyboard and
 * openSettings on the view model's listener, and ids 3 to 12 call btnClickInstruments with the
 * clicked view.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.velretec.valleza.FragmentPanelMouseButtonsFourFive;
import com.velretec.valleza.MotionButton;
import com.velretec.valleza.MySwitch;
import com.velretec.valleza.BR;
import com.velretec.valleza.R;
import com.velretec.valleza.RemoteDesktop;

import callback.BindingClickListener;
import touchpad.TouchpadViewModel;

public final class TouchpadScreenBindingImpl extends TouchpadScreenBinding implements BindingClickListener.BindingClickHandler {
    /**
     * Read only through mapBindings in the public constructor. Its largest index, 35, must stay
     * below the slot count of 36 given there.
     */
    public static final SparseIntArray viewIndexMap;
    /**
     * Bit value 2 means listeners must be attached and bit value 1 means the view model changed.
     * The initial -1 is replaced by 2 in the constructor before any rebind runs.
     */
    public long dirtyFlags = -1L;
    /**
     * One listener per clickable view. Each is created once in the constructor and attached in
     * executeBindings.
     */
    public final BindingClickListener openInstrumentsButtonListener;
    public final BindingClickListener rememberFrameListener;
    public final BindingClickListener menuFrameListener;

    public final BindingClickListener resizeFrameListener;
    public final BindingClickListener copyButtonViewListener;
    public final BindingClickListener moveFrameListener;
    public final BindingClickListener menuButtonListener;
    public final BindingClickListener leftFrameListener;
    public final BindingClickListener rightFrameListener;
    public final BindingClickListener testButtonListener;
    public final BindingClickListener toggleFrameListener;
    public final BindingClickListener lockFrameListener;

    public TouchpadScreenBindingImpl(androidx.databinding.DataBindingComponent component, View root) {
        // 36 slots, 0 to 35. Slot 18 (btn_menu_th) is mapped but not passed on to any field.
        this(component, root, ViewDataBinding.mapBindings(component, root, 36, null, viewIndexMap));
    }

    // Receives the views mapped from the layout before handing them to the base binding
    private TouchpadScreenBindingImpl(androidx.databinding.DataBindingComponent component, View root, Object[] bindings) {
        // Arguments follow TouchpadScreenBinding's parameter order, not slot order. For example,
        // the second argument, copyButton, is slot 15, while copyButtonView, ninth, is slot 1. A
        // slot whose view type differs from its cast fails here with ClassCastException.
        super(component, root,
                (FrameLayout) bindings[8],
                (AppCompatImageButton) bindings[15],
                (AppCompatImageButton) bindings[14],
                (FrameLayout) bindings[10],
                (FrameLayout) bindings[9],
                (FrameLayout) bindings[7],
                (FrameLayout) bindings[6],
                (FrameLayout) bindings[5],
                (AppCompatImageButton) bindings[1],
                (ImageButton) bindings[2],
                (ImageButton) bindings[32],
                (ImageButton) bindings[31],
                (ImageButton) bindings[33],
                (MotionButton) bindings[25],
                (ImageButton) bindings[4],
                (AppCompatImageButton) bindings[16],
                (FrameLayout) bindings[12],
                (AppCompatImageButton) bindings[17],
                (MotionButton) bindings[27],
                (FrameLayout) bindings[11],
                (ToggleButton) bindings[24],
                (View) bindings[0],
                (EditText) bindings[28],
                (FrameLayout) bindings[21],
                (FrameLayout) bindings[35],
                (LinearLayout) bindings[19],
                (LinearLayout) bindings[34],
                (LinearLayout) bindings[30],
                (FragmentPanelMouseButtonsFourFive) bindings[29],
                (FrameLayout) bindings[22],
                (RemoteDesktop) bindings[23],
                (MySwitch) bindings[26],
                (Button) bindings[3],
                (Toolbar) bindings[13],
                (FrameLayout) bindings[20]);
        // These 13 views are slots 0 to 12, the ones outside viewIndexMap: the root and the twelve
        // views that get click listeners.
        menuFrame.setTag(null);
        leftFrame.setTag(null);
        rightFrame.setTag(null);
        lockFrame.setTag(null);
        moveFrame.setTag(null);
        resizeFrame.setTag(null);
        copyButtonView.setTag(null);
        menuButton.setTag(null);
        openInstrumentsButton.setTag(null);
        rememberFrame.setTag(null);
        toggleFrame.setTag(null);
        touchpadView.setTag(null);
        testButton.setTag(null);
        // Sets the binding
        root.setTag(R.id.dataBinding, this);
        // Each listener id equals its view's slot (openInstrumentsButton is slot 4, id 4),
        // so onClick cases 1 to 12 line up with slots 1 to 12. Reusing an id would send two views
        // to the same case.
        openInstrumentsButtonListener = new BindingClickListener(this, 4);
        rememberFrameListener = new BindingClickListener(this, 12);
        menuFrameListener = new BindingClickListener(this, 8);

        resizeFrameListener = new BindingClickListener(this, 5);
        copyButtonViewListener = new BindingClickListener(this, 1);
        moveFrameListener = new BindingClickListener(this, 6);
        menuButtonListener = new BindingClickListener(this, 2);
        leftFrameListener = new BindingClickListener(this, 10);
        rightFrameListener = new BindingClickListener(this, 9);
        testButtonListener = new BindingClickListener(this, 3);
        toggleFrameListener = new BindingClickListener(this, 11);
        lockFrameListener = new BindingClickListener(this, 7);
        // Set under the same lock that executeBindings uses; bit value 2 makes the first
        // executeBindings attach all twelve listeners.
        synchronized (this) {
            dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;

        // Copying and resetting the flags together under the lock keeps a flag set meanwhile by
        // setViewModel or invalidateAll for the next pass.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        // Bit value 1 alone attaches nothing, because onClick reads the current view model at
        // click time. Attaching again after invalidateAll replaces each view's listener with the
        // same object.
        if ((dirtyFlags & 2) != 0) {
            menuFrame.setOnClickListener(menuFrameListener);
            leftFrame.setOnClickListener(leftFrameListener);
            rightFrame.setOnClickListener(rightFrameListener);
            lockFrame.setOnClickListener(lockFrameListener);
            moveFrame.setOnClickListener(moveFrameListener);
            resizeFrame.setOnClickListener(resizeFrameListener);
            copyButtonView.setOnClickListener(copyButtonViewListener);
            menuButton.setOnClickListener(menuButtonListener);
            openInstrumentsButton.setOnClickListener(openInstrumentsButtonListener);
            rememberFrame.setOnClickListener(rememberFrameListener);
            toggleFrame.setOnClickListener(toggleFrameListener);
            testButton.setOnClickListener(testButtonListener);
        }

    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0L;
        }
    }

    @Override
    public final void setViewModel(@Nullable TouchpadViewModel viewModel) {
        this.viewModel = viewModel;

        synchronized (this) {
            // Makes hasPendingBindings return true, although executeBindings takes no action for
            // bit value 1.
            this.dirtyFlags |= 1;
        }

        notifyPropertyChanged(BR.viewModel);
        requestRebind();
    }

    @Override
    public final void onClick(View v, int id) {
        // A null view model drops any click, and for ids 1 and 2 a null listener drops it too. An
        // id outside 1 to 12 reaches default and does nothing.
        TouchpadViewModel vm;
        switch (id) {
            // Id 1 is copyButtonView.
            case 1:
                vm = this.viewModel;
                if (vm != null) {
                    TouchpadViewModel.TouchpadViewModelListener listener = vm.listener;
                    if (listener != null) {
                        listener.showKeyboard();
                    }
                }
                break;
            // Id 2 is menuButton.
            case 2:
                vm = this.viewModel;
                if (vm != null) {
                    TouchpadViewModel.TouchpadViewModelListener listener = vm.listener;
                    if (listener != null) {
                        listener.openSettings();
                    }
                }
                break;
            // Ids 3 to 12 all pass the clicked view to btnClickInstruments, which receives no id,
            // so the view is the only way to tell the sources apart.
            case 3:
                vm = this.viewModel;
                if (vm != null) {
                    vm.btnClickInstruments(v);
                }
                break;
            case 4:
                vm = this.viewModel;
                if (vm != null) {
                    vm.btnClickInstruments(v);
                }
                break;
            case 5:
                vm = this.viewModel;
                if (vm != null) {
                    vm.btnClickInstruments(v);
                }
                break;
            case 6:
                vm = this.viewModel;
                if (vm != null) {
                    vm.btnClickInstruments(v);
                }
                break;
            case 7:
                vm = this.viewModel;
                if (vm != null) {
                    vm.btnClickInstruments(v);
                }
                break;
            case 8:
                vm = this.viewModel;
                if (vm != null) {
                    vm.btnClickInstruments(v);
                }
                break;
            case 9:
                vm = this.viewModel;
                if (vm != null) {
                    vm.btnClickInstruments(v);
                }
                break;
            case 10:
                vm = this.viewModel;
                if (vm != null) {
                    vm.btnClickInstruments(v);
                }
                break;
            case 11:
                vm = this.viewModel;
                if (vm != null) {
                    vm.btnClickInstruments(v);
                }
                break;
            case 12:
                vm = this.viewModel;
                if (vm != null) {
                    vm.btnClickInstruments(v);
                }
                break;
            default:
                break;
        }

    }

    static {
        // Indices start at 13 because slots 0 to 12 hold touchpadView and the twelve clickable
        // views, which are handled in the constructor and executeBindings.
        viewIndexMap = new SparseIntArray();
        viewIndexMap.put(R.id.toolbar_em, 13);
        viewIndexMap.put(R.id.btn_cut, 14);
        viewIndexMap.put(R.id.btn_copy, 15);
        viewIndexMap.put(R.id.btn_paste, 16);
        viewIndexMap.put(R.id.btn_remote_desktop, 17);
        viewIndexMap.put(R.id.btn_menu_th, 18);
        viewIndexMap.put(R.id.ll_all_touchpad, 19);
        viewIndexMap.put(R.id.touchpad, 20);
        viewIndexMap.put(R.id.fl_scroll_pane, 21);
        viewIndexMap.put(R.id.rame_remote_desktop, 22);
        viewIndexMap.put(R.id.remote_desktop, 23);
        viewIndexMap.put(R.id.ckbtn_remote_des, 24);
        viewIndexMap.put(R.id.btn_move_remote_desktop, 25);
        viewIndexMap.put(R.id.sw_lock_remote_desktop, 26);
        viewIndexMap.put(R.id.btn_resize_remote_desktop, 27);
        viewIndexMap.put(R.id.et_inputText, 28);
        viewIndexMap.put(R.id.panel_mouse_btn_four_five, 29);
        viewIndexMap.put(R.id.ll_mouse_buttons, 30);
        viewIndexMap.put(R.id.btn_mouse_left, 31);
        viewIndexMap.put(R.id.btn_mouse_center, 32);
        viewIndexMap.put(R.id.btn_mouse_right, 33);
        viewIndexMap.put(R.id.ll_instruments, 34);
        viewIndexMap.put(R.id.fl_content_instrument, 35);
    }

    @Override
    public final void invalidateAll() {
        // Raises only bit value 2, so the next executeBindings reattaches all twelve listeners.
        synchronized (this) { dirtyFlags = 2L; }
        requestRebind();
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        // Any other variable id is refused with false, and a value that is not a TouchpadViewModel
        // fails the cast.
        if (variableId != BR.viewModel) return false;
        setViewModel((TouchpadViewModel) variable);
        return true;
    }
}
