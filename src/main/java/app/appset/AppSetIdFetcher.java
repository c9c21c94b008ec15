package app.appset;

import android.content.Context;

import l4.h_2;

public final class AppSetIdFetcher implements n3.b_2{
    private final n3.b_2 fallback;
    private final n3.b_2 primary;

    @Override
    public final h_2<n3.c_2> a() {
        return this.primary.a().h(task -> {
            // When neither check on the task holds, its exception is examined. An exception
            // without a status gets code -1, matches no branch, and the original task is returned.
            if (!task.m() && !task.k()) {
                Exception e = task.i();
                int statusCode = e instanceof r3.b_2 ? ((r3.b_2) e).b(): -1;

                // These status codes fall back to the secondary provider.
                if (statusCode == 43001 || statusCode == 43002 || statusCode == 43003 || statusCode == 17) {
                    // The fallback provider's task replaces the failed one entirely, so its
                    // success or failure is what callers see.
                    return this.fallback.a();
                }else if (statusCode == 43000) {
                    // Code 43000 here, and code 15 below, fail with a readable message instead of
                    // falling back.
                    return l4.k_2.b(new Exception("Failed to get app set ID due to an internal error. Please try again later."));
                } else if (statusCode == 15) {
                    return l4.k_2.b(new Exception("The operation to get app set ID timed out. Please try again later."));

                }
            }
            // Any other outcome, including unlisted codes, is returned unchanged.
            return task;

        });
        }
    public AppSetIdFetcher(Context context){
            q3.f_2 availability = q3.f_2.f();
            this.primary = new AppSetApiClient(context, availability);
            this.fallback = AdLoadError.getInstance(context);

    }
}
