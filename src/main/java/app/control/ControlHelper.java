/*
 * Binds click and touch listeners to views so they vibrate and send commands through the single
 * VibratorHelper and CommandSender each instance creates. A click sends a fixed message and a
 * touch pairs a press message with a release message. TrackpadTouchListener reads and updates the
 * trackpad fields.
 */
package app.control;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

import app.network.CommandSender;

/**
 * Owns the haptics and sender shared by the listeners it installs. lastY, dragging, scrollDirection and
 * sensitivity hold trackpad state.
 */
public final class ControlHelper {
    public final CommandSender sender;
    public final VibratorHelper haptics;
    /**
     * Starts true, and the trackpad sets it to false on its first nonzero move.
     */
    public boolean dragging = true;
    public float lastY;
    public float sensitivity = 0.9f;
    public int scrollDirection = 1;

    public ControlHelper(Context context) {
        haptics = new VibratorHelper(context);
        sender = new CommandSender();
    }

    public final void bindClick(View view, final String message, final int hapticDuration) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // A duration of 0 or less sends the message without vibrating.
                if (hapticDuration > 0) {
                    haptics.vibrate(hapticDuration);
                }
                sender.send(message);
            }
        });
    }

    public final void bindTouch(ImageButton button, String command) {
        button.setOnTouchListener(new RepeatTouchListener(this, command));
    }

    /**
     * Reorders its arguments to match ActionTouchListener's constructor, which takes the release
     * pair first.
     */
    public final void bindRepeat(int pressHaptic, int releaseHaptic, View view, String pressCommand, String releaseCommand) {
        view.setOnTouchListener(new ActionTouchListener(this,releaseCommand,releaseHaptic,pressCommand,pressHaptic));
    }
}
