/*
 * Fragment that shows the app log in a RecyclerView through LogAdapter and feeds VPN service
 * output into AppLog. onActivityCreated builds the adapter on the activity's recyclerDrawerView
 * and logs device and version lines. onPostBind flushes output pending from before binding.
 * onDestroy unregisters the adapter and unsubscribes. The static logLevel sets the adapter's
 * level.
 */
package app.main;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.tunnel2.AppInfo;

import dev.dalvidor.tctunnel.R;
import dev.dalvidor.tctunnel.core.BaseVpnFragment;
import dev.dalvidor.tctunnel.core.JxVPNService;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Calendar;

public class LogFragment extends BaseVpnFragment
{
	// Level handed to the log adapter
	public static int logLevel = 3;

	private View rootView;
	private ArrayList<JxVPNService.LogLine> logEntries = new ArrayList<>();
	private Calendar calendar;
	private String tag = "LOG";
	public LogAdapter adapter;
	public RecyclerView recyclerView ;


	/**
	 * Pending texts are joined before splitting, so a line cut across entries comes out whole.
	 * Example: "abc" and "d\nef" give "OpenVPN: abcd\n" and "OpenVPN: ef\n". Joined text without a
	 * newline logs nothing.
	 */
	private void logPendingOutput()
	{
		ArrayDeque<JxVPNService.LogLine> pendingLogs = getPendingLogs();
		if(pendingLogs != null)
		{
			StringBuilder builder = new StringBuilder();
			for(JxVPNService.LogLine entry : pendingLogs)
			{
				builder.append(entry.text);
			}

			if(builder.toString().contains("\n"))
			{
				String[] lines = builder.toString().split("\n"); 
				for (int i = 0; i < lines.length; i++) {
					logLine("OpenVPN: " + lines[i]+"\n");
				}
			}
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setHasOptionsMenu(true);
		subscribe();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
													 Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		rootView = inflater.inflate(R.layout.fragment_log, container, false);

		ImageView clearLog = rootView.findViewById(R.id.clearlog);

		clearLog.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				adapter.clear();
			}
		});
		return rootView;
	}


	@Override
	public void onDestroy(){
		AppLog.unregister(adapter);
		clearSubscriptions();
		super.onDestroy();
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Any level other than 4 becomes 3 here, while onActivityCreated passes logLevel
		// unchanged. The adapter exists by now because onActivityCreated runs before onResume.
		if (logLevel==4)
			adapter.setLevel(4);
		else adapter.setLevel(3);


	}

	@Override
	public void onLogEntry(JxVPNService.LogLine entry)
	{
		// The whole text is logged raw first, and a multi-line entry is then logged again line by
		// line with an HTML prefix, so its content appears twice.
		if(logEntries != null)
		{
			logEntries.add(entry);
			logLine(entry.text);
		}
		if(entry.text.contains("\n"))
		{
			String[] lines = entry.text.split("\n");
			for (int i = 0; i < lines.length; i++) {
				logLine("<b><font color='#FF9900'><u>OpenVPN:</font></b></u> "+lines[i]);
			}
		}
	}

	@Override
	protected void onPostBind()
	{
		Log.d(tag, "LOG: post_bind");
		logPendingOutput();
	}



	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Looked up in the activity, not rootView, so the activity layout must contain
		// recyclerDrawerView.
		recyclerView = getActivity().findViewById(R.id.recyclerDrawerView);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		adapter = new LogAdapter(layoutManager, getActivity());
		recyclerView.setAdapter(adapter);
		recyclerView.setLayoutManager(layoutManager);
		adapter.setLevel(logLevel);
		calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		logLine("Running on "+Build.BRAND + " " + Build.MODEL + " ("+Build.PRODUCT+") " +
				Build.MANUFACTURER + ", Android API " + Build.VERSION.SDK);
		logLine("Version " + AppInfo.getAppVersion());
		subscribe();
	}


	/**
	 * Writes a non-empty line to the app log
	 *
	 * @param text Line of text to append
	 */

	public void logLine(String text) {
		// Empty text is dropped, and null text throws NullPointerException.
		if(!text.equals(""))
		{
			AppLog.log(text);
		}
	}

	private void clearSubscriptions() {
		unsubscribe();
	}
}
