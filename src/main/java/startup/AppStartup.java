/*
 * Sets the process-wide default handler, which runs for any thread that has no handler of its own;
 * calling init again replaces it.
 */
package startup;

import android.app.Application;
import android.content.Intent;
import android.os.Process;

import java.io.PrintWriter;
import java.io.StringWriter;

import dev.dalvidor.tctunnel.activity.CatcherActivity;

/**
 * Installs the crash handler: an uncaught exception on any thread opens CatcherActivity with the
 * stack trace, then the process ends.
 */
public final class AppStartup {

    public static void init(final Application app) {
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                StringWriter trace = new StringWriter();
                throwable.printStackTrace(new PrintWriter(trace));
                Intent intent = new Intent(app, CatcherActivity.class);
                // NEW_TASK lets the application context start an activity; CLEAR_TASK drops the
                // crashed stack so the catcher stands alone.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra(Intent.EXTRA_TEXT, trace.toString());
                app.startActivity(intent);
                // The process is ended right after the start request, so no thread keeps running
                // on broken state.
                Process.killProcess(Process.myPid());
            }
        });
    }
}
