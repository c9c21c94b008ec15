/*
 * Keeps a bounded queue of level and text pairs and pushes each new line to every registered
 * LogAdapter. log, register and unregister all lock the class, so a line logged during a register
 * is either replayed or delivered to the new adapter, never both and never lost.
 */
package app.main;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * The app log that the log screens show. Lines logged here are level 3, Logger's debug lines
 * level 4. Recent lines are kept, so an adapter that registers later still shows them.
 */
public final class AppLog {
    static final int LEVEL_INFO = 3;
    static final int LEVEL_DEBUG = 4;
    private static final int MAX_LINES = 500;

    private static final ArrayDeque<Object[]> lines = new ArrayDeque<>();
    private static final List<LogAdapter> adapters = new ArrayList<>();

    public static void log(String text) {
        log(LEVEL_INFO, text);
    }

    static synchronized void log(int level, String text) {
        // Drops the oldest line when the queue is full, so after 501 calls the queue holds the
        // last 500 lines.
        if (lines.size() == MAX_LINES) {
            lines.removeFirst();
        }
        lines.addLast(new Object[]{level, text});
        for (LogAdapter adapter : adapters) {
            adapter.addLine(level, text);
        }
    }

    public static synchronized void register(LogAdapter adapter) {
        // Without this check a second register would replay the history again and then double
        // every later line.
        if (adapters.contains(adapter)) {
            return;
        }
        adapters.add(adapter);
        for (Object[] line : lines) {
            adapter.addLine((Integer) line[0], (String) line[1]);
        }
    }

    public static synchronized void unregister(LogAdapter adapter) {
        adapters.remove(adapter);
    }
}
