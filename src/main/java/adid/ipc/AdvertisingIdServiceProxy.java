/*
 * Wraps a binder with helpers that build request parcels and run synchronous transactions. A call
 * first gets a parcel from newRequestParcel, which writes the interface descriptor as its token.
 * It then passes that parcel to one of the transact methods, and each of them recycles the request
 * parcel. transactChecked and transactAndReply hand the reply parcel to the caller, who must read
 * it and recycle it; transactOneway recycles both parcels itself. readException turns an error
 * reported in the reply into a thrown exception.
 */
package adid.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class AdvertisingIdServiceProxy implements IInterface {
    /**
     * Set by the constructor, and 0 for the single-argument one. Every switch branch below does
     * the same work, so this value does not change what the methods do.
     */
    public final int mode;
    public final IBinder mRemote;
    public final String interfaceDescriptor;

    @Override
    public final IBinder asBinder() {
        return this.mRemote;
    }

    /**
     * Uses mode 0 and the fixed advertising-id service descriptor as the token.
     */
    public AdvertisingIdServiceProxy(IBinder iBinder) {
        this.mode = 0;
        this.mRemote = iBinder;
        this.interfaceDescriptor = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    }

    public AdvertisingIdServiceProxy(IBinder iBinder, String str, int mode) {
        this.mode = mode;
        this.mRemote = iBinder;
        this.interfaceDescriptor = str;
    }

    public final Parcel newRequestParcel() {
        switch (this.mode) {
            case 0: {
                Parcel obtain = Parcel.obtain();
                obtain.writeInterfaceToken(this.interfaceDescriptor);
                return obtain;
            }

            case 1: {
                Parcel obtain = Parcel.obtain();
                obtain.writeInterfaceToken(this.interfaceDescriptor);
                return obtain;
            }

            default: {
                Parcel obtain = Parcel.obtain();
                obtain.writeInterfaceToken(this.interfaceDescriptor);
                return obtain;
            }
        }
    }

    /**
     * Returns the reply only after readException succeeds. On a RuntimeException the reply is
     * recycled before the rethrow. The outer catch passes any other throwable, such as a
     * RemoteException from transact, through rethrow without declaring it.
     */
    public final Parcel transactChecked(Parcel data, int code) {
        try {
            switch (this.mode) {
                case 0: {
                    Parcel obtain = Parcel.obtain();
                    try {
                        this.mRemote.transact(code, data, obtain, 0);
                        obtain.readException();
                        return obtain;
                    } catch (RuntimeException e) {
                        obtain.recycle();
                        throw e;
                    } finally {
                        data.recycle();
                    }
                }

                default: {
                    Parcel obtain = Parcel.obtain();
                    try {
                        this.mRemote.transact(code, data, obtain, 0);
                        obtain.readException();
                        return obtain;
                    } catch (RuntimeException e) {
                        obtain.recycle();
                        throw e;
                    } finally {
                        data.recycle();
                    }
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Works like transactChecked but returns nothing; both parcels are recycled in finally whether
     * or not the call fails.
     */
    public final void transactOneway(Parcel parcel, int code) {
        try {
            Parcel parcel2 = Parcel.obtain();
            try {
                this.mRemote.transact(code, parcel, parcel2, 0);
                parcel2.readException();
            } finally {
                parcel.recycle();
                parcel2.recycle();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }


    /**
     * Unlike transactChecked, this declares RemoteException and lets it propagate directly instead
     * of going through rethrow.
     */
    public final Parcel transactAndReply(Parcel parcel, int code) throws RemoteException {
        Parcel parcel2 = Parcel.obtain();
        try {
            this.mRemote.transact(code, parcel, parcel2, 0);
            parcel2.readException();
            return parcel2;
        } catch (RuntimeException e) {
            parcel2.recycle();
            throw e;
        } finally {
            parcel.recycle();
        }
    }

    // Rethrows checked exceptions such as RemoteException without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
