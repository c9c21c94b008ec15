package app.appset;

import android.os.Parcel;

import com.google.android.gms.appset.zzc;
import com.google.android.gms.common.api.Status;

public abstract class AppSetIdCallbackStub extends CallbackStub implements AppSetIdCallback{
    public AppSetIdCallbackStub() {
        super("com.google.android.gms.appset.internal.IAppSetIdCallback");
    }

    @Override
    protected final boolean dispatch(int i, Parcel parcel, Parcel parcel2, int i2) {
        // Only transaction code 1 carries a result. Any other code is reported as unhandled.
        if (i != 1) {
            return false;
        }
        // Arguments are read in the order the sender writes them: status first, then the response.
        onAppSetIdResult(ParcelHelper.readTypedObject(parcel, Status.CREATOR), ParcelHelper.readTypedObject(parcel, zzc.CREATOR));
        return true;

    }
}
