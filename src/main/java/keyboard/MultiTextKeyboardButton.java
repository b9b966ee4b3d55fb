package keyboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.velretec.valleza.R;

/**
 * Key with three or four labels, or an image and a label. vibrationEnabled is the keyboard's
 * vibration setting, kept with the other key views' flags.
 */
public class MultiTextKeyboardButton extends FrameLayout {
    public static boolean vibrationEnabled = true;

    public MultiTextKeyboardButton(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.item_electronic_keyboard_btn_t4, this);
    }
}
