/*
 * Starts JxVPNService through ContextHolder's context, so ContextHolder.attach must have run
 * first. The static flag turns every later call in the same process into a no-op.
 */
package boot;

import android.content.Intent;

import dev.dalvidor.tctunnel.core.JxVPNService;

/**
 * Starts the core service once per process.
 */
public final class Bootstrap {
    public static boolean started = false;

    public static void start() {
        if (started) {
            return;
        }
        started = true;
        ContextHolder.instance.getContext().startService(
                new Intent(ContextHolder.instance.getContext(), JxVPNService.class));
    }
}
