/*
 * Holds what the touch listeners share. Each controller owns one vibration helper and one command
 * sender. It keeps the last pointer position and the scroll accumulator that ScrollTouchListener
 * uses. The static sensitivity and acceleration mode are read by the pad and trackpad listeners.
 * The bind methods attach a pad or toggle listener to a view.
 */
package app.control;

import android.content.Context;
import android.view.View;

import app.network.CommandSender;

/**
 * Shared state and bindings for the touch listeners.
 */
public final class TouchController {

    public static float sensitivity = 0.7f;
    public static int accelerationMode = 0;

    public final VibratorHelper haptics;

    public final CommandSender commandSender;

    public float lastX;
    public float lastY;
    public int scrollAccum;

    public TouchController(Context context) {
        this.haptics = new VibratorHelper(context);
        this.commandSender = new CommandSender();
    }

    public void bindPadTouch(int downCode, int upCode,
                             View view, String downCommand,
                             String upCommand, boolean dragEnabled) {
        view.setOnTouchListener(new PadTouchListener(this, dragEnabled,
                downCode, downCommand, upCode, upCommand));
    }

    public void bindClickCommand(View view, String onCommand, String offCommand) {
        ToggleClickListener listener = new ToggleClickListener(this, onCommand, offCommand);
        view.setOnClickListener(listener);
    }
}
