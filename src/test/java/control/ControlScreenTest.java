/*
 * Drives the control screen's touchpad fragment under Robolectric and checks what reaches the PC
 * that the OnStandIn base connects before each test. Every test opens a fresh screen with
 * Control.open. Most then pull out the touchpad fragment's view, touch or click its controls and
 * wait on pc for the line the resulting command should produce. Tests that need a different peer,
 * such as an older server or a Bluetooth link, replace pc or WindowBarHelper.inputState before
 * opening the screen, and the base class stops whatever pc holds once the test ends.
 */
package control;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static control.Control.click;
import static control.Control.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;

import app.control.DeviceEntry;
import app.control.MediaControlFragment;
import app.window.WindowBarHelper;
import com.velretec.valleza.PcTestSupport;
import com.velretec.valleza.R;
import com.velretec.valleza.emulator.ActivityEmulator1;
import com.velretec.valleza.settings_app.ActivityMenu;
import touchpad.TouchpadFragment;

@RunWith(RobolectricTestRunner.class)
public class ControlScreenTest extends OnStandIn {
    /** Left, middle and right press and release; the 4/5 panel clicks; the strip scrolls. */
    @Test
    public void mouseButtonsAndScrollStrip() throws Exception {
        // Control.open returns an activity controller, get() yields the started ActivityEmulator1,
        // and Control.touchpad picks its touchpad fragment.
        View root = Control.touchpad(Control.open().get()).getView();
        String[] buttons = {"LEFT", "CENTER", "RIGHT"};
        int[] ids = {R.id.btn_mouse_left, R.id.btn_mouse_center, R.id.btn_mouse_right};
        for (int i = 0; i < ids.length; i++) {
            touch(root.findViewById(ids[i]), ACTION_DOWN, 5, 5);
            // The press line is awaited before the release is sent, so the two lines are checked
            // in order and a release cannot be taken for the press.
            PcTestSupport.awaitLine(pc, "command 1|20|" + buttons[i] + "|");
            touch(root.findViewById(ids[i]), ACTION_UP, 5, 5);
            PcTestSupport.awaitLine(pc, "command 1|21|" + buttons[i] + "|");
        }
        // Buttons four and five are clicked, not touched, and each answers with a single line
        // rather than a press and release pair.
        click(root.findViewById(R.id.btn_mouse_four));
        PcTestSupport.awaitLine(pc, "command 1|15|FOUR|");
        click(root.findViewById(R.id.btn_mouse_five));
        PcTestSupport.awaitLine(pc, "command 1|15|FIVE|");

        // 100 px up: round(100 / 100 * 100^(1/3) * 0.9) = 4 steps (scroll speed 70 + 20).
        View strip = root.findViewById(R.id.fl_scroll_pane);
        // A down at y 200 followed by a move to y 100 is the 100 px upward drag that the formula
        // above starts from.
        touch(strip, ACTION_DOWN, 5, 200);
        touch(strip, ACTION_MOVE, 5, 100);
        assertEquals("mouse wheel 4", PcTestSupport.awaitLine(pc, "mouse wheel"));
    }

    /** Copy, paste and cut are Ctrl+C, Ctrl+V and Ctrl+X. */
    @Test
    public void copyPasteCut() throws Exception {
        View root = Control.touchpad(Control.open().get()).getView();
        click(root.findViewById(R.id.btn_copy));
        assertEquals("tap keys Ctrl+C", PcTestSupport.awaitLine(pc, "tap keys"));
        click(root.findViewById(R.id.btn_paste));
        assertEquals("tap keys Ctrl+V", PcTestSupport.awaitLine(pc, "tap keys"));
        click(root.findViewById(R.id.btn_cut));
        assertEquals("tap keys Ctrl+X", PcTestSupport.awaitLine(pc, "tap keys"));
    }

