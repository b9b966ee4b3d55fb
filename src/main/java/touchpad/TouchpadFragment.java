/*
 * Builds the remote-control touchpad screen from a data-bound layout. It wires the touch surface,
 * the mouse buttons, the scroll strip, the clipboard buttons and a text field to ControlHelper,
 * TouchpadListener and CommandSender so that touches and typing become commands. It also runs a
 * remote desktop view that can be moved, resized and streamed, and a slide-out instruments panel
 * whose buttons either start another activity or swap a fragment into fl_content_instrument while
 * animating the panel's margins. Settings are read through AppPrefs from ActivityMain.prefs when
 * the view is created and again on every resume. onCreateView must run first, because onResume,
 * updateVisibility and the click handlers use the binding and the views it assigns.
 */
package touchpad;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import app.network.CommandSender;
import app.control.AlphaAnimationHelper;
import app.control.AppPrefs;
import app.control.ControlHelper;
import app.control.DialogBuilder;
import app.control.GamepadsFragment;
import app.control.MediaControlFragment;
import app.control.Crypto;
import app.control.OrientationUtils;
import app.control.PowerControlFragment;
import app.control.TrackpadTouchListener;
import app.control.ThemeRegistry;
import app.control.TouchpadListener;
import app.databinding.TouchpadScreenBinding;
import util.DisplayUtils;
import app.taskmanager.TaskManagerFragment;
import app.window.InAppReviewLauncher;
import app.window.InputDeviceKind;
import app.window.InsetsApi;
import app.window.WindowBarHelper;

import com.velretec.valleza.CommandEncoder;
import com.velretec.valleza.HotKeysFragment;
import com.velretec.valleza.MotionButton;
import com.velretec.valleza.MySwitch;
import com.velretec.valleza.R;
import com.velretec.valleza.RemoteDesktop;
import com.velretec.valleza.browserControl.ActivityBrowser;
import com.valleza.electronicKeyboard.ActivityElectronicKeyboard;
import com.velretec.valleza.emulator.ActivityEmulator;
import com.velretec.valleza.emulator.ActivityEmulator1;
import com.velretec.valleza.main.ActivityMain;
import com.velretec.valleza.presentation.ActivityPresentation;
import com.velretec.valleza.settings_app.ActivityMenu;

import java.util.ArrayList;

/**
 * The view model calls back into this fragment through showKeyboard, openSettings and
 * btnClickInstruments; the review callbacks onComplete and onFailure are left empty.
 */
public class TouchpadFragment extends Fragment implements TouchpadViewModel.TouchpadViewModelListener, InAppReviewLauncher.ReviewCallback {

    /**
     * Static, so it outlives this instance; holds the id of the last instrument button clicked,
     * and 0 until the first click.
     */
    public static int selectedInstrumentId = 0;
    public ControlHelper touchpadController;
    public EditText inputText;
    public RemoteDesktop remoteDesktop;
    /**
     * Width and height of the remote desktop view, restored from saved state; onResume asks for
     * that exact size only when both values are above zero.
     */
    public final int[] remoteSize;
    public FrameLayout remoteDesktopFrame;
    public FrameLayout scrollBar;
    public LinearLayout mouseButtons;

    /**
     * Stays 0 when the "VER_SERVER" argument is absent, and 0 is below the minimum checked in
     * onCreateView, so the update notice is shown in that case.
     */
    public int serverVersion;

    /**
     * Not assigned in this class; openSettings does nothing while it is null.
     */
    public ActivityEmulator1 activity;
    public TouchpadListener pointerView;
    public LinearLayout instrumentPanel;
    public CommandSender keySender;
    public MySwitch toggleSwitch;
    /**
     * The task manager fragment currently placed in the instrument container, or null once it has
     * been toggled off.
     */
    public TaskManagerFragment instrumentFragment;
    public TouchpadScreenBinding binding;
    public TouchpadViewModel viewModel;
    /**
     * The instrument button clicked last; its background marks the active instrument and is
     * cleared when another button is chosen.
     */
    public View selectedButton;
    /**
     * Filled in onCreateView before applyHandedLayout reads it; x < y is treated as portrait when
     * margins are animated.
     */
    public Point screenSize;
    /**
     * Assigned together with instrumentFragment each time the task manager is opened.
     */
    public FragmentTransaction taskManagerTransaction;
    /**
     * Static flags shared by all instances, so the update notice appears at most once per process
     * and the delayed gamepad path runs only until the first gamepad is shown.
     */
    public static boolean updateDialogShown, gamepadShown;

