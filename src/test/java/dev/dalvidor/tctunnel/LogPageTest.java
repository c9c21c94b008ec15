/*
 * Checks MainActivity's log page: lines from AppLog and JxVPNService.addLogLine appear in its
 * adapter, Logger lines do not, and the clear button empties it. Texts are read by binding each
 * position into a fresh holder rather than from laid-out rows.
 */
package dev.dalvidor.tctunnel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.main.AppLog;
import app.main.LogAdapter;
import app.main.Logger;
import dev.dalvidor.tctunnel.activity.MainActivity;
import dev.dalvidor.tctunnel.core.JxVPNService;

@RunWith(RobolectricTestRunner.class)
public class LogPageTest {

    /**
     * A new holder for each position reaches every item, whether or not the list has laid it out;
     * each item view must be a TextView.
     */
    static List<String> lines(LogAdapter adapter, RecyclerView parent) {
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
            adapter.onBindViewHolder((LogAdapter.LineHolder) holder, i);
            lines.add(((TextView) holder.itemView).getText().toString());
        }
        return lines;
    }

    @Test
    public void logPageShowsAppAndVpnLinesAndClears() throws Exception {
        MainActivity activity = Host.openMainActivity();
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.recyclerDrawerView);
        LogAdapter adapter = (LogAdapter) list.getAdapter();

        AppLog.log("app line");
        Logger.log("debug line");
        JxVPNService.addLogLine("vpn line\n");
        JxVPNService.addLogLine("single vpn line");
        shadowOf(Looper.getMainLooper()).idle();
        List<String> shown = lines(adapter, list);
        assertTrue(shown.get(0).startsWith("Running on "));
        assertTrue(shown.contains("app line"));
        // A VPN line is expected with an OpenVPN: prefix and without its trailing newline, so "vpn
        // line\n" shows as "OpenVPN: vpn line", while "single vpn line", sent with no newline,
        // shows unchanged.
        assertTrue(shown.contains("OpenVPN: vpn line"));
        assertTrue(shown.contains("single vpn line"));
        // Debug lines are level 4, above the page's level 3.
        assertTrue(!shown.contains("debug line"));

        // After the click the adapter reports no items, the startup line included.
        activity.findViewById(R.id.clearlog).performClick();
        assertEquals(0, adapter.getItemCount());
    }
}
