/*
 * Supplies an app-scoped id through the AppSetIdClient task interface, backed by one
 * SharedPreferences file. getAppSetIdInfo queues its work on a single background thread. There a
 * DeadlineCheckTask runs first, then the stored id is read, or a random UUID is stored with a
 * deadline one lifetime ahead. Each new id also schedules a later DeadlineCheckTask on the same
 * thread, so checks and reads run one at a time. getStorage and clearStorage are static hooks that
 * reach and wipe the file from outside an instance.
 */
package app.appset;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.appset.AppSetIdClient;
import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.common.util.DefaultClock;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The local App Set ID client that AppSetIdFetcher falls back to: an app-scoped id kept in its own
 * preferences until its deadline, then made anew.
 */
public final class LocalAppSetIdClient implements AppSetIdClient {
    private static LocalAppSetIdClient instance;

    private final SharedPreferences storage;
    private final Defaults defaults = new Defaults();
    /**
     * One thread only, so a scheduled deadline check and a getAppSetIdInfo job never overlap, and
     * a read never races a clear.
     */
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    private LocalAppSetIdClient(Context context) {
        storage = context.getSharedPreferences(Defaults.STORAGE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * synchronized so two first callers cannot create two instances; the application context is
     * kept so that no activity is held for the life of the process.
     */
    public static synchronized LocalAppSetIdClient getInstance(Context context) {
        if (instance == null) {
            instance = new LocalAppSetIdClient(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public Task<AppSetIdInfo> getAppSetIdInfo() {
        final TaskCompletionSource<AppSetIdInfo> result = new TaskCompletionSource<>();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // An id past its deadline is cleared before it could be answered.
                new DeadlineCheckTask(LocalAppSetIdClient.this, defaults).run();
                String id = storage.getString(Defaults.KEY_ID, null);
                if (id == null) {
                    id = UUID.randomUUID().toString();
                    // Example: with a clock reading of 1,000 ms the deadline is 1,000 +
                    // 33,696,000,000 = 33,696,001,000 ms.
                    long deadline = DefaultClock.getInstance().currentTimeMillis() + Defaults.LIFETIME_MILLIS;
                    // commit writes synchronously, so the id and its deadline are stored together
                    // before the result is set.
                    storage.edit().putString(Defaults.KEY_ID, id).putLong(Defaults.KEY_DEADLINE, deadline).commit();
                    // One millisecond past the lifetime, so when this check runs the stored
                    // deadline has already passed.
                    executor.schedule(new DeadlineCheckTask(LocalAppSetIdClient.this, defaults),
                            Defaults.LIFETIME_MILLIS + 1, TimeUnit.MILLISECONDS);
                }
                result.setResult(new AppSetIdInfo(id, AppSetIdInfo.SCOPE_APP));
            }
        });
        // The task completes later on the executor thread; callers attach listeners rather than
        // reading it at once.
        return result.getTask();
    }

    // -1 while no id is kept.
    long getDeadlineMillis() {
        return storage.getLong(Defaults.KEY_DEADLINE, -1L);
    }

    static SharedPreferences getStorage(LocalAppSetIdClient owner) {
        return owner.storage;
    }

    /**
     * Removes every key in the given file, so the id and the deadline go together.
     */
    static void clearStorage(SharedPreferences storage) {
        storage.edit().clear().commit();
    }
}
