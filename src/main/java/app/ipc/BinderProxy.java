package app.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base implementation for Binder proxy objects
 */
public class BinderProxy implements IInterface {
    private final String descriptor;
    private final IBinder binder;

    protected BinderProxy(final IBinder binder, final String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    @Override
    public final IBinder asBinder() {
        return binder;
    }

    /**
     * Obtains a Parcel with the correct interface descriptor written to it
     */
    protected final Parcel obtainRequest() {
        final Parcel requestParcel = Parcel.obtain();
        // The descriptor must be written first, because the receiving stub's enforceInterface
        // checks it before reading arguments.
        requestParcel.writeInterfaceToken(descriptor);
        return requestParcel;
    }

    /**
     * Performs a transaction in oneway mode (no return value) with the first call code,
     * automatically recycling the request parcel afterwards; txId is not used
     */
    protected final void transactOneway(final int txId, final Parcel requestParcel) {
        try {
            try {
                // No reply parcel is passed, since a oneway call returns without waiting for the
                // server.
                binder.transact(IBinder.FIRST_CALL_TRANSACTION, requestParcel, null, IBinder.FLAG_ONEWAY);
            } finally {
                // Recycled in finally, so the pooled parcel goes back even when transact throws.
                // Callers must not touch it after this call.
                requestParcel.recycle();
            }
        } catch (Throwable thrown) {
            // Rethrows unchanged, including a checked RemoteException the method does not declare.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Performs a transaction and waits for the server to execute it and return a status,
     * automatically recycling both parcels
     */
    protected final void transactAndRead(final int txId, final Parcel requestParcel)
        throws RemoteException {
        final Parcel replyParcel = Parcel.obtain();

        try {
            binder.transact(txId, requestParcel, replyParcel, 0);
            // Rethrows an exception the server wrote into the reply. Both parcels are still
            // recycled.
            replyParcel.readException();
        } finally {
            requestParcel.recycle();
            replyParcel.recycle();
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original throwable is thrown. The return type
        // only lets callers write "throw sneakyThrow(...)".
        throw (T) thrown;
    }
}
