package app.appset;

import com.google.android.gms.common.util.DefaultClock;

final class DeadlineCheckTask implements Runnable{
    final AdLoadError owner;

    // Runs the expiry action once the deadline has passed.
    @Override
    public final void run() {
        long deadlineMillis = owner.getDeadlineMillis();
        // A deadline of -1 means none is set, so storage is kept. Otherwise storage is cleared
        // only once the current time is past the deadline.
        if (deadlineMillis != -1 && DefaultClock.getInstance().currentTimeMillis() > deadlineMillis) {
            AdLoadError.clearStorage(AdLoadError.getStorage(owner));
        }
    }
    DeadlineCheckTask(AdLoadError AdLoadError, Defaults defaults) {
        this.owner = AdLoadError;
    }
}
