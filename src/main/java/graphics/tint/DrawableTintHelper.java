/*
 * Static helpers that prepare a drawable for tinting and that set or clear a single tint color.
 * API 21 uses a color filter, and other versions go through DrawableCompat.
 */
package graphics.tint;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.core.graphics.drawable.DrawableCompat;

public final class DrawableTintHelper {
    public static Drawable tintDrawable(Drawable drawable, ColorStateList colors, PorterDuff.Mode tintMode) {
        boolean forceMutate = Build.VERSION.SDK_INT < 23;
        if (drawable == null) {
            drawable = null;
        } else {
            // When colors is non-null, the returned drawable is the wrapped, mutated one rather
            // than the argument, so callers must use the return value. On API below 23, a drawable
            // is mutated even without colors.
            if (colors != null) {
                drawable = DrawableCompat.wrap(drawable).mutate();
                if (tintMode != null) {
                    DrawableCompat.setTintMode(drawable, tintMode);
                }
            } else if (forceMutate) {
                drawable.mutate();
            }
        }
        return drawable;
    }

    /**
     * Applies the tint color, or clears the tint when the color is 0.
     */
    public static void setTintColor(Drawable drawable, int tintColor) {
        // The drawable must be non-null, because both branches call into it.
        boolean hasColor = tintColor != 0;

        if (Build.VERSION.SDK_INT == 21) {
            if (hasColor) {
                // On API 21 exactly, SRC_IN keeps the drawable's shape and fills it with the tint
                // color; a color of 0 removes the filter instead.
                drawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
            } else {
                drawable.setColorFilter(null);
            }
        } else if (hasColor) {
            DrawableCompat.setTint(drawable, tintColor);
        } else {
            DrawableCompat.setTintList(drawable, null);
        }
    }
}
