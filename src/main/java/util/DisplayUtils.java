package util;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.velretec.valleza.App;

/**
 * Resources read through the application, the screen size, and the media command group (5: 10 stop,
 * 11 mute, 12 volume down, 13 volume up, 14 previous, 15 next, 16 play/pause).
 */
public final class DisplayUtils {

    public static int resolve(int colorRes) {
        return ContextCompat.getColor(App.instance, colorRes);
    }

    public static String getString(int textRes) {
        return App.instance.getString(textRes);
    }

    public static Point getScreenSize(Context context) {
        Point size = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
        return size;
    }

    public static String mediaCommand(String code) {
        return "5|" + code + "|";
    }
}
