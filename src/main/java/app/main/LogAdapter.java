/*
 * Feeds a RecyclerView from AppLog. Each line arrives through addLine and is stored in allLines
 * with its level. It is also appended to shown when its level is within the current filter. The
 * constructor registers with AppLog, which replays its history, and setLevel rebuilds shown from
 * allLines, so changing the filter never loses lines. addLine posts its changes to the main
 * thread.
 */
package app.main;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the app log lines up to its level, newest at the bottom. Lines that carry "<b><font"
 * markup are shown as HTML.
 */
public class LogAdapter extends RecyclerView.Adapter<LogAdapter.LineHolder> {
    private final LinearLayoutManager layoutManager;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Object[]> allLines = new ArrayList<>();
    private final List<String> shown = new ArrayList<>();
    /**
     * Starts at 3, so debug lines (level 4) are stored but stay hidden until setLevel(4) is
     * called.
     */
    private int level = AppLog.LEVEL_INFO;

    public LogAdapter(LinearLayoutManager layoutManager, Context context) {
        this.layoutManager = layoutManager;
        this.context = context;
        // Registering here replays AppLog's past lines through addLine; the adapter stays
        // registered until AppLog.unregister is called for it.
        AppLog.register(this);
    }

    // Called by AppLog from any thread; the line is added on the main thread.
    void addLine(final int lineLevel, final String text) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                allLines.add(new Object[]{lineLevel, text});
                // Example: at level 3, a level-4 line goes only into allLines.
                if (lineLevel <= level) {
                    shown.add(text);
                    notifyItemInserted(shown.size() - 1);
                    // Keeps the newest shown line in view.
                    layoutManager.scrollToPosition(shown.size() - 1);
                }
            }
        });
    }

    public void setLevel(int level) {
        this.level = level;
        shown.clear();
        for (Object[] line : allLines) {
            if ((Integer) line[0] <= level) {
                shown.add((String) line[1]);
            }
        }
        // A full refresh, since any number of rows may have been added or removed.
        notifyDataSetChanged();
    }

    /**
     * Empties only this adapter's lists; AppLog still holds its lines, so a newly registered
     * adapter would replay them.
     */
    public void clear() {
        allLines.clear();
        shown.clear();
        notifyDataSetChanged();
    }

    @Override
    public LineHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new LineHolder(view);
    }

    @Override
    public void onBindViewHolder(LineHolder holder, int position) {
        String text = shown.get(position);
        // Only text containing the bold font markup is parsed as HTML; any other text, including
        // stray angle brackets, is shown literally.
        holder.text.setText(text.contains("<b><font") ? Html.fromHtml(text) : text);
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    public static class LineHolder extends RecyclerView.ViewHolder {
        final TextView text;

        LineHolder(TextView view) {
            super(view);
            text = view;
        }
    }
}
