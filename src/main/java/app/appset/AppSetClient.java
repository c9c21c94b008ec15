package app.appset;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import s3.h_2;

public final class AppSetClient extends t3.g_2{
    @Override
    protected final IInterface r(IBinder iBinder) {
        // A null binder yields no service interface.
        if (iBinder == null) {
            return null;
        }
        IInterface localInterface = iBinder.queryLocalInterface("com.google.android.gms.appset.internal.IAppSetService");
        // An in-process object of the proxy type is reused. Otherwise calls go through a new proxy
        // over the binder.
        return localInterface instanceof AppSetServiceProxy ? (AppSetServiceProxy) localInterface : new AppSetServiceProxy(iBinder);
    }

    @Override
    public final int k() {
        // This is the same value AppSetApiClient passes to the availability check, so the two must
        // change together.
        return 212800000;
    }

    @Override
    public final boolean R() {
        return true;
    }
    @Override
    public final q3.d_2[] u() {
        return n3.h_2.b;
    }

    @Override
    protected final boolean H() {
        return true;
    }


    @Override
    protected final String D() {
        return "com.google.android.gms.appset.internal.IAppSetService";
    }

    @Override
    protected final String E() {
        return "com.google.android.gms.appset.service.START";
    }

    protected AppSetClient(Context context, Looper looper, t3.d_2 settings, s3.c_2 callbacks, h_2 listener) {
        super(context, looper, 300, settings, callbacks, listener);
    }
}
