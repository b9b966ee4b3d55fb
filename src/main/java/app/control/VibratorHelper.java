/*
 * Vibrates for a given time, choosing the call by Android version. On Android 10 and later, 10 ms
 * or less uses VibrationCompat.shortEffect. Otherwise Android 8 and later use a one-shot effect,
 * and older versions use the plain millisecond call.
 */
package app.control;

import android.content.Context;
import android.os.Build;
import android.os.Vibrator;

import app.compat.VibrationCompat;

public final class VibratorHelper {
    public final Vibrator vibrator;

    public VibratorHelper(Context context) {
        this.vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public final void vibrate(int durationMs) {
        int sdk = Build.VERSION.SDK_INT;

        // Для коротких вибраций на Android 10+ используем отдельный эффект
        if (sdk >= Build.VERSION_CODES.Q && durationMs <= 10) {
            vibrator.vibrate(VibrationCompat.shortEffect());
            return;
        }

        // Иначе — oneShot эффект или вибрация заданной длительности
        if (sdk >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffects.oneShot(durationMs));
        } else {
            // Duration-only call, the only form available before Android 8.
            vibrator.vibrate(durationMs);
        }
    }
}
