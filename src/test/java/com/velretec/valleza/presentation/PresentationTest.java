/*
 * Drives the presentation remote on ActivityPresentation, opened from the instruments panel after
 * connecting to a PcStandIn, and checks the command lines that reach the PC for each control.
 * setUp starts the PC and connects before every test and tearDown disconnects after it, so each
 * test begins on a fresh session. open adds a gyroscope to the shadow sensor manager first when
 * asked, because the marker behaves differently when none exists as the screen starts. The marker
 * tests follow one hold: ACTION_DOWN sends 7|20, a gyroscope event while held sends a 7|10 move,
 * and ACTION_UP or ACTION_CANCEL sends 7|21 and unregisters the sensor listener.
 */
package com.velretec.valleza.presentation;

import static com.velretec.valleza.PcTestSupport.awaitLine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.velretec.valleza.PcTestSupport;
import com.velretec.valleza.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import app.window.WindowBarHelper;
import pc.PcStandIn;

/**
 * The presentation remote as the app opens it, against the PC stand-in on the test network.
 */
@RunWith(RobolectricTestRunner.class)
public class PresentationTest {
    private PcStandIn pc;

    @Before
    public void setUp() throws Exception {
        pc = PcTestSupport.startPc();
        PcTestSupport.connectTo(pc);
    }

    @After
    public void tearDown() {
        PcTestSupport.disconnect(pc);
    }

    /**
     * The sensor must be added before the screen is opened, since the no-gyroscope test expects
     * the marker dimmed to alpha 0.5 from the start. With false nothing is added, so the shadow
     * sensor manager offers no gyroscope.
     */
    private ActivityPresentation open(boolean gyroscope) {
        if (gyroscope) {
            SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
        }
        return PcTestSupport.openFromInstruments(R.id.btn_inst_presentation, ActivityPresentation.class);
    }

    @Test
    public void slideButtonsTouchpadAndExit() throws Exception {
        ActivityPresentation activity = open(true);
        // Each pair is a button id and the number its click must put in the fourth field of a
        // "command 3|100|15|" line; they are checked in order, so a wrong pairing stops at the
        // first mismatch.
        int[][] buttons = {{R.id.btn_presentation_left, 37}, {R.id.btn_presentation_right, 39},
                {R.id.btn_presentation_play, 116}, {R.id.btn_presentation_stop, 27},
                {R.id.btn_presentation_previous, 36}, {R.id.btn_presentation_end, 35}};
        for (int[] button : buttons) {
            activity.findViewById(button[0]).performClick();
            awaitLine(pc, "command 3|100|15|" + button[1] + "|");
        }

        View touchpad = activity.findViewById(R.id.touchpad);
        // A press at (100,100) and then three diagonal moves of 10 px, 20 ms apart, give the pad
        // motion to report; the expected line names only the move command, not a distance.
        touchpad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int step = 1; step <= 3; step++) {
            touchpad.dispatchTouchEvent(MotionEvent.obtain(0, 20 * step, MotionEvent.ACTION_MOVE, 100 + 10 * step, 100 + 10 * step, 0));
        }
        awaitLine(pc, "command 1|10|");

        activity.findViewById(R.id.btn_menu_exit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void heldMarkerMovesThePointerWithTheGyroscope() throws Exception {
        ActivityPresentation activity = open(true);
        View marker = activity.findViewById(R.id.btn_marker_control);
        assertEquals(1f, marker.getAlpha(), 0f);

        // The hold must start (7|20) before any sensor event is sent, so the move that follows
        // belongs to this hold.
        marker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        awaitLine(pc, "command 7|20|");
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(sensors);
        Sensor gyroscope = sensors.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        // turning about z by 1 rad/s and about x by 0.5 rad/s: -round(15 ln 2.4), -round(7.5 ln 1.9)
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(gyroscope, new float[]{0.5f, 0f, 1f}).build());
        // 15 ln 2.4 is about 13.13 and rounds to 13, and 7.5 ln 1.9 is about 4.81 and rounds to 5,
        // so the z turn gives the first value and the x turn the second.
        awaitLine(pc, "command 7|10|-13|-5|");

        marker.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 1, 1, 0));
        awaitLine(pc, "command 7|21|");
        // After the release the screen has unregistered from the sensor manager, so later
        // gyroscope events reach nothing.
        assertTrue(shadow.getListeners().isEmpty());
    }

    @Test
    public void markerWithoutGyroscopeSaysSo() throws Exception {
        ActivityPresentation activity = open(false);
        View marker = activity.findViewById(R.id.btn_marker_control);
        // Without a gyroscope the marker is drawn at half opacity, and a press only shows the
        // gyroscope error toast.
        assertEquals(0.5f, marker.getAlpha(), 0f);

        marker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(activity.getString(R.string.error_gyroscope), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void markerInAnotherGyroModeStillStartsTheHold() throws Exception {
        // gyroMode is static and outlives this test, so the finally block sets it back to 2 even
        // when the await fails, and later tests in the same run see 2 again.
        WindowBarHelper.gyroMode.value = 1;
        try {
            ActivityPresentation activity = open(true);
            activity.findViewById(R.id.btn_marker_control)
                    .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
            awaitLine(pc, "command 7|20|");
        } finally {
            WindowBarHelper.gyroMode.value = 2;
        }
    }

    @Test
    public void cancelledMarkerTouchEndsTheHold() throws Exception {
        ActivityPresentation activity = open(true);
        View marker = activity.findViewById(R.id.btn_marker_control);
        marker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        awaitLine(pc, "command 7|20|");

        // A cancel, as when a parent view takes over the gesture, must end the hold just as a lift
        // does and free the sensor listener.
        marker.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_CANCEL, 1, 1, 0));
        awaitLine(pc, "command 7|21|");
        assertTrue(shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE)).getListeners().isEmpty());
    }
}
