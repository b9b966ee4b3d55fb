/*
 * Exercises the RemoteDesktop view on the touchpad screen: showing it, streaming the PC's frames
 * into it, locking, dragging and resizing it, and refusing to stream over Bluetooth. The
 * ckbtn_remote_des toggle drives the stream. Each request the PC receives is a screen_magnifier
 * line carrying the view's current size, so tests compare those lines with getWidth and getHeight.
 * The show_remote_desktop_w preference records visibility, and tests that need the view shown at
 * once set it before opening the screen.
 */
package control;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static control.Control.click;
import static control.Control.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.control.DeviceEntry;
import app.window.WindowBarHelper;
import com.velretec.valleza.PcTestSupport;
import com.velretec.valleza.R;
import com.velretec.valleza.RemoteDesktop;
import com.velretec.valleza.main.ActivityMain;

@RunWith(RobolectricTestRunner.class)
public class RemoteDesktopTest extends OnStandIn {
    /**
     * The desktop button shows the view; its toggle streams the PC's frames of the view's size
     * with the pointer, in the plain and the ".net" reply forms; off stops.
     */
    @Test
    public void showAndStreamInBothReplyForms() throws Exception {
        // The body runs twice: the second round swaps in a PC started with --net, reconnects and
        // opens a new screen, so both reply forms pass the same checks.
        for (boolean net : new boolean[]{false, true}) {
            if (net) {
                pc.stop();
                pc = PcTestSupport.startPc("--net");
                Control.connect(pc);
            }
            View root = Control.touchpad(Control.open().get()).getView();
            RemoteDesktop desktop = root.findViewById(R.id.remote_desktop);
            // The view stays hidden until the desktop button is clicked, and that click also saves
            // show_remote_desktop_w.
            assertEquals(View.GONE, desktop.getVisibility());
            click(root.findViewById(R.id.btn_remote_desktop));
            assertEquals(View.VISIBLE, desktop.getVisibility());
            assertTrue(ActivityMain.prefs.getBoolean("show_remote_desktop_w", false));
            // Runs pending main-thread work before streaming starts, so the width and height read
            // below are the ones the request carries.
            shadowOf(Looper.getMainLooper()).idle();

            ((ToggleButton) root.findViewById(R.id.ckbtn_remote_des)).setChecked(true);
            // The first request starts with the view's size; a 300 by 200 view would give
            // "screen_magnifier 300x200 zoom 2", followed by the pointer part checked below.
            String line = PcTestSupport.awaitLine(pc, "screen_magnifier");
            assertTrue(line, line.startsWith("screen_magnifier " + desktop.getWidth() + "x" + desktop.getHeight() + " zoom 2"));
            // The next request goes out once the first frame has been taken in.
            PcTestSupport.awaitLine(pc, "screen_magnifier");
            // By the second request the first frame is held in frame at exactly the view's size.
            assertEquals(desktop.getWidth(), desktop.frame.getWidth());
            assertEquals(desktop.getHeight(), desktop.frame.getHeight());
            // The first request must end with the cursor position the view holds.
            assertTrue(line, line.endsWith("pointer at " + desktop.cursorX + "," + desktop.cursorY));
            // The PC's picture came through, and the view draws the white cursor at its pointer.
            int tile = desktop.frame.getPixel(2, 2);
            // The sampled pixel must be one of the two expected colours, and the hex in the
            // failure message shows what arrived instead.
            assertTrue(Integer.toHexString(tile), tile == 0xFF3A6EA5 || tile == 0xFFD8DEE9);
            // Drawing the whole view into an ARGB bitmap captures what it paints over the frame,
            // including the cursor pixel.
            Bitmap shot = Bitmap.createBitmap(desktop.getWidth(), desktop.getHeight(), Bitmap.Config.ARGB_8888);
            desktop.draw(new Canvas(shot));
            assertEquals(Color.WHITE, shot.getPixel(desktop.cursorX, desktop.cursorY));

            ((ToggleButton) root.findViewById(R.id.ckbtn_remote_des)).setChecked(false);
            assertTrue(desktop.getStop());
        }
    }

