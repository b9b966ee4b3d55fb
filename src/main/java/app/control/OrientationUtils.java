/*
 * Reads the orientation afresh from the context's resources on each call, keeping no cached state.
 */
package app.control;

import android.content.Context;
import android.content.res.Configuration;

public final class OrientationUtils {
    /**
     * 0 = portrait, 1 = landscape, from the current configuration.
     */
    public static int getOrientation(Context context) {
        // Any orientation other than landscape, undefined included, yields 0.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0;
    }
}