    /**
     * remoteSize is final, so only its two entries change after construction.
     */
    public TouchpadFragment() {
        // Required empty public constructor
        remoteSize = new int[2];
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The key is checked first so that serverVersion keeps its default of 0 when no version
        // was passed.
        if( bundle != null && bundle.containsKey("VER_SERVER")) {
            serverVersion = bundle.getInt("VER_SERVER", 0);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view model is scoped to this fragment, and setting the listener lets the layout's
        // data-bound clicks reach the callbacks below.
        viewModel = new ViewModelProvider(this).get(TouchpadViewModel.class);
        viewModel.listener = this;
        binding = DataBindingUtil.inflate(inflater, R.layout.touchpad_fragment, container, false);
        binding.setLifecycleOwner(this);
        binding.setViewModel(viewModel);
        View rootView = binding.getRoot();

        Log.d("======Touchpad", "====>   onCreateViewF  <===");

        toggleSwitch = binding.lockSwitch;

        touchpadController = new ControlHelper(requireContext());

        // Minimum server version the app expects; for example, serverVersion 7 is below 8, so the
        // notice is shown and the static flag stops it from appearing again.
        int vApp = 8;
        Log.d("======update", "verServ = " + serverVersion +", vApp = " + vApp);
        if (!updateDialogShown && (serverVersion < vApp)) {
            String textUI = getResources().getString(R.string.info_update_server);
            DialogBuilder dialog = new DialogBuilder(requireActivity(), null, 1);
            dialog.showDialog(getResources().getText(R.string.info).toString(), textUI);
            updateDialogShown = true;
        }
        try {
            Toolbar toolbar = binding.toolbar;
        }catch (Exception ignored) {}

        keySender = new CommandSender();

        // Create our Pointer view
        pointerView = new TouchpadListener(requireContext(), binding.touchpadFrame);

        // Override the view's on touch listener
        pointerView.view.setOnTouchListener(pointerView);

        // Must come before applyHandedLayout, which reads screenSize to choose the bottom margin.
        screenSize =  DisplayUtils.getScreenSize(requireActivity());
        applyHandedLayout();
        // Orientation 0 is portrait and leaves the status bar alone; any other value hides it,
        // through the insets controller on API 30 and above and through FLAG_FULLSCREEN on older
        // releases.
        int t = OrientationUtils.getOrientation(requireActivity());
        if (t == 0) {
            Log.d("====WH", "Portrait");
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsController insetsController = getActivity().getWindow().getInsetsController();
            if (insetsController != null) {
                insetsController.hide(WindowInsets.Type.statusBars());
                InsetsApi.setSwipeBehavior(insetsController);
            }
        } else {
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        applySettings(pointerView);
        TouchpadScreenBinding b = binding;
        ImageButton leftButton = b.mouseLeftButton;
        binding.mouseButtonsPanel.bindButtons(touchpadController);

        instrumentPanel = binding.instrumentsLayout;
        scrollBar = binding.scrollPaneFrame;

        // Scroll sensitivity from the saved speed; for example, speed 30 gives (30 + 2) / 100 =
        // 0.32, and onResume recomputes this value.
        touchpadController.sensitivity = (float) ((AppPrefs.getScrollSpeed(ActivityMain.prefs) + 2) / 100.0);
        // -1 reverses the scroll direction of the side strip; 1 keeps it as it is.
        touchpadController.scrollDirection = AppPrefs.isReverseScrollPanel(ActivityMain.prefs) ? -1 : 1;
        touchpadController.bindTouch(leftButton, "LEFT");
        touchpadController.bindTouch(b.mouseCenterButton, "CENTER");
        touchpadController.bindTouch(b.mouseRightButton, "RIGHT");
        scrollBar.setOnTouchListener(new TrackpadTouchListener(touchpadController));
        // Each clipboard button sends its own fixed three-part command, built by the non-empty
        // encoder, with 15 passed as the extra argument to bindClick.
        touchpadController.bindClick(b.copyButton, CommandEncoder.NonEmptyCommandEncoder.encodeNonEmpty("15", "17", "67"), 15);
        touchpadController.bindClick(b.pasteButton, CommandEncoder.NonEmptyCommandEncoder.encodeNonEmpty("15", "17", "86"), 15);
        touchpadController.bindClick(b.cutButton, CommandEncoder.NonEmptyCommandEncoder.encodeNonEmpty("15", "17", "88"), 15);

        // Shows or hides the remote desktop and stops its stream
        b.remoteDesktopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before the view is assigned, or with no view at all, do nothing.
                if (remoteDesktop == null)
                    return;
                // Toggles between VISIBLE and GONE, and the frame copies the view's new visibility
                // so both stay in step.
                int n = remoteDesktop.getVisibility() == View.VISIBLE ?  View.GONE :  View.VISIBLE;
                remoteDesktop.setVisibility(n);
                remoteDesktopFrame.setVisibility(remoteDesktop.getVisibility());
                // The stream stops on every click, whether the view is shown or hidden, and the
                // toggle is unchecked, so showing the view again needs the toggle to restart the
                // stream.
                remoteDesktop.started = false;
                remoteDesktop.stopStream();
                binding.remoteDesktopToggle.setChecked(false);
                // The visibility the user chose is stored so it can be restored the next time the
                // screen is built.
                AppPrefs.saveBoolean(ActivityMain.prefs, "show_remote_desktop_w", remoteDesktop.getVisibility() == View.VISIBLE);
            }
        });

