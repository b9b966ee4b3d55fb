/*
 * Abstract binding for the touchpad screen. It holds 35 final view references, supplied in a fixed
 * order by a subclass constructor, plus a nullable TouchpadViewModel that subclasses set through
 * setViewModel. TouchpadScreenBindingImpl maps the layout into a 36-slot array and casts slots
 * into the matching constructor positions. It then attaches click listeners to twelve of these
 * fields and routes their clicks to the view model. The field names do not always match the view
 * ids they receive, so the slot noted on a field is the reliable link to the layout.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.velretec.valleza.FragmentPanelMouseButtonsFourFive;
import com.velretec.valleza.MotionButton;
import com.velretec.valleza.MySwitch;
import com.velretec.valleza.RemoteDesktop;

import touchpad.TouchpadViewModel;

public abstract class TouchpadScreenBinding extends NoVariableBinding {

    /**
     * Slot 8; its click reaches onClick case 8 and then btnClickInstruments.
     */
    @NonNull
    public final FrameLayout menuFrame;
    /**
     * Slot 15, the view with id btn_copy; no click listener is attached to it, unlike
     * copyButtonView.
     */
    @NonNull
    public final AppCompatImageButton copyButton;
    @NonNull
    public final AppCompatImageButton cutButton;
    @NonNull
    public final FrameLayout leftFrame;
    @NonNull
    public final FrameLayout rightFrame;
    @NonNull
    public final FrameLayout lockFrame;
    @NonNull
    public final FrameLayout moveFrame;
    @NonNull
    public final FrameLayout resizeFrame;
    /**
     * Slot 1, outside viewIndexMap. Clicking it calls showKeyboard on the view model's listener
     * rather than a copy action.
     */
    @NonNull
    public final AppCompatImageButton copyButtonView;
    /**
     * Slot 2; its click calls openSettings on the view model's listener.
     */
    @NonNull
    public final ImageButton menuButton;
    /**
     * mouseCenterButton, mouseLeftButton and mouseRightButton take slots 32, 31 and 33, and none
     * of them gets a listener in this binding.
     */
    @NonNull
    public final ImageButton mouseCenterButton;
    @NonNull
    public final ImageButton mouseLeftButton;
    @NonNull
    public final ImageButton mouseRightButton;
    @NonNull
    public final MotionButton moveButton;
    @NonNull
    public final ImageButton openInstrumentsButton;
    @NonNull
    public final AppCompatImageButton pasteButton;
    @NonNull
    public final FrameLayout rememberFrame;
    @NonNull
    public final AppCompatImageButton remoteDesktopButton;
    @NonNull
    public final MotionButton resizeButton;
    @NonNull
    public final FrameLayout toggleFrame;
    /**
     * Slot 24, the view with id ckbtn_remote_des.
     */
    @NonNull
    public final ToggleButton remoteDesktopToggle;
    /**
     * Slot 0, the root of the mapped layout, typed only as View.
     */
    @NonNull
    public final View touchpadView;
    @NonNull
    public final EditText inputText;
    /**
     * Slot 21, the view with id fl_scroll_pane.
     */
    @NonNull
    public final FrameLayout scrollPaneFrame;
    @NonNull
    public final FrameLayout instrumentFrame;
    @NonNull
    public final LinearLayout allTouchpadLayout;
    @NonNull
    public final LinearLayout instrumentsLayout;
    @NonNull
    public final LinearLayout mouseButtonsLayout;
    /**
     * Slot 29, the view with id panel_mouse_btn_four_five, cast to the custom panel type.
     */
    @NonNull
    public final FragmentPanelMouseButtonsFourFive mouseButtonsPanel;
    @NonNull
    public final FrameLayout remoteDesktopFrame;
    @NonNull
    public final RemoteDesktop remoteDesktopView;
    @NonNull
    public final MySwitch lockSwitch;
    /**
     * Slot 3; its click goes to btnClickInstruments, like the frames and the instruments button.
     */
    @NonNull
    public final Button testButton;
    /**
     * Slot 13, the view with id toolbar_em.
     */
    @NonNull
    public final Toolbar toolbar;
    /**
     * Slot 20, the view with id touchpad, not the root touchpadView.
     */
    @NonNull
    public final FrameLayout touchpadFrame;
    /**
     * Null until setViewModel runs. Click handling checks it on every click and does nothing while
     * it is null.
     */
    @Nullable
    public TouchpadViewModel viewModel;
    public static final int defaultIndex = 0;

    /**
     * In TouchpadScreenBindingImpl this also marks pending work and notifies BR.viewModel
     * observers.
     */
    public abstract void setViewModel(@Nullable TouchpadViewModel viewModel);

    /**
     * Arguments are matched to fields by position, not by name; toggleButton is stored in
     * remoteDesktopToggle. Any
     * change to this parameter order must be mirrored in the super call of
     * TouchpadScreenBindingImpl, whose casts follow it exactly.
     */
    public TouchpadScreenBinding(Object dataBindingComponent, View rootView, FrameLayout menuFrame, AppCompatImageButton copyButton, AppCompatImageButton cutButton, FrameLayout leftFrame, FrameLayout rightFrame, FrameLayout lockFrame, FrameLayout moveFrame, FrameLayout resizeFrame, AppCompatImageButton copyButtonView, ImageButton menuButton, ImageButton mouseCenterButton, ImageButton mouseLeftButton, ImageButton mouseRightButton, MotionButton moveButton, ImageButton openInstrumentsButton, AppCompatImageButton pasteButton, FrameLayout rememberFrame, AppCompatImageButton remoteDesktopButton, MotionButton resizeButton, FrameLayout toggleFrame, ToggleButton toggleButton, View touchpadView, EditText inputText, FrameLayout scrollPaneFrame, FrameLayout instrumentFrame, LinearLayout allTouchpadLayout, LinearLayout instrumentsLayout, LinearLayout mouseButtonsLayout, FragmentPanelMouseButtonsFourFive mouseButtonsPanel, FrameLayout remoteDesktopFrame, RemoteDesktop remoteDesktopView, MySwitch lockSwitch, Button testButton, Toolbar toolbar, FrameLayout touchpadFrame) {
        super(dataBindingComponent, rootView);
        this.menuFrame = menuFrame;
        this.copyButton = copyButton;
        this.cutButton = cutButton;
        this.leftFrame = leftFrame;
        this.rightFrame = rightFrame;
        this.lockFrame = lockFrame;
        this.moveFrame = moveFrame;
        this.resizeFrame = resizeFrame;
        this.copyButtonView = copyButtonView;
        this.menuButton = menuButton;
        this.mouseCenterButton = mouseCenterButton;
        this.mouseLeftButton = mouseLeftButton;
        this.mouseRightButton = mouseRightButton;
        this.moveButton = moveButton;
        this.openInstrumentsButton = openInstrumentsButton;
        this.pasteButton = pasteButton;
        this.rememberFrame = rememberFrame;
        this.remoteDesktopButton = remoteDesktopButton;
        this.resizeButton = resizeButton;
        this.toggleFrame = toggleFrame;
        this.remoteDesktopToggle = toggleButton;
        this.touchpadView = touchpadView;
        this.inputText = inputText;
        this.scrollPaneFrame = scrollPaneFrame;
        this.instrumentFrame = instrumentFrame;
        this.allTouchpadLayout = allTouchpadLayout;
        this.instrumentsLayout = instrumentsLayout;
        this.mouseButtonsLayout = mouseButtonsLayout;
        this.mouseButtonsPanel = mouseButtonsPanel;
        this.remoteDesktopFrame = remoteDesktopFrame;
        this.remoteDesktopView = remoteDesktopView;
        this.lockSwitch = lockSwitch;
        this.testButton = testButton;
        this.toolbar = toolbar;
        this.touchpadFrame = touchpadFrame;
    }
}
