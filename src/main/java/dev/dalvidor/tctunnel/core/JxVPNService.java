/*
 * A service that is both started and bound. onStartCommand handles the connect and disconnect
 * actions by creating or interrupting a TunnelRunner and setting the static running flag. Log
 * lines go into a static buffer capped at 500 and are posted to subscribers on the main thread, so
 * any thread may call addLogLine. Bound screens reach the instance through LocalBinder to
 * subscribe and to copy the buffer.
 */
package dev.dalvidor.tctunnel.core;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import net.galtator.TunnelRunner;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's core service. It keeps the recent VPN log lines and hands each new one to the screens
 * that bound to it and subscribed. A connect action starts TunnelRunner, a disconnect stops it.
 */
public class JxVPNService extends Service {
    public static final String ACTION_CONNECT = "dev.dalvidor.tctunnel.CONNECT";
    public static final String ACTION_DISCONNECT = "dev.dalvidor.tctunnel.DISCONNECT";

    /**
     * A static, unsynchronized flag: MainActivity2 reads it for the button label, and
     * onStartCommand is its only writer.
     */
    public static boolean running = false;

    private static final int MAX_LINES = 500;
    private static final ArrayDeque<LogLine> logLines = new ArrayDeque<>();
    private static final List<BaseVpnFragment> subscribers = new ArrayList<>();
    /**
     * Static so that addLogLine can post without a service instance.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final IBinder binder = new LocalBinder();
    private TunnelRunner runner;

    public static class LogLine {
        public final String text;

        LogLine(String text) {
            this.text = text;
        }
    }

    public class LocalBinder extends Binder {
        public JxVPNService getService() {
            return JxVPNService.this;
        }
    }

    // Adds a line to the buffer; subscribers receive it on the main thread.
    public static void addLogLine(String text) {
        final LogLine line = new LogLine(text);
        synchronized (logLines) {
            // At 500 lines the oldest is removed before the new one is added.
            if (logLines.size() == MAX_LINES) {
                logLines.removeFirst();
            }
            logLines.addLast(line);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Iterates over a copy, so a subscriber that unsubscribes inside onLogEntry does
                // not break the loop.
                for (BaseVpnFragment subscriber : new ArrayList<>(subscribers)) {
                    subscriber.onLogEntry(line);
                }
            }
        });
    }

    ArrayDeque<LogLine> getLogLines() {
        synchronized (logLines) {
            return new ArrayDeque<>(logLines);
        }
    }

    void subscribe(BaseVpnFragment screen) {
        if (!subscribers.contains(screen)) {
            subscribers.add(screen);
        }
    }

    void unsubscribe(BaseVpnFragment screen) {
        subscribers.remove(screen);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent matches neither action and changes nothing.
        String action = intent == null ? null : intent.getAction();
        // A second connect while running is ignored, so only one runner exists at a time.
        if (ACTION_CONNECT.equals(action) && !running) {
            running = true;
            runner = new TunnelRunner(new Handler(getMainLooper()), this);
            runner.start();
        } else if (ACTION_DISCONNECT.equals(action) && runner != null) {
            runner.interrupt();
            runner = null;
            running = false;
        }
        // START_STICKY asks the system to recreate the service after it is killed, delivering a
        // null intent.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets the same LocalBinder, which works only within this process.
        return binder;
    }
}
