/*
 * Drives the gamepad features end to end under Robolectric and reads each command the app sends
 * from the queue of a PC side that PcTestSupport starts for every test. Setup points static app
 * state (ActivityMain.prefs, WindowBarHelper.inputState) at a private preferences file and at that
 * PC's address and session port; teardown stops the PC and resets inputState. Helpers create
 * gamepads straight in the database, open ActivityGamepad in play or edit mode and synthesize
 * touches. After each step they drain the main looper with idle(), so queued UI work and fragment
 * transactions run before assertions.
 */
package com.velretec.valleza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.velretec.valleza.main.ActivityMain;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.control.CommandRequest;
import app.control.DatabaseHelper;
import app.control.DeviceEntry;
import app.control.GamepadsFragment;
import app.window.WindowBarHelper;
import com.velretec.valleza.emulator.ActivityEmulator1;
import pc.PcStandIn;

/**
 * The gamepad jobs as the app joins them: the list of the instruments panel, the play screen, the
 * editor and the settings dialog, with the PC's side listening on the test network.
 */
@RunWith(RobolectricTestRunner.class)
public class GamepadsTest {

    Context context;
    DatabaseHelper db;
    /**
     * Started fresh in connect and stopped in disconnect; its lines queue collects what the app
     * sent.
     */
    PcStandIn pc;

