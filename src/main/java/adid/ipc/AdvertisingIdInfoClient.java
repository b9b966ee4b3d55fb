/*
 * Client calls to a remote advertising-id binder service: each method builds a request through the
 * inherited proxy helpers, sends it under a transaction code, reads one reply value, then recycles
 * the reply.
 */
package adid.ipc;

import android.os.IBinder;
import android.os.Parcel;

public final class AdvertisingIdInfoClient extends AdvertisingIdServiceProxy implements AdvertisingIdService {
    @Override
    public final String getId() {
        Parcel newRequestParcel = newRequestParcel();
        newRequestParcel = transactChecked(newRequestParcel, 1);
        String readString = newRequestParcel.readString();
        newRequestParcel.recycle();
        return readString;
    }

    @Override
    public final boolean isLimitAdTrackingEnabled() {
        Parcel newRequestParcel = newRequestParcel();
        // Int argument 1 goes out ahead of code 2; any nonzero reply int reads as true.
        newRequestParcel.writeInt(1);
        newRequestParcel = transactChecked(newRequestParcel, 2);
        boolean enabled = newRequestParcel.readInt() != 0;
        newRequestParcel.recycle();
        return enabled;
    }

    public AdvertisingIdInfoClient(IBinder iBinder) {
        super(iBinder);
    }
}
