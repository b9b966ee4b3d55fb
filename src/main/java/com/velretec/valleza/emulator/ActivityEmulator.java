/*
 * Runs a remote-control screen with a touchpad, mouse buttons, a scroll strip, a text field, a
 * panel of instrument fragments and an optional remote desktop stream view that can be moved,
 * resized and toggled. The text field and Backspace send encoded commands through a CommandSender.
 * Mouse buttons and the scroll strip go through a ControlHelper. onCreate inflates the layout
 * under the chosen theme, wires every listener and reads settings from the static prefs, and
 * onRestart reads them again so changes apply when the activity returns. The stream is stopped in
 * onStop and onDestroy and restarted in onResume when it was running or its toggle is checked over
 * connection kind 2.
 */
package com.velretec.valleza.emulator;

import static com.velretec.valleza.main.ActivityMain.prefs;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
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
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.velretec.valleza.CommandEncoder;
import com.velretec.valleza.FragmentPanelMouseButtonsFourFive;
import com.velretec.valleza.HotKeysFragment;
import com.velretec.valleza.MotionButton;
import com.velretec.valleza.MySwitch;
import com.velretec.valleza.R;
import com.velretec.valleza.RemoteDesktop;
import com.velretec.valleza.browserControl.ActivityBrowser;
import com.valleza.electronicKeyboard.ActivityElectronicKeyboard;
import com.velretec.valleza.main.ActivityMain;
import com.velretec.valleza.presentation.ActivityPresentation;
import com.velretec.valleza.settings_app.ActivityMenu;

import app.network.CommandSender;

import app.control.AlphaAnimationHelper;
import app.control.AppPrefs;
import app.control.ControlHelper;
import app.control.Crypto;
import app.control.DialogBuilder;
import app.control.GamepadsFragment;
import app.control.MediaControlFragment;
import app.control.MenuEntry;
import app.control.OrientationUtils;
import app.control.PowerControlFragment;
import app.control.ThemeRegistry;
import app.control.TouchpadListener;
import app.control.TrackpadTouchListener;

import app.databinding.ContentFrameBinding;

import app.emulator.EmulatorViewModel;
import touchpad.InstrumentsPanelAnimator;
import app.emulator.EmulatorThread;

import app.taskmanager.TaskManagerFragment;

import util.DisplayUtils;

import app.window.InAppReviewLauncher;
import app.window.InsetsApi;
import app.window.WindowBarHelper;

import java.util.ArrayList;

/**
 * The two ReviewCallback methods, onComplete and onFailure, take no action here.
 */
public class ActivityEmulator extends AppCompatActivity implements InAppReviewLauncher.ReviewCallback {

    /**
     * Width and height of the stream view, filled in onCreate only when the saved state says the
     * stream was running. onResume asks for this size only when both values are above zero, and
     * otherwise requests by scale alone.
     */
    public final int[] remoteDesktopSize = new int[2];
    /**
     * A reference to the activity for anonymous listeners, where a bare this would mean the
     * listener.
     */
    public final ActivityEmulator activity = this;
    public CommandSender commandSender;
    /**
     * Static, so the server update dialog appears at most once per process, even when the activity
     * is created again.
     */
    public static boolean updateDialogShown = false;
    public LinearLayout mouseButtonsLayout, instrumentsLayout;
    public FrameLayout scrollPane;
    public Point screenSize;
    public ControlHelper mouseController;
    public TaskManagerFragment taskManagerFragment;
    /**
     * The transaction that last placed the task manager fragment. onDestroy removes the fragment
     * through it.
     */
    public FragmentTransaction transaction;
    public RemoteDesktop remoteDesktop;
    public FrameLayout remoteDesktopFrame;
    public EditText inputText;
    public MySwitch lockRemoteSwitch;
    public ContentFrameBinding binding;

    /**
     * Static id of the last instrument button clicked. It decides whether the content fades in and
     * whether the task manager button opens or drops its fragment.
     */
    public static int lastInstrumentId;
    /**
     * gamepadOpened is set from a background thread in btnClickInstruments, which is why it is
     * volatile. instanceStateSaved is set in onSaveInstanceState and cleared in onRestart and when
     * the task manager opens.
     */
    public static volatile boolean gamepadOpened = false, instanceStateSaved = false;
    /**
     * The highlighted instrument button. onRestart rebuilds its fragment only when it is hot keys
     * or gamepad.
     */
    public View selectedInstrumentButton;
    /**
     * Created on every onCreate but started only when AppPrefs.isLikelyEmulator is true.
     */
    public EmulatorThread startupTask;

