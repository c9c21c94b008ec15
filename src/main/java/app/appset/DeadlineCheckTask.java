/*
 * Runnable that clears LocalAppSetIdClient's stored data once its deadline has passed.
 */
package app.appset;

import com.google.android.gms.common.util.DefaultClock;

final class DeadlineCheckTask implements Runnable{
    final LocalAppSetIdClient owner;

    // Runs the expiry action once the deadline has passed.
    @Override
    public final void run() {
        long deadlineMillis = owner.getDeadlineMillis();
        // A deadline of -1 means none is set; otherwise storage is cleared only when the current
        // time is strictly after it.
        if (deadlineMillis != -1 && DefaultClock.getInstance().currentTimeMillis() > deadlineMillis) {
            LocalAppSetIdClient.clearStorage(LocalAppSetIdClient.getStorage(owner));
        }
    }
    DeadlineCheckTask(LocalAppSetIdClient owner, Defaults defaults) {
        this.owner = owner;
    }
}
