/*
 * Checks the touchpad's instruments strip and content panel through their bottom margins: a
 * negative margin means the view is slid off the bottom, and 0 means it is shown. Tests click the
 * strip's buttons and let the slide animations run on the main looper. They then read the margins,
 * the is_open_instr preference, and which fragment or activity the click brought up.
 */
package control;

import static control.Control.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.control.GamepadsFragment;
import app.control.MediaControlFragment;
import app.control.PowerControlFragment;
import app.taskmanager.TaskManagerFragment;
import com.velretec.valleza.HotKeysFragment;
import com.velretec.valleza.PcTestSupport;
import com.velretec.valleza.R;
import com.velretec.valleza.browserControl.ActivityBrowser;
import com.valleza.electronicKeyboard.ActivityElectronicKeyboard;
import com.velretec.valleza.emulator.ActivityEmulator1;
import com.velretec.valleza.main.ActivityMain;
import com.velretec.valleza.presentation.ActivityPresentation;
import app.window.InputDeviceKind;
import app.window.WindowBarHelper;

@RunWith(RobolectricTestRunner.class)
public class InstrumentsPanelTest extends OnStandIn {
    /**
     * Runs the main-looper work due within 400 ms, which is enough for the slide animations the
     * tests wait on.
     */
    private static void animate() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private static int bottomMargin(View view) {
        return ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).bottomMargin;
    }

    /**
     * The arrow opens and closes the strip and remembers it in is_open_instr; a screen opens
     * with the strip as remembered; each instrument opens its fragment in the content panel or
     * its screen, and the arrow closes an open panel.
     */
    @Test
    public void panelOpensClosesAndOpensEachInstrument() {
        ActivityEmulator1 screen = Control.open().get();
        View root = Control.touchpad(screen).getView();
        View strip = root.findViewById(R.id.ll_instruments);
        View content = root.findViewById(R.id.fl_content_instrument);
        View arrow = root.findViewById(R.id.btn_open_instruments);
        // With nothing saved under is_open_instr, the strip starts closed.
        assertTrue(bottomMargin(strip) < 0);

        click(arrow);
        animate();
        assertEquals(0, bottomMargin(strip));
        assertTrue(ActivityMain.prefs.getBoolean("is_open_instr", false));
        click(arrow);
        animate();
        assertTrue(bottomMargin(strip) < 0);
        assertFalse(ActivityMain.prefs.getBoolean("is_open_instr", true));

        // The value is committed before the next open so that the new screen sees the strip as
        // open.
        ActivityMain.prefs.edit().putBoolean("is_open_instr", true).commit();
        // A new screen means new views, so each one is looked up again from the new root.
        screen = Control.open().get();
        root = Control.touchpad(screen).getView();
        content = root.findViewById(R.id.fl_content_instrument);
        arrow = root.findViewById(R.id.btn_open_instruments);
        assertEquals(0, bottomMargin(root.findViewById(R.id.ll_instruments)));

        int[] buttons = {R.id.btn_inst_media, R.id.btn_hot_keys, R.id.btn_gamepad, R.id.btn_task_manager, R.id.btn_power_control};
        Class<?>[] fragments = {MediaControlFragment.class, HotKeysFragment.class, GamepadsFragment.class,
                TaskManagerFragment.class, PowerControlFragment.class};
        for (int i = 0; i < buttons.length; i++) {
            click(root.findViewById(buttons[i]));
            animate();
            // The lambda needs an effectively final variable, and screen is reassigned above, so
            // the lambda captures this copy instead.
            ActivityEmulator1 host = screen;
            // waitFor polls until the content panel holds a fragment, and only then is its class
            // compared with the button's entry.
            PcTestSupport.waitFor("the instrument", () -> host.getSupportFragmentManager().findFragmentById(R.id.fl_content_instrument) != null);
            assertEquals(fragments[i], screen.getSupportFragmentManager().findFragmentById(R.id.fl_content_instrument).getClass());
            // Every instrument leaves the content panel slid fully in.
            assertEquals(0, bottomMargin(content));
        }
        // With an instrument shown, the arrow slides the content panel back out of view.
        click(arrow);
        animate();
        assertTrue(bottomMargin(content) < 0);

        // These three buttons start activities instead of filling the panel, so each click's
        // intent is checked before the next click.
        int[] screens = {R.id.btn_browser, R.id.btn_electronic_keyboard, R.id.btn_inst_presentation};
        Class<?>[] activities = {ActivityBrowser.class, ActivityElectronicKeyboard.class, ActivityPresentation.class};
        for (int i = 0; i < screens.length; i++) {
            click(root.findViewById(screens[i]));
            assertEquals(activities[i].getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** Switched to the air mouse, the touchpad's open instrument goes with it. */
    @Test
    public void airMouseTakesTheOpenInstrumentAway() {
        ActivityEmulator1 screen = Control.open().get();
        click(Control.touchpad(screen).getView().findViewById(R.id.btn_hot_keys));
        animate();
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.fl_content_instrument) instanceof HotKeysFragment);
        // setValue notifies the mode's observers, and idle runs the work they post; after that the
        // panel must hold no fragment.
        WindowBarHelper.inputModes.setValue(InputDeviceKind.AirMouse);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(screen.getSupportFragmentManager().findFragmentById(R.id.fl_content_instrument));
    }
}
