/*
 * Shows an image key button. When it is created from XML attributes with a position inside
 * KeyboardLayoutTable.keys, it sends that table entry's press payload on touch down and its
 * release payload on touch up. The CommandSender and VibratorHelper are static: the first such
 * instance creates them, and every instance shares them.
 */
package com.valleza.electronicKeyboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velretec.valleza.R;

import app.control.Crypto;
import app.control.VibratorHelper;

import app.network.CommandSender;

import keyboard.KeyboardLayoutTable;

public class FrameButtonKeyboard_i1 extends FrameLayout implements View.OnTouchListener {
    public int position;
    public static boolean vibrateOnTouch = true;
    public static CommandSender commandSender;
    public static VibratorHelper haptics;
    public boolean useAltKey = false;
    /**
     * This constructor only inflates the layout and attaches no touch listener, leaving input
     * binding to the caller.
     */
    public FrameButtonKeyboard_i1(@NonNull Context context) {
        super(context);
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_electronic_keyboard_btn_i1, this);
    }

    public FrameButtonKeyboard_i1(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_electronic_keyboard_btn_i1, this);
        // Attributes are read by index: 0 is the image resource, 2 is the position (-1 when
        // absent) and 3 is the alt-table flag.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, Crypto.BUTTON_ATTRS);
        position = typedArray.getInteger(2, -1);
        useAltKey = typedArray.getBoolean(3, false);
        int image = typedArray.getResourceId(0, 0);
        ((ImageView)findViewById(R.id.iv_btn_image)).setImageResource(image);
        // Only a position inside the keys table gets the shared helpers and a touch listener; -1
        // leaves the button inert.
        if(position >= 0 && position < KeyboardLayoutTable.keys.length) {
            if (commandSender == null) {
                commandSender = new CommandSender();
            }
            if(haptics==null) haptics = new VibratorHelper(getContext());
            findViewById(R.id.btn_img_keyboard).setOnTouchListener(this);
        }

    }

    public int getIdPos() {
        return position;
    }

    /**
     * Picks altKeys or keys by useAltKey. Each event returns false, so the view's own touch
     * handling still runs, and actions other than down and up send nothing.
     */
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if(vibrateOnTouch) haptics.vibrate(10);
                commandSender.send((useAltKey ? KeyboardLayoutTable.altKeys[position] : KeyboardLayoutTable.keys[position]).press);
                return false;
            case MotionEvent.ACTION_UP:
                if(vibrateOnTouch) haptics.vibrate(10);
                commandSender.send((useAltKey ? KeyboardLayoutTable.altKeys[position] : KeyboardLayoutTable.keys[position]).release);
                return false;
        }
       return false;
    }
}
