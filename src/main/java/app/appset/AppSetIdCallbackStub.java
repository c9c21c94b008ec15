/*
 * Receiving side of the callback, which unpacks the single incoming call into onAppSetIdResult for
 * subclasses.
 */
package app.appset;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.appset.zzc;
import com.google.android.gms.common.api.Status;

public abstract class AppSetIdCallbackStub extends CallbackStub implements AppSetIdCallback{
    public AppSetIdCallbackStub() {
        super("com.google.android.gms.appset.internal.IAppSetIdCallback");
    }

    @Override
    protected final boolean dispatch(int code, Parcel data, Parcel reply, int flags) {
        if (code != IBinder.FIRST_CALL_TRANSACTION) {
            return false;
        }
        // Reads the status before the response; this order must match how the service writes the
        // parcel.
        onAppSetIdResult(ParcelHelper.readTypedObject(data, Status.CREATOR), ParcelHelper.readTypedObject(data, zzc.CREATOR));
        return true;

    }
}
