/*
 * Each execute call starts a new thread for one blocking URL read, so several calls run at the
 * same time and nothing here cancels them. Results are posted through a Handler on the main
 * looper, so the callback may touch views.
 */
package app.tunnel;

import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.InputStream;
import java.net.URL;

/**
 * Fetches the config JSON from a URL on a background thread and hands the parsed config to the
 * callback on the main thread, or null on any failure.
 */
public class HttpTask {

    public interface Callback {
        void onConfigLoaded(JsonNode config);
    }

    private final String url;
    private final ObjectMapper mapper;
    private final Callback callback;

    public HttpTask(String url, ObjectMapper mapper, Callback callback) {
        this.url = url;
        this.mapper = mapper;
        this.callback = callback;
    }

    public void execute() {
        // Created on the calling thread but bound to the main looper, so the worker thread can
        // post to it.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                JsonNode config = null;
                // try-with-resources closes the stream whether or not parsing succeeds.
                try (InputStream in = new URL(url).openStream()) {
                    config = mapper.readTree(in);
                } catch (Exception e) {
                    // null tells the callback that nothing was loaded
                }
                // A final copy, because the anonymous Runnable can only capture effectively final
                // locals and config is reassigned above.
                final JsonNode result = config;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onConfigLoaded(result);
                    }
                });
            }
        }).start();
    }
}
