/*
 * Binder-backed GmsClient for the App Set service. The framework binds using the start action and
 * descriptor given here, then turns the returned IBinder into the AppSetServiceProxy that
 * AppSetApiClient's calls use.
 */
package app.appset;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.appset.zze;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;

public final class AppSetClient extends GmsClient<AppSetServiceProxy>{
    @Override
    protected final AppSetServiceProxy createServiceInterface(IBinder iBinder) {
        // A null binder yields no proxy.
        if (iBinder == null) {
            return null;
        }
        IInterface localInterface = iBinder.queryLocalInterface("com.google.android.gms.appset.internal.IAppSetService");
        // When the binder lives in this process and already implements the interface, the local
        // object is used directly. Otherwise calls go through a new proxy that marshals them over
        // IPC.
        return localInterface instanceof AppSetServiceProxy ? (AppSetServiceProxy) localInterface : new AppSetServiceProxy(iBinder);
    }

    @Override
    public final int getMinApkVersion() {
        // Kept equal to the version AppSetApiClient checks before issuing a call.
        return 212800000;
    }

    @Override
    public final boolean usesClientTelemetry() {
        return true;
    }
    @Override
    public final Feature[] getApiFeatures() {
        return zze.zzb;
    }

    @Override
    protected final boolean getUseDynamicLookup() {
        return true;
    }


    @Override
    protected final String getServiceDescriptor() {
        return "com.google.android.gms.appset.internal.IAppSetService";
    }

    @Override
    protected final String getStartServiceAction() {
        return "com.google.android.gms.appset.service.START";
    }

    protected AppSetClient(Context context, Looper looper, ClientSettings settings, ConnectionCallbacks callbacks, OnConnectionFailedListener listener) {
        super(context, looper, 300, settings, callbacks, listener);
    }
}
