package app.appset;

public final class ApiCallAdapter implements s3.i_2{
    public final AppSetApiClient client;
    @Override
    public final void accept(Object obj, Object obj2) {
        AppSetApiClient AppSetApiClient = this.client;
        AppSetClient AppSetClient = (AppSetClient) obj;
        l4.i_2 completionSource = (l4.i_2) obj2;
        ((AppSetServiceProxy) AppSetClient.C()).requestAppSetId(new n3.d_2(null, null), new AppSetIdResultCallback(AppSetApiClient, completionSource));

    }

    public ApiCallAdapter(AppSetApiClient AppSetApiClient) {
        this.client = AppSetApiClient;
    }

}
