/*
 * Holds app-wide shared state: the server type, the live input mode and theme, the input state,
 * the gyroscope mode and a service UUID. It also sets a window up to draw edge to edge under a
 * transparent status bar.
 */
package app.window;

import android.graphics.Color;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.view.WindowCompat;
import androidx.lifecycle.MutableLiveData;

import java.util.UUID;

import app.control.DeviceEntry;
import app.control.MenuEntry;

public final class WindowBarHelper {
    public static String serverType = "";
    /**
     * Starts at TouchPad so observers get a value at once, while the theme live data starts with
     * no value.
     */
    public static final MutableLiveData<InputDeviceKind> inputModes = new MutableLiveData<>(InputDeviceKind.TouchPad);
    public static final MutableLiveData<MenuEntry> currentTheme = new MutableLiveData<MenuEntry>();
    public static DeviceEntry inputState = new DeviceEntry();
    /**
     * The presentation marker's gyroscope sampling: 2 samples as fast as the sensor allows, 3 at the
     * UI rate with five times larger steps.
     */
    public static final GyroMode gyroMode = new GyroMode();
    /**
     * Parsed once, when the class loads.
     */
    public static final UUID serviceUuid = UUID.fromString("8ce255c0-525a-11e0-ac64-0800125c9a99");

    public static final void setTransparentStatusBar(Window window) {
        // This flag is needed for the status bar color set below to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Lets content extend under the system bars instead of being inset by them.
            WindowCompat.setDecorFitsSystemWindows(window, false);
        } else {
            WindowCompat.setDecorFitsSystemWindows(window, false);
        }
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public static final class GyroMode {
        public int value = 2;
    }
}
