package app.appset;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class CallbackStub extends Binder implements IInterface {
    @Override
    public final boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
        // Codes above the user range are offered to Binder first.
        if (i > 16777215) {

            if (super.onTransact(i, parcel, parcel2, i2)) {
                return true;
            }
        } else {
            // User-range calls must carry this interface's token. A mismatch throws before any
            // argument is read.
            parcel.enforceInterface(getInterfaceDescriptor());
        }
        // Codes that Binder did not handle, and all user-range codes, go to the subclass.
        return dispatch(i, parcel, parcel2, i2);

    }

    /**
     * Subclasses must override this, because the base version throws instead of returning false.
     */
    protected boolean dispatch(int i, Parcel parcel, Parcel parcel2, int i2){
        throw null;
    }


    protected CallbackStub(String str) {
        attachInterface(this, "com.google.android.gms.appset.internal.IAppSetIdCallback");
    }
    @Override
    public final IBinder asBinder() {
        return this;
    }

}
