/*
 * Public entry point that asks the Play services client first and, for selected failures, retries
 * through LocalAppSetIdClient. Successes, cancellations and other errors are passed on as the
 * original task.
 */
package app.appset;

import android.content.Context;

import com.google.android.gms.appset.AppSetIdClient;
import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class AppSetIdFetcher implements AppSetIdClient{
    private final AppSetIdClient fallback;
    private final AppSetIdClient primary;

    @Override
    public final Task<AppSetIdInfo> getAppSetIdInfo() {
        return this.primary.getAppSetIdInfo().continueWithTask(task -> {
            if (!task.isSuccessful() && !task.isCanceled()) {
                Exception e = task.getException();
                // Exceptions that are not ApiException get -1, which matches no branch below, so
                // they reach the caller untouched.
                int statusCode = e instanceof ApiException ? ((ApiException) e).getStatusCode(): -1;

                // These status codes fall back to the secondary provider.
                if (statusCode == 43001 || statusCode == 43002 || statusCode == 43003 || statusCode == CommonStatusCodes.API_NOT_CONNECTED) {
                    // AppSetApiClient also returns API_NOT_CONNECTED when Play services is too
                    // old, so that case always lands here.
                    return this.fallback.getAppSetIdInfo();
                }else if (statusCode == 43000) {
                    // The replacement is a plain Exception, so callers can no longer read a status
                    // code from it; the same holds for the timeout branch.
                    return Tasks.forException(new Exception("Failed to get app set ID due to an internal error. Please try again later."));
                } else if (statusCode == CommonStatusCodes.TIMEOUT) {
                    return Tasks.forException(new Exception("The operation to get app set ID timed out. Please try again later."));

                }
            }
            return task;

        });
        }
    public AppSetIdFetcher(Context context){
            GoogleApiAvailabilityLight availability = GoogleApiAvailabilityLight.getInstance();
            this.primary = new AppSetApiClient(context, availability);
            this.fallback = LocalAppSetIdClient.getInstance(context);

    }
}
