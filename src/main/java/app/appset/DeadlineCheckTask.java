package app.appset;

final class DeadlineCheckTask implements Runnable{
    final AdLoadError owner;

    // Runs the expiry action once the deadline has passed.
    @Override
    public final void run() {
        long deadlineMillis = owner.getDeadlineMillis();
        // A deadline of -1 means none is set, so storage is kept. Otherwise storage is cleared
        // only once the current time is past the deadline.
        if (deadlineMillis != -1 && x3.g_2.d().a() > deadlineMillis) {
            AdLoadError.clearStorage(AdLoadError.getStorage(owner));
        }
    }
    DeadlineCheckTask(AdLoadError AdLoadError, Defaults defaults) {
        this.owner = AdLoadError;
    }
}
