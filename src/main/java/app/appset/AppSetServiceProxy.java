/*
 * Client-side proxy that marshals an App Set ID request into one transaction.
 */
package app.appset;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.appset.zza;

public final class AppSetServiceProxy extends BaseServiceProxy{
    public final void requestAppSetId(zza appSetIdRequest, AppSetIdCallback appSetIdCallback) {
        Parcel newParcel = newParcel();
        ParcelHelper.writeTypedObject(newParcel, appSetIdRequest);
        // The callback goes out as a binder so the service can answer asynchronously; the result
        // does not come back in the reply.
        ParcelHelper.writeStrongInterface(newParcel, appSetIdCallback);
        transact(1, newParcel);
    }

    AppSetServiceProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.appset.internal.IAppSetService");
    }
}
