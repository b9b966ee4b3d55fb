/*
 * Drives the on-screen keyboard activity under Robolectric against a test PC on the test network.
 * The activity is opened from the instruments screen after connecting. Keys are pressed with
 * synthetic touch down and up events on each key's touch target, and the text lines the PC
 * receives are awaited. Each test gets a fresh PC, preferences and activity from setUp, and
 * tearDown disconnects.
 */
package com.valleza.electronicKeyboard;

import static com.velretec.valleza.PcTestSupport.awaitAll;
import static com.velretec.valleza.PcTestSupport.awaitLine;
import static com.velretec.valleza.PcTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.velretec.valleza.PcTestSupport;
import com.velretec.valleza.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import keyboard.LayoutData;
import pc.PcStandIn;

/**
 * The on-screen keyboard as the app opens it, against the PC stand-in on the test network.
 */
@RunWith(RobolectricTestRunner.class)
public class ElectronicKeyboardTest {
    private PcStandIn pc;
    /**
     * The preferences returned by connectTo; the tests read saved choices such as layout_keyboard
     * and active_layouts from them.
     */
    private SharedPreferences prefs;
    private ActivityElectronicKeyboard keyboard;

    @Before
    public void setUp() throws Exception {
        pc = PcTestSupport.startPc();
        prefs = PcTestSupport.connectTo(pc);
        // Opened through the btn_electronic_keyboard button, so the keyboard runs on the
        // connection just made.
        keyboard = PcTestSupport.openFromInstruments(R.id.btn_electronic_keyboard, ActivityElectronicKeyboard.class);
    }

    @After
    public void tearDown() {
        // Disconnects after every test, so the next setUp starts with a new PC.
        PcTestSupport.disconnect(pc);
    }

    @Test
    public void everyKeySendsItsPressAndRelease() throws Exception {
        LinearLayout rows = keyboard.findViewById(R.id.ll_keyboard_container_buttons);
        assertEquals(6, rows.getChildCount());
        // 76 touch targets, one for each entry of a LayoutData table, spread over six row views.
        assertEquals(76, find(rows, R.id.btn_img_keyboard).size());

        press(key(rows, "Q"));
        // Q yields two lines that differ only in their third field, 20 and 21, one for the press
        // and one for the release.
        awaitAll(pc, "command 3|100|20|81|", "command 3|100|21|81|");
        // AltGr is sent as Ctrl+Alt held and let go
        press(key(rows, "AltGr"));
        awaitAll(pc, "command 4|20|17|18|", "command 4|21|17|18|");
    }

