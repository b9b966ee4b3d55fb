/*
 * Shows one stored gamepad layout full screen and lets the user edit it. onCreate reads the launch
 * mode and gamepad id from the intent, loads the cursor settings and the element list from the
 * database, adds a touchpad, and in mode 0 draws each element. addElement maps an element type to
 * a layout, createElementView wires that layout's touch commands, and setupElementView places it
 * and attaches its move and resize handles. The edit, add, settings and apply buttons switch
 * between view and edit modes, and apply writes the current sizes and positions in the elements
 * list back to the database.
 */
package com.velretec.valleza;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.control.AppPrefs;
import app.control.CommandRequest;
import app.control.ControlHelper;
import app.control.DatabaseHelper;
import app.control.GamepadSettings;
import app.control.MenuEntry;
import app.control.ThemeRegistry;
import app.control.TouchController;
import app.control.TrackpadTouchListener2;
import app.control.ScrollTouchListener;
import app.window.InsetsApi;

import util.DisplayUtils;

import com.velretec.valleza.main.ActivityMain;

import app.network.CommandBuilder;

import java.util.ArrayList;

import app.network.CommandSender;

public class ActivityGamepad extends AppCompatActivity implements View.OnClickListener {

    /**
     * Launch mode from the intent: 0 draws the stored elements with handles hidden, 1 and 2 open
     * with the edit tools visible.
     */
    public int mode;
    public int gamepadId;
    public DatabaseHelper dbHelper;
    public FrameLayout container;
    public GamepadSettings gamepadSettings;
    public TouchController touchController;
    public FrameLayout cursorPad;
    public LayoutInflater inflater;
    /**
     * Element list shared by drawing, the add dialog callback, each close handle and the apply
     * button; the apply button writes back exactly what this list holds.
     */
    public ArrayList<CommandRequest> elements;
    /**
     * Theme found from the saved preference; the settings dialog later reads its toolbar color, so
     * it must be non-null by then.
     */
    public MenuEntry themeEntry;

    public ControlHelper controlHelper;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so that the inflated layout uses it.
        new ThemeRegistry();
        themeEntry = ThemeRegistry.findTheme(AppPrefs.getTheme(ActivityMain.prefs));
        if (themeEntry != null) super.setTheme(themeEntry.iconRes);
        setContentView(R.layout.activity_gamepad);


        Intent mIntent = getIntent();
        dbHelper = new DatabaseHelper(ActivityGamepad.this);

        // When the preference is set, the screen stays on for as long as this window is shown.
        boolean isActiveDisplay = AppPrefs.isActiveDisplay(ActivityMain.prefs);
        if (isActiveDisplay) getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Both extras default to 0, so an intent without them opens gamepad 0 in view mode.
        mode = mIntent.getIntExtra("state", 0);
        gamepadId = mIntent.getIntExtra("idGamepad", 0);


        // From API 30 the status bar is hidden through the insets controller; older versions use
        // the fullscreen window flag instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsController controller = getWindow().getInsetsController();
            if (controller != null) {
                controller.hide(WindowInsets.Type.statusBars());
                InsetsApi.setSwipeBehavior(controller);
            }
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        inflater = getLayoutInflater();

        // settings of this gamepad, defaults when there is no row or the query fails
        GamepadSettings settings = null;
        try {
            Cursor cursor = dbHelper.getWritableDatabase().query("GAMEPAD_SETTINGS",
                    new String[]{"_id", "id_gamepad", "speed_cursor", "cursor_move_func"}, "id_gamepad=?",
                    new String[]{String.valueOf(gamepadId)}, null, null, null, null);
            // Only the first matching row is read; the cursor is closed whether or not a row was
            // found.
            if (cursor.moveToFirst()) {
                int speedIndex = cursor.getColumnIndex("speed_cursor");
                int functionIndex = cursor.getColumnIndex("cursor_move_func");
                Log.d("=====db", "settingGm:  Speed: " + cursor.getInt(speedIndex) + ", Fun: " + cursor.getInt(functionIndex));
                settings = new GamepadSettings(gamepadId, cursor.getInt(speedIndex), cursor.getInt(functionIndex));
            }
            cursor.close();
        } catch (Exception e) {
            Log.e("=====db", "getSettingsGamepade: " + e.getMessage());
        }
        // When no row matched or the query threw, default settings for this id are used.
        if (settings == null) settings = new GamepadSettings(gamepadId);
        gamepadSettings = settings;
        this.touchController = new TouchController(this);
        // The stored speed is shifted by 10 and scaled to a fraction, so a speed of 40 gives (40 +
        // 10) / 100.0 = 0.5.
        TouchController.sensitivity = (float) ((gamepadSettings.speed + 10) / 100.0);
        TouchController.accelerationMode = gamepadSettings.cursorMode;

