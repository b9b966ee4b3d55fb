package keyboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.velretec.valleza.R;

/**
 * Key with two labels, such as a digit and its shifted sign.
 */
public class TwoTextKeyboardButton extends FrameLayout {
    public TwoTextKeyboardButton(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.item_electronic_keyboard_btn_t2, this);
    }
}
