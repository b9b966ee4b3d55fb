/*
 * Checks the air mouse mode of the control screen, ActivityEmulator1, opened with Control.open on
 * the session of the inherited pc. A gyroscope is added to the shadow sensor manager before the
 * screen opens. Holding the air pad turns gyroscope events into move commands, and the button taps
 * and the ways back are checked through WindowBarHelper.inputModes and the fragment in
 * fl_emulator_fragment.
 */
package control;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_UP;
import static control.Control.click;
import static control.Control.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import app.mouse.AirMouseFragment;
import app.window.InputDeviceKind;
import app.window.WindowBarHelper;
import com.velretec.valleza.PcTestSupport;
import com.velretec.valleza.R;
import com.velretec.valleza.emulator.ActivityEmulator1;
import touchpad.TouchpadFragment;

@RunWith(RobolectricTestRunner.class)
public class AirMouseTest extends OnStandIn {
    /**
     * test_btn swaps in the air mouse; turning the phone while the pad is held moves the
     * pointer, its buttons click; Back returns to the touchpad.
     */
    @Test
    public void airMouseMovesClicksAndGoesBack() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        // Added before the screen is opened so the air mouse finds a gyroscope.
        shadowSensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
        ActivityEmulator1 screen = Control.open().get();
        click(Control.touchpad(screen).getView().findViewById(R.id.test_btn));
        assertEquals(InputDeviceKind.AirMouse, WindowBarHelper.inputModes.getValue());
        AirMouseFragment air = (AirMouseFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fl_emulator_fragment);
        View root = air.getView();

        View pad = root.findViewById(R.id.btn_mouse_air);
        // Moves are sent only while the pad is held, so the press has to come before the sensor
        // event.
        touch(pad, ACTION_DOWN, 50, 50);
        // Turned left at 1 rad/s: 15 * 0.7 * ln(15 + 1.1) = 29 px left; no tilt.
        SensorEvent turn = SensorEventBuilder.newBuilder(sensors.getDefaultSensor(Sensor.TYPE_GYROSCOPE), new float[]{0f, 0f, 1f}).build();
        shadowSensors.sendSensorEventToListeners(turn);
        PcTestSupport.awaitLine(pc, "command 1|10|29&0|");
        touch(pad, ACTION_UP, 50, 50);
        // The same event after the lift must send nothing, which shows that the release stops the
        // moves.
        shadowSensors.sendSensorEventToListeners(turn);
        PcTestSupport.nothingSent(pc);

        touch(root.findViewById(R.id.btn_mouse_right), ACTION_DOWN, 5, 5);
        touch(root.findViewById(R.id.btn_mouse_right), ACTION_UP, 5, 5);
        // The press and the release arrive as 20 and 21 with the button name, and both lines are
        // awaited.
        PcTestSupport.awaitAll(pc, "command 1|20|RIGHT|", "command 1|21|RIGHT|");
        click(root.findViewById(R.id.btn_mouse_double_left));
        // A double left click arrives as two separate single left clicks, so the same line is
        // awaited twice.
        PcTestSupport.awaitLine(pc, "command 1|15|LEFT|");
        PcTestSupport.awaitLine(pc, "command 1|15|LEFT|");

        // Back is handled by the air mouse mode: it swaps the touchpad back in and leaves the
        // activity running.
        screen.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(InputDeviceKind.TouchPad, WindowBarHelper.inputModes.getValue());
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.fl_emulator_fragment) instanceof TouchpadFragment);
        assertTrue(!screen.isFinishing());

        // The air mouse's own button goes back too.
        click(Control.touchpad(screen).getView().findViewById(R.id.test_btn));
        click(screen.findViewById(R.id.btn_touchpad_mode));
        assertEquals(InputDeviceKind.TouchPad, WindowBarHelper.inputModes.getValue());
    }
}
