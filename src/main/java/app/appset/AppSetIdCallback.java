/*
 * Callback contract the remote service invokes with a status and the App Set ID response.
 */
package app.appset;

import android.os.IInterface;

import com.google.android.gms.appset.zzc;
import com.google.android.gms.common.api.Status;

public interface AppSetIdCallback extends IInterface {

    void onAppSetIdResult(Status status, zzc appSetIdResponse);
}
