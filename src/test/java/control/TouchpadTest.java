/*
 * Checks how touches on the touchpad frame become mouse commands at the PC: moves, taps,
 * multi-finger clicks, scrolls and swipes, along with their timing and distance limits and the
 * preferences that change them. Control.touch builds each event with one x,y pair per finger, and
 * Control.pointer marks which finger an ACTION_POINTER_DOWN or ACTION_POINTER_UP belongs to.
 * Preferences are committed before Control.open, so the freshly opened screen reads them.
 */
package control;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_POINTER_DOWN;
import static android.view.MotionEvent.ACTION_POINTER_UP;
import static android.view.MotionEvent.ACTION_UP;
import static control.Control.pointer;
import static control.Control.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.velretec.valleza.PcTestSupport;
import com.velretec.valleza.main.ActivityMain;
import touchpad.TouchpadFragment;
import org.robolectric.android.controller.ActivityController;
import app.window.WindowBarHelper;
import com.velretec.valleza.emulator.ActivityEmulator1;

@RunWith(RobolectricTestRunner.class)
public class TouchpadTest extends OnStandIn {
    /** One finger moves and clicks, two fingers right-click and scroll, three swipe back. */
    @Test
    public void gesturesSendMouseCommands() throws Exception {
        // The three-finger swipe further down needs back/forward gestures, so they are turned on
        // first.
        ActivityMain.prefs.edit().putBoolean("gestures_back_forward", true).commit();
        View pad = Control.touchpad(Control.open().get()).binding.touchpadFrame;

        touch(pad, ACTION_DOWN, 100, 100);
        // The first move, at the down point, is a zero step, and the next one goes 3 left and 4
        // up.
        touch(pad, ACTION_MOVE, 100, 100);
        touch(pad, ACTION_MOVE, 97, 96);
        touch(pad, ACTION_MOVE, 87, 86);
        touch(pad, ACTION_UP, 87, 86);
        // The finger went 3 left and 4 up: step (3,4), accelerated by 0.7 * ln(5 + 1.1); the
        // PC's pointer goes left and up.
        PcTestSupport.awaitLine(pc, "command 1|10|4&5|");
        // Worked through: 0.7 × ln 6.1 ≈ 1.27, so 3 becomes about 3.8 and 4 about 5.1, which round
        // to the 4 and 5 above; the PC then moves by their negatives.
        PcTestSupport.awaitLine(pc, "mouse move by -4,-5");

        // A down and an up with no move between them is a tap inside the time limit, so it gives a
        // left click.
        touch(pad, ACTION_DOWN, 100, 100);
        touch(pad, ACTION_UP, 100, 100);
        PcTestSupport.awaitLine(pc, "command 1|15|LEFT|");

        // A second finger that lands and lifts without moving gives a right click, while the first
        // finger stays down.
        touch(pad, ACTION_DOWN, 100, 100);
        touch(pad, pointer(ACTION_POINTER_DOWN, 1), 100, 100, 150, 100);
        touch(pad, pointer(ACTION_POINTER_UP, 1), 100, 100, 150, 100);
        PcTestSupport.awaitLine(pc, "command 1|15|RIGHT|");

        // The second finger lands again beside the first. Moving both 50 up and then 60 left gives
        // one vertical and one horizontal line, and the two are awaited together.
        touch(pad, pointer(ACTION_POINTER_DOWN, 1), 100, 200, 150, 200);
        touch(pad, ACTION_MOVE, 100, 150, 150, 150);
        touch(pad, ACTION_MOVE, 40, 150, 90, 150);
        PcTestSupport.awaitAll(pc, "command 1|1|", "command 1|0|");

        // Fingers 0 and 1 are still down, so this makes three fingers, and moving all of them 60
        // left is a swipe past 50 px.
        touch(pad, pointer(ACTION_POINTER_DOWN, 2), 200, 100, 250, 100, 300, 100);
        touch(pad, ACTION_MOVE, 140, 100, 190, 100, 240, 100);
        PcTestSupport.awaitLine(pc, "command 1|15|FOUR|");

        // Holding still for 800 ms presses the left button; the next tap releases it.
        touch(pad, ACTION_DOWN, 100, 100);
        // Nothing is sent between the down and this line, so the wait itself serves as the hold.
        PcTestSupport.awaitLine(pc, "command 1|20|LEFT|");
        touch(pad, ACTION_UP, 100, 100);
        // The button stays pressed after the lift, and the next tap releases it instead of
        // clicking.
        touch(pad, ACTION_DOWN, 100, 100);
        touch(pad, ACTION_UP, 100, 100);
        PcTestSupport.awaitLine(pc, "command 1|21|LEFT|");
    }

