package app.compat;

import android.os.VibrationEffect;

/**
 * The short predefined haptic that VibratorHelper plays for taps of 10 ms or less (API 29+).
 */
public final class VibrationCompat {
    public static VibrationEffect shortEffect() {
        return VibrationEffect.createPredefined(VibrationEffect.EFFECT_TICK);
    }
}
