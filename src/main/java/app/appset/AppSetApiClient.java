/*
 * Primary App Set ID source built on GoogleApi. A static Api descriptor ties the client key to
 * AppSetClientBuilder. Each getAppSetIdInfo call first checks the Play services version, then
 * queues an ApiCallAdapter as a read call. When the version check fails, the returned Task fails
 * with API_NOT_CONNECTED and no connection is attempted.
 */
package app.appset;

import android.content.Context;

import com.google.android.gms.appset.AppSetIdClient;
import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.appset.zze;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class AppSetApiClient extends GoogleApi<Api.ApiOptions.NoOptions> implements AppSetIdClient{

    private static final Api.ClientKey<AppSetClient> clientKey = new Api.ClientKey<>();
    private static final Api.AbstractClientBuilder<AppSetClient, Api.ApiOptions.NoOptions> builder = new AppSetClientBuilder();
    private static final Api<Api.ApiOptions.NoOptions> api = new Api<>("AppSet.API", builder, clientKey);

    private final Context context;
    private final GoogleApiAvailabilityLight availability;


    @Override
    public final Task<AppSetIdInfo> getAppSetIdInfo() {
        // The version threshold equals AppSetClient.getMinApkVersion, so an older Play services
        // package short-circuits to an already-failed task. AppSetIdFetcher treats that status as
        // a cue to use its fallback.
        return this.availability.isGooglePlayServicesAvailable(this.context, 212800000) == ConnectionResult.SUCCESS? doRead(TaskApiCall.<AppSetClient, AppSetIdInfo>builder().setFeatures(zze.zza).run(new ApiCallAdapter(this)).setAutoResolveMissingFeatures(false).setMethodKey(27601).build()): Tasks.forException(new ApiException(new Status(CommonStatusCodes.API_NOT_CONNECTED)));
    }

    AppSetApiClient(Context context, GoogleApiAvailabilityLight availability) {
        super(context, api, Api.ApiOptions.NO_OPTIONS, GoogleApi.Settings.DEFAULT_SETTINGS);
        this.context = context;
        this.availability = availability;
    }
}
