package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base implementation for Binder stub objects
 */
public class BinderStub extends Binder implements IInterface {
    protected BinderStub(final String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(final int code, final Parcel request, final Parcel reply,
        final int flags) throws RemoteException {
        // Codes above LAST_CALL_TRANSACTION are system transactions handled by Binder itself
        if (code <= IBinder.LAST_CALL_TRANSACTION) {
            // Throws SecurityException when the parcel's interface token differs from this stub's
            // descriptor.
            request.enforceInterface(getInterfaceDescriptor());
        } else if (super.onTransact(code, request, reply, flags)) {
            return true;
        }

        return handleTransaction(code, request, reply, flags);
    }

    /**
     * Handles a specific transaction; subclasses override it, the base version throws
     */
    protected boolean handleTransaction(
        final int code, final Parcel request, final Parcel reply, final int flags) {
        throw new NullPointerException();
    }
}
