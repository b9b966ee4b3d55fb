/*
 * Turns a single-finger press and release on a button into two messages that CommandBuilder builds
 * around the same command, with code "20" on down and "21" on up. Only the press vibrates, for 10
 * ms.
 */
package app.control;

import android.view.MotionEvent;
import android.view.View;

import app.network.CommandBuilder;

public final class RepeatTouchListener implements View.OnTouchListener {
    public final ControlHelper owner;
    public final int hapticDuration = 10;
    public final String command;

    public RepeatTouchListener(ControlHelper owner, String command) {
        this.owner = owner;
        this.command = command;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View v, MotionEvent event) {
        try {
            // Pauses the thread that delivers touch events for 1 ms on every event, before any
            // filtering.
            Thread.sleep(1L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Events with two or more pointers send nothing.
        if (event.getPointerCount() == 1) {
            String message;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (hapticDuration > 0) {
                        owner.haptics.vibrate(hapticDuration);
                    }
                    message = CommandBuilder.build("20", command);
                    break;
                case MotionEvent.ACTION_UP:
                    message = CommandBuilder.build("21", command);
                    break;
                // Moves and other actions return early without sending.
                default:
                    return false;
            }
            owner.sender.send(message);
        }
        // Returns false even after sending, leaving the event unconsumed.
        return false;
    }
}