        this.controlHelper = new ControlHelper(this);

        container = findViewById(R.id.layout_container);

        // Elements are loaded before the switch below, which draws them in mode 0.
        elements = DatabaseHelper.loadElements(gamepadId, dbHelper.getWritableDatabase());

        // добавление курсора
        Point screenSize = DisplayUtils.getScreenSize(ActivityGamepad.this);
        // The touchpad layout is added first, so element views added later are drawn above it.
        View root = inflater.inflate(R.layout.item_gamepad_touchpad, null, false);
        cursorPad = root.findViewById(R.id.fl_gamepad_cur_move);
        FrameLayout containerRight = root.findViewById(R.id.container_elem_gamepad);

        // The right-hand container gets half the screen width and the full height, pinned to the
        // right edge by its gravity.
        containerRight.setLayoutParams(new FrameLayout.LayoutParams(screenSize.x / 2, screenSize.y));
        ((FrameLayout.LayoutParams) containerRight.getLayoutParams()).gravity = android.view.Gravity.RIGHT;
        container.addView(root);

        // Touches on the pad go to the shared touch controller, whose sensitivity and acceleration
        // mode were set above.
        TrackpadTouchListener2 listener = new TrackpadTouchListener2(touchController);
        cursorPad.setOnTouchListener(listener);

        findViewById(R.id.btn_add_elem_gamepad).setOnClickListener(this);
        findViewById(R.id.btn_apply_gamepad).setOnClickListener(this);
        findViewById(R.id.btn_edit_gamepad).setOnClickListener(this);
        findViewById(R.id.btn_settings_gamepad).setOnClickListener(this);


