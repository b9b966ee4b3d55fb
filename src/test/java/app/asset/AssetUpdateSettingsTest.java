/*
 * Shows that isAssetOnlyUpdates ignores the stored value until initialized is set. After that, it
 * reports true for the Boolean true and false for a non-Boolean value.
 */
package app.asset;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AssetUpdateSettingsTest {
    @Test
    public void defaultsAreWrittenUntilInitialized() {
        AssetUpdateSettings settings = new AssetUpdateSettings();
        settings.values.put("assetOnlyUpdates", true);
        assertFalse(settings.isAssetOnlyUpdates());

        settings.initialized.set(true);
        settings.values.put("assetOnlyUpdates", true);
        assertTrue(settings.isAssetOnlyUpdates());
        // The String "yes" is not a Boolean, so it reads as false even after initialization.
        settings.values.put("assetOnlyUpdates", "yes");
        assertFalse(settings.isAssetOnlyUpdates());
    }
}
