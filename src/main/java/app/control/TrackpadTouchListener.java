/*
 * Turns vertical finger movement over a view into step messages with code "1". It uses lastY,
 * scrollDirection and sensitivity from the shared ControlHelper, so listeners on the same helper
 * share one reference point.
 */
package app.control;

import android.view.MotionEvent;
import android.view.View;

import app.network.CommandBuilder;

public final class TrackpadTouchListener implements View.OnTouchListener {
    public final ControlHelper owner;
    /**
     * The constructor sets this to false, so ACTION_DOWN only records lastY and ACTION_UP sends
     * nothing.
     */
    public final boolean autoCenter;

    public TrackpadTouchListener(ControlHelper owner) {
        this.owner = owner;
        this.autoCenter = false;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        try {
            Thread.sleep(1L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                owner.lastY = event.getRawY();
                if (autoCenter) {
                    owner.dragging = true;
                    break;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (owner.dragging && autoCenter) {
                    owner.sender.send(CommandBuilder.build("15", "CENTER"));
                    break;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                try {
                    // Each move event waits 25 ms before it is measured.
                    Thread.sleep(25L);
                } catch (InterruptedException exception) {
                    exception.printStackTrace();
                }
                // Positive when the finger moves up, because raw Y decreases upward.
                float offsetY = owner.lastY - event.getRawY();
                if (offsetY != 0.0f) {
                    // Example: a 27 px move at direction 1 and sensitivity 0.9 gives 0.27 × 3 × 0.9 =
                    // 0.729, which rounds to 1.
                    float accelerated = offsetY * owner.scrollDirection;
                    owner.dragging = false;
                    // step grows with the cube root of the movement's magnitude
                    long calculatedOffset = Math.round(accelerated / 100.0 * (float) Math.pow(Math.sqrt(accelerated * accelerated), 0.3333333333333333) * owner.sensitivity);
                    owner.sender.send(CommandBuilder.build("1", String.valueOf(calculatedOffset)));
                    // Each step is measured from the previous move event, not from the touch-down
                    // point.
                    owner.lastY = event.getRawY();
                    break;
                }
                break;
        }
        // Consumes every event, so the view gets none of them itself.
        return true;
    }
}
