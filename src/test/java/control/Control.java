package control;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.window.InputDeviceKind;
import app.window.WindowBarHelper;
import com.velretec.valleza.PcTestSupport;
import com.velretec.valleza.R;
import com.velretec.valleza.emulator.ActivityEmulator1;
import com.velretec.valleza.main.ActivityMain;
import pc.PcStandIn;
import touchpad.TouchpadFragment;

/** Shared by the control screen's tests: the screen opened on the PC stand-in's session. */
final class Control {
    private Control() {
    }

    /** The control screen's intent from the last connect. */
    static Intent opened;

    /**
     * Connects as the user does: the connect screen finds the PC and the user taps it; keeps the
     * intent the app opens the control screen with. The app's preferences start empty.
     */
    static void connect(PcStandIn pc) throws Exception {
        // The connect screen keeps its list, search and dialog in static fields.
        ActivityMain.pcAdapter = null;
        ActivityMain.udpSearch = null;
        ActivityMain.currentDialog = null;
        ActivityMain.sizeAnimator = ActivityMain.alphaAnimator = null;
        PcTestSupport.phoneOnWifi();
        ActivityController<ActivityMain> main = Robolectric.buildActivity(ActivityMain.class).setup();
        ActivityMain.prefs.edit().clear().commit();
        PcTestSupport.waitFor("the PC listed", () -> ActivityMain.pcAdapter.getCount() == 1);
        shadowOf((ListView) main.get().findViewById(R.id.lv_PC)).clickFirstItemContainingText("TestPC");
        PcTestSupport.waitFor("the control screen", () ->
                (opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // Hidden behind the control screen, the connect screen stops its PC search.
        main.pause().stop().destroy();
    }

    /** Opens the control screen with the intent the connect gave, in TouchPad mode. */
    static ActivityController<ActivityEmulator1> open() {
        WindowBarHelper.inputModes.setValue(InputDeviceKind.TouchPad);
        ActivityController<ActivityEmulator1> screen = Robolectric.buildActivity(ActivityEmulator1.class, opened).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    static TouchpadFragment touchpad(ActivityEmulator1 screen) {
        return (TouchpadFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fl_emulator_fragment);
    }

    /**
     * Dispatches one touch event to the view: action (with the pointer index for
     * POINTER_DOWN/UP) and the x,y of each finger down.
     */
    static void touch(View view, int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The action of a second or third finger going down or up. */
    static int pointer(int action, int index) {
        return action | (index << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    }

    /** Clicks a view, then lets the main looper run what the click posted. */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The PC's end of Robolectric's RFCOMM pipe, read as a socket is: the app writes each
     * message from a new thread, and a pipe whose last writer has ended would otherwise fail the
     * next read ("Write end dead") instead of waiting for the next message. Gives up after 10 s
     * without one.
     */
    static java.io.InputStream socketStream(java.io.InputStream pipe) {
        return new java.io.FilterInputStream(pipe) {
            @Override
            public int read(byte[] b, int off, int len) throws java.io.IOException {
                for (int wait = 0; ; wait++) {
                    try {
                        return super.read(b, off, len);
                    } catch (java.io.IOException writerGone) {
                        if (wait == 1000) throw writerGone;
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            throw writerGone;
                        }
                    }
                }
            }

            @Override
            public int read() throws java.io.IOException {
                byte[] one = new byte[1];
                return read(one, 0, 1) < 0 ? -1 : one[0] & 0xFF;
            }
        };
    }
}
