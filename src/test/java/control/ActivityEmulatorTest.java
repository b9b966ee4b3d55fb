/*
 * Exercises ActivityEmulator, the older all-in-one control screen, started directly with a
 * VER_SERVER extra of 8 instead of through the connect screen, and checks the lines the PC records
 * for each control. startDirectly prepares state the screen reads as it starts: it starts a
 * PcStandIn, connects, clears the stored values that connectTo hands back, resets the static
 * serverType and turns show_remote_desktop_w on, all before the activity is built. The controller
 * field keeps the built activity so a test can pause and stop it, and tearDown stops the PC after
 * each test.
 */
package control;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static control.Control.click;
import static control.Control.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ToggleButton;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.control.GamepadsFragment;
import app.control.MediaControlFragment;
import app.window.WindowBarHelper;
import com.velretec.valleza.PcTestSupport;
import com.velretec.valleza.R;
import com.velretec.valleza.RemoteDesktop;
import com.velretec.valleza.emulator.ActivityEmulator;
import com.velretec.valleza.main.ActivityMain;
import com.velretec.valleza.settings_app.ActivityMenu;
import pc.PcStandIn;

@RunWith(RobolectricTestRunner.class)
public class ActivityEmulatorTest {
    private PcStandIn pc;
    private ActivityController<ActivityEmulator> controller;

    @After
    public void tearDown() {
        // Stopping, not just disconnecting, ends the PC that startDirectly started for this test.
        pc.stop();
    }

    private ActivityEmulator startDirectly() throws Exception {
        pc = PcTestSupport.startPc();
        PcTestSupport.connectTo(pc).edit().clear().commit();
        WindowBarHelper.serverType = "";
        // Committed before the activity is built, so the screen sees the setting when it is
        // created.
        ActivityMain.prefs.edit().putBoolean("show_remote_desktop_w", true).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityEmulator.class).putExtra("VER_SERVER", 8);
        controller = Robolectric.buildActivity(ActivityEmulator.class, intent).setup();
        ActivityEmulator screen = controller.get();
        // Idling runs the work the screen posts while starting, before any of its views are used.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /**
     * The older all-in-one screen, started directly: pad, buttons, typing with Backspace, the
     * keyboard and menu buttons, the desktop stream and the instruments.
     */
    @Test
    public void olderScreenWorksWhenStartedDirectly() throws Exception {
        ActivityEmulator screen = startDirectly();
        View pad = screen.findViewById(R.id.touchpad);
        // A down and an up at the same point make a tap, which the pad sends as a single left
        // click (15).
        touch(pad, ACTION_DOWN, 100, 100);
        touch(pad, ACTION_UP, 100, 100);
        PcTestSupport.awaitLine(pc, "command 1|15|LEFT|");
        // Only ACTION_DOWN is sent, so the PC sees a press (20) with no release.
        touch(screen.findViewById(R.id.btn_mouse_right), ACTION_DOWN, 5, 5);
        PcTestSupport.awaitLine(pc, "command 1|20|RIGHT|");
        click(screen.findViewById(R.id.btn_mouse_four));
        PcTestSupport.awaitLine(pc, "command 1|15|FOUR|");
        // An upward drag of 100 px on the scroll pane must reach the PC as a wheel of 4.
        touch(screen.findViewById(R.id.fl_scroll_pane), ACTION_DOWN, 5, 200);
        touch(screen.findViewById(R.id.fl_scroll_pane), ACTION_MOVE, 5, 100);
        PcTestSupport.awaitLine(pc, "mouse wheel 4");
        click(screen.findViewById(R.id.btn_copy));
        PcTestSupport.awaitLine(pc, "tap keys Ctrl+C");

        // The keyboard button must focus the text field and raise the soft keyboard; text put in
        // the field is forwarded as typing, and a Delete key-up on the screen is sent as a
        // Backspace tap.
        click(screen.findViewById(R.id.btn_keyboard));
        EditText field = screen.findViewById(R.id.et_inputText);
        assertTrue(field.hasFocus());
        assertTrue(shadowOf((InputMethodManager) screen.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
        field.setText("b");
        PcTestSupport.awaitLine(pc, "type 'b'");
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        PcTestSupport.awaitLine(pc, "tap key Backspace");

        click(screen.findViewById(R.id.btn_menu));
        assertEquals(ActivityMenu.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        RemoteDesktop desktop = screen.findViewById(R.id.remote_desktop);
        ((ToggleButton) screen.findViewById(R.id.ckbtn_remote_des)).setChecked(true);
        // Turning the desktop on first sends the view's own pixel size; a frame must then arrive
        // from the PC before the toggle is turned off again.
        PcTestSupport.awaitLine(pc, "screen_magnifier " + desktop.getWidth() + "x" + desktop.getHeight());
        PcTestSupport.waitFor("a frame", () -> desktop.frame != null);
        ((ToggleButton) screen.findViewById(R.id.ckbtn_remote_des)).setChecked(false);

        click(screen.findViewById(R.id.btn_inst_media));
        // 400 ms of looper time lets the instrument panel finish sliding in; a bottom margin of 0
        // means the portrait panel has reached its place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.fl_content_instrument) instanceof MediaControlFragment);
        assertEquals(0, ((ViewGroup.MarginLayoutParams) screen.findViewById(R.id.fl_content_instrument).getLayoutParams()).bottomMargin);
    }

    /** Its landscape layout, with the side panel, binds too; instruments slide in from the right. */
    @Test
    @Config(qualifiers = "land")
    public void olderScreenInLandscape() throws Exception {
        ActivityEmulator screen = startDirectly();
        click(screen.findViewById(R.id.btn_paste));
        PcTestSupport.awaitLine(pc, "tap keys Ctrl+V");
        click(screen.findViewById(R.id.btn_inst_media));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.fl_content_instrument) instanceof MediaControlFragment);
        // In landscape the panel comes from the right, so it is the right margin that must reach
        // 0.
        assertEquals(0, ((ViewGroup.MarginLayoutParams) screen.findViewById(R.id.fl_content_instrument).getLayoutParams()).rightMargin);
    }

    /** The gamepad tapped with the panel closed waits for the panel; leaving meanwhile keeps it. */
    @Test
    public void gamepadTappedJustBeforeLeavingIsStillShown() throws Exception {
        // gamepadOpened is static, so it is reset to false here so that the test starts with the
        // panel closed whatever earlier tests left.
        ActivityEmulator.gamepadOpened = false;
        ActivityEmulator screen = startDirectly();
        screen.findViewById(R.id.btn_gamepad).performClick();
        // The screen is paused and stopped right after the tap, before the panel has opened;
        // waitFor then polls until the gamepad fragment appears anyway.
        controller.pause().stop();
        PcTestSupport.waitFor("the gamepad", () -> screen.getSupportFragmentManager()
                .findFragmentById(R.id.fl_content_instrument) instanceof GamepadsFragment);
    }
}
