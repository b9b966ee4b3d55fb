package control;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.control.DeviceEntry;
import app.window.InputDeviceKind;
import app.window.WindowBarHelper;
import com.velretec.valleza.PcTestSupport;
import com.velretec.valleza.emulator.ActivityEmulator1;
import com.velretec.valleza.main.ActivityMain;
import pc.PcStandIn;
import touchpad.TouchpadFragment;

/** Shared by the control screen's tests: the screen opened on the PC stand-in's session. */
final class Control {
    private Control() {
    }

    /**
     * Starts the stand-in as PcTestSupport.startPc does; a port the previous test's stand-in
     * has just closed may take a moment to come free.
     */
    static PcStandIn startPc(String... options) throws Exception {
        String[] args = new String[options.length + 4];
        args[0] = "--host";
        args[1] = PcTestSupport.PC_IP;
        args[2] = "--name";
        args[3] = "TestPC";
        System.arraycopy(options, 0, args, 4, options.length);
        for (int attempt = 0; ; attempt++) {
            PcStandIn pc = new PcStandIn(args);
            try {
                return pc.start();
            } catch (java.net.BindException busy) {
                pc.stop();
                if (attempt == 50) throw busy;
                Thread.sleep(40);
            }
        }
    }

    /** The app's preferences (ActivityMain.prefs), empty. */
    static void freshPrefs() {
        ActivityMain.prefs = RuntimeEnvironment.getApplication().getSharedPreferences("ActivityMain", Context.MODE_PRIVATE);
        ActivityMain.prefs.edit().clear().commit();
    }

    /** Connected over Wi-Fi (kind 2) to the stand-in's session port, as a connect leaves it. */
    static void connect(PcStandIn pc) {
        WindowBarHelper.inputState = new DeviceEntry("", PcTestSupport.PC_IP, false);
        WindowBarHelper.inputState.index = pc.sessionPort;
        WindowBarHelper.defaultText = pc.net ? ".net" : "";
    }

    /** Opens the control screen as a connect does, with the server version in VER_SERVER. */
    static ActivityController<ActivityEmulator1> open(int serverVersion) {
        WindowBarHelper.inputModes.setValue(InputDeviceKind.TouchPad);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityEmulator1.class)
                .putExtra("VER_SERVER", serverVersion);
        ActivityController<ActivityEmulator1> screen = Robolectric.buildActivity(ActivityEmulator1.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    static TouchpadFragment touchpad(ActivityEmulator1 screen) {
        return (TouchpadFragment) screen.getSupportFragmentManager().findFragmentById(com.velretec.valleza.R.id.fl_emulator_fragment);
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

    /** The PC gets no command within 300 ms. */
    static void nothingSent(PcStandIn pc) throws InterruptedException {
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        for (String line; (line = pc.lines.poll()) != null; ) {
            org.junit.Assert.assertFalse(line, line.startsWith("command"));
        }
    }
}
