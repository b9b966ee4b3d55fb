/*
 * A custom key view that inflates a button layout and reads its key position, layout flag and
 * label from XML attributes. On touch down it sends the key's press code through a sender, and on
 * touch up the release code, each optionally with a short vibration. The sender and vibrator are
 * static and created by the first key whose position is in range, so every such key shares them.
 * Because vibrationEnabled is static, the settings dialog can switch vibration for every key with
 * one write.
 */
package com.valleza.electronicKeyboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velretec.valleza.R;

import keyboard.KeyboardLayoutTable;

import app.network.CommandSender;

import app.control.Crypto;
import app.control.VibratorHelper;

public class FrameButtonKeyboard_t1 extends FrameLayout
implements View.OnTouchListener {

    /**
     * Shared by all key instances; created by the first in-range constructor call and reused after
     * that.
     */
    public static CommandSender inputSender;
    public static VibratorHelper vibrator;
    /**
     * Static, so one write from the settings dialog changes every key at once.
     */
    public static boolean vibrationEnabled = true;
    /**
     * Index into KeyboardLayoutTable.keys or altKeys. It is -1 when the attribute is missing,
     * which leaves the key without a touch listener.
     */
    public int keyPosition;
    public boolean alternateLayout = false;

    public FrameButtonKeyboard_t1(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context)
                .inflate(R.layout.item_electronic_keyboard_btn_t1, this);
        TypedArray attributes = context.obtainStyledAttributes(attrs, Crypto.styleable);
        // Attributes are read by index from the obtained styleable array; a missing position falls
        // back to -1 and a missing flag to false.
        keyPosition = attributes.getInteger(2, -1);
        alternateLayout = attributes.getBoolean(3, false);

        ((TextView)findViewById(R.id.tv_btn_text_0)).setText(attributes.getText(4));

        // Only keys whose position lies inside the keys table get the touch listener, so onTouch never
        // sees -1 or an out-of-range index.
        if (keyPosition >= 0 && keyPosition < KeyboardLayoutTable.keys.length) {
            if (inputSender == null)
                inputSender = new CommandSender();

            if (vibrator == null)
                vibrator = new VibratorHelper(getContext());

            findViewById(R.id.btn_img_keyboard).setOnTouchListener(this);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        String code;
        switch (event.getAction()) {
            // Returning false leaves the event unconsumed, so the view's own touch handling still
            // runs.
            case MotionEvent.ACTION_DOWN:
                if (vibrationEnabled)
                    vibrator.vibrate(10);
                // alternateLayout picks altKeys instead of keys, using the same keyPosition index.
                code = (alternateLayout ? KeyboardLayoutTable.altKeys : KeyboardLayoutTable.keys)[keyPosition].press;
                inputSender.send(code);
                return false;
            case MotionEvent.ACTION_UP:
                if (vibrationEnabled)
                    vibrator.vibrate(10);
                code = (alternateLayout ? KeyboardLayoutTable.altKeys : KeyboardLayoutTable.keys)[keyPosition].release;
                inputSender.send(code);
                return false;
        }
        // Other actions, such as ACTION_MOVE, send nothing.
        return false;
    }

    public int getIdPos() {
        return keyPosition;
    }

    /**
     * Constructor for creating the view in code: it only inflates, so keyPosition stays 0, the
     * label is not set and no touch listener is attached.
     */
    public FrameButtonKeyboard_t1(Context context) {
        super(context);
        LayoutInflater.from(context)
                .inflate(R.layout.item_electronic_keyboard_btn_t1, this);
    }

}
