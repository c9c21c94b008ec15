/*
 * Bridges a task-based read to the App Set binder service: given a connected AppSetClient and a
 * completion source, it sends an empty request and lets AppSetIdResultCallback complete the task
 * later.
 */
package app.appset;

import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.appset.zza;
import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;

import android.os.RemoteException;

public final class ApiCallAdapter implements RemoteCall<AppSetClient, TaskCompletionSource<AppSetIdInfo>>{
    public final AppSetApiClient client;
    @Override
    public final void accept(AppSetClient appSetClient, TaskCompletionSource<AppSetIdInfo> completionSource) throws RemoteException {
        appSetClient.getService().requestAppSetId(new zza(null, null), new AppSetIdResultCallback(client, completionSource));

    }

    public ApiCallAdapter(AppSetApiClient client) {
        this.client = client;
    }

}