    @Before
    public void connect() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // ActivityMain.prefs is static, so the app under test reads the private "test" preferences
        // file set here.
        ActivityMain.prefs = context.getSharedPreferences("test", Context.MODE_PRIVATE);
        db = new DatabaseHelper(context);
        pc = PcTestSupport.startPc();
        // The shared input state carries the PC's address, and its index field gets the session
        // port pc reported, so the app's traffic is aimed at this test's PC.
        WindowBarHelper.inputState = new DeviceEntry("", PcTestSupport.PC_IP, false);
        WindowBarHelper.inputState.index = pc.sessionPort;
    }

    @After
    public void disconnect() {
        pc.stop();
        // inputState is static; replacing it keeps the next test from being aimed at this stopped
        // PC.
        WindowBarHelper.inputState = new DeviceEntry();
    }

    static void idle() {
        // Runs the tasks queued on the main looper, so posted UI work and fragment transactions
        // take effect before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next commands the PC received, in the order they arrived. */
    List<String> received(int count) throws Exception {
        List<String> out = new ArrayList<>();
        while (out.size() < count) out.add(PcTestSupport.awaitLine(pc, "command ").substring(8));
        return out;
    }

    String received() throws Exception {
        return received(1).get(0);
    }

    /** A release and a press go out on two threads, so they may arrive either way round. */
    java.util.Set<String> receivedPair() throws Exception {
        // Set equality ignores order, so the two lines may arrive either way round; two equal
        // lines would collapse into one entry.
        return new java.util.HashSet<>(received(2));
    }

    static java.util.Set<String> pair(String a, String b) {
        return new java.util.HashSet<>(Arrays.asList(a, b));
    }

    void assertNothingMore() throws Exception {
        // Sleeps 300 ms so late sends can land, runs the looper, then drains pc's queue and fails
        // on any leftover command line; lines of other kinds are discarded.
        Thread.sleep(300);
        idle();
        for (String line; (line = pc.lines.poll()) != null; ) assertFalse(line, line.startsWith("command "));
    }

    static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are the same instant and meta state is 0; the coordinates are
        // in v's own frame.
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        // recycle returns the event to MotionEvent's pool once dispatch is done.
        e.recycle();
    }

    int newGamepad(String title) {
        SQLiteDatabase w = db.getWritableDatabase();
        android.content.ContentValues v = new android.content.ContentValues();
        v.put("title", title);
        w.insert("GAMEPADS", null, v);
        // The new row's id is read back as the table's largest id, so this relies on the insert
        // getting the highest id; default settings are then added for it, which the list test
        // expects to be speed 60 and mode 0.
        int id = db.maxId("GAMEPADS");
        DatabaseHelper.insertDefaultSettings(id, w);
        return id;
    }

    ActivityGamepad openGamepad(int id, int state) {
        // State 0 opens the play screen and state 2 the editor, matching what the list's tap and
        // add actions start.
        Intent intent = new Intent(context, ActivityGamepad.class).putExtra("idGamepad", id).putExtra("state", state);
        ActivityGamepad a = Robolectric.buildActivity(ActivityGamepad.class, intent).setup().get();
        idle();
        return a;
    }

    int count(String sql) {
        try (Cursor c = db.getReadableDatabase().rawQuery(sql, null)) {
            // Reads the first column of the first row, so sql must return a single value such as a
            // count; try-with-resources closes the cursor.
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    // ---- 1. the list ----

    ActivityController<ActivityEmulator1> screen;
    /**
     * Kept across openList calls within one test: the emulator screen is built once, and list
     * holds the fragment last seen so the next call can wait for a different instance.
     */
    FragmentActivity host;
    GamepadsFragment list;

    /**
     * The control screen's instruments panel opens the list; coming back to the screen (from the
     * gamepad screen) shows it afresh.
     */
    void openList() {
        if (screen == null) {
            // Built with VER_SERVER 8 and set up once; clicking btn_gamepad then opens the list
            // into fl_content_instrument.
            screen = Robolectric.buildActivity(ActivityEmulator1.class,
                    new Intent(context, ActivityEmulator1.class).putExtra("VER_SERVER", 8)).setup();
            host = screen.get();
            host.findViewById(R.id.btn_gamepad).performClick();
        } else {
            // Pausing and resuming the same screen plays the part of coming back from the gamepad
            // screen, which the test expects to replace the list fragment.
            screen.pause().resume();
        }
        GamepadsFragment old = list;
        // Comparing with old stops the stale fragment from passing before its replacement is
        // attached and has a view.
        PcTestSupport.waitFor("the gamepad list", () -> {
            Fragment shown = host.getSupportFragmentManager().findFragmentById(R.id.fl_content_instrument);
            return shown instanceof GamepadsFragment && shown != old && shown.getView() != null;
        });
        list = (GamepadsFragment) host.getSupportFragmentManager().findFragmentById(R.id.fl_content_instrument);
    }

    void enterName(String name) {
        // Takes the newest dialog as the androidx AlertDialog of the name prompt, writes the name
        // and presses its positive button.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_name)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    View cell(int position) {
        GridView grid = list.requireView().findViewById(R.id.gv_gamepads);
        // getChildAt counts the grid's laid-out children, so position indexes the cells present,
        // which matches the adapter position only while the grid starts at its first item.
        return grid.getChildAt(position);
    }

    void longPressAndChoose(int position, String item) {
        cell(position).findViewById(R.id.btn_gamepad).performLongClick();
        idle();
        // The long-press menu is read as a framework AlertDialog, unlike the name prompt; every
        // item whose text equals item is clicked, with no break after a match.
        ListView menu = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (menu.getAdapter().getItem(i).toString().equals(item)) menu.performItemClick(null, i, i);
        }
        idle();
    }

    @Test
    public void listAddsRenamesDeletesAndOpensGamepads() {
        openList();
        list.requireView().findViewById(R.id.fab_add_gamepad).performClick();
        idle();
        // The padded name is expected to be stored trimmed as Racing, and adding opens the editor
        // (state 2) for the new id.
        enterName(" Racing ");
        Intent editor = shadowOf(host).getNextStartedActivity();
        assertEquals(ActivityGamepad.class.getName(), editor.getComponent().getClassName());
        assertEquals(2, editor.getIntExtra("state", -1));
        int id = editor.getIntExtra("idGamepad", -1);
        assertEquals(1, count("select count(*) from GAMEPADS where title='Racing' and _id=" + id));
        // Defaults written for a new gamepad: cursor speed 60 and mode 0.
        assertEquals(1, count("select count(*) from GAMEPAD_SETTINGS where speed_cursor=60 and cursor_move_func=0 and id_gamepad=" + id));

        // Returning to the screen waits for a new list, which must now show the stored name.
        openList();
        assertEquals("Racing", ((TextView) cell(0).findViewById(R.id.tv_name_gamepad)).getText().toString());
        cell(0).findViewById(R.id.btn_gamepad).performClick();
        Intent play = shadowOf(host).getNextStartedActivity();
        assertEquals(id, play.getIntExtra("idGamepad", -1));
        assertEquals(0, play.getIntExtra("state", -1));

        longPressAndChoose(0, "Rename");
        enterName("Rally");
        assertEquals("Rally", ((TextView) cell(0).findViewById(R.id.tv_name_gamepad)).getText().toString());
        assertEquals(1, count("select count(*) from GAMEPADS where title='Rally'"));

        // An element row is added first so the delete below is checked against all three tables,
        // not just GAMEPADS.
        DatabaseHelper.insertElement(new CommandRequest(5, id, 0, 0, 80, 80, "", "", true, false, false), db.getWritableDatabase());
        longPressAndChoose(0, "Delete");
        assertEquals(0, list.adapter.getCount());
        assertEquals(0, count("select count(*) from GAMEPADS"));
        assertEquals(0, count("select count(*) from GAMEPAD_SETTINGS"));
        assertEquals(0, count("select count(*) from ELEM_GAMEPAD"));
    }

    @Test
    public void nameDialogRefusesEmptyAndDuplicateNames() {
        newGamepad("Racing");
        openList();
        list.requireView().findViewById(R.id.fab_add_gamepad).performClick();
        idle();
        // A name of only spaces is refused as invalid and a name already in GAMEPADS as a
        // duplicate; neither starts the editor or adds a row.
        enterName("   ");
        assertEquals("Invalid data format", ShadowToast.getTextOfLatestToast());
        list.requireView().findViewById(R.id.fab_add_gamepad).performClick();
        idle();
        enterName("Racing");
        assertEquals("A gamepad with this name already exists", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host).getNextStartedActivity());
        assertEquals(1, count("select count(*) from GAMEPADS"));
    }

    // ---- 2. the play screen ----

    View element(ActivityGamepad a, int type) {
        // Returns the view of the first element with that type, so with two type 0 keys on a
        // screen this gives the one inserted first.
        for (CommandRequest item : a.elements) if (item.type == type) return item.view;
        throw new AssertionError("no element of type " + type);
    }

    @Test
    public void playScreenSendsEachElementsCommands() throws Exception {
        int id = newGamepad("Shooter");
        // No where clause, so every settings row changes; newGamepad made the only one just above,
        // so this gamepad plays with speed 90 and mode 1.
        db.getWritableDatabase().execSQL("update GAMEPAD_SETTINGS set speed_cursor=90, cursor_move_func=1");
        SQLiteDatabase w = db.getWritableDatabase();
        // Seven elements, one of each type 0 to 5 plus a second key; a.elements keeps this order,
        // which the test indexes by.
        DatabaseHelper.insertElement(new CommandRequest(0, id, 0, 0, 60, 60, "A", "65|", false, false, false), w);
        DatabaseHelper.insertElement(new CommandRequest(1, id, 60, 0, 100, 100, "", "", true, false, true), w);
        DatabaseHelper.insertElement(new CommandRequest(2, id, 0, 60, 50, 50, "", "", true, false, false), w);
        DatabaseHelper.insertElement(new CommandRequest(3, id, 0, 110, 50, 50, "", "", true, true, false), w);
        DatabaseHelper.insertElement(new CommandRequest(4, id, 160, 0, 90, 45, "", "", false, false, false), w);
        DatabaseHelper.insertElement(new CommandRequest(5, id, 160, 50, 40, 40, "", "", true, false, false), w);
        DatabaseHelper.insertElement(new CommandRequest(0, id, 200, 50, 60, 60, "F5", "116|", false, true, false), w);
        ActivityGamepad a = openGamepad(id, 0);
        assertEquals(View.GONE, a.findViewById(R.id.ll_instruments_edit).getVisibility());
        // The container holds one child besides the elements, hence the minus one.
        assertEquals(7, a.container.getChildCount() - 1);
        assertEquals(View.GONE, element(a, 0).findViewById(R.id.btn_close_item_gamepad).getVisibility());
        assertEquals("A", ((TextView) element(a, 0).findViewById(R.id.text_image_btn)).getText().toString());

        View key = element(a, 0).findViewById(R.id.btn_item_gamepad);
        // A plain key sends one line on DOWN and another on UP, differing only in the third field.
        touch(key, MotionEvent.ACTION_DOWN, 5, 5);
        assertEquals("3|100|20|65||", received());
        touch(key, MotionEvent.ACTION_UP, 5, 5);
        assertEquals("3|100|21|65||", received());

        // Index 6 is the second type 0 element, the F5 key inserted with its tenth argument true;
        // it plays as a ToggleButton, so each click flips its checked state and sends one line.
        android.widget.ToggleButton held = a.elements.get(6).view.findViewById(R.id.btn_item_gamepad);
        held.performClick();
        assertTrue(held.isChecked());
        assertEquals("3|100|20|116||", received());
        held.performClick();
        assertFalse(held.isChecked());
        assertEquals("3|100|21|116||", received());

        View stick = element(a, 1).findViewById(R.id.joystick);
        // The joystick is stored 100 by 100, so (50,50) is its centre: DOWN there sends only the
        // all-keys line, and the move 48 px up sends that line and one more from separate threads.
        touch(stick, MotionEvent.ACTION_DOWN, 50, 50);
        assertEquals("4|21|16|65|87|68|83|", received());
        touch(stick, MotionEvent.ACTION_MOVE, 50, 2);
        assertEquals(pair("4|21|16|65|87|68|83|", "4|20|16|87|"), receivedPair());
        touch(stick, MotionEvent.ACTION_UP, 50, 2);
        assertEquals("4|21|16|65|87|68|83|", received());

        View left = element(a, 2).findViewById(R.id.btn_mouse_left);
        touch(left, MotionEvent.ACTION_DOWN, 5, 5);
        assertEquals("1|20|LEFT|", received());
        touch(left, MotionEvent.ACTION_UP, 5, 5);
        assertEquals("1|21|LEFT|", received());

        View right = element(a, 3).findViewById(R.id.btn_mouse_right);
        // The right button was stored with its toggle flag set, so clicks alternate between the
        // two lines instead of following touch DOWN and UP.
        right.performClick();
        assertEquals("1|20|RIGHT|", received());
        right.performClick();
        assertEquals("1|21|RIGHT|", received());

        View scroll = element(a, 4).findViewById(R.id.fl_scroll_pane);
        // The scroll gesture, 70 and then 5 more px down, must yield exactly one line.
        touch(scroll, MotionEvent.ACTION_DOWN, 10, 10);
        touch(scroll, MotionEvent.ACTION_MOVE, 10, 80);
        touch(scroll, MotionEvent.ACTION_MOVE, 10, 85);
        touch(scroll, MotionEvent.ACTION_UP, 10, 85);
        assertEquals("1|1|-1||", received());

        element(a, 5).findViewById(R.id.btn_volume_up).performClick();
        assertEquals("5|13||||", received());

        // speed 90 and linear mode from GAMEPAD_SETTINGS: 10 px to the left is 10 * 1.0 * 2.2
        View pad = a.findViewById(R.id.fl_gamepad_cur_move);
        // The first MOVE only sets a starting point: three moves give two steps of 10 px, so two
        // lines, and assertNothingMore then checks that no third was sent.
        touch(pad, MotionEvent.ACTION_MOVE, 100, 100);
        touch(pad, MotionEvent.ACTION_MOVE, 90, 100);
        touch(pad, MotionEvent.ACTION_MOVE, 80, 100);
        assertEquals(pair("1|10|2&0|", "1|10|22&0|"), receivedPair());
        assertNothingMore();
        idle();
    }

    // ---- 3. the editor ----

    android.app.Dialog dialogOf(ActivityGamepad a, String tag) {
        // Idles first so the DialogFragment's show transaction is committed before it is looked up
        // by tag.
        idle();
        return ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).requireDialog();
    }

    /** Drags by dx,dy and touches once more in place, laid out after each event as on a phone. */
    static void drag(View handle, float dx, float dy) {
        // Touches start at (100,100) in the handle's frame; the second DOWN and UP at the end
        // point add a tap in place after the drag.
        float[][] events = {{MotionEvent.ACTION_DOWN, 0, 0}, {MotionEvent.ACTION_MOVE, dx, dy}, {MotionEvent.ACTION_UP, dx, dy},
                {MotionEvent.ACTION_DOWN, dx, dy}, {MotionEvent.ACTION_UP, dx, dy}};
        for (float[] e : events) {
            touch(handle, (int) e[0], 100 + e[1], 100 + e[2]);
            idle();
        }
    }

    @Test
    public void editorAddsMovesResizesRemovesAndApplies() {
        int id = newGamepad("Platformer");
        ActivityGamepad a = openGamepad(id, 2);
        // State 2 shows the edit toolbar that play mode hides.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_instruments_edit).getVisibility());

        // a toggle left mouse button
        a.findViewById(R.id.btn_add_elem_gamepad).performClick();
        android.app.Dialog items = dialogOf(a, "AddHotKey");
        // Turning on the trigger switch before picking the left mouse button makes the new element
        // a toggle, checked below.
        items.findViewById(R.id.sw_settings_trigger).performClick();
        items.findViewById(R.id.btn_add_joystick_new_item_left_mouse).performClick();
        idle();
        // a key picked from the grid of named keys
        a.findViewById(R.id.btn_add_elem_gamepad).performClick();
        dialogOf(a, "AddHotKey").findViewById(R.id.btn_add_joystick_new_item_button).performClick();
        android.app.Dialog keys = dialogOf(a, "AddKey");
        GridView grid = keys.findViewById(R.id.gv_dialog_buttons);
        // The fifth cell of the named-key grid fills in F5, which is stored as key 116|.
        grid.getChildAt(4).findViewById(R.id.btn_dialog_item).performClick();
        assertEquals("F5", ((EditText) keys.findViewById(R.id.et_value_button)).getText().toString());
        keys.findViewById(R.id.btn_dialog_Apply).performClick();
        idle();
        // Applying the key dialog also dismisses the AddHotKey dialog that opened it.
        assertNull(a.getSupportFragmentManager().findFragmentByTag("AddHotKey"));
        // a joystick with Shift
        a.findViewById(R.id.btn_add_elem_gamepad).performClick();
        dialogOf(a, "AddHotKey").findViewById(R.id.btn_add_joystick_new_item_gamepad).performClick();
        idle();
        android.app.AlertDialog options = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Checking the first option of the joystick's list turns on Shift, as stick.shiftEnabled
        // shows below.
        options.getListView().performItemClick(options.getListView().getChildAt(0), 0, 0);
        options.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(3, a.elements.size());
        CommandRequest mouse = a.elements.get(0), key = a.elements.get(1), stick = a.elements.get(2);
        assertTrue(mouse.toggle);
        assertEquals("116|", key.key);
        assertTrue(stick.shiftEnabled);
        assertEquals(View.VISIBLE, mouse.view.findViewById(R.id.btn_resize_item_gamepad).getVisibility());

        // The handles are dragged by (30,40) and (20,30); mouse's fields still hold the pre-drag
        // values, so the view must be 20 wider, 30 further right and 40 lower than they say.
        drag(mouse.view.findViewById(R.id.btn_move_item_gamepad), 30, 40);
        drag(mouse.view.findViewById(R.id.btn_resize_item_gamepad), 20, 30);
        assertEquals(mouse.width + 20, mouse.view.getWidth());
        assertEquals(mouse.left + 30, mouse.view.getLeft());
        assertEquals(mouse.top + 40, mouse.view.getTop());
        // Closing the key before apply leaves two elements to store.
        key.view.findViewById(R.id.btn_close_item_gamepad).performClick();
        a.findViewById(R.id.btn_apply_gamepad).performClick();
        idle();
        assertEquals(View.GONE, a.findViewById(R.id.ll_instruments_edit).getVisibility());
        assertEquals(View.GONE, mouse.view.findViewById(R.id.btn_resize_item_gamepad).getVisibility());

        // Reopened in play mode, the stored elements must reproduce, in the same order, the
        // positions, sizes and flags of the first screen's views.
        ActivityGamepad reopened = openGamepad(id, 0);
        assertEquals(2, reopened.elements.size());
        for (int i = 0; i < 2; i++) {
            CommandRequest shown = a.elements.get(i), stored = reopened.elements.get(i);
            assertEquals(shown.type, stored.type);
            assertEquals(shown.view.getLeft(), stored.view.getLeft());
            assertEquals(shown.view.getTop(), stored.view.getTop());
            assertEquals(shown.view.getWidth(), stored.view.getWidth());
            assertEquals(shown.view.getHeight(), stored.view.getHeight());
            assertEquals(shown.toggle, stored.toggle);
            assertEquals(shown.shiftEnabled, stored.shiftEnabled);
        }
    }

    // ---- 4. the settings dialog ----

    @Test
    public void settingsDialogSavesAndUsesSpeedAndMode() throws Exception {
        int id = newGamepad("Strategy");
        ActivityGamepad a = openGamepad(id, 0);
        // Enters edit mode, then opens the settings dialog, whose seek bar starts at the default
        // 60.
        a.findViewById(R.id.btn_edit_gamepad).performClick();
        a.findViewById(R.id.btn_settings_gamepad).performClick();
        android.app.Dialog settings = dialogOf(a, "SettingsGamepad");
        SeekBar speed = settings.findViewById(R.id.sb_speed_cursor);
        assertEquals(60, speed.getProgress());
        speed.setProgress(90);
        // setProgress from code doesn't reach onStopTrackingTouch, so the listener is called by
        // hand as a finished drag would call it; the new speed is expected to be taken there.
        shadowOf(speed).getOnSeekBarChangeListener().onStopTrackingTouch(speed);
        settings.findViewById(R.id.rb_settings_gamepad_liner).performClick();
        settings.findViewById(R.id.btn_menu_ok).performClick();
        idle();
        assertFalse(settings.isShowing());
        // OK closes the dialog and writes speed 90 and mode 1 to this gamepad's settings row.
        assertEquals(1, count("select count(*) from GAMEPAD_SETTINGS where speed_cursor=90 and cursor_move_func=1 and id_gamepad=" + id));

        View pad = a.findViewById(R.id.fl_gamepad_cur_move);
        // Two 10 px steps upward must yield two lines, with the moved amount now in the second
        // coordinate.
        touch(pad, MotionEvent.ACTION_MOVE, 100, 100);
        touch(pad, MotionEvent.ACTION_MOVE, 100, 90);
        touch(pad, MotionEvent.ACTION_MOVE, 100, 80);
        assertEquals(pair("1|10|0&2|", "1|10|0&22|"), receivedPair());

        // Reopening the dialog must show the saved values rather than the defaults.
        a.findViewById(R.id.btn_settings_gamepad).performClick();
        settings = dialogOf(a, "SettingsGamepad");
        assertEquals(90, ((SeekBar) settings.findViewById(R.id.sb_speed_cursor)).getProgress());
        assertTrue(((android.widget.RadioButton) settings.findViewById(R.id.rb_settings_gamepad_liner)).isChecked());
    }

    // ---- the rules underneath ----

    @Test
    public void elementsComeBackFromTheDatabaseAsStored() {
        SQLiteDatabase w = db.getWritableDatabase();
        // Built with the twelve-argument constructor so rightBound (5 and 160) is round-tripped
        // too; the third element belongs to gamepad 8.
        CommandRequest key = new CommandRequest(0, 7, 11, 12, 13, 14, "Esc", "27|", false, 5, true, false);
        CommandRequest stick = new CommandRequest(1, 7, 21, 22, 23, 24, "", "", true, 160, false, true);
        DatabaseHelper.insertElement(key, w);
        DatabaseHelper.insertElement(stick, w);
        DatabaseHelper.insertElement(new CommandRequest(4, 8, 0, 0, 90, 45, "", "", false, false, false), w);

        // Only gamepad 7's two rows come back, in insertion order, each with all twelve fields
        // equal to what was written.
        List<CommandRequest> back = DatabaseHelper.loadElements(7, w);
        assertEquals(2, back.size());
        for (int i = 0; i < 2; i++) {
            CommandRequest in = i == 0 ? key : stick, out = back.get(i);
            assertEquals(Arrays.asList(in.type, in.gamepadId, in.top, in.left, in.height, in.width, in.label, in.key, in.square, in.rightBound, in.toggle, in.shiftEnabled),
                    Arrays.asList(out.type, out.gamepadId, out.top, out.left, out.height, out.width, out.label, out.key, out.square, out.rightBound, out.toggle, out.shiftEnabled));
        }
        // An id of -1 returns the rows of every gamepad, here all three.
        assertEquals(3, DatabaseHelper.loadElements(-1, w).size());
        // removeElements deletes only gamepad 7's rows, leaving gamepad 8's one.
        db.removeElements(7);
        assertEquals(0, DatabaseHelper.loadElements(7, w).size());
        assertEquals(1, DatabaseHelper.loadElements(8, w).size());
    }

    @Test
    public void joystickSendsTheKeysOfEachDirectionAndShiftOnTheOuterRing() throws Exception {
        // A bare Joystick laid out 200 by 200, so its centre is (100,100); Shift is enabled so the
        // outer ring counts.
        Joystick stick = new Joystick(context, null);
        stick.setIsEnabledShift(true);
        stick.layout(0, 0, 200, 200);
        stick.setUDPSender(new app.network.CommandSender());
        String release = "4|21|16|65|87|68|83|";
        // DOWN at the centre sends the release-all line before anything is held.
        touch(stick, MotionEvent.ACTION_DOWN, 100, 100);
        assertEquals(release, received());
        // inner ring (40 px out): the eight directions, each releasing all keys first
        String[][] moves = {
                {"100", "60", "4|20|87|"}, {"128", "72", "4|20|68|87|"}, {"140", "100", "4|20|68|||"},
                {"128", "128", "4|20|68|83|"}, {"100", "140", "4|20|83|"}, {"72", "128", "4|20|65|83|"},
                {"60", "100", "4|20|65|||"}, {"72", "72", "4|20|65|87|"},
                // the outer ring adds Shift, the inner ring drops it; from the outer ring back in the
                // dead centre nothing is held, Shift neither (padded to 8 characters)
                {"44", "44", "4|20|16|65|87|"}, {"72", "72", "4|20|65|87|"},
                {"44", "44", "4|20|16|65|87|"}, {"95", "95", "4|20||||"}};
        // Each move sends the release-all line plus the new sector's line. (44,44) is about 79 px
        // from the centre (56 on each axis), the inner diagonal (72,72) about 40 px (28 on each
        // axis), and (95,95) about 7 px. The expected line doubles as the assertion message.
        for (String[] m : moves) {
            touch(stick, MotionEvent.ACTION_MOVE, Float.parseFloat(m[0]), Float.parseFloat(m[1]));
            assertEquals(m[2], pair(release, m[2]), receivedPair());
        }
        // a move that stays in the same sector sends nothing
        touch(stick, MotionEvent.ACTION_MOVE, 98, 98);
        touch(stick, MotionEvent.ACTION_UP, 98, 98);
        assertEquals(release, received());
        assertNothingMore();
        idle();
    }

    @Test
    public void resizeStopsAtTheBottomButNotTheRightOfTheScreen() {
        int id = newGamepad("Edges");
        ActivityGamepad a = openGamepad(id, 0);
        // The first opening only measures the container; the strip is then stored 60 wide and 90
        // high with its top at bottom - 90, so it touches the bottom.
        int bottom = a.container.getHeight();
        DatabaseHelper.insertElement(new CommandRequest(4, id, bottom - 90, 0, 90, 60, "", "", false, false, false), db.getWritableDatabase());
        a = openGamepad(id, 0);
        a.findViewById(R.id.btn_edit_gamepad).performClick();
        idle();
        View strip = a.elements.get(0).view;
        // Dragging right by 30 grows the width from 60 to 90 with no cap, while dragging down by
        // 30 leaves the height at 90 because the bottom edge already meets the container's.
        drag(strip.findViewById(R.id.btn_resize_item_gamepad), 30, 0);
        assertEquals(90, strip.getWidth());
        drag(strip.findViewById(R.id.btn_resize_item_gamepad), 0, 30);
        assertEquals(90, strip.getHeight());
        assertEquals(bottom, strip.getBottom());
    }

    @Test
    public void applyInTheEditorKeepsTheStoredElementsItDoesNotDraw() {
        int id = newGamepad("Kept");
        // The element is stored before the editor opens; apply with no edits must leave that row
        // in ELEM_GAMEPAD.
        DatabaseHelper.insertElement(new CommandRequest(5, id, 0, 0, 80, 80, "", "", true, false, false), db.getWritableDatabase());
        ActivityGamepad a = openGamepad(id, 2);
        a.findViewById(R.id.btn_apply_gamepad).performClick();
        assertEquals(1, count("select count(*) from ELEM_GAMEPAD where type=5 and id_gamepad=" + id));
    }

    @Test
    public void joystickReleasesItsKeysWhenTheGestureIsCancelled() throws Exception {
        // Without Shift: after the move 80 px up, CANCEL must send the release-all line as UP does
        // and return knobY to the centre, 100 of 200.
        Joystick stick = new Joystick(context, null);
        stick.layout(0, 0, 200, 200);
        stick.setUDPSender(new app.network.CommandSender());
        String release = "4|21|16|65|87|68|83|";
        touch(stick, MotionEvent.ACTION_DOWN, 100, 100);
        assertEquals(release, received());
        touch(stick, MotionEvent.ACTION_MOVE, 100, 20);
        assertEquals(pair(release, "4|20|87|"), receivedPair());
        touch(stick, MotionEvent.ACTION_CANCEL, 100, 20);
        assertEquals(release, received());
        assertEquals(100, (int) stick.knobY);
    }

    @Test
    public void keyDialogRefusesASymbolThatIsAnotherKeysCode() {
        ActivityGamepad a = openGamepad(newGamepad("Symbols"), 2);
        a.findViewById(R.id.btn_add_elem_gamepad).performClick();
        dialogOf(a, "AddHotKey").findViewById(R.id.btn_add_joystick_new_item_button).performClick();
        android.app.Dialog keys = dialogOf(a, "AddKey");
        ((EditText) keys.findViewById(R.id.et_value_button)).setText("%");
        keys.findViewById(R.id.btn_dialog_Apply).performClick();
        assertEquals("Invalid data format", ShadowToast.getTextOfLatestToast());
        ((EditText) keys.findViewById(R.id.et_value_button)).setText(",");
        // A comma is accepted and stored as key 44|, making the only element.
        keys.findViewById(R.id.btn_dialog_Apply).performClick();
        assertEquals(1, a.elements.size());
        assertEquals("44|", a.elements.get(0).key);
    }

    @Test
    public void addDialogContentTakesTheDisplayBelowItsHeader() {
        ActivityGamepad a = openGamepad(newGamepad("Fits"), 2);
        a.findViewById(R.id.btn_add_elem_gamepad).performClick();
        android.app.Dialog items = dialogOf(a, "AddHotKey");
        android.graphics.Point display = new android.graphics.Point();
        a.getWindowManager().getDefaultDisplay().getSize(display);
        // The header must have a laid-out height; the content then gets the display height less
        // that, so a 1000 px display with an 80 px header gives 920.
        int header = items.findViewById(R.id.ll_header).getHeight();
        assertTrue(header > 0);
        assertEquals(display.y - header, items.findViewById(R.id.ll_content).getLayoutParams().height);
    }
}
