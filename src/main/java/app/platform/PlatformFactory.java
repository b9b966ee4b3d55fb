/*
 * Picks the Kotlin platform random source from the Android SDK level. The level is read once by
 * reflection, so the code still loads where Android classes are missing.
 */
package app.platform;

import kotlin.random.FallbackThreadLocalRandom;
import kotlin.random.Random;

public class PlatformFactory extends kotlin.internal.PlatformImplementations {
    public static final class SdkVersion {
        /**
         * Computed once when the holder class loads. It stays null when the Build class or field
         * is missing, or when the value is not a positive Integer.
         */
        public static final Integer sdkInt = obtainSdkVersion();

        private static Integer obtainSdkVersion() {
            Integer result = null;
            try {
                // A null receiver is passed because SDK_INT is a static field.
                Object versionField = Class.forName("android.os.Build$VERSION")
                        .getField("SDK_INT")
                        .get(null);
                Integer sdkIntField = versionField instanceof Integer ? (Integer) versionField : null;
                result = sdkIntField != null && sdkIntField > 0 ? sdkIntField : null;
            } catch (Throwable ignored) {
            }
            return result;
        }
    }

    @Override
    public final Random defaultPlatformRandom() {
        Integer rawVersion = SdkVersion.sdkInt;
        // an unknown version counts as new enough
        boolean isNullOrAtLeast34 = rawVersion == null || rawVersion >= 34;
        // A known level of 33 or lower, for example 30, gets the fallback thread-local random.
        return isNullOrAtLeast34 ? new kotlin.random.jdk8.PlatformThreadLocalRandom() : new FallbackThreadLocalRandom();
    }
}
