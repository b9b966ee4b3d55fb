/*
 * Exercises the wrappers in InsetsApi and SystemBarsApi on a real activity window under
 * Robolectric. The light status and navigation bar flags are set and cleared one at a time, then
 * swipe behaviour, per-type insets, an editor's surrounding text and the historical exit reasons
 * are each read back through the framework getter.
 */
package app.window;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.graphics.Insets;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.inputmethod.EditorInfo;

import androidx.activity.ComponentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SystemBarsApiTest {
    @Test
    public void barsAppearanceInsetsAndSurroundingTextAreSet() {
        ComponentActivity activity = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        WindowInsetsController bars = activity.getWindow().getInsetsController();
        InsetsApi.setLightStatusBars(bars);
        SystemBarsApi.setLightNavigationBars(bars);
        // 8 is APPEARANCE_LIGHT_STATUS_BARS and 16 is APPEARANCE_LIGHT_NAVIGATION_BARS, so with
        // both set the value is 24. Each clear below removes only its own bit.
        assertEquals(8 | 16, bars.getSystemBarsAppearance());
        SystemBarsApi.clearLightStatusBars(bars);
        assertEquals(16, bars.getSystemBarsAppearance());
        InsetsApi.clearLightNavigationBarsFlag(bars);
        assertEquals(0, bars.getSystemBarsAppearance());
        InsetsApi.setSwipeBehavior(bars);
        assertEquals(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE, bars.getSystemBarsBehavior());

        WindowInsets.Builder builder = new WindowInsets.Builder();
        // A 24-pixel top inset set for the status bars type must come back unchanged for that type
        // from the built insets.
        InsetsApi.setInsets(builder, WindowInsets.Type.statusBars(), Insets.of(0, 24, 0, 0));
        assertEquals(Insets.of(0, 24, 0, 0), builder.build().getInsets(WindowInsets.Type.statusBars()));

        EditorInfo info = new EditorInfo();
        // With the cursor at offset 2 in "hello", the text splits into "he" before and "llo"
        // after; the length limit of 10 covers the whole string.
        info.initialSelStart = info.initialSelEnd = 2;
        InsetsApi.setInitialSurroundingText(info, "hello");
        assertEquals("he", info.getInitialTextBeforeCursor(10, 0).toString());
        assertEquals("llo", info.getInitialTextAfterCursor(10, 0).toString());

        ActivityManager am = activity.getSystemService(ActivityManager.class);
        // One exit record is added to the shadow, so the wrapper must return a list of exactly
        // one.
        shadowOf(am).addApplicationExitInfo("app", 1234, 10, 0);
        assertEquals(1, SystemBarsApi.getHistoricalExitReasons(am).size());
    }
}
