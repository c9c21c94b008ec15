/*
 * Reacts to a freshly loaded remote config. It offers an app update when ApkVersion is newer and
 * puts Notice in the connection label. When ConfigVersion is newer it schedules an update prompt.
 * Otherwise it shows Notice once as a dialog, or posts it as a notification while the stored flag
 * allows. The notice text and that flag live in ConfigStore.defaultInstance and persist between
 * checks. Each helper it creates keeps a reference back to this object to reach mainActivity,
 * context and parser.
 */
package app.main;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.tunnel.HttpTask;
import app.tunnel2.ConfigStore;

import dev.dalvidor.tctunnel.R;
import dev.dalvidor.tctunnel.activity.MainActivity;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

class ConfigCheckCallback implements HttpTask.Callback
{
	final MainActivity2 mainActivity;

	/**
	 * Int compared against ApkVersion parsed as a double, so text "2.1" beats version 2.
	 */
	final int currentApkVersion;

	final Double currentConfigVersion;

	final Context context;

	/**
	 * Read later by ConfigUpdateDialogListener, which writes the accepted config to a file with
	 * it.
	 */
	final ObjectMapper parser;

	/*
	/**********************************************************
	/* Life-cycle
	/**********************************************************
	 */

	ConfigCheckCallback(MainActivity2 mainActivity, int currentApkVersion, Double currentConfigVersion,
		Context context, ObjectMapper parser) {
		this.mainActivity = mainActivity;
		this.currentApkVersion = currentApkVersion;
		this.currentConfigVersion = currentConfigVersion;
		this.context = context;
		this.parser = parser;
	}

	/*
	/**********************************************************
	/* Public API, implementation of HttpTask.Callback
	/**********************************************************
	 */

	@Override
	public void onConfigLoaded(JsonNode config) {
		// A null config does nothing, not even update the label.
		if(config != null)
		{
			try {
				// Example: ApkVersion "5" gives 5.0 > 4, so the dialog shows; "4" does not. A
				// missing key or non-numeric text throws into the empty catch, and the rest of the
				// method still runs.
				if (Double.valueOf(config.get("ApkVersion").asText()) > currentApkVersion) 							{
					try 
					{	
						final Dialog dialog = new Dialog(mainActivity.getActivity(), R.style.JX_AppTheme);
						final View contentView = mainActivity.getActivity().getLayoutInflater().inflate(R.layout.ps, null);
						dialog.setContentView(contentView);
						// Back presses and outside touches do not dismiss this dialog.
						dialog.setCancelable(false);
						TextView changes = contentView.findViewById(R.id.changes);
						Button update = contentView.findViewById(R.id.updt);
						changes.setText(config.get("ApkMsg").asText());
						update.setOnClickListener(new ApkDownloadClickListener(this, config));
						dialog.show();
					} catch (Exception e) {
						Log.e("OpenVPNClient", e.toString());
					}
				}
			} catch (Exception e) {
			}
			// Unlike ApkVersion, these Notice and ConfigVersion lookups sit outside any try, so a
			// missing key or non-numeric ConfigVersion throws out of this method.
			mainActivity.connectionLabel.setText(config.get("Notice").asText());
			// Example: "1.2" against 1.1 posts the update prompt. Equal or lower versions fall
			// through to the notice handling.
			if (Double.valueOf(config.get("ConfigVersion").asText()) > currentConfigVersion) {
				// The no-argument Handler binds to the calling thread's Looper. The prompt appears
				// after 300 ms.
				new Handler().postDelayed(new ConfigUpdateRunnable(this, config), 300);
			}
			else 
			{
				// A new notice is stored before it is shown, so the same text shows as a dialog
				// only once. Repeats reach the notification branch, which clears its flag after
				// posting.
				if(!ConfigStore.defaultInstance.getXm().equals(config.get("Notice").asText()))
				{
					ConfigStore.defaultInstance.setXm(config.get("Notice").asText());	
					new AlertDialog.Builder(context, R.style.JxDialogStyle).setTitle("Notice !!")
					.setIcon(R.drawable.ic_launcher).setMessage(config.get("Notice").asText())
					.setPositiveButton("Okay", null).create().show();
				}
				else 
					if(ConfigStore.defaultInstance.isJxNotif()){
					    NotificationManager notificationManager = (NotificationManager) mainActivity.getActivity()
						.getSystemService(Context.NOTIFICATION_SERVICE);
					    Notification.Builder notification = new Notification.Builder(mainActivity.getActivity());
					    // Channels exist from API 26. The package name serves as the channel id,
					    // and mainActivity creates the channel.
					    if (Build.VERSION.SDK_INT >= 26) {
						notification.setChannelId(mainActivity.getActivity().getPackageName());
						mainActivity.createChannel(notificationManager, mainActivity.getActivity().getPackageName());
						
					    }
					    final Intent intent = new Intent(mainActivity.getActivity(), MainActivity.class);
					    intent.setAction(Intent.ACTION_MAIN);
					    intent.addCategory(Intent.CATEGORY_LAUNCHER);
					    // From Android 12 (S) a PendingIntent must declare mutability.
					    // FLAG_CANCEL_CURRENT replaces an earlier intent with request code 0.
					    PendingIntent contentIntent = PendingIntent.getActivity(mainActivity.getActivity(), 0, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_CANCEL_CURRENT);
					    notification.setContentTitle("Notice").setStyle(new Notification.BigTextStyle().bigText(config.get("Notice").asText())).setLargeIcon(BitmapFactory.decodeResource(mainActivity.getResources(), R.drawable.ic_launcher)).setDefaults(Notification.DEFAULT_ALL).setContentIntent(contentIntent).setPriority(Notification.PRIORITY_HIGH).setSmallIcon(R.drawable.ic_launcher);
						Notification builtNotification = notification.getNotification();
					    // The fixed id makes each new notice notification replace the previous
					    // one.
					    notificationManager.notify(4130, builtNotification);
					    ConfigStore.defaultInstance.setJxNotif(false);
					}
			}
		}
	}
}