    public TouchpadListener touchpadListener;
    /**
     * Mirrors the touchpad and mouse-button rows in left-handed mode and pins the 4/5 button panel
     * to a bottom corner. It reads screenSize, so it must run only after onCreate has set that
     * field.
     */
    public final void layoutTouchControls() {
        View touchpadContainer = findViewById(R.id.ll_all_touchpad);
        View mouseButtonsContainer = findViewById(R.id.ll_mouse_buttons);
        FragmentPanelMouseButtonsFourFive mouseButtonsFourFive = findViewById(R.id.panel_mouse_btn_four_five);

        // With no prefs the layout is right-handed.
        boolean isLeftHanded = ActivityMain.prefs != null && ActivityMain.prefs.getBoolean("left_handed", false);

        // Flip for left-handed mode
        touchpadContainer.setRotationY(isLeftHanded ? 180 : 0);
        // A rotationY of 180 mirrors the container with its children, so the button order reverses
        // on screen.
        mouseButtonsContainer.setRotationY(isLeftHanded ? 180 : 0);
        // Position 4/5 button panel
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                (isLeftHanded ? Gravity.END : Gravity.START) | Gravity.BOTTOM
        );
        // Density is truncated to an int. At 2.75 it gives 2, so pad is 16 px and padBottom 10 px.
        // Below 1.0 every margin becomes 0.
        int density = (int) getResources().getDisplayMetrics().density;
        int pad = density * 8;
        int padBottom = density * 5;
        // In portrait (width below height) the panel sits higher: 15 units instead of 5, or 45 px
        // against 15 at density 3.
        if (screenSize.x < screenSize.y)padBottom = density * 15;
        layoutParams.setMargins(pad, 0, pad, padBottom);
        mouseButtonsFourFive.setLayoutParams(layoutParams);

    }
    /**
     * Applies the show/hide settings to the 4/5 buttons, scroll strip, mouse buttons and stream
     * view. remoteDesktop and remoteDesktopFrame must already be assigned. The other two views are
     * looked up on first use.
     */
    public final void updateVisibility() {
        View mouseButtonsFourFive = findViewById(R.id.panel_mouse_btn_four_five);// вкл/выкл кнопки 4/5

        // The 4/5 buttons are hidden whenever the three-finger back/forward gestures are on.
        mouseButtonsFourFive.setVisibility(AppPrefs.isGesturesBackForward(prefs)?View.GONE:View.VISIBLE);
        //  кнопки 4/5 прячем при вкл жестов назад

        //  панель прокрутки
        if (scrollPane == null)scrollPane = findViewById(R.id.fl_scroll_pane);
        // With no prefs the strip shows. Otherwise sw_show_scroll_bar decides, and it defaults to
        // shown.
        scrollPane.setVisibility(prefs == null ||prefs != null && prefs.getBoolean("sw_show_scroll_bar", true) ?View.VISIBLE:View.GONE);


        if (mouseButtonsLayout == null)mouseButtonsLayout =findViewById(R.id.ll_mouse_buttons);
        // Same rule for the mouse buttons, under show_mouse_btn.
        mouseButtonsLayout.setVisibility(prefs == null || prefs != null && prefs.getBoolean("show_mouse_btn", true) ?  View.VISIBLE:View.GONE);
        // The stream view and its frame follow one setting, so they always show or hide together.
        remoteDesktop.setVisibility(AppPrefs.isShowRemoteDesktop(prefs) ? View.VISIBLE : View.GONE);
        remoteDesktopFrame.setVisibility(AppPrefs.isShowRemoteDesktop(prefs)?View.VISIBLE:View.GONE);

    }

    /**
     * Copies the speed, direction and gesture settings into the touchpad listener. A null listener
     * is skipped. An exception at any step is swallowed, so settings applied before it stay and
     * the rest keep their old values.
     */
    public final void applyTouchpadSettings(TouchpadListener touchpadListener) {
        if (touchpadListener == null)return;
        try {
            // Stored speeds are offset: a cursor speed of 0 becomes 10, and a scroll speed of 0
            // becomes 20.
            touchpadListener.setCursorSpeed(AppPrefs.getCursorSpeed(prefs)+10);
            touchpadListener.setScrollSpeed(AppPrefs.getScrollSpeed(prefs)+20);

            // -1 reverses the scroll direction and 1 keeps it.
            touchpadListener.scrollDirection=AppPrefs.isReverseScroll(prefs)?-1:1;
            // 3-жесты назад
            touchpadListener.threeFingerEnabled=AppPrefs.isGesturesBackForward(prefs);


        }catch (Exception ignored){}
    }

    /**
     * The status bar and title feature are set before super.onCreate and setContentView, because
     * window features must be requested before content is set.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        Window window = getWindow();
        WindowBarHelper.setTransparentStatusBar(window); // для всех версий


        getDelegate().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Log.d("======", "====>   onCreate  <===");
        super.onCreate(savedInstanceState);
        EmulatorViewModel viewModel = new ViewModelProvider(this).get(EmulatorViewModel.class);
        // The theme goes first, so the views inflated below take it.
        MenuEntry cur = new ThemeRegistry().findTheme(AppPrefs.getTheme(prefs));
        // The entry's iconRes field is what gets passed as the theme. It must be applied before
        // inflation so the views below pick it up.
        if (cur != null) this.setTheme(cur.iconRes);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_emulation);
        binding.setLifecycleOwner(this);
        binding.executePendingBindings();

        // The thread is built here but started only on the last line of onCreate.
        startupTask = new EmulatorThread(this);
        lockRemoteSwitch = findViewById(R.id.sw_lock_remote_desktop);

        // Background colour and switch accent come from the same theme entry. When no entry is
        // found, the layout defaults stay.
        if (cur != null) {
            findViewById(R.id.emulator_app_container).setBackgroundResource(cur.colorRes);

            lockRemoteSwitch.setColor(cur.getAccentColor());
        }


        final Intent intent = getIntent();

        mouseController = new ControlHelper(this);
        // send to server commands


        int verServ = intent.getIntExtra("VER_SERVER", 0);
        // vApp is the lowest server version accepted without a notice. When the VER_SERVER extra
        // is missing, verServ is 0, so the update dialog shows.
        int vApp = 8;
        Log.d("======update", "verServ = "+verServ +", vApp = "+vApp);


        // The static flag limits the dialog to one showing per process.
        if (!updateDialogShown && verServ < vApp) {
            String urlServer = this.getResources().getString(R.string.info_update_server);
            new DialogBuilder(this, null, 1).showDialog(getResources().getText(R.string.info).toString(), urlServer);

            updateDialogShown = true;
        }

        // экран не выключается
        if (AppPrefs.isActiveDisplay(prefs)) getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        // The soft keyboard stays hidden on entry. btnVisibleKeyboard opens it on request.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        try {
            Toolbar toolbar = findViewById(R.id.toolbar_em);

        }catch (Exception ignored){
        }

        // One sender per activity, shared by the text watcher and dispatchKeyEvent.
        commandSender = new CommandSender();

        // The listener wraps the touchpad view and is then attached to that same view as its touch
        // handler.
        touchpadListener = new TouchpadListener(this, findViewById(R.id.touchpad));
        touchpadListener.view.setOnTouchListener(touchpadListener);

        // Получаем размеры экрана
        screenSize = DisplayUtils.getScreenSize(this);
        // This must come after screenSize is set on the line above, because layoutTouchControls
        // reads it.
        layoutTouchControls();

        // ориентация экрана
        if (OrientationUtils.getOrientation(this) == 0) {
            // Orientation 0 is portrait. Only there is the instruments strip recoloured.
            Log.d("====WH", "Portrait");
            LinearLayout ll_instruments = findViewById(R.id.ll_instruments);
             if (cur != null) {
                 ll_instruments.setBackgroundColor(DisplayUtils.resolve(cur.instrumentsColorRes ));
            }

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // From API 30 the status bar is hidden in landscape through the insets controller.
            // Older versions fall back to FLAG_FULLSCREEN.
            WindowInsetsController controller = getWindow().getInsetsController();
            if (controller != null) {
                // Скрываем строку состояния
                controller.hide(WindowInsets.Type.statusBars());
                // Настраиваем поведение свайпа
                InsetsApi.setSwipeBehavior(controller);

            }
        } else {    // для Android 10 и ниже
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
            );
        }

        applyTouchpadSettings(touchpadListener);
        // кнопки
        ImageButton btnLeftMouse = findViewById(R.id.btn_mouse_left);
        ImageButton btnRightMouse = findViewById(R.id.btn_mouse_right);
        ImageButton btnCenterMouse = findViewById(R.id.btn_mouse_center);
        ImageButton btnCopy = findViewById(R.id.btn_copy);
        ImageButton btnPaste = findViewById(R.id.btn_paste);
        ImageButton btnCut = findViewById(R.id.btn_cut);

        FragmentPanelMouseButtonsFourFive mouseButtonsFourFive = findViewById(R.id.panel_mouse_btn_four_five);
        // The 4/5 panel gets the same ControlHelper as the other mouse buttons.
        mouseButtonsFourFive.bindButtons(mouseController);

        instrumentsLayout = findViewById(R.id.ll_instruments);
        scrollPane = findViewById(R.id.fl_scroll_pane);

        // Panel scroll sensitivity is (scroll speed + 20) / 100, so 30 gives 0.5. The division by
        // 100d keeps the fraction.
        mouseController.sensitivity = (float) ((AppPrefs.getScrollSpeed(prefs)+20)/100d);
        // The scroll strip has its own reverse setting, separate from the touchpad's.
        mouseController.scrollDirection=AppPrefs.isReverseScrollPanel(prefs)?-1:1;
        // Each button is bound to the controller by touch under a name passed as a string.
        mouseController.bindTouch(btnLeftMouse, "LEFT");
        mouseController.bindTouch(btnCenterMouse, "CENTER");
        mouseController.bindTouch(btnRightMouse, "RIGHT");

        // Touches on the scroll strip are handled by a TrackpadTouchListener over the same
        // controller.
        scrollPane.setOnTouchListener(new TrackpadTouchListener(mouseController));
        // Copy, paste and cut each send a fixed three-part encoded command with the same final
        // argument 15. Only the last code differs between them.
        mouseController.bindClick(btnCopy, CommandEncoder.NonEmptyCommandEncoder.encodeNonEmpty("15", "17", "67"), 15);
        mouseController.bindClick(btnPaste, CommandEncoder.NonEmptyCommandEncoder.encodeNonEmpty("15", "17", "86"), 15);
        mouseController.bindClick(btnCut, CommandEncoder.NonEmptyCommandEncoder.encodeNonEmpty("15", "17", "88"), 15);

        // показать/спрятать окно удалённого рабочего стола
        findViewById(R.id.btn_remote_desktop).setOnClickListener(new View.OnClickListener() {
            // Toggles the stream window's visibility, then stops the stream and unchecks the
            // stream toggle in both directions, so showing the window never starts streaming. The
            // new visibility is saved under show_remote_desktop_w.
            public void onClick(View v) {
                if (remoteDesktop == null)return;
                remoteDesktop.setVisibility(remoteDesktop.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                remoteDesktopFrame.setVisibility(remoteDesktop.getVisibility());
                remoteDesktop.started = false;
                remoteDesktop.stopStream();
                ((ToggleButton) activity.findViewById(R.id.ckbtn_remote_des)).setChecked(false);
                AppPrefs.saveBoolean(prefs,"show_remote_desktop_w", remoteDesktop.getVisibility() == View.VISIBLE);
            }
        });

        ((SensorManager) getSystemService(Context.SENSOR_SERVICE)).getDefaultSensor(Sensor.TYPE_GYROSCOPE);

        // введённый текст посимвольно отправляется на ПК
        inputText = findViewById(R.id.et_inputText);

        // Each edit is sent to the PC character by character, and the field is then emptied. The
        // watcher runs on the UI thread.
        inputText.addTextChangedListener(new TextWatcher() {
            @Override

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }



            @Override

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }



            @Override

            public void afterTextChanged(Editable s) {
                // The field is emptied after each send, which calls this method again. The empty
                // check ends that second call.
                if (s.length() == 0)return;

                // The whole field is read, not just the inserted part. Because the field is
                // emptied each time, that is normally only the new text. Pasting "ab" followed by
                // a newline sends 'a', then 'b', then the newline command.
                char[] chars = inputText.getText().toString().toCharArray();
                for (char ch : chars) {
                    try {
                        if(ch == '\n' )
                            commandSender.send(CommandEncoder.encode("100", "15", "10"));
                        else
                            commandSender.send(CommandEncoder.encode("101", "15", "" + ch));
                        // The 5 ms pause blocks the calling thread on each character, so a
                        // 100-character paste stalls it for about half a second.
                        Thread.sleep(5);
                    } catch (Exception e) {
                        // A failure on one character is logged, and the loop goes on with the next
                        // one.
                        Log.e("====", String.valueOf(e.getMessage()));
                    }

                }
                // Called from the UI thread, so setText runs at once and re-enters the watcher
                // with empty text.
                ActivityEmulator.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        inputText.setText("");
                    }
                });



            }

        });

        // The stream view is assigned only here, after the click listener above was created. That
        // listener checks for null for this reason.
        remoteDesktop = findViewById(R.id.remote_desktop);
        remoteDesktopFrame = findViewById(R.id.rame_remote_desktop);
        remoteDesktop.setVisibility(AppPrefs.isShowRemoteDesktop(prefs) ? View.VISIBLE : View.GONE);
        remoteDesktopFrame.setVisibility(AppPrefs.isShowRemoteDesktop(prefs) ? View.VISIBLE : View.GONE);


        // The size is restored only when the stream was running at save time. Otherwise
        // remoteDesktopSize stays 0,0.
        if (savedInstanceState != null ) {
            if (  savedInstanceState.getBoolean("stateRemoteDesktop")) {
                remoteDesktopSize[0] = savedInstanceState.getInt("wDs");
                remoteDesktopSize[1] = savedInstanceState.getInt("hDs");
                remoteDesktop.setLayoutParams(new FrameLayout.LayoutParams(remoteDesktopSize[0], remoteDesktopSize[1]));
            }
            Log.d("=====" , "atate rem desk");
        }


        // Checking the lock switch hides the resize, toggle and move controls. Unchecking shows
        // them again.
        ToggleButton ckbtnRemoteDesktop = findViewById(R.id.ckbtn_remote_des);
        // ckbtn_remote_des заблокированы
        lockRemoteSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                findViewById(R.id.btn_resize_remote_desktop).setVisibility(isChecked?View.GONE:View.VISIBLE);
                ckbtnRemoteDesktop.setVisibility(isChecked ? View.GONE:View.VISIBLE);
                findViewById(R.id.btn_move_remote_desktop).setVisibility(isChecked?View.GONE:View.VISIBLE);
            }
        });

        // Streaming starts only when the input kind is 2. For any other kind a message shows and
        // the stream stays stopped. The scale is requested before the stream starts.
        ckbtnRemoteDesktop.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked && remoteDesktop != null) {
                    if(WindowBarHelper.inputState.kind != 2){
                        Crypto.showMessage(R.string.available_when_connected_via_wifi,activity);
                        return;
                    }
                    remoteDesktop.requestMagnifierDpi(AppPrefs.getRemoteDesktopScale(prefs));
                    remoteDesktop.startStream(WindowBarHelper.inputState.address, WindowBarHelper.inputState.index);
                }

                if (!isChecked && remoteDesktop != null) {
                    remoteDesktop.started = false;
                    remoteDesktop.stopStream();
                }
            }
        });

        // move RemoteDesk
        ((MotionButton) findViewById(R.id.btn_move_remote_desktop)).setOnMotionEvent(new MotionButton.MotionListener() {
            @Override
            public void onMotion(float deltaX, float deltaY) {
                // Every frame edge is shifted by the drag delta. A move is applied only while the
                // new top stays at or below the parent's top. With top 40 and deltaY -50, t is -10
                // and the move is ignored.
                int t = remoteDesktopFrame.getTop() +(int)deltaY,
                        l = remoteDesktopFrame.getLeft() +(int)deltaX,
                        r = remoteDesktopFrame.getRight()+(int)deltaX,
                        b = remoteDesktopFrame.getBottom()+ (int)deltaY;
                if (t >= 0) {
                    // The frame keeps the stream view's current size and takes the shifted edges
                    // as its margins.
                    int W =remoteDesktop.getWidth(), H = remoteDesktop.getHeight();
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(W, H);
                    layoutParams.setMargins(l, t,r,b);
                    remoteDesktopFrame.setLayoutParams(layoutParams);
                }
            }
        });

        //resize RemoteDesk
        ((MotionButton) findViewById(R.id.btn_resize_remote_desktop)).setOnMotionEvent(new MotionButton.MotionListener() {
            @Override
            public void onMotion(float deltaX, float deltaY) {
                // A zero delta is ignored. The minimum size is 70 by 50 dp, which is 140 by 100 px
                // at density 2.
                if (deltaX != 0 || deltaY != 0) {
                    int W = remoteDesktop.getWidth() + (int) deltaX;
                    int H = remoteDesktop.getHeight() + (int) deltaY;

                    int w = (int) (70 * getResources().getDisplayMetrics().density);
                    int h = (int) (50 * getResources().getDisplayMetrics().density);

                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(W, H);
                    // The frame takes W and H before any clamping, with margins from its current
                    // edges.
                    layoutParams.setMargins(remoteDesktopFrame.getLeft(), remoteDesktopFrame.getTop(),remoteDesktopFrame.getRight(),remoteDesktopFrame.getBottom());

                    remoteDesktopFrame.setLayoutParams(layoutParams);
                    // requestMagnifierSize runs only when the new size meets the minimum. A clamped
                    // resize just sets the size.
                    if(W >= w && H >= h){
                        remoteDesktop.setLayoutParams(new FrameLayout.LayoutParams(W, H));
                        // The view takes its new size only at the next layout, so the request names it.
                        remoteDesktop.requestMagnifierSize(W, H, remoteDesktop.dpi);
                        return;
                    }
                    // не меньше минимального размера
                    if(W < w)W=w;
                    if(H < h)H=h;
                    remoteDesktop.setLayoutParams(new FrameLayout.LayoutParams(W, H));
                }
            }
        });
        // This runs after remoteDesktop and remoteDesktopFrame are assigned, which
        // updateVisibility requires.
        updateVisibility();

        // ориентация экрана
        if (OrientationUtils.getOrientation(this) == 0) {//Portrait
            // is_open_instr defaults to closed. When closed, the strip's bottom margin is the
            // close offset and the arrow points up. When open, the margin is 0 and the arrow
            // points down.
            boolean open = prefs != null && prefs.getBoolean("is_open_instr",false);
            // требуется так как при перевороте не работает
            ViewGroup.MarginLayoutParams layoutInstrParams = (ViewGroup.MarginLayoutParams) instrumentsLayout.getLayoutParams();
            layoutInstrParams.bottomMargin = open?0:
                    (int) getResources().getDimension(R.dimen.animation_open_close_instruments);
            instrumentsLayout.setLayoutParams(layoutInstrParams);
            ImageButton btnOpenCloseInstrMenu = findViewById(R.id.btn_open_instruments);
            btnOpenCloseInstrMenu.setImageResource(open?
                    R.drawable.ic_arrow_down_50: R.drawable.ic_arrow_up_50);
        }

        // A counter raised by one on every onCreate, starting from 0 when absent.
        int n= 0 + (prefs != null? prefs.getInt("number_of_emulator_downloads", 0) : 0);
        AppPrefs.saveInt(prefs,"number_of_emulator_downloads", n+1);

        if (AppPrefs.isLikelyEmulator(prefs)) startupTask.start();
   }

    /**
     * Review callbacks with no action.
     */
    @Override
    public final void onComplete() {

    }

    @Override
    public final void onFailure() {

    }

    /**
     * Saves whether the stream was running and the view's current size. onCreate reads these back
     * under the same keys.
     */
    @Override
    public final void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        outState.putBoolean("stateRemoteDesktop", remoteDesktop != null && remoteDesktop.getStart());
        outState.putInt("wDs", remoteDesktop.getWidth());
        outState.putInt("hDs", remoteDesktop.getHeight());
        // Cleared again in onRestart and when the task manager opens.
        instanceStateSaved = true;
    }

    @Override

    public final void onDestroy () {
        // The stream is stopped before fragments are torn down. The task manager fragment has its
        // lifecycle methods called directly and is then removed through the stored transaction.
        super.onDestroy();
        if (remoteDesktop != null) {
            remoteDesktop.started = false;
            remoteDesktop.stopStream();
        }

        if (taskManagerFragment != null) {
            taskManagerFragment.onPause();
            taskManagerFragment.onDestroy();
            transaction.remove(taskManagerFragment);
        }


        if (getSupportFragmentManager().findFragmentById(R.id.container) != null){

            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

            fragmentTransaction.remove(getSupportFragmentManager().findFragmentById(R.id.fl_content_instrument));
            fragmentTransaction.commit();
        }



        Log.d("======", "====>   onDestroy  <===");
    }

    @Override

    public final void onResume() {


        // The stream is started again only here. onStop always stops it.
        super.onResume();
        Log.d("======", "====>   onResume  <===");


        ToggleButton ckbtn_remote_des = findViewById(R.id.ckbtn_remote_des);
        // && binds tighter than ||: the stream restarts when it was started, or when the toggle is
        // checked, and only over Wi-Fi (type 2), as the toggle requires.
        if ((remoteDesktop != null &&  remoteDesktop.getStart() || ckbtn_remote_des.isChecked()) && WindowBarHelper.inputState.kind == 2) {
            // A size restored from saved state takes priority. Otherwise only the scale is
            // requested before streaming.
            if (remoteDesktopSize[0] > 0 && remoteDesktopSize[1] > 0) {
                remoteDesktop.requestMagnifierSize(
                        remoteDesktopSize[0], remoteDesktopSize[1],AppPrefs.getRemoteDesktopScale(prefs));
                remoteDesktop.startStream(WindowBarHelper.inputState.address, WindowBarHelper.inputState.index);
            }else{
                remoteDesktop.requestMagnifierDpi(AppPrefs.getRemoteDesktopScale(prefs));
                remoteDesktop.startStream(WindowBarHelper.inputState.address, WindowBarHelper.inputState.index);
            }
            Log.d("======", "====>   start  <===" +remoteDesktopSize[0] +":"+remoteDesktopSize[1]);
        }

     }

    @Override

    public final void onStart() {

        // Only logs.
        super.onStart();

        Log.d("======", "====>   onStart  <===");

     }

    @Override

    public final void onStop() {

        super.onStop();
        // Stops the stream whenever the activity leaves view. onResume decides whether to start it
        // again.
        if (remoteDesktop != null) remoteDesktop.stopStream();

        Log.d("======", "====>   onStop  <===");

     }


    @Override

    public final void onRestart() {

        // Re-reads every setting that may have changed while the activity was stopped: layout
        // side, scroll sensitivity and direction, touchpad settings, visibility, theme colours and
        // keep-screen-on.
        super.onRestart();
        instanceStateSaved = false;
        layoutTouchControls();

        if (mouseController != null) {
            // The same offset of 20 as in onCreate: a scroll speed of 30 gives 0.5.
            mouseController.sensitivity = (float) ((AppPrefs.getScrollSpeed(prefs) + 20)/100d);
            mouseController.scrollDirection=AppPrefs.isReverseScrollPanel(prefs)?-1:1;
        }
        // setTheme affects only views inflated afterwards, so the colours below are also set
        // directly on existing views.
        MenuEntry cur = new ThemeRegistry().findTheme(AppPrefs.getTheme(prefs));


        applyTouchpadSettings(touchpadListener);


        updateVisibility();

        if (cur != null) {

            this.setTheme(cur.iconRes);
            lockRemoteSwitch.setColor(cur.getAccentColor());

            findViewById(R.id.emulator_app_container).setBackgroundResource(cur.colorRes);
            // панель инструментов
            if (OrientationUtils.getOrientation(this) == 0) {
                findViewById(R.id.ll_instruments)
                        .setBackgroundColor(  DisplayUtils.resolve(cur.instrumentsColorRes));

            }

            // Only the hot keys and gamepad instruments are rebuilt here, each as a fresh
            // fragment. This happens only when a theme entry was found.
            if (selectedInstrumentButton != null) {
                if (R.id.btn_hot_keys == selectedInstrumentButton.getId()) {
                    HotKeysFragment hotKeysFragment = new HotKeysFragment();

                    FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                            .beginTransaction();
                    fragmentTransaction.replace(R.id.fl_content_instrument, hotKeysFragment);
                    fragmentTransaction.commit();
                } else if (R.id.btn_gamepad == selectedInstrumentButton.getId()) {
                    GamepadsFragment gamepadsFragment = new GamepadsFragment();
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                            .beginTransaction();
                    fragmentTransaction.replace(R.id.fl_content_instrument, gamepadsFragment);
                    fragmentTransaction.commit();
                }
            }


        }


        // Unlike onCreate, this also clears the flag, so turning the setting off takes effect on
        // return.
        if(AppPrefs.isActiveDisplay(prefs)){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }else{
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        Log.d("======", "====>   onRestart  <===");
   }

    /**
     * Click handler named in the layout. Only btn_menu acts, by opening the settings menu.
     */
    public void clickMenu(View v) {
        switch (v.getId()) {
            case R.id.btn_menu:
                startActivity(new Intent(this, ActivityMenu.class));
                return;
            default:
                return;
        }
    }

    /**
     * When a Delete key is released, one encoded command is sent. The event still goes to super,
     * so the focused view handles it too.
     */
    @Override

    public final boolean dispatchKeyEvent(KeyEvent e) {

        // обработка только Backspace
        if (e.getAction() == KeyEvent.ACTION_UP) {

            if (e.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                // 67
                commandSender.send(CommandEncoder.encode("100", "15", "8"));

            }
        }
        return super.dispatchKeyEvent(e);

    }
    /**
     * Focus is cleared and requested again so the text field is focused. SHOW_FORCED with
     * toggleSoftInput toggles, so a second press hides the keyboard.
     */
    public void btnVisibleKeyboard(View v) {

        inputText.clearFocus();
        inputText.requestFocus();
        InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

    }

    /**
     * Opens or closes the instrument content frame by animating its margin. A margin of 0 or more
     * means open, so child animator 0 closes it. A negative margin uses child 1 to open it. A
     * fresh AnimatorSet is inflated on each call, so update listeners never pile up.
     */
    public final void animateInstrumentsPanel(View v) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) binding.frameView.getLayoutParams();
        AnimatorSet animatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.open_close_content_instrument);
        ArrayList<Animator> animatorList = animatorSet.getChildAnimations();
        ValueAnimator valueAnimator;

        if (OrientationUtils.getOrientation(this) == 0) {//Portrait
            Log.d("=====", "OpenCloseInstr Port");
            if (layoutParams.bottomMargin >= 0)// закрыть
            {
                valueAnimator = (ValueAnimator) animatorList.get(0);
                // The clicked button loses its highlight on close and gains it on open. The
                // open-instruments button itself is left as it is.
                if (v.getId() != R.id.btn_open_instruments)
                    v.setBackgroundResource(R.color.color_alpha_0);
            } else // открыть
            {
                valueAnimator = (ValueAnimator) animatorList.get(1);
                if (v.getId() != R.id.btn_open_instruments)
                    v.setBackgroundResource(R.color.color_alpha_light_10);
            }
        } else {//Landscape
            Log.d("=====", "OpenCloseInstr Lans");
            if (layoutParams.rightMargin >= 0)// закрыть
            {
                valueAnimator = (ValueAnimator) animatorList.get(0);
                if (v.getId() != R.id.btn_open_instruments)
                    v.setBackgroundResource(R.color.color_alpha_0);
            } else// открыть
            {
                valueAnimator = (ValueAnimator) animatorList.get(1);
                if (v.getId() != R.id.btn_open_instruments)
                    v.setBackgroundResource(R.color.color_alpha_light_10);
            }
        }

        valueAnimator.addUpdateListener(animation -> {
            ViewGroup.MarginLayoutParams layoutParams1 = (ViewGroup.MarginLayoutParams) binding.frameView.getLayoutParams();
            // The animator resource must produce int values, or this cast throws.
            int value = (int) animation.getAnimatedValue();
            // Which margin to write depends on screenSize, not on OrientationUtils.
            if (screenSize.x < screenSize.y)// portret
                layoutParams1.bottomMargin = value;
            else //landscape
                layoutParams1.rightMargin = value;

            binding.frameView.setLayoutParams(layoutParams1);

        });
        valueAnimator.start();
    }
    /**
     * Handles every instrument button. Cases that return (open instruments, presentation,
     * electronic keyboard, browser) skip the common fade, highlight and panel toggle at the end.
     */
    public void btnClickInstruments(View v) {
        switch (v.getId()) {
            case R.id.btn_gamepad:

                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) binding.frameView.getLayoutParams();
                // The fragment is replaced at once when the gamepad was opened before, or when the
                // content frame is open in the current orientation (0 portrait, 1 landscape).
                // Otherwise a background thread commits it after 299 ms while the opening
                // animation started below runs.
                if (gamepadOpened || !(layoutParams.bottomMargin < 0 && OrientationUtils.getOrientation(this) == 0 || layoutParams.rightMargin < 0 && OrientationUtils.getOrientation(this) == 1)) {
                    GamepadsFragment gamepadsFragment = new GamepadsFragment();
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                            .beginTransaction();
                    fragmentTransaction.replace(R.id.fl_content_instrument, gamepadsFragment);
                    fragmentTransaction.commit();
                    gamepadOpened = true;
                }else{

                    new Thread() {
                        @Override
                        public void run() {
                            GamepadsFragment gamepadsFragment = new GamepadsFragment();
                            FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                                    .beginTransaction();
                            fragmentTransaction.replace(R.id.fl_content_instrument, gamepadsFragment);
                            try {
                                sleep(299);
                            } catch (Exception ignored) {}
                            gamepadOpened = true;
                            // The user may have left the screen meanwhile: its state is saved
                            // then, and a plain commit would throw on this thread.
                            fragmentTransaction.commitAllowingStateLoss();
                        }
                    }.start();
                }

                break;
            // Hot keys replace the content without a back-stack entry.
            case R.id.btn_hot_keys: {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                        .beginTransaction();
                fragmentTransaction.replace(R.id.fl_content_instrument, new HotKeysFragment());
                fragmentTransaction.commit();
                break;
            }
            case R.id.btn_open_instruments:
                // Opening the strip releases the task manager reference after pausing it.
                if(taskManagerFragment != null) {
                    taskManagerFragment.onPause();
                    taskManagerFragment  =null;
                }
                ViewGroup.MarginLayoutParams layoutParams1 = (ViewGroup.MarginLayoutParams) binding.frameView.getLayoutParams();
                // When the content frame is closed, this toggles the instrument strip itself.
                // Otherwise it animates the content frame.
                if (layoutParams1.bottomMargin < 0) {
                    layoutParams = (ViewGroup.MarginLayoutParams) instrumentsLayout.getLayoutParams();
                    // Saves the state the strip is about to take. A negative margin means closed
                    // now, so true is saved and child 1 opens it with the down arrow, matching
                    // what onCreate restores.
                    AppPrefs.saveBoolean( prefs, "is_open_instr", layoutParams.bottomMargin < 0);
                    AnimatorSet animatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.open_close_instruments);
                    ArrayList<Animator> animatorList = animatorSet.getChildAnimations();
                    ValueAnimator valueAnimator;

                    ImageButton btn_open_instruments = findViewById(R.id.btn_open_instruments);

                    if (layoutParams.bottomMargin < 0) {
                        valueAnimator = (ValueAnimator) animatorList.get(1);
                        btn_open_instruments.setImageResource(R.drawable.ic_arrow_down_50);
                    } else {
                        valueAnimator = (ValueAnimator) animatorList.get(0);
                        btn_open_instruments.setImageResource(R.drawable.ic_arrow_up_50);
                    }
                    valueAnimator.addUpdateListener(new InstrumentsPanelAnimator(instrumentsLayout));
                    valueAnimator.start();
                } else {
                    animateInstrumentsPanel(v);
                }

                return;
            case R.id.btn_inst_presentation:
                startActivity(new Intent(this, ActivityPresentation.class));
                return;
            case R.id.btn_electronic_keyboard:

                startActivity(new Intent(this, ActivityElectronicKeyboard.class));
                return;
            case R.id.btn_power_control: {

                // переключить фрагмент в контейнере
                PowerControlFragment powerControlFragment = new PowerControlFragment();

                FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                        .beginTransaction();
                fragmentTransaction.replace(R.id.fl_content_instrument, powerControlFragment);
                // Only this instrument is added to the back stack, so Back pops it. The others do
                // not.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();

                break;
            }
            case R.id.btn_browser:
                startActivity(new Intent(this, ActivityBrowser.class));
                return;
            case R.id.btn_inst_media: {
                MediaControlFragment mediaControlFragment = new MediaControlFragment();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                        .beginTransaction();
                fragmentTransaction.replace(R.id.fl_content_instrument, mediaControlFragment);
                fragmentTransaction.commit();
                break;
            }
            case R.id.btn_task_manager:

                // A new task manager is made when coming from another instrument or when none is
                // held. Clicking it again while current pauses it and drops the reference without
                // removing the fragment.
                if(lastInstrumentId != v.getId() || taskManagerFragment == null){
                    instanceStateSaved = false;

                    taskManagerFragment = new TaskManagerFragment();
                    transaction = getSupportFragmentManager()
                            .beginTransaction();
                    transaction.replace(R.id.fl_content_instrument, taskManagerFragment);
                    transaction.commit();
                }else {
                    taskManagerFragment.onPause();
                    taskManagerFragment = null;
                }
                break;
        }

        // Content fades in only when switching to a different button.
        if (lastInstrumentId != v.getId())
            AlphaAnimationHelper.playAlphaAnimation(this, findViewById(R.id.fl_content_instrument), 250);

        lastInstrumentId = v.getId();

        // The previously selected button, if different, loses its highlight.
        if (selectedInstrumentButton != null && selectedInstrumentButton.getId() != v.getId())
            selectedInstrumentButton.setBackgroundResource(R.color.color_alpha_0);


        // Clicking the same button again, or any button while the content frame is closed in this
        // orientation, toggles the panel. Otherwise the button is just highlighted. Tapping hot
        // keys twice with the panel open highlights it, then closes the panel.
        if (selectedInstrumentButton != null && selectedInstrumentButton.getId() == v.getId() ||
                (((ViewGroup.MarginLayoutParams) binding.frameView.getLayoutParams()).bottomMargin < 0 && OrientationUtils.getOrientation(this) == 0 ||
                        ((ViewGroup.MarginLayoutParams) binding.frameView.getLayoutParams()).rightMargin < 0 && OrientationUtils.getOrientation(this) == 1))
            animateInstrumentsPanel(v);
        else
            v.setBackgroundResource(R.color.color_alpha_light_10);
        // The button is stored after the checks above, so they compare against the previous
        // selection.
        selectedInstrumentButton = v;


    }

}
