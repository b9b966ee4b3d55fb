/*
 * Temporarily reports the device as API 33, then checks that PlatformFactory chooses
 * FallbackThreadLocalRandom as the platform random.
 */
package app.platform;

import static org.junit.Assert.assertTrue;

import android.os.Build;

import kotlin.random.FallbackThreadLocalRandom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PlatformFactoryTest {
    @Test
    public void phoneBelowApi34GetsTheFallbackRandom() {
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 33);
        try {
            assertTrue(new PlatformFactory().defaultPlatformRandom() instanceof FallbackThreadLocalRandom);
        } finally {
            // The finally block restores the real SDK level even when the assertion fails, so
            // later tests in the same runner see it unchanged.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