        // Only mode 0 draws elements here; in modes 1 and 2 item.view stays null until an item is
        // added through the dialog.
        switch (mode) {
            case 0:
                hideEditPanel();
                for (CommandRequest item : elements) {
                    Log.d("====gamepad", "M right: " + item.rightBound);
                    Log.d("======elem", "DEFAULT " + item.width + ":" + item.height + "  trigger: " + item.toggle);
                    addElement(item, 0);
                }
                break;
            case 1:
                showEditPanel();
                break;
            case 2:
                findViewById(R.id.ll_instruments_edit).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_settings_gamepad).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_edit_gamepad).setVisibility(View.GONE);
                break;
        }
    }


    /**
     * Places an element view in the container with its handles. Modes 1 and 2 show the close, move
     * and resize handles, and 0 hides them. The left and top values become margins. The element
     * may not extend into the rightmost rightBound pixels.
     */
    public final void setupElementView(View root, int width, int height, int top, int left, int bottom, int right, int rightBound, boolean isSquare, int mode) {
        // mode = 0  - default, при запуске и остановке редактирования.
        // mode = 2 - редактирование.
        root.findViewById(R.id.btn_close_item_gamepad).setVisibility((mode == 1 || mode == 2) ? View.VISIBLE : View.GONE);
        // The handles are shown in modes 1 and 2 and hidden in mode 0, so switching back to mode 0
        // removes editing from every element.
        root.findViewById(R.id.btn_move_item_gamepad).setVisibility((mode == 1 || mode == 2) ? View.VISIBLE : View.GONE);
        root.findViewById(R.id.btn_resize_item_gamepad).setVisibility((mode == 1 || mode == 2) ? View.VISIBLE : View.GONE);

        FrameLayout elementContainer = root.findViewById(R.id.container_elem_gamepad);

        // Each drag reports a delta; the element keeps its size and is shifted by that delta.
        MotionButton btnMove = root.findViewById(R.id.btn_move_item_gamepad);
        btnMove.setOnMotionEvent(new MotionButton.MotionListener() {
            @Override
            public void onMotion(float dx, float dy) {
                int newTop = elementContainer.getTop() + (int) dy;
                int newLeft = elementContainer.getLeft() + (int) dx;
                int newBottom = elementContainer.getBottom() + (int) dy;
                int newRight = elementContainer.getRight() + (int) dx;

                // A step that would put any edge outside the container, or the right edge inside
                // the reserved rightBound strip, is ignored whole, not clamped. For example, with
                // a 2000 px container, rightBound 1000 and right 950, dx = 60 gives 1010 > 1000,
                // so nothing moves.
                if (newTop < 0 || newLeft < 0) return;
                if (newBottom > container.getHeight()) return;
                if (newRight > (container.getWidth() - (rightBound))) return;

                FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(
                        elementContainer.getWidth(),
                        elementContainer.getHeight()
                );
                p.setMargins(newLeft, newTop, elementContainer.getRight() + (int) dx, elementContainer.getBottom() + (int) dy);
                elementContainer.setLayoutParams(p);
            }
        });


        MotionButton btnResize = root.findViewById(R.id.btn_resize_item_gamepad);
        btnResize.setOnMotionEvent(new MotionButton.MotionListener() {
            @Override
            public void onMotion(float dx, float dy) {
                // A zero delta is ignored, so it does not trigger a relayout.
                if (dx == 0 && dy == 0) return;
                FrameLayout.LayoutParams p;
                if (isSquare) {
                    // A square element grows by the smaller of the two deltas: dx = 10, dy = -5
                    // gives step -5, so a 200 px square becomes 195 px.
                    int step = (dx < dy) ? (int) dx : (int) dy;
                    int newSize = elementContainer.getWidth() + step;
                    // Neither side may shrink below 50 dp; at density 2 that is 100 px.
                    int min = (int) (50 * getResources().getDisplayMetrics().density);
                    if (newSize < min) newSize = min;
                    p = new FrameLayout.LayoutParams(newSize, newSize);
                } else {
                    int newWidth = elementContainer.getWidth() + (int) dx;
                    int newHeight = elementContainer.getHeight() + (int) dy;
                    int min = (int) (50 * getResources().getDisplayMetrics().density);
                    if (newWidth < min) newWidth = min;
                    if (newHeight < min) newHeight = min;
                    p = new FrameLayout.LayoutParams(newWidth, newHeight);
                }
                // The bounds check uses the raw deltas against the current edges, so a step that
                // would cross the bottom or the rightBound strip is dropped even when the new size
                // was clamped.
                if (elementContainer.getBottom() + dy > container.getHeight()) return;
                if (elementContainer.getRight() + dx > (container.getWidth() - (rightBound))) return;

                // The margins keep the element's current left and top, so resizing grows it right
                // and down.
                p.setMargins(
                        elementContainer.getLeft(),
                        elementContainer.getTop(),
                        elementContainer.getRight(),
                        elementContainer.getBottom()
                );
                Log.d("=======p", "" + elementContainer.getLeft() + "  " + elementContainer.getTop() + "  "
                        + (elementContainer.getRight() - dx) + "  " + (elementContainer.getBottom() - dy));
                elementContainer.setLayoutParams(p);
            }
        });
        // The view is attached before its initial size and margins are set; callers remove it from
        // the container first when re-placing an existing view.
        container.addView(root);
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(width, height);
        p.setMargins(left, top, right, bottom);
        elementContainer.setLayoutParams(p);
    }


    /**
     * View-mode panel: hides the edit tools and settings, and shows only the edit button.
     */
    public final void hideEditPanel() {
        findViewById(R.id.ll_instruments_edit).setVisibility(View.GONE);
        findViewById(R.id.btn_settings_gamepad).setVisibility(View.GONE);
        findViewById(R.id.btn_edit_gamepad).setVisibility(View.VISIBLE);
    }

    /**
     * Edit-mode panel: the reverse of hideEditPanel.
     */
    public final void showEditPanel() {
        findViewById(R.id.ll_instruments_edit).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_settings_gamepad).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_edit_gamepad).setVisibility(View.GONE);
    }


    /**
     * Inflates the layout given by addElement, binds its commands by layout id, then places it
     * with setupElementView. The item keeps a reference to its view, which the edit and apply
     * buttons read later.
     */
    public final void createElementView(CommandRequest item, int id, int mode) {
        View root = inflater.inflate(id, null, false);
        item.view = root;
        // Only newly added items (mode 2) are appended here; in mode 0 the item is already in the
        // list loaded from the database.
        if (mode == 2) elements.add(item);
        ImageView btnClose = root.findViewById(R.id.btn_close_item_gamepad);
        switch (id) {
            case R.layout.item_gamepad_scroll:
                FrameLayout scrollPane = root.findViewById(R.id.fl_scroll_pane);
                scrollPane.setOnTouchListener(new ScrollTouchListener(touchController));
                break;
            case R.layout.item_gamepad_joystick:
                Joystick joystick = root.findViewById(R.id.joystick);
                joystick.setIsEnabledShift(item.shiftEnabled);
                joystick.setUDPSender(new CommandSender());
                break;
            case R.layout.item_gamepad_button:
            case R.layout.item_gamepad_button_toggle:

                View button = root.findViewById(R.id.btn_item_gamepad);

                // A plain button sends the first command on press and the second on release
                // through bindPadTouch; a toggle button hands both commands to bindClickCommand
                // instead.
                if (!item.toggle) {
                    touchController.bindPadTouch(10, 10, button, CommandEncoder.encode("100", "20", item.key), CommandEncoder.encode("100", "21", item.key), false);
                } else {
                    touchController.bindClickCommand(button, CommandEncoder.encode("100", "20", item.key), CommandEncoder.encode("100", "21", item.key));
                }
                TextView label = root.findViewById(R.id.text_image_btn);
                label.setText(item.label);
                break;
            case R.layout.item_gamepad_button_volume_up:
                // Volume buttons are bound through the control helper with a single media command
                // each.
                controlHelper.bindClick(root.findViewById(R.id.btn_volume_up), DisplayUtils.mediaCommand("13"), 10);
                break;
            case R.layout.item_gamepad_button_volume_down:
                controlHelper.bindClick(root.findViewById(R.id.btn_volume_down), DisplayUtils.mediaCommand("12"), 10);
                break;
            case R.layout.item_gamepad_button_mouse_right:
            case R.layout.item_gamepad_button_mouse_right_toggle:

                if (!item.toggle) {
                    touchController.bindPadTouch(10, 0, root.findViewById(R.id.btn_mouse_right), CommandBuilder.build("20", "RIGHT"), CommandBuilder.build("21", "RIGHT"), true);
                } else {
                    touchController.bindClickCommand(root.findViewById(R.id.btn_mouse_right), CommandBuilder.build("20", "RIGHT"), CommandBuilder.build("21", "RIGHT"));
                }
                break;
            case R.layout.item_gamepad_button_mouse_left:
            case R.layout.item_gamepad_button_mouse_left_toggle:
                if (!item.toggle) {
                    touchController.bindPadTouch(10, 0, root.findViewById(R.id.btn_mouse_left), CommandBuilder.build("20", "LEFT"), CommandBuilder.build("21", "LEFT"), true);
                } else {
                    touchController.bindClickCommand(root.findViewById(R.id.btn_mouse_left), CommandBuilder.build("20", "LEFT"), CommandBuilder.build("21", "LEFT"));
                }
                break;
            case R.layout.item_gamepad_button_mouse_central:
            case R.layout.item_gamepad_button_mouse_central_toggle:
                if (!item.toggle) {
                    touchController.bindPadTouch(0, 0, root.findViewById(R.id.btn_mouse_center), CommandBuilder.build("20", "CENTER"), CommandBuilder.build("21", "CENTER"), true);
                } else {
                    touchController.bindClickCommand(root.findViewById(R.id.btn_mouse_center), CommandBuilder.build("20", "CENTER"), CommandBuilder.build("21", "CENTER"));
                }
                break;
        }

        // The item's stored size and offsets drive the placement; rightBound and square restrict
        // the move and resize handles.
        setupElementView(root, item.width, item.height, item.top, item.left, root.getBottom(), root.getRight(), item.rightBound, item.square, mode);

        // Closing removes both the view and the list entry, so the next apply does not write the
        // element back.
        btnClose.setOnClickListener(v -> {
            container.removeView(root);
            elements.remove(item);
        });

    }

    @Override
    public void onClick(View v) {
        FragmentManager ft;
        DialogFragment dialog;

        switch (v.getId()) {
            case R.id.btn_edit_gamepad:
                // Each drawn element is detached and placed again in mode 2 at its current
                // laid-out size and position, which shows its handles and attaches fresh move and
                // resize listeners.
                for (CommandRequest item : elements) {
                    if (item.view == null) continue;
                    Log.d("====gamepad", "EDIT m right: " + item.rightBound);
                    container.removeView(item.view);
                    setupElementView(item.view, item.view.getWidth(), item.view.getHeight(), item.view.getTop(), item.view.getLeft(), item.view.getBottom(), item.view.getRight(), item.rightBound, item.square, 2);
                }
                showEditPanel();
                break;
            case R.id.btn_settings_gamepad: {
                // The dialog receives this gamepad's id, the toolbar color and the current cursor
                // settings as arguments; the static callback gives it a reference to this
                // activity.
                ft = getSupportFragmentManager();
                dialog = new GamepadSettingsDialog();
                Bundle args = new Bundle();
                args.putInt("id_gamepade", gamepadId);
                args.putInt("color_toolbar", themeEntry.getToolbarColor());
                args.putInt("speed_cursor", gamepadSettings.speed);
                args.putInt("cursor_ch_fun", gamepadSettings.cursorMode);
                dialog.setArguments(args);
                GamepadSettingsDialog.callback = new GamepadSettingsDialog.SettingsCallback() {
                    @Override
                    public ActivityGamepad activity() {
                        return ActivityGamepad.this;
                    }
                };
                dialog.show(ft, "SettingsGamepad");
                break;
            }
            case R.id.btn_add_elem_gamepad: {
                ft = getSupportFragmentManager();
                dialog = new AddGamepadItemDialog();

                Bundle args = new Bundle();
                args.putInt("id_gamepade", gamepadId);
                dialog.setArguments(args);

                // The static listener routes each item chosen in the dialog to addElement in mode
                // 2, which draws it with handles and adds it to the list.
                AddGamepadItemDialog.gamepadListener = new AddGamepadItemDialog.GamepadItemListener() {
                    @Override
                    public void onItemAdded(CommandRequest item) {
                        addElement(item, 2);
                    }
                };
                dialog.show(ft, "AddHotKey");
                break;
            }
            case R.id.btn_apply_gamepad: {
                // All stored elements of this gamepad are deleted first and then rewritten from
                // the list. An item with no view (not drawn in modes 1 and 2) is written back as
                // stored.
                dbHelper.removeElements(gamepadId);
                for (CommandRequest item : elements) {
                    if (item.view == null) { DatabaseHelper.insertElement(item, dbHelper.getWritableDatabase()); continue; }
                    // Width, height, left and top are copied from the laid-out view, so moves and
                    // resizes made with the handles are what get stored.
                    item.width = item.view.getWidth();
                    item.height = item.view.getHeight();
                    item.left = item.view.getLeft();
                    item.top = item.view.getTop();
                    DatabaseHelper.insertElement(item, dbHelper.getWritableDatabase());
                    container.removeView(item.view);
                    // The view is placed again in mode 0 so its handles are hidden once the layout
                    // is saved.
                    setupElementView(item.view, item.view.getWidth(), item.view.getHeight(), item.view.getTop(), item.view.getLeft(), item.view.getBottom(), item.view.getRight(), item.rightBound, item.square, 0);
                }
                hideEditPanel();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Maps an element type to its layout: 0 is a key button, 1 a joystick, 2, 3 and 7 left, right
     * and middle mouse buttons, 4 the scroll pad, 5 and 6 volume up and down. Types 0, 2, 3 and 7
     * pick their toggle layout when item.toggle is set. Any other type returns without creating a
     * view, so that item is neither drawn nor added to the list.
     */
    public final void addElement(CommandRequest item, int mode) {
        int layoutId;
        switch (item.type) {
            case 0:
                layoutId = item.toggle ? R.layout.item_gamepad_button_toggle : R.layout.item_gamepad_button;
                break;
            case 1:
                // For a joystick, once the touchpad has a measured width it becomes the strip the
                // element may not enter; before layout the width is 0 and the stored rightBound is
                // kept.
                if (cursorPad.getWidth() != 0) item.rightBound = cursorPad.getWidth();
                layoutId = R.layout.item_gamepad_joystick;
                break;
            case 5:
                layoutId = R.layout.item_gamepad_button_volume_up;
                break;
            case 6:
                layoutId = R.layout.item_gamepad_button_volume_down;
                break;
            case 2:
                layoutId = item.toggle ? R.layout.item_gamepad_button_mouse_left_toggle : R.layout.item_gamepad_button_mouse_left;
                break;
            case 3:
                layoutId = item.toggle ? R.layout.item_gamepad_button_mouse_right_toggle : R.layout.item_gamepad_button_mouse_right;
                break;
            case 7:
                layoutId = item.toggle ? R.layout.item_gamepad_button_mouse_central_toggle : R.layout.item_gamepad_button_mouse_central;
                break;
            case 4:
                layoutId = R.layout.item_gamepad_scroll;
                break;
            default:
                return;
        }
        createElementView(item, layoutId, mode);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The database helper opened in onCreate is closed together with the activity.
        dbHelper.close();
    }

}
