/*
 * Keeps a synchronized map of settings and reads the asset-only update flag from it. Whenever the
 * initialized flag is false, it first writes the flag's false default into the map.
 */
package app.asset;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public final class AssetUpdateSettings {
    public final HashMap values = new HashMap();
    public final AtomicBoolean initialized = new AtomicBoolean(false);

    public final synchronized void resetDefaults() {
        this.values.put("assetOnlyUpdates", Boolean.FALSE);
    }

    public final synchronized boolean isAssetOnlyUpdates() {
        Object value;
        if (!initialized.get()) {
            resetDefaults();
        }
        value = this.values.get("assetOnlyUpdates");
        // A missing key or a value that is not a Boolean both read as false.
        if (!(value instanceof Boolean)) {
            value = null;
        }
        return value != null ? (Boolean) value : false;
    }
}
