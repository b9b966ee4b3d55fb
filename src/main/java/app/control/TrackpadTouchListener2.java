/*
 * Turns single-finger drags on a trackpad view into pointer move commands under code "10". It uses
 * the same step limit and acceleration as the pad listener but sends nothing on press or release.
 * It consumes every event, including multi-finger ones, which are dropped.
 */
package app.control;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import app.network.CommandBuilder;

/**
 * Touchpad handler.
 */
public final class TrackpadTouchListener2 implements View.OnTouchListener {

    public final TouchController controller;

    public float startX;
    public float startY;
    public float deltaX;
    public float deltaY;
    public boolean firstMove;

    public TrackpadTouchListener2(TouchController controller) {
        this.controller = controller;
        this.deltaX = 0;
        this.deltaY = 0;
        this.firstMove = true;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getPointerCount() != 1) return true;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
                // A release only resets firstMove; deltaX and deltaY keep their last values, so
                // the step cap applies only while a stored delta is exactly 0.
                firstMove = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (firstMove) {
                    firstMove = false;
                    startX = event.getRawX();
                    startY = event.getRawY();
                }

                float currentX = event.getRawX();
                float currentY = event.getRawY();

                if (deltaX == 0) {
                    float diff = startX - currentX;
                    deltaX = (diff > 5 || diff < -5) ? (diff > 0 ? 1 : -1) : (startX - currentX);
                } else {
                    deltaX = startX - currentX;
                }

                // For example, startY 200 and currentY 230 with a stored deltaY of 0 gives diff
                // -30, so deltaY becomes -1 instead of -30.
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

                    // Mode 0 scales by ln(1.15 + step length). A step of 1 gives ln(2.15) ≈ 0.77,
                    // so with sensitivity 0.7 it rounds to 1 and still moves the pointer.
                    float settings = (TouchController.accelerationMode == 0)
                            ? (float) Math.log(1.15 + Math.sqrt(deltaX * deltaX + deltaY * deltaY))
                            : 2.2f;

                    int dx = Math.round(deltaX * TouchController.sensitivity * settings);
                    int dy = Math.round(deltaY * TouchController.sensitivity * settings);

                    if (dx != 0 || dy != 0) {
                        controller.commandSender.send(CommandBuilder.build("10", dx + "&" + dy));
                    }
                } catch (Exception e) {
                    Log.e("=====ACTION_MOVE", e.getMessage());
                }
                break;
        }

        return true;
    }
}
