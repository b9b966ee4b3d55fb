/*
 * Wraps further calls that set or clear the light system bar appearance, and reads the activity
 * manager's process exit history.
 */
package app.window;

import android.app.ActivityManager;
import android.view.WindowInsetsController;

import java.util.List;

public final class SystemBarsApi {
    public static void clearLightStatusBars(WindowInsetsController windowInsets) {
        windowInsets.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
    }

    public static void setLightNavigationBars(WindowInsetsController windowInsets) {
        windowInsets.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
    }

    public static List getHistoricalExitReasons(ActivityManager activityManager) {
        // A null package, pid 0 and maximum 0 ask for all of this app's recorded exits, with no
        // count limit.
        List exitReasons = activityManager.getHistoricalProcessExitReasons(null, 0, 0);
        return exitReasons;
    }
}
