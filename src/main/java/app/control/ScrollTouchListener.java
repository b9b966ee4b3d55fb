/*
 * Turns a drag on a scroll strip into at most one scroll command per gesture. The press resets the
 * accumulator and last position kept on TouchController, and each move adds the distance
 * travelled. Once the total passes 50 pixels, a single command "1" with +1 or -1 is sent and
 * scrolled blocks further sends until the next press. Every event is consumed.
 */
package app.control;

import android.view.MotionEvent;
import android.view.View;

import app.network.CommandBuilder;

/**
 * Scroll handler.
 */
public final class ScrollTouchListener implements View.OnTouchListener {

    public final TouchController controller;

    public boolean scrolled;

    public ScrollTouchListener(TouchController controller) {
        this.controller = controller;
        this.scrolled = false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        try {
            Thread.sleep(1);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scrolled = false;
                controller.scrollAccum = 0;
                controller.lastY = event.getRawY();
                controller.lastX = event.getRawX();
                break;

            case MotionEvent.ACTION_MOVE:
                float currentY = event.getRawY();
                float currentX = event.getRawX();

                float deltaY = controller.lastY - currentY;
                float deltaX = controller.lastX - currentX;

                if (deltaY == 0 && deltaX == 0) break;

                // The distance is truncated to whole pixels before adding, so a move of under one
                // pixel adds nothing.
                int scrollDistance = (int) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
                controller.scrollAccum += scrollDistance;

                if (controller.scrollAccum > 50 && !scrolled) {
                    // Direction is -1 when the dominant axis of the last step moves right or down
                    // (last minus current is negative), and 1 otherwise, including when both axes
                    // are equal. Only the step that crosses the threshold decides it.
                    int direction = ((deltaX < 0) && (Math.abs(deltaX) > Math.abs(deltaY))) ||
                            ((deltaY < 0) && (Math.abs(deltaY) > Math.abs(deltaX))) ? -1 : 1;
                    controller.scrollAccum *= direction;
                    int sign = controller.scrollAccum > 0 ? 1 : -1;
                    controller.commandSender.send(CommandBuilder.build("1", String.valueOf(sign)));
                    scrolled = true;
                }

                controller.lastY = currentY;
                controller.lastX = currentX;
                break;
        }

        return true;
    }
}
