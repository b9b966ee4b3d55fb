/*
 * Checks DrawableTintHelper by drawing the drawable it returns and reading one pixel back. Tinting
 * null yields null, a tint colour set later replaces the drawable's white, and a tint colour of 0
 * brings the white back.
 */
package graphics.tint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawableTintHelperTest {
    /**
     * Draws the drawable over a 4x4 bitmap and reads an inner pixel. The class-level native
     * graphics mode makes that pixel hold the colour actually drawn.
     */
    private static int drawnColor(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 4, 4);
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(2, 2);
    }

    @Test
    public void drawableIsTintedAndTheTintCleared() {
        assertNull(DrawableTintHelper.tintDrawable(null, ColorStateList.valueOf(Color.RED), PorterDuff.Mode.SRC_IN));
        Drawable drawable = DrawableTintHelper.tintDrawable(new ColorDrawable(Color.WHITE),
                ColorStateList.valueOf(Color.RED), PorterDuff.Mode.SRC_IN);

        DrawableTintHelper.setTintColor(drawable, Color.BLUE);
        assertEquals(Color.BLUE, drawnColor(drawable));
        // A tint colour of 0 clears the tint, so the drawable's own white shows again.
        DrawableTintHelper.setTintColor(drawable, 0);
        assertEquals(Color.WHITE, drawnColor(drawable));
    }
}
