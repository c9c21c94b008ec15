/*
 * Robolectric tests of the app set ID path: AppSetIdFetcher asks its primary client and maps
 * failures by status code, LocalAppSetIdClient keeps a stored app-scoped ID with a deadline, and
 * the binder callback and service proxy are checked at parcel level. Tasks complete on the main
 * looper, so each result is awaited by idling it.
 */
package app.appset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import com.google.android.gms.appset.AppSetIdClient;
import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.appset.zza;
import com.google.android.gms.appset.zzc;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppSetIdTest {

    /**
     * Polls up to 250 times at 20 ms, about five seconds, idling the main looper each round so
     * posted completions run, then fails if the task is still open.
     */
    private static <T> Task<T> await(Task<T> task) throws InterruptedException {
        for (int i = 0; i < 250 && !task.isComplete(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(task.isComplete());
        return task;
    }

    @Test
    public void fetcherAnswersAppScopedIdThroughFallback() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Separate fetcher instances give the same 36-character app-scoped ID, so it is stored
        // rather than made per fetcher.
        AppSetIdInfo first = await(new AppSetIdFetcher(context).getAppSetIdInfo()).getResult();
        AppSetIdInfo second = await(new AppSetIdFetcher(context).getAppSetIdInfo()).getResult();
        assertEquals(AppSetIdInfo.SCOPE_APP, first.getScope());
        assertEquals(36, first.getId().length());
        assertEquals(first.getId(), second.getId());
    }

    private static Task<AppSetIdInfo> fetchWithPrimaryFailing(int statusCode) throws Exception {
        AppSetIdFetcher fetcher = new AppSetIdFetcher(RuntimeEnvironment.getApplication());
        Field primary = AppSetIdFetcher.class.getDeclaredField("primary");
        primary.setAccessible(true);
        // Swaps the private primary client by reflection for one whose task always fails with the
        // given status code, so only the fetcher's continuation decides the outcome.
        AppSetIdClient failing = () -> Tasks.forException(new ApiException(new Status(statusCode)));
        primary.set(fetcher, failing);
        return await(fetcher.getAppSetIdInfo());
    }

    @Test
    public void fetcherContinuationHandlesEachStatusCode() throws Exception {
        // These four codes still yield a successful task; 43000 and 15 become the fixed messages
        // below, and other codes such as 8 pass the ApiException through with its code.
        for (int code : new int[]{43001, 43002, 43003, 17}) {
            assertTrue(fetchWithPrimaryFailing(code).isSuccessful());
        }
        assertEquals("Failed to get app set ID due to an internal error. Please try again later.",
                fetchWithPrimaryFailing(43000).getException().getMessage());
        assertEquals("The operation to get app set ID timed out. Please try again later.",
                fetchWithPrimaryFailing(15).getException().getMessage());
        assertEquals(8, ((ApiException) fetchWithPrimaryFailing(8).getException()).getStatusCode());
    }

    @Test
    public void fallbackMakesNewIdOnceDeadlinePassed() throws Exception {
        LocalAppSetIdClient fallback = LocalAppSetIdClient.getInstance(RuntimeEnvironment.getApplication());
        String id = await(fallback.getAppSetIdInfo()).getResult().getId();
        // While the deadline has not passed, the check task keeps the stored ID.
        new DeadlineCheckTask(fallback, new Defaults()).run();
        assertEquals(id, await(fallback.getAppSetIdInfo()).getResult().getId());

        // Writing 1 as the deadline puts it in the past; the check then resets it to -1 and the
        // next request gets a fresh ID.
        LocalAppSetIdClient.getStorage(fallback).edit().putLong(Defaults.KEY_DEADLINE, 1L).commit();
        new DeadlineCheckTask(fallback, new Defaults()).run();
        assertEquals(-1L, fallback.getDeadlineMillis());
        assertNotEquals(id, await(fallback.getAppSetIdInfo()).getResult().getId());
    }

    @Test
    public void callbackStubDispatchesCodeOneOnly() throws Exception {
        TaskCompletionSource<AppSetIdInfo> source = new TaskCompletionSource<>();
        AppSetIdResultCallback callback = new AppSetIdResultCallback(null, source);
        Parcel request = Parcel.obtain();
        request.writeInterfaceToken("com.google.android.gms.appset.internal.IAppSetIdCallback");
        ParcelHelper.writeTypedObject(request, Status.RESULT_SUCCESS);
        // The request parcel mimics the service's answer: interface token, then a Status and a zzc
        // result, each written as a typed object.
        ParcelHelper.writeTypedObject(request, new zzc("local-id", AppSetIdInfo.SCOPE_DEVELOPER));
        request.setDataPosition(0);
        // Transaction code 1 delivers both objects into the completion source and returns true.
        assertTrue(callback.onTransact(1, request, Parcel.obtain(), 0));
        AppSetIdInfo info = source.getTask().getResult();
        assertEquals("local-id", info.getId());
        assertEquals(AppSetIdInfo.SCOPE_DEVELOPER, info.getScope());

        request.setDataPosition(0);
        // The same parcel under code 2 is refused with false.
        assertFalse(callback.onTransact(2, request, Parcel.obtain(), 0));
    }

    @Test
    public void proxyWritesRequestAndCallbackInOneTransaction() throws Exception {
        final List<Object[]> calls = new ArrayList<>();
        // The local Binder checks the service interface token, records code, zza request and
        // callback binder of each call, then writes an empty success reply.
        Binder service = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                data.enforceInterface("com.google.android.gms.appset.internal.IAppSetService");
                calls.add(new Object[]{code, ParcelHelper.readTypedObject(data, zza.CREATOR), data.readStrongBinder()});
                reply.writeNoException();
                return true;
            }
        };
        AppSetIdResultCallback callback = new AppSetIdResultCallback(null, new TaskCompletionSource<>());
        new AppSetServiceProxy(service).requestAppSetId(new zza(null, null), callback);
        assertEquals(1, calls.size());
        assertEquals(1, calls.get(0)[0]);
        assertTrue(calls.get(0)[1] instanceof zza);
        // One transaction with code 1 carries both the request and the callback object itself as a
        // strong binder.
        assertSame(callback, (IBinder) calls.get(0)[2]);
    }
}
