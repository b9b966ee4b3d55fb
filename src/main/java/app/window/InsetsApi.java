/*
 * Groups single calls to platform window-insets and editor APIs so callers reach them through one
 * class. Each appearance call passes the same flag as its mask, which sets the flag when the value
 * equals the mask and clears it when the value is 0.
 */
package app.window;

import android.graphics.Insets;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.inputmethod.EditorInfo;

public final class InsetsApi {
    public static void clearLightNavigationBarsFlag(WindowInsetsController wic) {
        wic.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
    }

    public static void setInitialSurroundingText(EditorInfo editorInfo, CharSequence textInSurrounding) {
        // The offset 0 marks the given text as starting at the beginning of the editor's content.
        editorInfo.setInitialSurroundingSubText(textInSurrounding, 0);
    }

    public static void setLightStatusBars(WindowInsetsController wic) {
        wic.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
    }

    public static void setInsets(WindowInsets.Builder builder, int type, Insets insets) {
        builder.setInsets(type, insets);
    }

    /**
     * Hidden system bars reappear briefly when the user swipes.
     */
    public static void setSwipeBehavior(WindowInsetsController windowInsetsController) {
        windowInsetsController.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }
}
