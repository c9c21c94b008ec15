/*
 * Completes the pending Task when the service calls back, converting the response into
 * AppSetIdInfo.
 */
package app.appset;

import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.appset.zzc;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskUtil;
import com.google.android.gms.tasks.TaskCompletionSource;

final class AppSetIdResultCallback extends AppSetIdCallbackStub {
    final TaskCompletionSource<AppSetIdInfo> completer;

    @Override
    public final void onAppSetIdResult(Status status, zzc appSetIdResponse) {
        // A successful status completes the task with the info, and any other status fails it with
        // an ApiException that AppSetIdFetcher inspects. A null response yields a null result.
        TaskUtil.setResultOrApiException(status, appSetIdResponse != null ? new AppSetIdInfo(appSetIdResponse.zzb(), appSetIdResponse.zza()) : null, this.completer);
    }

    AppSetIdResultCallback(AppSetApiClient client, TaskCompletionSource<AppSetIdInfo> completionSource) {
        super();
        this.completer = completionSource;
    }

}
