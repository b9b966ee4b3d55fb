package adid.ipc;

import android.os.IInterface;

/**
 * The calls of the advertising-id service that AdvertisingIdInfoClient makes through its binder.
 */
public interface AdvertisingIdService extends IInterface {
    String getId();

    boolean isLimitAdTrackingEnabled();
}
