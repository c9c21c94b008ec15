package app.appset;

import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.appset.zza;
import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;

import android.os.RemoteException;

public final class ApiCallAdapter implements RemoteCall<AppSetClient, TaskCompletionSource<AppSetIdInfo>>{
    public final AppSetApiClient client;
    @Override
    public final void accept(AppSetClient obj, TaskCompletionSource<AppSetIdInfo> obj2) throws RemoteException {
        AppSetApiClient AppSetApiClient = this.client;
        AppSetClient AppSetClient = (AppSetClient) obj;
        TaskCompletionSource<AppSetIdInfo> completionSource = obj2;
        ((AppSetServiceProxy) AppSetClient.getService()).requestAppSetId(new zza(null, null), new AppSetIdResultCallback(AppSetApiClient, completionSource));

    }

    public ApiCallAdapter(AppSetApiClient AppSetApiClient) {
        this.client = AppSetApiClient;
    }

}
