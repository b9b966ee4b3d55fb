/*
 * Reports finger movement on an image button as deltas. The button listens to its own touches and,
 * for each single-pointer event, passes the change in screen position since the previous event to
 * a MotionListener. DOWN records the start point and reports (0, 0); MOVE and UP report the step
 * and then advance the stored position.
 */
package com.velretec.valleza;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;

public class MotionButton extends AppCompatImageButton implements View.OnTouchListener {
    /**
     * The raw screen coordinates are used, so the deltas are not affected by where the button
     * itself sits.
     */
    public float lastRawX = 0.0f;
    public float lastRawY = 0.0f;
    /**
     * The delta of the latest event; it is reset to zero at the start of each single-pointer
     * event.
     */
    public float deltaX = 0.0f;
    public float deltaY = 0.0f;
    public MotionListener listener;  // Интерфейс для выбросов данных при стандартном событии


    public MotionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOnTouchListener(this);

    }

    /**
     * Слушатель событий касания кнопки
     */
    @Override
    public final boolean onTouch(View view, MotionEvent event) {

        // Events with more than one pointer are ignored entirely. The listener is not called and
        // the stored position is not updated, so the next single-pointer MOVE measures from the
        // last single-pointer position.
        if(event.getPointerCount() == 1) {
            // Each event reports only the movement since the previous one, so DOWN reports none.
            this.deltaX = this.deltaY = 0.0f;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    this.lastRawX = event.getRawX();
                    this.lastRawY = event.getRawY();
                }
                break;

                // MOVE and UP share the same code, so lifting the finger also reports the last
                // stretch of movement.
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP: {
                    float newX = event.getRawX();
                    float newY = event.getRawY();

                    // For example, a finger that went down at raw x 100 and moved to 112 reports a
                    // deltaX of 12.
                    this.deltaX = newX - lastRawX;
                    this.deltaY = newY - lastRawY;
                    this.lastRawX = newX;
                    this.lastRawY = newY;
                }
                break;
            }
            // Called for every single-pointer event, including DOWN and any other action, with (0,
            // 0) in those cases. The listener must be set before the first touch.
            this.listener.onMotion(deltaX, deltaY);
        }

        // Returning false lets the button's own touch handling, such as the pressed state and
        // clicks, still run.
        return false;
    }



    // Интерфейс событий
    public interface MotionListener {
        void onMotion(float deltaX, float deltaY);
    }

    /**
     * Назначение/установка слушателя событий touch
     * @param listener слушатель событий
     */
    public void setOnMotionEvent (MotionListener listener) {
        // Replaces any earlier listener; only one is kept.
        this.listener = listener;
    }
}