    /** The keyboard button opens the soft keyboard; typed text, Enter and Backspace go out. */
    @Test
    public void typing() throws Exception {
        // The activity is kept as well as the view because its input method service and its key
        // dispatch are used below.
        ActivityEmulator1 screen = Control.open().get();
        View root = Control.touchpad(screen).getView();
        click(root.findViewById(R.id.btn_keyboard));
        EditText field = root.findViewById(R.id.et_inputText);
        // Clicking the keyboard button must both focus the field and show the soft keyboard, as
        // reported by the InputMethodManager shadow.
        assertTrue(field.hasFocus());
        InputMethodManager keyboard = (InputMethodManager) screen.getSystemService(Context.INPUT_METHOD_SERVICE);
        assertTrue(shadowOf(keyboard).isSoftInputVisible());

        // One setText delivers three characters: 'a' and '|' each go out as typed text and the
        // newline goes out as an Enter tap, so three lines are awaited together.
        field.setText("a|\n");
        PcTestSupport.awaitAll(pc, "type 'a'", "type '|'", "tap key Enter");
        // The field is emptied once its text has gone out, so later edits do not send it again.
        assertEquals("", field.getText().toString());

        // Backspace is dispatched to the activity as a key-up event rather than typed into the
        // field, and the screen must turn it into a Backspace tap.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        assertEquals("tap key Backspace", PcTestSupport.awaitLine(pc, "tap key"));
    }

    /** The settings button opens ActivityMenu. */
    @Test
    public void settingsButtonOpensMenu() {
        ActivityEmulator1 screen = Control.open().get();
        click(Control.touchpad(screen).getView().findViewById(R.id.btn_menu));
        assertEquals(ActivityMenu.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** A server below version 8 gets the update advice once per run; version 8 gets none. */
    @Test
    public void updateDialogBelowVersion8Once() throws Exception {
        // The flag is static, so it is cleared first; otherwise an earlier test in the same run
        // could already have used up the single showing.
        TouchpadFragment.updateDialogShown = false;
        Control.open();
        assertNull(ShadowDialog.getLatestDialog());
        pc.stop();
        // Reassigning pc means the base class's after-step stops this version-7 peer instead of
        // the one already stopped.
        pc = PcTestSupport.startPc("--version", "7");
        Control.connect(pc);
        Control.open();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(dialog.getContext().getString(R.string.info_update_server),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Dismissing the dialog and resetting the shadow leave getLatestDialog null unless a new
        // dialog is built, so the third open proves that none was.
        dialog.dismiss();
        ShadowDialog.reset();
        Control.open();
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** In landscape the touchpad's own layout binds the same controls; instruments slide in from the right. */
    @Test
    @Config(qualifiers = "land")
    public void landscapeLayout() throws Exception {
        // The land qualifier makes Robolectric load landscape resources, so these ids are bound
        // from the landscape layout.
        ActivityEmulator1 screen = Control.open().get();
        View root = Control.touchpad(screen).getView();
        click(root.findViewById(R.id.btn_copy));
        PcTestSupport.awaitLine(pc, "tap keys Ctrl+C");
        View content = root.findViewById(R.id.fl_content_instrument);
        assertTrue(((ViewGroup.MarginLayoutParams) content.getLayoutParams()).rightMargin < 0);
        click(root.findViewById(R.id.btn_inst_media));
        // Advancing the main looper by 400 ms lets the slide-in finish before the margin of 0 is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.fl_content_instrument) instanceof MediaControlFragment);
        assertEquals(0, ((ViewGroup.MarginLayoutParams) content.getLayoutParams()).rightMargin);
    }

    /** Connected over Bluetooth, the same commands go through the RFCOMM socket. */
    @Test
    public void commandsGoOverBluetooth() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        // ShadowBluetoothDevice supplies a device at this address, and its RFCOMM socket for the
        // service UUID is the channel both sides use.
        BluetoothSocket socket = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55")
                .createRfcommSocketToServiceRecord(WindowBarHelper.serviceUuid);
        // The PC side reads what the app writes into the socket's output sink and answers through
        // its input feeder. It runs on its own thread so it can serve while the test drives the
        // screen.
        Thread pcSide = new Thread(() -> pc.serveBluetooth(Control.socketStream(shadowOf(socket).getOutputStreamSink()),
                shadowOf(socket).getInputStreamFeeder()));
        pcSide.setDaemon(true);
        pcSide.start();
        // Setting inputState before opening the screen makes the new screen send through this
        // socket.
        WindowBarHelper.inputState = new DeviceEntry("TestPC-BT", "00:11:22:33:44:55", socket);
        View root = Control.touchpad(Control.open().get()).getView();
        // A quick down and up on the pad is a tap, and the PC must see the same left-click line
        // that a Wi-Fi tap produces.
        touch(root.findViewById(R.id.touchpad), ACTION_DOWN, 100, 100);
        touch(root.findViewById(R.id.touchpad), ACTION_UP, 100, 100);
        PcTestSupport.awaitLine(pc, "command 1|15|LEFT|");
        click(root.findViewById(R.id.btn_cut));
        PcTestSupport.awaitLine(pc, "tap keys Ctrl+X");
    }
}
