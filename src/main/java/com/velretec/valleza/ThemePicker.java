/*
 * Draws a three by four grid of theme swatches, each filled with its theme's toolbar color, and
 * lets a tap choose one. The initial selection is the theme saved in preferences, or "default"
 * when that lookup finds nothing. A tap on a different swatch moves the old tag into previous and
 * stores the new one in selected. It then animates the corner radii so the new swatch rounds and
 * the old one squares, and calls every ThemeListener with the new tag. onDraw rounds only the
 * swatches named by selected and previous, using the radii that onSizeChanged and the animators
 * set.
 */
package com.velretec.valleza;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.velretec.valleza.main.ActivityMain;

import java.util.ArrayList;

import app.control.AppPrefs;
import app.control.MenuEntry;
import app.control.ThemeRegistry;

public class ThemePicker extends View implements View.OnTouchListener {
    /**
     * Rows of columns; onDraw and onTouch take the column count from row 0, so every row must be
     * as long, and a findTheme result of null would make onDraw throw.
     */
    public final MenuEntry[][] colorGrid;
    public final Paint paint;
    /**
     * Reused for every rounded swatch, so drawing allocates no rectangle.
     */
    public final RectF bounds = new RectF();
    /**
     * Corner radii of the selected swatch; half a cell's width and height turns its rectangle into
     * an ellipse.
     */
    public float animRadiusX = 0;
    public float animRadiusY = 0;
    /**
     * Corner radii of the previously selected swatch, shrunk to 0 by the animation so it ends
     * square like the rest.
     */
    public float prevRadiusX = 0;
    public float prevRadiusY = 0;
    /**
     * Two density-independent pixels; each swatch is inset by it on every side, leaving a 4 dp gap
     * between neighbours.
     */
    public final float padding;
    public String selected;
    /**
     * Empty until the first change of selection, and while it is empty onDraw styles no swatch as
     * previous.
     */
    public String previous = "";

    public final ArrayList<ThemeListener> listeners;

    public ThemePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        padding = getContext().getResources().getDisplayMetrics().density * 2;

        new ThemeRegistry();
        colorGrid = new MenuEntry[][]{
                {
                        ThemeRegistry.findTheme("black"),
                        ThemeRegistry.findTheme("gray"),
                        ThemeRegistry.findTheme("brown"),
                        ThemeRegistry.findTheme("default")
                },
                {
                        ThemeRegistry.findTheme("slate"),
                        ThemeRegistry.findTheme("blue"),
                        ThemeRegistry.findTheme("cyan_blue"),
                        ThemeRegistry.findTheme("cyan")
                },
                {
                        ThemeRegistry.findTheme("purple"),
                        ThemeRegistry.findTheme("green"),
                        ThemeRegistry.findTheme("orange"),
                        ThemeRegistry.findTheme("pink")
                }
        };

        paint = new Paint();
        paint.setAntiAlias(true);

        setOnTouchListener(this);
        new ThemeRegistry();
        MenuEntry currentTheme = ThemeRegistry.findTheme(AppPrefs.getTheme(ActivityMain.prefs));
        selected = (currentTheme == null) ? "default" : currentTheme.tag;
        postInvalidate();

        listeners = new ArrayList<>();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Integer division: a 1082 pixel width over 4 columns gives 270, leaving 2 pixels
        // unpainted at the right.
        int width = getWidth() / colorGrid[0].length;
        int height = getHeight() / colorGrid.length;