        SensorManager mSensorManager = (SensorManager) requireActivity().getSystemService(Context.SENSOR_SERVICE);
        mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);

        inputText = b.inputText;
        inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field at the end fires this watcher again with empty text; this
                // return ends that second pass.
                if(s.length()==0)return;

                    // Every character is sent as its own command: a newline uses the "100" command
                    // and any other character uses "101" with the character itself. There is a 5
                    // ms pause between sends, and a failed send is logged while the loop goes on
                    // to the next character.
                    char[] ch =inputText.getText().toString().toCharArray();
                    for (char aSymbol : ch) {
                        try {
                            if (aSymbol == '\n')
                                keySender.send(CommandEncoder.encode("100", "15", "10"));
                            else
                                keySender.send(CommandEncoder.encode("101", "15", aSymbol + ""));
                            Thread.sleep(5);
                        } catch (Exception e) {
                            Log.e("====", e.getMessage());
                        }
                    } // end for
                    // The field is emptied only after all characters are sent, so the next edit
                    // starts from empty text.
                    requireActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            inputText.setText("");
                        }
                    });

            }
        });

        remoteDesktop = b.remoteDesktopView;
        remoteDesktopFrame = b.remoteDesktopFrame;
        // Starting visibility of the view and of its frame comes from the saved preference.
        remoteDesktop.setVisibility(AppPrefs.isShowRemoteDesktop(ActivityMain.prefs) ? View.VISIBLE : View.GONE);
        remoteDesktopFrame.setVisibility(AppPrefs.isShowRemoteDesktop(ActivityMain.prefs) ? View.VISIBLE : View.GONE);

        Log.d("rp_TouchpadFragment", "onCreateView");
        if (savedInstanceState != null) {
            // The saved size is applied only if the stream was running when state was saved; it
            // also fills remoteSize for onResume.
            if (savedInstanceState.getBoolean("stateRemoteDesktop")) {
                remoteSize[0] = savedInstanceState.getInt("wDs");
                remoteSize[1] = savedInstanceState.getInt("hDs");
                remoteDesktop.setLayoutParams(new FrameLayout.LayoutParams(remoteSize[0], remoteSize[1]));
            }
            Log.d("rp_TouchpadFragment", "atate rem desk");
        }
        ToggleButton remoteToggle =  b.remoteDesktopToggle;
        // Checking the lock switch hides the resize button, the stream toggle and the move button,
        // so the view cannot be changed while locked.
        toggleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                binding.resizeButton.setVisibility(isChecked ? View.GONE : View.VISIBLE);
                remoteToggle.setVisibility(isChecked ? View.GONE : View.VISIBLE);
                binding.moveButton.setVisibility(isChecked ? View.GONE : View.VISIBLE);

            }
        });
        remoteToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // When the toggle is switched on, the scale is requested first and the stream is
                // then started with the current address and index.
                if (isChecked && remoteDesktop != null) {
                    // the remote desktop is only available over Wi-Fi
                    if (WindowBarHelper.inputState.kind != 2) {
                        Crypto.showMessage(R.string.available_when_connected_via_wifi, requireActivity());
                        return;
                    }
                    remoteDesktop.requestMagnifierDpi(AppPrefs.getRemoteDesktopScale(ActivityMain.prefs));
                    remoteDesktop.startStream(WindowBarHelper.inputState.address, WindowBarHelper.inputState.index);
                }

                // Switching off clears started and stops the stream.
                if (!isChecked && remoteDesktop != null) {
                    remoteDesktop.started = false;
                    remoteDesktop.stopStream();
                }
            }
        });

        // move button
        b.moveButton.setOnMotionEvent(new MotionButton.MotionListener() {
            @Override
            public void onMotion(float x, float y) {
                // The frame's four edges are shifted by the drag delta and set as margins; a move
                // that would give a negative top is ignored, for example top 10 with y -15.
                int top = remoteDesktopFrame.getTop() + (int) y;
                int left = remoteDesktopFrame.getLeft() + (int) x;
                int right = remoteDesktopFrame.getRight() + (int) x;
                int bottom = remoteDesktopFrame.getBottom() + (int) y;
                if (top >= 0) {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(remoteDesktop.getWidth(),
                                                                        remoteDesktop.getHeight());
                    params.setMargins(left, top, right, bottom);
                    remoteDesktopFrame.setLayoutParams(params);
                }
            }
        });

        // resize button
        b.resizeButton.setOnMotionEvent(new MotionButton.MotionListener() {
            @Override
            public void onMotion(float x, float y) {
                // A zero delta in both directions would change nothing, so it returns early.
                if (x == 0 && y == 0)
                    return;
                int w = remoteDesktop.getWidth() + (int) x;
                int h = remoteDesktop.getHeight() + (int) y;
                // Minimum view size is 70 × 50 dp; at density 2 that is 140 × 100 px.
                int minWidth = (int) (70f * getResources().getDisplayMetrics().density);
                int minHeight = (int) (50f * getResources().getDisplayMetrics().density);
                // The frame takes the unclamped size first, while keeping its current edges as
                // margins.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h);
                params.setMargins(remoteDesktopFrame.getLeft(), remoteDesktopFrame.getTop(),
                                    remoteDesktopFrame.getRight(), remoteDesktopFrame.getBottom());
                remoteDesktopFrame.setLayoutParams(params);
                // Below the minimum, the clamped size is applied to the view and no new size is
                // requested from the stream; only sizes at or above the minimum are sent.
                if (w < minWidth || h < minHeight) {
                    w = w < minWidth ? minWidth : w;
                    h = h < minHeight ? minHeight : h;
                    remoteDesktop.setLayoutParams(new FrameLayout.LayoutParams(w, h));
                } else {
                    remoteDesktop.setLayoutParams(new FrameLayout.LayoutParams(w, h));
                    // The view takes its new size only at the next layout, so the request names it.
                    remoteDesktop.requestMagnifierSize(w, h, remoteDesktop.dpi);
                }
            }
        });

        // Reads remoteDesktop, remoteDesktopFrame and the binding, so it must run after they are
        // assigned above.
        updateVisibility();
        // In portrait, a closed panel is pushed down by the animation dimension while an open one
        // has margin 0, and the arrow icon matches the saved state.
        if (OrientationUtils.getOrientation(requireActivity()) == 0) {
            boolean isOpenInstruments = ActivityMain.prefs == null ? false : ActivityMain.prefs.getBoolean("is_open_instr", false);
            ViewGroup.MarginLayoutParams params1 = (ViewGroup.MarginLayoutParams) instrumentPanel.getLayoutParams();
            params1.bottomMargin = isOpenInstruments ? 0 :
                    (int) getResources().getDimension(R.dimen.animation_open_close_instruments);
            instrumentPanel.setLayoutParams(params1);
            b.openInstrumentsButton.setImageResource(isOpenInstruments ?
                    R.drawable.ic_arrow_down_50 : R.drawable.ic_arrow_up_50);
        }

        // Any new theme stops the remote desktop stream, which was started with the previous
        // address and index. It is not restarted here. The observer goes with this view.
        WindowBarHelper.currentTheme.observe(getViewLifecycleOwner(), theme -> {
            if (remoteDesktop != null) {
                remoteDesktop.started = false;
                remoteDesktop.stopStream();
            }
        });

        return rootView;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        if (remoteDesktop != null) {
            remoteDesktop.started = false;
            remoteDesktop.stopStream();
        }

        // The task manager is removed in a transaction of its own: the one that added it is
        // already committed. Both removals allow state loss, since the activity's own end comes
        // after its state is saved.
        if(instrumentFragment != null){
            // The task manager's pause and destroy methods are called directly before it is
            // removed.
            instrumentFragment.onPause();
            instrumentFragment.onDestroy();
            requireActivity().getSupportFragmentManager().beginTransaction().remove(instrumentFragment).commitAllowingStateLoss();
        }
        // Any fragment still in the instrument container, such as the gamepad or hot keys, is
        // removed as well.
        if( requireActivity().getSupportFragmentManager().findFragmentById(R.id.fl_content_instrument) != null ){
            FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove(requireActivity().getSupportFragmentManager().findFragmentById(R.id.fl_content_instrument));
            fragmentTransaction.commitAllowingStateLoss();
        }
        Log.d("======Touchpad", "====>   onDestroy  <===");
    }

    @Override
    public void btnClickInstruments(View v){

        switch (v.getId()){
            case R.id.btn_browser: {
                Activity activity = requireActivity();
                Intent intent = new Intent(activity, ActivityBrowser.class);
                activity.startActivity(intent);
                return;
            }
            case R.id.btn_electronic_keyboard: {
                Activity activity = requireActivity();
                Intent intent = new Intent(activity, ActivityElectronicKeyboard.class);
                activity.startActivity(intent);
                return;
            }
            case R.id.btn_gamepad: {
                // A closed panel has a negative bottom margin in portrait or a negative right
                // margin in landscape.
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)binding.instrumentFrame.getLayoutParams();
                // while the panel is still closed, the gamepad is added once it has had time to open
                if (!gamepadShown && (
                        (params.bottomMargin < 0  && OrientationUtils.getOrientation(requireActivity()) == 0)||
                                (params.rightMargin < 0  && OrientationUtils.getOrientation(requireActivity()) == 1))) {
                    // The transaction is built at once, and the commit waits 299 ms on a separate
                    // thread.
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            GamepadsFragment fragment = new GamepadsFragment();
                            FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.replace(R.id.fl_content_instrument, fragment);

                            try {
                                Thread.sleep(299);
                            } catch (Exception ignored) { }

                            // The flag stays true for the whole process, so later clicks take the
                            // immediate path below.
                            gamepadShown = true;
                            fragmentTransaction.commit();
                        }
                    };
                    thread.start();
                } else {
                    GamepadsFragment fragment = new GamepadsFragment();
                    FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fl_content_instrument, fragment);

                    gamepadShown = true;
                    fragmentTransaction.commit();
                }
                break;
            }
            case R.id.btn_hot_keys: {
                Fragment fragment = new HotKeysFragment();
                FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.fl_content_instrument, fragment);
                fragmentTransaction.commit();
                break;
            }
            case R.id.btn_inst_media: {
                Fragment fragment = new MediaControlFragment();
                FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.fl_content_instrument, fragment);
                fragmentTransaction.commit();
                break;
            }
            case R.id.btn_inst_presentation: {
                Activity activity = requireActivity();
                Intent intent = new Intent(activity, ActivityPresentation.class);
                activity.startActivity(intent);
                return;
            }
            case R.id.btn_open_instruments: {
                // Opening or closing the panel drops the task manager reference after pausing it,
                // so a later task manager click creates a new one.
                if (instrumentFragment != null) {
                    instrumentFragment.onPause();
                    instrumentFragment = null;
                }
                ViewGroup.MarginLayoutParams layoutParamsIst = (ViewGroup.MarginLayoutParams) binding.instrumentFrame.getLayoutParams();
                // While the content frame is closed, the outer panel is toggled; otherwise the
                // content frame itself is closed through animateInstruments.
                if (layoutParamsIst.bottomMargin < 0) {
                    ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) instrumentPanel.getLayoutParams();
                    // A negative margin means the panel is closed now and is about to open, so the
                    // saved value records the state after this click.
                    final boolean isOpen = p.bottomMargin < 0;
                    AppPrefs.saveBoolean(ActivityMain.prefs, "is_open_instr", isOpen);

                    AnimatorSet outAnim = (AnimatorSet) AnimatorInflater.loadAnimator(requireActivity(), R.animator.open_close_instruments);
                    ArrayList<Animator> listAnimators = outAnim.getChildAnimations();
                    // Child animator 1 is used when opening and child 0 when closing, and the
                    // arrow icon is switched to match.
                    ValueAnimator openCloseAnimator = isOpen ? (ValueAnimator) listAnimators.get(1) : (ValueAnimator) listAnimators.get(0);
                    binding.openInstrumentsButton.setImageResource(isOpen ?
                            R.drawable.ic_arrow_down_50 : R.drawable.ic_arrow_up_50);
                    openCloseAnimator.addUpdateListener(new InstrumentsPanelAnimator(instrumentPanel));
                    openCloseAnimator.start();
                } else {
                    animateInstruments(v);
                }
                return;
            }
            case R.id.btn_power_control: {
                Fragment fragment = new PowerControlFragment();
                FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.fl_content_instrument, fragment);
                // Only the power control fragment is added to the back stack, so Back removes it
                // from the container.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            }
            case R.id.btn_task_manager: {
                // A second click on the active task manager pauses and drops it, then breaks to
                // the shared code, which closes the frame because the same button is still
                // selected.
                if(selectedInstrumentId == v.getId()) {
                    if (instrumentFragment != null) {
                        instrumentFragment.onPause();
                        instrumentFragment = null;
                        break;
                    }
                }
                // The emulator's static flag is reset before the new transaction is committed.
                ActivityEmulator.instanceStateSaved = false;
                instrumentFragment = new TaskManagerFragment();
                FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
                // taskManagerTransaction is always assigned together with instrumentFragment.
                taskManagerTransaction = fragmentManager.beginTransaction();
                taskManagerTransaction.replace(R.id.fl_content_instrument, instrumentFragment);
                taskManagerTransaction.commit();
                break;
            }
            case R.id.test_btn:
                // The test button only switches the input mode to AirMouse and skips the selection
                // code.
                WindowBarHelper.inputModes.setValue(InputDeviceKind.AirMouse);
                return;
            default:
                break;
        }
        // The content frame fades over 250 ms only when the instrument changes.
        if (selectedInstrumentId != v.getId()) {
            int duration = 250;
            AlphaAnimationHelper.playAlphaAnimation(requireContext(), binding.instrumentFrame, duration);
        }
        selectedInstrumentId = v.getId();
        // The highlight is removed from the previous button when a different one is clicked.
        if (selectedButton != null && selectedButton.getId() != v.getId()) {
            selectedButton.setBackgroundResource(R.color.color_alpha_0);
        }
        // The content frame is animated when the same button is clicked again or when the frame is
        // closed in the current orientation; otherwise the frame stays open and only the new
        // button is highlighted.
        if ((selectedButton != null && selectedButton.getId() == v.getId()) ||
                (((ViewGroup.MarginLayoutParams)binding.instrumentFrame.getLayoutParams()).bottomMargin < 0  && OrientationUtils.getOrientation(requireActivity()) == 0) ||
                (((ViewGroup.MarginLayoutParams)binding.instrumentFrame.getLayoutParams()).rightMargin < 0  && OrientationUtils.getOrientation(requireActivity()) == 1)) {
            animateInstruments(v);
        } else {
            v.setBackgroundResource(R.color.color_alpha_light_10);
        }
        selectedButton = v;
    }

    @Override
    public final void onResume() {
        super.onResume();
        Log.d("======Touchpad", "====>   onResumeF  <===");
        ToggleButton remoteToggle =  binding.remoteDesktopToggle;
        // The stream is restarted if it was running or the toggle is checked. A known restored
        // size is sent together with the scale; otherwise only the scale is sent.
        if ((remoteDesktop != null && remoteDesktop.getStart()) || remoteToggle.isChecked()) {
            if (remoteSize[0] > 0 && remoteSize[1] > 0) {
                remoteDesktop.requestMagnifierSize(remoteSize[0], remoteSize[1], AppPrefs.getRemoteDesktopScale(ActivityMain.prefs));
                remoteDesktop.startStream(WindowBarHelper.inputState.address, WindowBarHelper.inputState.index);
            } else {
                remoteDesktop.requestMagnifierDpi(AppPrefs.getRemoteDesktopScale(ActivityMain.prefs));
                remoteDesktop.startStream(WindowBarHelper.inputState.address, WindowBarHelper.inputState.index);
            }
            Log.d("======", "====>   start  <===" + remoteSize[0] + ":" + remoteSize[1]);
        }
        applyHandedLayout();
        if (touchpadController != null) {
            // Resume uses a different offset from onCreateView; for example, speed 30 gives (30 +
            // 20) / 100 = 0.5.
            touchpadController.sensitivity = (float) ((AppPrefs.getScrollSpeed(ActivityMain.prefs) + 20) / 100.0);
            touchpadController.scrollDirection = AppPrefs.isReverseScrollPanel(ActivityMain.prefs) ? -1 : 1;
        }
        applySettings(pointerView);
        updateVisibility();

        Fragment f = null;
        ThemeRegistry themeHelper = new ThemeRegistry();
        // When the saved theme name resolves, a selected hot keys or gamepad instrument is
        // replaced by a new instance of the same fragment.
        if (ThemeRegistry.findTheme(AppPrefs.getTheme(ActivityMain.prefs)) != null) {
            if (selectedButton != null && R.id.btn_hot_keys == selectedButton.getId()) {
                f = new HotKeysFragment();
                FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.fl_content_instrument, f);
                fragmentTransaction.commit();
            } else if (selectedButton != null && R.id.btn_gamepad == selectedButton.getId()) {
                f = new GamepadsFragment();
                FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.fl_content_instrument, f);
                fragmentTransaction.commit();
            }
        }
        // The screen is kept on only while the active-display preference is set, and the flag is
        // cleared otherwise.
        if (AppPrefs.isActiveDisplay(ActivityMain.prefs)) {
            requireActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        Log.d("======Touchpad", "====>   onStartF  <===");
    }

    @Override
    public final void onStop() {
        super.onStop();
        // The stream is stopped when the fragment leaves the screen, but started is not cleared
        // here as it is on the other stop paths.
        if (remoteDesktop != null) {
            remoteDesktop.stopStream();
        }
        Log.d("======Touchpad", "====>   onStopF  <===");
    }

    /**
     * Child 0 of the loaded set is used when the content frame is open and child 1 when it is
     * closed. The orientation picks which margin is tested, and the update listener writes the
     * animated value to the bottom margin when the screen is taller than wide, otherwise to the
     * right margin.
     */
    public final void animateInstruments(View v){
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)binding.instrumentFrame.getLayoutParams();
        AnimatorSet outAnim = (AnimatorSet) AnimatorInflater.loadAnimator(requireActivity(), R.animator.open_close_content_instrument);
        ArrayList<Animator> listAnimators = outAnim.getChildAnimations();
        ValueAnimator openCloseAnimator = null;
        if (OrientationUtils.getOrientation(requireActivity()) == 0) {
            Log.d("=====", "OpenCloseInstr Port");
            // A margin of zero or more means the frame is showing; the click closes it and clears
            // the button's highlight. The open-instruments button itself is never highlighted.
            if (params.bottomMargin >= 0) {
                openCloseAnimator = (ValueAnimator) listAnimators.get(0);
                if (v.getId() != R.id.btn_open_instruments)
                    v.setBackgroundResource(R.color.color_alpha_0);
            } else {
                openCloseAnimator = (ValueAnimator) listAnimators.get(1);
                if (v.getId() != R.id.btn_open_instruments)
                    v.setBackgroundResource(R.color.color_alpha_light_10);
            }
        } else {
            Log.d("=====", "OpenCloseInstr Lans");
            if (params.rightMargin >= 0) {
                openCloseAnimator = (ValueAnimator) listAnimators.get(0);
                if (v.getId() != R.id.btn_open_instruments)
                    v.setBackgroundResource(R.color.color_alpha_0);
            } else {
                openCloseAnimator = (ValueAnimator) listAnimators.get(1);
                if (v.getId() != R.id.btn_open_instruments)
                    v.setBackgroundResource(R.color.color_alpha_light_10);
            }
        }

        openCloseAnimator.addUpdateListener(animation -> {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)binding.instrumentFrame.getLayoutParams();
            Point point = screenSize;
            int animationValue = (Integer) animation.getAnimatedValue();
            // screenSize decides the edge here, so this has to match the orientation test above.
            if (point.x < point.y) {
                layoutParams.bottomMargin = animationValue;
            } else {
                layoutParams.rightMargin = animationValue;
            }
            binding.instrumentFrame.setLayoutParams(layoutParams);
        });
        openCloseAnimator.start();
    }

    /**
     * With left_handed set, the whole layout is mirrored by a 180° Y rotation. The mouse button
     * layout gets the same rotation, which cancels the mirroring for its contents, and the panel
     * moves to the END edge.
     */
    public final void applyHandedLayout() {
        TouchpadScreenBinding b = binding;
        View allView = b.allTouchpadLayout;
        boolean pref = ActivityMain.prefs == null ? false : ActivityMain.prefs.getBoolean("left_handed", false);
        allView.setRotationY(pref ? 180 : 0);
        float degree = pref ? 180 : 0;
        // Mouse buttons
        b.mouseButtonsLayout.setRotationY(degree);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, ( pref ? Gravity.END : Gravity.START) | Gravity.BOTTOM);
        // Density is cut to an int; for example, 2.75 becomes 2, which gives 16 px side margins
        // and a bottom margin of 30 px in portrait or 10 px in landscape.
        int scale = (int) getResources().getDisplayMetrics().density;
        int margin = scale * 8;
        int marginBottom = screenSize.x < screenSize.y ? scale * 15 : scale * 5;
        lp.setMargins(margin, 0, margin, marginBottom);
        b.mouseButtonsPanel.setLayoutParams(lp);
    }

    public final void updateVisibility(){
        // The mouse button panel is hidden while three-finger back and forward gestures are on.
        binding.mouseButtonsPanel.setVisibility(AppPrefs.isGesturesBackForward(ActivityMain.prefs) ? View.GONE : View.VISIBLE);
        // The fields are filled from the binding on first use, so this method also works when it
        // runs before they are assigned.
        if (scrollBar == null) {
            scrollBar = binding.scrollPaneFrame;
        }
        // With no preferences loaded, the scroll bar and the mouse buttons default to visible.
        scrollBar.setVisibility((ActivityMain.prefs == null ? true : ActivityMain.prefs.getBoolean("sw_show_scroll_bar", true)) ? View.VISIBLE : View.GONE);
        if (mouseButtons == null) {
            mouseButtons = binding.mouseButtonsLayout;
        }
        mouseButtons.setVisibility((ActivityMain.prefs == null ? true : ActivityMain.prefs.getBoolean("show_mouse_btn", true)) ? View.VISIBLE : View.GONE);
        remoteDesktop.setVisibility(AppPrefs.isShowRemoteDesktop(ActivityMain.prefs) ? View.VISIBLE : View.GONE);
        remoteDesktopFrame.setVisibility(AppPrefs.isShowRemoteDesktop(ActivityMain.prefs) ? View.VISIBLE : View.GONE);
    }

    /**
     * A null listener is skipped. Any exception ends the method, so the settings after the failing
     * call are left unchanged.
     */
    public final void applySettings(TouchpadListener pointerView) {
        if (pointerView==null)
            return;
        try{
            // Fixed offsets are added to the stored values: +10 to cursor speed and +20 to scroll
            // speed, so stored speed 30 becomes 50.
            pointerView.setCursorSpeed(AppPrefs.getCursorSpeed(ActivityMain.prefs) + 10);
            pointerView.setScrollSpeed(AppPrefs.getScrollSpeed(ActivityMain.prefs) + 20);
            pointerView.scrollDirection = AppPrefs.isReverseScroll(ActivityMain.prefs) ? -1 : 1;
            pointerView.threeFingerEnabled = AppPrefs.isGesturesBackForward(ActivityMain.prefs);
        }catch(Exception ignored){}
    }

    @Override
    public final void onComplete() {

    }

    @Override
    public final void onFailure() {

    }

    @Override
    public final void showKeyboard() {
        // Clearing focus before requesting it makes the request take effect even when the field
        // already has focus; the soft keyboard is then toggled with SHOW_FORCED.
        inputText.clearFocus();
        inputText.requestFocus();
        ((InputMethodManager)requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    @Override
    public final void openSettings() {
        if(activity!=null)
            activity.startActivity(new Intent(activity,ActivityMenu.class));
    }

    @Override
    public final void onSaveInstanceState(@NonNull Bundle outState) {
        // onCreateView restores the width and height only when this flag was stored as true.
        outState.putBoolean("stateRemoteDesktop", remoteDesktop != null && remoteDesktop.getStart());
        outState.putInt("wDs", remoteDesktop.getWidth());
        outState.putInt("hDs", remoteDesktop.getHeight());
    }

}