    /**
     * A tap held past 110 ms clicks nothing; a two-finger lift past 150 ms is no right click; a
     * three-finger swipe under 50 px, or with back/forward gestures off, goes nowhere.
     */
    @Test
    public void gestureThresholds() throws Exception {
        View pad = Control.touchpad(Control.open().get()).binding.touchpadFrame;
        touch(pad, ACTION_DOWN, 100, 100);
        // Waiting 150 ms goes past the 110 ms tap limit.
        Thread.sleep(150);
        touch(pad, ACTION_UP, 100, 100);
        touch(pad, ACTION_DOWN, 100, 100);
        touch(pad, pointer(ACTION_POINTER_DOWN, 1), 100, 100, 150, 100);
        // Waiting 200 ms goes past the 150 ms two-finger limit.
        Thread.sleep(200);
        touch(pad, pointer(ACTION_POINTER_UP, 1), 100, 100, 150, 100);
        touch(pad, pointer(ACTION_POINTER_DOWN, 2), 200, 100, 250, 100, 300, 100);
        // A 60 px leftward swipe that sends FOUR once gestures are on is dropped here because they
        // are off.
        touch(pad, ACTION_MOVE, 140, 100, 190, 100, 240, 100);
        PcTestSupport.nothingSent(pc);

        ActivityMain.prefs.edit().putBoolean("gestures_back_forward", true).commit();
        pad = Control.touchpad(Control.open().get()).binding.touchpadFrame;
        touch(pad, pointer(ACTION_POINTER_DOWN, 2), 200, 100, 250, 100, 300, 100);
        // A move from 200 to 251 is 51 px, yet nothing goes out. The next move, to 310, is 60 px
        // from the start and sends FIVE.
        touch(pad, ACTION_MOVE, 151, 100, 201, 100, 251, 100);
        PcTestSupport.nothingSent(pc);
        touch(pad, ACTION_MOVE, 260, 100, 310, 100, 360, 100);
        PcTestSupport.awaitLine(pc, "command 1|15|FIVE|");
    }

    /**
     * Scrolling follows reverse_scroll (default reversed) and speed_scroll: the same 50 px
     * two-finger drag up gives -2 by default, +2 unreversed and +4 at scroll speed 180.
     */
    @Test
    public void scrollDirectionAndSpeedPrefs() throws Exception {
        // Each row names the preference it changes and the wheel value expected. Preferences are
        // not undone between rows, so the speed row runs with reverse_scroll still off and gives
        // +4, not -4.
        String[][] cases = {{"", "-2"}, {"reverse_scroll", "2"}, {"speed_scroll", "4"}};
        for (String[] c : cases) {
            if (c[0].equals("reverse_scroll")) ActivityMain.prefs.edit().putBoolean("reverse_scroll", false).commit();
            if (c[0].equals("speed_scroll")) ActivityMain.prefs.edit().putInt("speed_scroll", 180).commit();
            // A screen is opened for each row so the touchpad reads the preferences just
            // committed.
            View pad = Control.touchpad(Control.open().get()).binding.touchpadFrame;
            touch(pad, ACTION_DOWN, 100, 200);
            touch(pad, pointer(ACTION_POINTER_DOWN, 1), 100, 200, 150, 200);
            // Both fingers move 50 px up, from y 200 to y 150.
            touch(pad, ACTION_MOVE, 100, 150, 150, 150);
            assertEquals(c[0], "mouse wheel " + c[1], PcTestSupport.awaitLine(pc, "mouse wheel"));
        }
    }

    /** Left-handed use mirrors the pad and the mouse buttons and puts the 4/5 panel at the end. */
    @Test
    public void leftHandedMirror() {
        ActivityMain.prefs.edit().putBoolean("left_handed", true).commit();
        TouchpadFragment touchpad = Control.touchpad(Control.open().get());
        // A rotationY of 180 mirrors the pad and the button row horizontally.
        assertEquals(180f, touchpad.binding.allTouchpadLayout.getRotationY(), 0f);
        assertEquals(180f, touchpad.binding.mouseButtonsLayout.getRotationY(), 0f);
        // The 4/5 panel sits at the end edge when left-handed and at the start edge otherwise.
        assertEquals(Gravity.END | Gravity.BOTTOM,
                ((FrameLayout.LayoutParams) touchpad.binding.mouseButtonsPanel.getLayoutParams()).gravity);

        ActivityMain.prefs.edit().putBoolean("left_handed", false).commit();
        touchpad = Control.touchpad(Control.open().get());
        assertEquals(0f, touchpad.binding.allTouchpadLayout.getRotationY(), 0f);
        assertEquals(Gravity.START | Gravity.BOTTOM,
                ((FrameLayout.LayoutParams) touchpad.binding.mouseButtonsPanel.getLayoutParams()).gravity);
    }

    /** A touchpad made anew (as on rotation) leaves the old one out of later theme changes. */
    @Test
    public void recreatedTouchpadLeavesTheOldOneAlone() {
        ActivityController<ActivityEmulator1> screen = Control.open();
        TouchpadFragment old = Control.touchpad(screen.get());
        // recreate builds a new activity and touchpad, as rotation does, while this test still
        // holds the old fragment.
        screen.recreate();
        // The old fragment's flag is set after recreate, and then the current theme is posted
        // again unchanged; the old fragment's state must come through that update untouched.
        old.remoteDesktop.started = true;
        WindowBarHelper.currentTheme.setValue(WindowBarHelper.currentTheme.getValue());
        assertTrue(old.remoteDesktop.started);
    }
}
