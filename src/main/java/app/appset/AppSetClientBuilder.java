/*
 * Builds AppSetClient instances for the Play services Api framework. buildClient passes the
 * context, looper, client settings and both connection callbacks straight to the AppSetClient
 * constructor, and drops the options, which carry nothing for this Api.
 */
package app.appset;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;

final class AppSetClientBuilder extends Api.AbstractClientBuilder<AppSetClient, Api.ApiOptions.NoOptions> {

    @Override
    public final AppSetClient buildClient(Context context, Looper looper, ClientSettings settings,
            Api.ApiOptions.NoOptions options, ConnectionCallbacks callbacks, OnConnectionFailedListener listener) {
        return new AppSetClient(context, looper, settings, callbacks, listener);
    }
}
