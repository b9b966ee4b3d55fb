package app.window;

import android.os.Build;
import android.view.Window;

import androidx.lifecycle.s_2;

import i0.m0_2;
import i0.n0_2;

import java.util.UUID;

import c8.f_2;
import app.control.DeviceEntry;
import app.control.MenuEntry;

public final class WindowBarHelper {
    public static String defaultText = "";
    public static final s_2<InputDeviceKind> inputModes = new s_2<>(0);
    public static final s_2<MenuEntry> inputEvents = new s_2<MenuEntry>();
    public static DeviceEntry inputState = new DeviceEntry();
    public static final UUID serviceUuid = UUID.fromString("8ce255c0-525a-11e0-ac64-0800125c9a99");

    static {
        new s_2<>();
    }

    public static final void setTransparentStatusBar(Window window) {
        f_2.e(window, "window");
        // Integer.MIN_VALUE is FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS. Without it, setStatusBarColor
        // has no effect.
        window.addFlags(Integer.MIN_VALUE);
        // API 30 and later take a separate path from older releases.
        if (Build.VERSION.SDK_INT >= 30) {
            n0_2.a(window, false);
        } else {
            m0_2.a(window, false);
        }
        // Color 0 is fully transparent.
        window.setStatusBarColor(0);
    }
}
