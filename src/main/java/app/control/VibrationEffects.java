/*
 * Wraps VibrationEffect.createOneShot with the device's default amplitude; it needs Android 8 or
 * later.
 */
package app.control;

import android.os.VibrationEffect;

public final class VibrationEffects {
    public static VibrationEffect oneShot(long durationMs) {
        return VibrationEffect.createOneShot(durationMs, VibrationEffect.DEFAULT_AMPLITUDE);
    }
}
