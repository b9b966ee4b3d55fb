/*
 * Checks that AdvertisingIdInfoClient reads the advertising id and the limit-tracking flag over a
 * binder. A local Binder subclass answers the transactions, so the client's parcel writing and
 * reading run end to end under Robolectric.
 */
package adid.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdvertisingIdInfoClientTest {
    /** Stands in for the ad service: checks the token, then answers calls 1 (id) and 2 (limit flag). */
    private static final class AdService extends Binder {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            // enforceInterface fails the call unless the client wrote this interface token first,
            // so the test also checks the token.
            data.enforceInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
            reply.writeNoException();
            if (code == 1) {
                reply.writeString("38400000-8cf0-11bd-b23e-10b96e40000d");
            } else {
                // Any code other than 1 echoes the int the client sent, as 1 or 0. The assertTrue
                // below therefore passes only if the client sends 1 and reads a reply of 1 as
                // true.
                reply.writeInt(data.readInt() == 1 ? 1 : 0);
            }
            return true;
        }
    }

    @Test
    public void advertisingIdIsReadThroughTheBinderProxy() {
        AdvertisingIdInfoClient client = new AdvertisingIdInfoClient(new AdService());
        assertEquals("38400000-8cf0-11bd-b23e-10b96e40000d", client.getId());
        assertTrue(client.isLimitAdTrackingEnabled());
    }
}
