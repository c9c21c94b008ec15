/*
 * Shared parcel plumbing for service proxies. newParcel starts each request with the interface
 * token, and transact sends it and frees both parcels.
 */
package app.appset;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public class BaseServiceProxy implements IInterface{
    private final IBinder binder;
    private final String descriptor;

    protected final Parcel newParcel() {
        Parcel parcel = Parcel.obtain();
        // The service checks this token first, so it must precede any arguments.
        parcel.writeInterfaceToken(this.descriptor);
        return parcel;
    }

    protected final void transact(int i, Parcel parcel) {
        try{
            Parcel reply = Parcel.obtain();
            try {
                this.binder.transact(IBinder.FIRST_CALL_TRANSACTION, parcel, reply, 0);
                // Rethrows any exception the service wrote into the reply.
                reply.readException();

            }finally {
                // Both parcels are recycled even when the call throws, so callers must not reuse
                // the request parcel after transact.
                parcel.recycle();
                reply.recycle();

            }

        }catch (Throwable th){
            throw sneakyThrow(th);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    protected BaseServiceProxy(IBinder iBinder, String str) {
        this.binder = iBinder;
        this.descriptor = "com.google.android.gms.appset.internal.IAppSetService";
    }

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }
}
