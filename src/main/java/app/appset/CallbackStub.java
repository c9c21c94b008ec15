/*
 * Base Binder for incoming callbacks. It validates the interface token on user calls and routes
 * them to dispatch, which subclasses override.
 */
package app.appset;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class CallbackStub extends Binder implements IInterface {
    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes above the user range are offered to Binder first.
        if (code > IBinder.LAST_CALL_TRANSACTION) {

            if (super.onTransact(code, data, reply, flags)) {
                return true;
            }
        } else {
            // enforceInterface throws SecurityException if the caller's token does not match this
            // stub's descriptor.
            data.enforceInterface(getInterfaceDescriptor());
        }
        return dispatch(code, data, reply, flags);

    }

    protected boolean dispatch(int code, Parcel data, Parcel reply, int flags){
        throw null;
    }


    protected CallbackStub(String str) {
        // Registering the descriptor lets queryLocalInterface return this object to callers in the
        // same process.
        attachInterface(this, "com.google.android.gms.appset.internal.IAppSetIdCallback");
    }
    @Override
    public final IBinder asBinder() {
        return this;
    }

}
