/*
 * Draws an on-screen joystick as a ring with a knob and turns touches into one of eight snapped
 * directions plus an optional Shift state. onSizeChanged fixes the center, the knob size and the
 * two radii. onTouchEvent moves the knob, snaps it to a direction and to a ring, then sends
 * commands through the CommandSender only when the direction or the Shift state changes, and
 * redraws. onDraw paints the ring and the knob from the shared knob and center fields.
 * shiftEnabled must be set before the view is sized, because the radii are derived only in
 * onSizeChanged.
 */
package com.velretec.valleza;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import app.network.CommandSender;

public class Joystick extends View
{
    /**
     * When this is null no commands are sent, but the knob still moves and redraws.
     */
    public CommandSender udpSender;
    public int strokeWidth;
    /**
     * The knob position and the center are in view pixels. They stay at -1 until the first
     * onSizeChanged.
     */
    public double knobX, knobY;
    public double centerX, centerY;

    public double knobRadius;         //радиус ручки
    /**
     * The radius of the dead zone, and the ring the knob snaps to when Shift is not reached.
     */
    public double innerRadius;
    public double outerRadius;            //радиус окружности


    public final Paint paint;



    public final int[] direction = new int[2]; //направление нажатие джойстика, (0;0) if touch center or nothing
    public final int[] lastDirection = new int[2]; //последние направление нажатие джойстика, (0;0) if touch center or nothing


    /**
     * True only while the knob sits on the outer ring and shiftEnabled is set.
     */
    public boolean shiftActive = false;
    public boolean lastShiftActive = false;
    /**
     * Set on DOWN, UP and CANCEL so that the next send step issues the release command; the send
     * step clears it again.
     */
    public boolean centered = true;

    /**
     * Read in onSizeChanged to choose the radii and in onTouchEvent to allow shiftActive.
     */
    public boolean shiftEnabled = false;


    public Joystick(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeWidth = 2;

        knobX = -1; //x0
        knobY = -1; //y0
        centerX = -1;
        centerY = -1;


        paint = new Paint();
        paint.setAntiAlias(true);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The 2 is in dp and is scaled to pixels. For example, with a density of 3 the stroke
        // becomes 6 px.
        this.strokeWidth = (int) (strokeWidth * metrics.density);
    }


    @Override
    public final void onDraw(Canvas canvas)
    {
        paint.setColor(Color.argb(153, 255, 255, 255));
        // The smaller half-size bounds the ring. A 400x300 view gives 150, so the ring radius is
        // 150 - 15 = 135, less the stroke width.
        double center = centerX > centerY ? centerY : centerX;
        double background_radius = center - center / 10; //радиус окружности


        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth (strokeWidth);
        canvas.drawCircle((int) centerX,
                (int) centerY,
                (int) background_radius - strokeWidth,
                paint);

        // The knob is filled with the same translucent white as the ring.
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle((int) knobX, (int) knobY, (int)knobRadius, paint);
    }


    @Override
    public final void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
        super.onSizeChanged(xNew, yNew, xOld, yOld);

        // Integer division centers the knob, so every resize also resets the knob to the middle.
        knobX = centerX = getWidth() / 2;
        knobY = centerY = getHeight() / 2;

        double d = centerX > centerY ? centerY : centerX;
        double circle_padding = 1.8f;
        // A 400x400 view gives d = 200, so the knob radius is 200 - 200/1.8 ≈ 88.9.
        knobRadius = d - d / circle_padding;

