/*
 * Drains an input stream on its own thread: each line, without its terminator, goes to the
 * listener on this thread, not on the caller's.
 */
package util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads a stream line by line on its own thread and hands each line to its listener.
 */
public class StreamReader extends Thread {

    public interface OutputListener {
        void onLine(String line);
    }

    private final InputStream input;
    private final OutputListener listener;

    public StreamReader(InputStream input, OutputListener listener) {
        this.input = input;
        this.listener = listener;
    }

    @Override
    public void run() {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(input))) {
            String line;
            // Interruption is only checked between lines; a read blocked in readLine ends only
            // when the stream closes or fails.
            while (!isInterrupted() && (line = reader.readLine()) != null) {
                listener.onLine(line);
            }
        } catch (IOException e) {
            // the stream closed: the process ended
        }
    }
}