    /** Lock hides the handles; move shifts the frame by the drag; a resize is asked for in the next request. */
    @Test
    public void lockMoveResize() throws Exception {
        // The view is saved as shown before the screen opens, so it is visible without clicking
        // its button.
        ActivityMain.prefs.edit().putBoolean("show_remote_desktop_w", true).commit();
        View root = Control.touchpad(Control.open().get()).getView();
        RemoteDesktop desktop = root.findViewById(R.id.remote_desktop);
        View frame = root.findViewById(R.id.rame_remote_desktop);
        View move = root.findViewById(R.id.btn_move_remote_desktop);
        View resize = root.findViewById(R.id.btn_resize_remote_desktop);
        View toggle = root.findViewById(R.id.ckbtn_remote_des);

        // Locking hides the move, resize and stream controls, and the second click unlocks and
        // shows them again.
        click(root.findViewById(R.id.sw_lock_remote_desktop));
        assertEquals(View.GONE, move.getVisibility());
        assertEquals(View.GONE, resize.getVisibility());
        assertEquals(View.GONE, toggle.getVisibility());
        click(root.findViewById(R.id.sw_lock_remote_desktop));
        assertEquals(View.VISIBLE, move.getVisibility());

        // The drag from (10,10) to (40,30) is 30 right and 20 down, so the frame's left and top
        // must grow by exactly that.
        int left = frame.getLeft(), top = frame.getTop();
        touch(move, ACTION_DOWN, 10, 10);
        touch(move, ACTION_MOVE, 40, 30);
        shadowOf(Looper.getMainLooper()).idle();
        // the drag ends where the finger ends: lifting it and touching again move nothing more
        for (int action : new int[]{ACTION_UP, ACTION_DOWN, ACTION_UP}) {
            assertEquals(left + 30, frame.getLeft());
            assertEquals(top + 20, frame.getTop());
            // Each check runs before the next action, which shows that UP, DOWN and UP at the same
            // point each leave the frame where the drag put it.
            touch(move, action, 40, 30);
            shadowOf(Looper.getMainLooper()).idle();
        }

        ((ToggleButton) toggle).setChecked(true);
        // A request at the current size is awaited first, so the later request can differ only by
        // the resize.
        PcTestSupport.awaitLine(pc, "screen_magnifier " + desktop.getWidth() + "x" + desktop.getHeight());
        int width = desktop.getWidth(), height = desktop.getHeight();
        // The resize drag from (10,10) to (50,30) adds 40 to the width and 20 to the height.
        touch(resize, ACTION_DOWN, 10, 10);
        touch(resize, ACTION_MOVE, 50, 30);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(width + 40, desktop.getWidth());
        assertEquals(height + 20, desktop.getHeight());
        // Lifting the finger keeps the new size.
        touch(resize, ACTION_UP, 50, 30);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(width + 40, desktop.getWidth());
        // The next request carries (width + 40) by (height + 20).
        PcTestSupport.awaitLine(pc, "screen_magnifier " + (width + 40) + "x" + (height + 20));
        ((ToggleButton) toggle).setChecked(false);
    }

    /** The stream is Wi-Fi only: over Bluetooth the toggle says so and nothing is asked. */
    @Test
    public void streamOnlyOverWifi() throws Exception {
        ActivityMain.prefs.edit().putBoolean("show_remote_desktop_w", true).commit();
        // An entry with an address but no socket stands for a Bluetooth link here, and nothing is
        // ever sent on it.
        WindowBarHelper.inputState = new DeviceEntry("PC", "00:11:22:33:44:55", null);
        View root = Control.touchpad(Control.open().get()).getView();
        ((ToggleButton) root.findViewById(R.id.ckbtn_remote_des)).setChecked(true);
        assertEquals(root.getContext().getString(R.string.available_when_connected_via_wifi), ShadowToast.getTextOfLatestToast());
        RemoteDesktop desktop = root.findViewById(R.id.remote_desktop);
        // The refused toggle neither starts the view nor gives it a stream thread.
        assertFalse(desktop.getStart());
        assertNull(desktop.thread);
    }
}
