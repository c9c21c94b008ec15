package app.appset;

import com.google.android.gms.common.api.Status;

final class AppSetIdResultCallback extends AppSetIdCallbackStub {
    final l4.i_2 completer;

    @Override
    public final void onAppSetIdResult(Status status, n3.f_2 appSetIdResponse) {
        // A null response is forwarded as a null result instead of being converted. The status and
        // the result go to the completion source together.
        s3.k_2.a(status, appSetIdResponse != null ? new n3.c_2(appSetIdResponse.d(), appSetIdResponse.b()) : null, this.completer);
    }

    AppSetIdResultCallback(AppSetApiClient AppSetApiClient, l4.i_2 completionSource) {
        super();
        this.completer = completionSource;
    }

}