        double shiftMinus =  3.0;
        double shiftPlus  =  5.0;
        // With shift enabled and a knob radius of 88.9, the inner radius is 88.9 - 29.6 ≈ 59.3 and
        // the outer radius is 88.9 + 17.8 ≈ 106.7.
        if(shiftEnabled) {
            innerRadius = knobRadius - knobRadius / shiftMinus;
            outerRadius = knobRadius + knobRadius / shiftPlus;
        }
        else
            outerRadius = innerRadius = knobRadius + knobRadius / shiftPlus;
    }

    /**
     * Takes effect only at the next onSizeChanged, where the radii are recomputed.
     */
    public void setIsEnabledShift(boolean is){
        this.shiftEnabled = is;
    }


    @Override
    public final boolean onTouchEvent(MotionEvent event)
    {
        switch (event.getAction()) {
            // A new touch marks the joystick as centered, so the release command goes out before
            // any direction is sent.
            case MotionEvent.ACTION_DOWN:
                centered = true;
                break;

            // A cancelled gesture (a parent took the drag) releases the keys as a lift does.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // The knob returns to the view center and the direction is cleared.
                knobX = getWidth() / 2;
                knobY = getHeight() / 2;

                direction[0] = 0;
                direction[1] = 0;

                centered = true;
                break;

            case MotionEvent.ACTION_MOVE:
                // The touch point is truncated to whole pixels before the distance is measured.
                knobX = (int)event.getX();
                knobY = (int)event.getY();

                double distance = Math.sqrt((knobX - centerX) * (knobX - centerX)
                        + (knobY - centerY) * (knobY - centerY));

                // Dead zone: inside innerRadius the knob snaps back to the center, the
                // direction becomes (0,0) and Shift is released.
                if(distance < innerRadius)
                {
                    knobX = centerX;
                    knobY = centerY;
                    shiftActive = false;

                    direction[0] = 0;
                    direction[1] = 0;
                }
                else
                {
                    // alpha is the angle from straight up to the touch, from 0 to 180 degrees on
                    // either side, less 22.5. The ceil below then centers each 45-degree sector on
                    // its direction. A touch straight to the right gives acos(0), about 90, which
                    // becomes about 67.5.
                    double alpha = ((Math.acos((centerY - knobY)
                            /Math.sqrt((knobX - centerX) * (knobX - centerX)
                            + (knobY - centerY) * (knobY - centerY))))*180/3.141f)-22.5;

                    // Outside the dead zone the knob is placed on one of two rings: the inner ring
                    // below outerRadius, the outer ring at or beyond it.
                    distance = distance < outerRadius ? innerRadius : outerRadius;
                    shiftActive = (distance >= outerRadius) && shiftEnabled;
                    // 67.5/45 = 1.5 rounds up to 2, giving 90. Raw angles from just above 22.5 up
                    // to 67.5 snap to 45, and angles up to 22.5 snap to 0.
                    double snappedAngle = Math.ceil(alpha/45.0)*45.0;

                    // The snapped angle is turned back into radians for sin and cos.
                    alpha = (snappedAngle * 3.141f) / 180;

                    double lengthX = distance * Math.sin(alpha);
                    double lengthY = distance * Math.cos(alpha);

                    // acos gives the same angle on both sides, so x is mirrored when the touch is
                    // left of center. y is negated because screen y grows downward.
                    lengthX = (knobX < centerX) ? -1*lengthX : lengthX;
                    lengthY = -1*lengthY;

                    knobX = centerX + lengthX;
                    knobY = centerY + lengthY;
                    // Only the signs of the whole-pixel offsets are kept, and y is flipped so that
                    // up is +1. For example, up gives (0, 1), right gives (1, 0) and lower left
                    // gives (-1, -1).
                    double signumX = ((int)lengthX != 0) ? (int)lengthX/(Math.abs((int)lengthX)): lengthX;
                    double signumY = ((int)lengthY != 0) ? (int)lengthY/(Math.abs((int)lengthY))*-1: lengthY;

                    direction[0] = (int)signumX;
                    direction[1] = (int)signumY;

                    centered = false;
                }
                break;

            default:
                break;
        }

        // Sending is skipped without a sender. In that case lastDirection and lastShiftActive are
        // not updated either.
        if(this.udpSender != null) {
            if(centered) {
                // After DOWN, UP or CANCEL, the fixed six-field command is sent once, and the
                // current state is stored as the last one.
                String encode = CommandEncoder.NonEmptyCommandEncoder.encodeNonEmpty(
                        "21", "16", "65", "87", "68", "83"
                );

                this.udpSender.send(encode);

                lastDirection[0] = direction[0];
                lastDirection[1] = direction[1];
                lastShiftActive = shiftActive;
                centered = false;
            } else if ((lastDirection[0] != direction[0]) || (lastDirection[1] != direction[1]) || (lastShiftActive != shiftActive)) {

                String encode = CommandEncoder.NonEmptyCommandEncoder.encodeNonEmpty(
                        "21", "16", "65", "87", "68", "83"
                );

                this.udpSender.send(encode);

                try {
                    // Pauses 1 ms between the two sends, on the thread that delivers the touch
                    // events.
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Each field is filled only when it is active. Shift adds "16"; x of -1 or 1 adds
                // "65" or "68"; y of 1 or -1 adds "87" or "83".
                encode = CommandEncoder.NonEmptyCommandEncoder.encodeNonEmpty(
                        "20",
                        shiftActive ? "16" : "",
                        direction[0] == -1 ? "65" : direction[0] == 1 ? "68" : "",
                        direction[1] == 1 ? "87" : direction[1] == -1 ? "83" : "|"
                );
                this.udpSender.send(encode);


                // Storing the sent state means further MOVE events in the same sector and ring
                // send nothing.
                lastDirection[0] = direction[0];
                lastDirection[1] = direction[1];
                lastShiftActive = shiftActive;
            }
        }

        // Returning true keeps this view receiving the rest of the gesture, including MOVE and UP.
        postInvalidate();
        return true;
    }

    // Задаем интерфейс взаимодействия с сетью
    public void setUDPSender(CommandSender sender) {
        // Passing null stops the sending; touches still move the knob.
        this.udpSender = sender;
    }
}