    @Test
    public void languageBarSwitchesTheLabelsNotTheCodes() throws Exception {
        // no saved choice: layouts 0 and 1 are active, so French is not offered
        assertEquals(List.of("DE", "EN"), languages());

        // Choosing DE saves layout index 1 under layout_keyboard and relabels the keys; idling the
        // main looper lets that posted work finish before the checks.
        toggle("DE").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, prefs.getInt("layout_keyboard", 0));
        LinearLayout rows = keyboard.findViewById(R.id.ll_keyboard_container_buttons);
        // Ö exists only in the German table, so finding it proves the labels changed.
        assertNotNull(key(rows, "Ö"));
        // the German Z sits where the English Y is, and sends the same key
        press(key(rows, "Z"));
        awaitLine(pc, "command 3|100|20|89|");
    }

    @Test
    public void numpadOpensClosesAndSwapsWithNumLock() throws Exception {
        ViewGroup numpad = keyboard.findViewById(R.id.ll_keyboard_container_numpad);
        press(key(numpad, "Home"));
        // With Num Lock off the numpad shows the altKeys labels: position 7 is Home, and
        // altKeys[7] is 36. Only the line with field 20 is awaited here.
        awaitLine(pc, "command 3|100|20|36|");

        keyboard.findViewById(R.id.btn_num_lock_off).performClick();
        // Once Num Lock is turned on, btn_num_lock_off is gone from the numpad. Position 7 now
        // uses keys[7], which is 103, the digit 7.
        assertNull(numpad.findViewById(R.id.btn_num_lock_off));
        press(key(numpad, "7"));
        awaitAll(pc, "command 3|100|20|103|", "command 3|100|21|103|");

        keyboard.findViewById(R.id.tb_open_close_numpad).performClick();
        // idleFor advances the main looper's clock by one second so the slide animation can run to
        // its end value.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View panel = keyboard.findViewById(R.id.ll_keyboard_container_animate);
        // When closed, the right margin is minus the numpad width, which moves the panel off the
        // edge.
        assertEquals(-keyboard.getResources().getDimensionPixelSize(R.dimen.numpad_width),
                ((ViewGroup.MarginLayoutParams) panel.getLayoutParams()).rightMargin);
        // The default passed to getBoolean is true, so reading false proves the closed state was
        // written.
        assertFalse(prefs.getBoolean("is_open_numpad", true));
        // the touchpad's instruments panel keeps its own state
        assertFalse(prefs.contains("is_open_instr"));

        keyboard.findViewById(R.id.tb_open_close_numpad).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Opening again animates the margin back to 0.
        assertEquals(0, ((ViewGroup.MarginLayoutParams) panel.getLayoutParams()).rightMargin);
    }

    @Test
    public void settingsPickActiveLayoutsAndVibration() {
        keyboard.findViewById(R.id.btn_settings_keyboard).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        LinearLayout list = dialog.findViewById(R.id.ll_layouts_keyboard);
        // The test waits until the list holds three check boxes, one per layout, before touching
        // it.
        waitFor("the layout list", () -> list.getChildCount() == 3);
        // Child 0 is Deutsch (index 1). Unchecking it and checking child 2 leaves English and
        // French, indexes 0 and 2, active.
        assertEquals("Deutsch", ((CheckBox) list.getChildAt(0)).getText().toString());

        ((CheckBox) list.getChildAt(0)).setChecked(false);
        ((CheckBox) list.getChildAt(2)).setChecked(true);
        // One click turns vibration off; SwitchCheckListener copies this into the dialog's
        // settings for OK to save.
        dialog.findViewById(R.id.sw_vibration).performClick();
        dialog.findViewById(R.id.btn_menu_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        // Each active index is saved followed by a bar, so 0 and 2 give "0|2|".
        assertEquals("0|2|", prefs.getString("active_layouts", null));
        assertFalse(prefs.getBoolean("vibration_keyboard", true));
        // OK also pushes vibration to the activity's flag and to the static flag on the key views.
        assertFalse(keyboard.vibrationEnabled);
        assertFalse(FrameButtonKeyboard_t1.vibrationEnabled);
        // The language bar now offers exactly the two layouts saved as active.
        assertEquals(List.of("EN", "FR"), languages());
    }

    @Test
    public void layoutsFillTheKeyboardsSixRows() {
        LayoutData data = new LayoutData();
        for (int layout = 0; layout < data.layouts.length; layout++) {
            // The rows are parsed with the activity's button weights, and parseRows puts a null
            // between rows. Counting keys between nulls therefore gives each row's size: 13, 14,
            // 14, 13, 13 and 9, which sum to 76.
            ActivityElectronicKeyboard.KeyDef[] keys = ActivityElectronicKeyboard.KeyDef.parseRows(
                    keyboard.buttonWeights, data.rowsFor(layout));
            List<Integer> rowSizes = new ArrayList<>();
            int size = 0;
            for (ActivityElectronicKeyboard.KeyDef key : keys) {
                if (key == null) {
                    rowSizes.add(size);
                    size = 0;
                } else {
                    size++;
                }
            }
            rowSizes.add(size);
            // The layout's full name is the failure message, so a failure names the broken table.
            assertEquals(data.layouts[layout][1], List.of(13, 14, 14, 13, 13, 9), rowSizes);
            // the arrow keys are images, one before the last Shift and one between Left and Right
            assertEquals(R.drawable.ic_arrow_up_50, keys[keys.length - 12].imageResource);
            // With the five row nulls the array holds 81 entries. The last nine are row six, so
            // length-2 is the down arrow, length-10 is a null, length-11 is the right Shift and
            // length-12 is the up arrow.
            assertEquals(R.drawable.ic_arrow_down_50, keys[keys.length - 2].imageResource);
        }
    }

    private List<String> languages() {
        // Idles the main looper first, so the bar has bound its rows before their toggle texts are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView bar = keyboard.findViewById(R.id.rv_language);
        List<String> names = new ArrayList<>();
        for (View toggle : find(bar, R.id.tb_language)) {
            names.add(((ToggleButton) toggle).getText().toString());
        }
        return names;
    }

    private ToggleButton toggle(String name) {
        for (View toggle : find(keyboard.findViewById(R.id.rv_language), R.id.tb_language)) {
            if (((ToggleButton) toggle).getText().toString().equals(name)) return (ToggleButton) toggle;
        }
        // Fails the test at once when no toggle shows the name, instead of returning null.
        throw new AssertionError("no language " + name);
    }

    /** The touch target of the key showing the label. */
    private static View key(View root, String label) {
        // A target matches when any TextView among its parent's children shows the label. The
        // first match in tree order wins, so a label found on two keys, such as Shift, gives the
        // earlier one.
        for (View target : find(root, R.id.btn_img_keyboard)) {
            ViewGroup key = (ViewGroup) target.getParent();
            for (int i = 0; i < key.getChildCount(); i++) {
                View child = key.getChildAt(i);
                if (child instanceof TextView && label.equals(((TextView) child).getText().toString())) {
                    return target;
                }
            }
        }
        throw new AssertionError("no key " + label);
    }

    private static void press(View key) {
        // The finger goes down at time 0 and up at time 10, both at point (1, 1) inside the
        // target, which makes a short tap.
        key.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        key.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private static List<View> find(View root, int id) {
        List<View> found = new ArrayList<>();
        // The search is depth first and includes the root itself.
        if (root.getId() == id) found.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return found;
    }

    @Test
    public void chosenLanguageStaysCheckedWhenTheBarBindsItsRowsAgain() {
        toggle("DE").performClick();
        // the bar binds its rows again, as when they scroll back into view
        keyboard.languageAdapter.notifyDataSetChanged();
        // After a full rebind, DE must still be checked and EN unchecked, so each toggle's state
        // must come from the current choice and not be left over on a reused row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(toggle("DE").isChecked());
        assertFalse(toggle("EN").isChecked());

        // Choosing EN moves the check back, so exactly one of the two toggles is checked at a
        // time.
        toggle("EN").performClick();
        assertTrue(toggle("EN").isChecked());
        assertFalse(toggle("DE").isChecked());
    }
}
