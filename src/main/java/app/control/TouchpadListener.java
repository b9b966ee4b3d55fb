/*
 * Turns touches on a view into mouse commands sent through a CommandSender. One finger moves the
 * cursor, taps to click and holds to press the button down; two fingers scroll or right-click; a
 * horizontal three-finger swipe sends one extra command. State such as gestureState, downTime, the
 * anchors and longPressArmed is kept between events, so the handler relies on seeing every event
 * of a gesture in order. A background thread started on each first-finger DOWN reads
 * longPressArmed and longPressThread to decide whether to press and hold.
 */
package app.control;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;

public final class TouchpadListener implements View.OnTouchListener {
    public final View view;
    public final app.network.CommandSender client;
    public final VibratorHelper haptics;
    /**
     * Volatile because the long-press thread compares itself with this field from another thread.
     * Each DOWN replaces it, which retires any earlier thread.
     */
    public volatile Thread longPressThread;
    /**
     * deltaX and deltaY hold the last step, computed as the previous raw position minus the
     * current one, so moving right gives a negative value. Zero means no step has been taken since
     * DOWN.
     */
    public float deltaX = 0.0f;
    public float deltaY = 0.0f;
    /**
     * True until the first MOVE after a lift. That MOVE anchors downX and downY at its own
     * position, so its step is zero and nothing is sent.
     */
    public boolean firstMove = true;
    /**
     * Cleared by UP, by a move along both axes, by any two-finger event and by three-finger events
     * when they are enabled. The long-press thread gives up once it sees false.
     */
    public boolean longPressArmed = false;
    public long downTime = 0;
    /**
     * Set by the long-press thread after it sends the press. The next qualifying tap then sends
     * the release (21) instead of a click (15), and clears this flag.
     */
    public boolean longPressFired = false;
    public float cursorSpeed = 0.7f;
    public float scrollSpeed = 0.9f;
    /**
     * Set to 1 on a one-finger DOWN, 2 when a second finger lands and 3 when a third lands; a
     * completed swipe resets it to 0. The tap checks require the matching state, so lifting the
     * last finger after a two-finger touch is not taken as a left click.
     */
    public int gestureState = 0;
    /**
     * Multiplies both scroll deltas; a negative value would flip the scroll on both axes.
     */
    public int scrollDirection = 1;
    public boolean threeFingerEnabled = true;
    /**
     * Last raw position seen by a one-finger MOVE, not the DOWN position.
     */
    public float downX = 0.0f;
    public float downY = 0.0f;
    /**
     * Last raw position in a two-finger drag. It is set when the second finger lands and after
     * every scroll step.
     */
    public float pinchX = 0.0f;
    public float pinchY = 0.0f;
    /**
     * Raw position when the third finger landed. Swipes are measured from here in total, not step
     * by step.
     */
    public float threeFingerX = 0.0f;
    public float threeFingerY = 0.0f;

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // The three blocks below are keyed to distinct pointer counts, so for any one event at
        // most one of them acts.
        int pointerCount = motionEvent.getPointerCount();
        app.network.CommandSender commandSender = this.client;
        if (pointerCount == 1) {
            int actionMasked = motionEvent.getActionMasked();
            if (actionMasked != MotionEvent.ACTION_DOWN) {
                if (actionMasked != MotionEvent.ACTION_UP) {
                    if (actionMasked == MotionEvent.ACTION_MOVE) {
                        if (this.firstMove) {
                            this.firstMove = false;
                            this.downX = motionEvent.getRawX();
                            this.downY = motionEvent.getRawY();
                        }
                        float rawX = motionEvent.getRawX();
                        float rawY = motionEvent.getRawY();
                        // The first step of a movement is clamped to one unit
                        if (this.deltaX == 0.0f) {
                            float stepX = this.downX - rawX;
                            // Example: a first step of 12 px becomes 1, and one of 3 px stays 3.
                            // Later steps are used unclamped.
                            if (stepX > 5.0f || stepX < -5.0f) {
                                stepX = stepX > 0.0f ? 1.0f : -1.0f;
                            }
                            this.deltaX = stepX;
                        } else {
                            this.deltaX = this.downX - rawX;
                        }
                        if (this.deltaY == 0.0f) {
                            float stepY = this.downY - rawY;
                            if (stepY > 5.0f || stepY < -5.0f) {
                                stepY = stepY > 0.0f ? 1.0f : -1.0f;
                            }
                            this.deltaY = stepY;
                        } else {
                            this.deltaY = this.downY - rawY;
                        }
                        float dx = this.deltaX;
                        float dy = this.deltaY;
                        // Only a move along both axes at once disarms the long press; a purely
                        // horizontal or vertical step leaves it armed.
                        if (dx != 0.0f && dy != 0.0f) {
                            this.longPressArmed = false;
                        }
                        try {
                            // Moving the anchor makes each later delta relative to the previous
                            // event.
                            this.downX = rawX;
                            this.downY = rawY;
                            try {
                                Thread.sleep(2L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // Faster movements are accelerated logarithmically
                            float scale = (float) Math.log(Math.sqrt((dy * dy) + (dx * dx)) + 1.1d);
                            // Example: dx=3, dy=4 and cursorSpeed 0.7 give scale ln(5+1.1)≈1.81,
                            // so the moves are round(3·0.7·1.81)=4 and round(4·0.7·1.81)=5, sent
                            // as "4&5".
                            int moveX = Math.round((this.deltaX * this.cursorSpeed) * scale);
                            int moveY = Math.round((this.deltaY * this.cursorSpeed) * scale);
                            // A step that rounds to zero on both axes sends nothing.
                            if (moveX != 0 || moveY != 0) {
                                commandSender.send(app.network.CommandBuilder.build("10", moveX + "&" + moveY));
                            }
                        } catch (Exception e) {
                            Log.e("=====ACTION_MOVE", e.getMessage());
                        }
                    }
                } else {
                    this.firstMove = true;
                    this.longPressArmed = false;
                    // A short one-finger tap clicks, or releases a held long press
                    if (Calendar.getInstance().getTimeInMillis() - this.downTime <= 110 && this.gestureState == 1) {
                        try {
                            Thread.sleep(1L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (!this.longPressFired) {
                            commandSender.send(app.network.CommandBuilder.build("15", "LEFT"));
                        } else {
                            commandSender.send(app.network.CommandBuilder.build("21", "LEFT"));
                            this.longPressFired = false;
                        }
                    }
                }
            } else {
                Log.d("======onTouch", "action ACTION_DOWN");
                // Zeroing the deltas marks the next MOVE as a first step. Setting longPressArmed to true
                // arms the long-press thread.
                this.gestureState = 1;
                this.downTime = Calendar.getInstance().getTimeInMillis();
                this.deltaX = 0.0f;
                this.deltaY = 0.0f;
                this.longPressArmed = true;
                // Holding still for 800 ms presses and holds the left button
                Thread longPressThread = new Thread() {
                    @Override // java.lang.Thread, java.lang.Runnable
                    public final void run() {
                        TouchpadListener touchpadListener;
                        int i = 0;
                        while (true) {
                            touchpadListener = TouchpadListener.this;
                            // A thread left from an earlier touch ends; only the latest one counts.
                            if (touchpadListener.longPressArmed && touchpadListener.longPressThread == this) {
                                try {
                                    // Eight 100 ms sleeps make 800 ms. A lift, a second or third
                                    // finger, or a two-axis move sets longPressArmed to false, and the
                                    // thread then returns without sending.
                                    if (i < 800) {
                                        i += 100;
                                        Thread.sleep(100L);
                                    } else {
                                        // The press (20) is sent from this background thread
                                        // rather than the thread that delivers touch events.
                                        touchpadListener.client.send(app.network.CommandBuilder.build("20", "LEFT"));
                                        touchpadListener.longPressFired = true;
                                        touchpadListener.haptics.vibrate(15);
                                        return;
                                    }
                                } catch (InterruptedException e) {
                                    // An interrupt is only logged; the loop then re-checks both
                                    // flags and keeps counting.
                                    e.printStackTrace();
                                }
                            } else {
                                return;
                            }
                        }
                    }
                };
                this.longPressThread = longPressThread;
                // Daemon, so a pending wait never keeps the process alive.
                longPressThread.setDaemon(true);
                this.longPressThread.start();
            }
        }
        if (motionEvent.getPointerCount() == 2) {
            Calendar calendar = Calendar.getInstance();
            // Any two-finger event cancels a pending long press.
            this.longPressArmed = false;
            int actionMasked2 = motionEvent.getActionMasked();
            if (actionMasked2 != MotionEvent.ACTION_MOVE) {
                if (actionMasked2 != MotionEvent.ACTION_POINTER_DOWN) {
                    if (actionMasked2 == MotionEvent.ACTION_POINTER_UP) {
                        // A short two-finger tap is a right click
                        if (calendar.getTimeInMillis() - this.downTime <= 150 && this.gestureState == 2) {
                            try {
                                Thread.sleep(1L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // If a long press had fired, the two-finger tap releases the left
                            // button instead of right-clicking.
                            if (!this.longPressFired) {
                                commandSender.send(app.network.CommandBuilder.build("15", "RIGHT"));
                            } else {
                                commandSender.send(app.network.CommandBuilder.build("21", "LEFT"));
                                this.longPressFired = false;
                            }
                        }
                        Log.d("=====touch", "2 " + (calendar.getTimeInMillis() - this.downTime) + " ms");
                    }
                } else {
                    // getRawX and getRawY report the first pointer, so the scroll anchor follows
                    // that finger.
                    this.pinchX = motionEvent.getRawX();
                    this.pinchY = motionEvent.getRawY();
                    this.gestureState = 2;
                }
            } else {
                try {
                    // Each two-finger MOVE waits 40 ms on the event thread before measuring its
                    // step.
                    Thread.sleep(40L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                float rawX2 = motionEvent.getRawX();
                float rawY2 = motionEvent.getRawY();
                float dx = this.pinchX - rawX2;
                float dy = this.pinchY - rawY2;
                double distance = Math.sqrt((dy * dy) + (dx * dx));
                double root = 3;
                // Cube root of the step length. Example: dy=27, dx=0, direction 1, scrollSpeed
                // 0.9 gives pow 3 and round(0.27·3·0.9)=round(0.729)=1.
                float pow = (float) Math.pow(distance, 1.0d / root);
                float factor = this.scrollDirection;
                float scrollX = dx * factor;
                float scrollY = dy * factor;
                // Two-finger drag scrolls along the dominant axis
                if ((scrollX < 0.0f ? scrollX * (-1) : scrollX) < (scrollY < 0.0f ? scrollY * (-1) : scrollY)) {
                    commandSender.send(app.network.CommandBuilder.build("1", String.valueOf(Math.round(((scrollY / 100.0d) * pow) * this.scrollSpeed))));
                } else if ((scrollX < 0.0f ? scrollX * (-1) : scrollX) > (scrollY < 0.0f ? scrollY * (-1) : scrollY) && (scrollX < 0.0f ? (-1) * scrollX : scrollX) > 2.0f) {
                    commandSender.send(app.network.CommandBuilder.build("0", String.valueOf(Math.round(((scrollX / 100.0d) * pow) * this.scrollSpeed))));
                }
                // The anchor moves even when nothing was sent, so small steps are dropped rather
                // than added up.
                this.pinchX = rawX2;
                this.pinchY = rawY2;
            }
        }
        // When threeFingerEnabled is false, three-finger events are ignored completely, including
        // the long-press cancel.
        if (motionEvent.getPointerCount() == 3 && this.threeFingerEnabled) {
            this.longPressArmed = false;
            int actionMasked3 = motionEvent.getActionMasked();
            if (actionMasked3 != MotionEvent.ACTION_MOVE) {
                if (actionMasked3 == MotionEvent.ACTION_POINTER_DOWN) {
                    this.gestureState = 3;
                    this.threeFingerX = motionEvent.getRawX();
                    this.threeFingerY = motionEvent.getRawY();
                    Log.d("=====3", "3");
                }
            } else if (this.gestureState == 3) {
                // A horizontal three-finger swipe of at least 50 px sends FOUR or FIVE
                int swipeX = (int) (this.threeFingerX - motionEvent.getRawX());
                int swipeY = (int) (this.threeFingerY - motionEvent.getRawY());
                Log.d("=====3", "UP " + swipeX + " " + swipeY);
                // Example: moving 60 px left gives swipeX=60 and sends FOUR, and 60 px right sends
                // FIVE. A 40 px move, or one larger vertically than horizontally, sends nothing.
                // Resetting gestureState means each landing of a third finger sends at most one
                // command.
                if (Math.abs(swipeX) > Math.abs(swipeY) && Math.abs(swipeX) >= 50) {
                    Log.d("=====3", swipeX > 0 ? "->" : "<-");
                    this.gestureState = 0;
                    commandSender.send(swipeX > 0 ? app.network.CommandBuilder.build("15", "FOUR") : app.network.CommandBuilder.build("15", "FIVE"));
                    this.haptics.vibrate(12);
                }
            }
        }
        // Always consumes the event, so the view keeps receiving the rest of the gesture.
        return true;
    }

    public TouchpadListener(Context context, View view) {
        this.haptics = new VibratorHelper(context);
        this.view = view;
        this.client = new app.network.CommandSender();
    }

    /**
     * Example: 70 gives 0.7, the starting value, and 150 gives 1.5.
     */
    public final void setCursorSpeed(int i) {
        this.cursorSpeed = (float) (i / 100.0);
        Log.d("=====speed", "Cursor: " + this.cursorSpeed);
    }

    /**
     * Example: 90 gives 0.9, the starting scroll speed.
     */
    public final void setScrollSpeed(int i) {
        this.scrollSpeed = (float) (i / 100.0);
        Log.d("=====speed", "Scroll: " + this.scrollSpeed);
    }
}