        for (int y = 0; y < colorGrid.length; y++) {
            for (int x = 0; x < colorGrid[0].length; x++) {
                paint.setColor(colorGrid[y][x].getToolbarColor());
                // The selected swatch and the previously selected one are drawn with animated corner radii
                if (selected.equals(colorGrid[y][x].tag)) {
                    bounds.left = x * width + padding;
                    bounds.top = y * height + padding;
                    bounds.right = (x + 1) * width - padding;
                    bounds.bottom = (y + 1) * height - padding;

                    canvas.drawRoundRect(bounds, animRadiusX, animRadiusY, paint);
                } else if (!previous.isEmpty() && !previous.equals(selected) && previous.equals(colorGrid[y][x].tag)) {
                    bounds.left = x * width + padding;
                    bounds.top = y * height + padding;
                    bounds.right = (x + 1) * width - padding;
                    bounds.bottom = (y + 1) * height - padding;

                    canvas.drawRoundRect(bounds, prevRadiusX, prevRadiusY, paint);
                } else {
                    canvas.drawRect(
                            x * width + padding,
                            y * height + padding,
                            (x + 1) * width - padding,
                            (y + 1) * height - padding,
                            paint);
                }
            }
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // With a width of 1080 and 4 columns the radius is 135, half a cell, so before any tap the
        // selected swatch is drawn fully rounded.
        animRadiusX = prevRadiusX = getWidth() / (colorGrid[0].length * 2f);
        animRadiusY = prevRadiusY = getHeight() / (colorGrid.length * 2f);
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        int width = getWidth() / colorGrid[0].length;
        int height = getHeight() / colorGrid.length;

        int touchY = (int) event.getY() / height;
        int touchX = (int) event.getX() / width;

        if (touchX < 0 || touchY < 0 || touchX >= colorGrid[0].length || touchY >= colorGrid.length) {
            return true;
        }
        // Tapping the current swatch changes nothing and notifies no listener.
        if (colorGrid[touchY][touchX].tag.equals(selected)) {
            return true;
        }

        if (!previous.equals(selected)) previous = selected;
        selected = colorGrid[touchY][touchX].tag;

        // The new selection grows rounded corners while the previous one returns to a square
        ValueAnimator animRadiusXAnimator = new ValueAnimator();
        animRadiusXAnimator.setDuration(300);
        animRadiusXAnimator.setStartDelay(0);
        animRadiusXAnimator.setInterpolator(new DecelerateInterpolator());
        // The end value equals the resting radius set in onSizeChanged, for example 135 for a 270
        // pixel cell.
        animRadiusXAnimator.setFloatValues(0, width / 2f);
        animRadiusXAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animRadiusX = (float) animation.getAnimatedValue();
            }
        });

        ValueAnimator animPrevRadiusXAnimator = new ValueAnimator();
        animPrevRadiusXAnimator.setDuration(300);
        animPrevRadiusXAnimator.setStartDelay(0);
        animPrevRadiusXAnimator.setInterpolator(new DecelerateInterpolator());
        animPrevRadiusXAnimator.setFloatValues(width / 2f, 0);
        animPrevRadiusXAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                prevRadiusX = (float) animation.getAnimatedValue();
            }
        });


        ValueAnimator animRadiusYAnimator = new ValueAnimator();
        animRadiusYAnimator.setDuration(300);
        animRadiusYAnimator.setStartDelay(0);
        animRadiusYAnimator.setInterpolator(new DecelerateInterpolator());
        animRadiusYAnimator.setFloatValues(0, height / 2f);
        animRadiusYAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animRadiusY = (float) animation.getAnimatedValue();
                // Only this animator redraws; all four share duration, interpolator and start, so
                // each redraw also picks up the other radii.
                postInvalidate();
            }
        });

        ValueAnimator animPrevRadiusYAnimator = new ValueAnimator();
        animPrevRadiusYAnimator.setDuration(300);
        animPrevRadiusYAnimator.setStartDelay(0);
        animPrevRadiusYAnimator.setInterpolator(new DecelerateInterpolator());
        animPrevRadiusYAnimator.setFloatValues(height / 2f, 0);
        animPrevRadiusYAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                prevRadiusY = (float) animation.getAnimatedValue();
            }
        });

        if (!previous.equals(selected)) {
            animPrevRadiusXAnimator.start();
            animPrevRadiusYAnimator.start();
        }
        animRadiusXAnimator.start();
        animRadiusYAnimator.start();

        // Listeners hear of the change at once, before the animation ends.
        for (int i = 0; i < listeners.size(); ++i) {
            listeners.get(i).onThemeSelected(selected);
        }
        // Returning false leaves the event unconsumed by this listener, so the view's own
        // onTouchEvent also sees it.
        return false;
    }

    /**
     * Receives the tag of the newly selected theme after each change.
     */
    public interface ThemeListener {
        void onThemeSelected(String theme);
    }
}
