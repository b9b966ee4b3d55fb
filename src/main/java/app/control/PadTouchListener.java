/*
 * Turns single-finger touches on a pad view into commands sent through the shared TouchController.
 * A press and a release each send a fixed command, with optional vibration. When dragging is
 * enabled, each move sends a pointer delta built by CommandBuilder under code "10". Movement state
 * lives in this listener's fields, where only a release resets firstMove; sensitivity and
 * acceleration come from static TouchController settings.
 */
package app.control;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import app.network.CommandBuilder;

/**
 * Pad touch listener with haptic feedback.
 */
public final class PadTouchListener implements View.OnTouchListener {

    public final TouchController controller;
    public final boolean dragEnabled;
    public final int downCode;
    public final String downCommand;
    public final int upCode;
    public final String upCommand;

    public float startX;
    public float startY;
    public float deltaX;
    public float deltaY;
    public boolean firstMove;

    public PadTouchListener(TouchController controller, boolean dragEnabled,
                     int downCode, String downCommand,
                     int upCode, String upCommand) {
        this.controller = controller;
        this.dragEnabled = dragEnabled;
        this.downCode = downCode;
        this.downCommand = downCommand;
        this.upCode = upCode;
        this.upCommand = upCommand;
        this.deltaX = 0;
        this.deltaY = 0;
        this.firstMove = true;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Multi-finger events are not consumed, so the view's other handling still sees them.
        if (event.getPointerCount() != 1) return false;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A code of 0 or less means no vibration for this press.
                if (downCode > 0) {
                    controller.haptics.vibrate(downCode);
                }
                controller.commandSender.send(downCommand);
                break;
            case MotionEvent.ACTION_UP:
                // Resetting firstMove makes the next drag start from its own first point, not from
                // the previous gesture's last one.
                firstMove = true;
                if (upCode > 0) {
                    controller.haptics.vibrate(upCode);
                }
                controller.commandSender.send(upCommand);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragEnabled) return false;

                if (firstMove) {
                    firstMove = false;
                    startX = event.getRawX();
                    startY = event.getRawY();
                }

                float currentX = event.getRawX();
                float currentY = event.getRawY();

                // While the stored delta is exactly 0, a jump of more than 5 pixels is cut to a
                // step of 1 or -1; for example, startX 100 and currentX 80 gives 1 rather than 20.
                // Once the delta is nonzero, the raw difference is used.
                if (deltaX == 0) {
                    float diff = startX - currentX;
                    deltaX = (diff > 5 || diff < -5) ? (diff > 0 ? 1 : -1) : (startX - currentX);
                } else {
                    deltaX = startX - currentX;
                }

                if (deltaY == 0) {
                    float diff = startY - currentY;
                    deltaY = (diff > 5 || diff < -5) ? (diff > 0 ? 1 : -1) : (startY - currentY);
                } else {
                    deltaY = startY - currentY;
                }

                try {
                    startX = currentX;
                    startY = currentY;

                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // In mode 0 the factor grows with the log of the step length. For example, a
                    // step of deltaX 10, deltaY 0 gives ln(11.15) ≈ 2.41, so with sensitivity 0.7
                    // dx = round(10 × 0.7 × 2.41) = 17. Any other mode uses a flat 2.2.
                    float settings = (TouchController.accelerationMode == 0)
                            ? (float) Math.log(1.15 + Math.sqrt(deltaX * deltaX + deltaY * deltaY))
                            : 2.2f;

                    int dx = Math.round(deltaX * TouchController.sensitivity * settings);
                    int dy = Math.round(deltaY * TouchController.sensitivity * settings);

                    // A move that rounds to zero on both axes sends nothing, and it is the only
                    // path that consumes the event.
                    if (dx == 0 && dy == 0) {
                        return true;
                    }
                    controller.commandSender.send(CommandBuilder.build("10", dx + "&" + dy));
                } catch (Exception e) {
                    Log.e("=====ACTION_MOVE", e.getMessage());
                }
                break;
        }

        return false;
    }
}
