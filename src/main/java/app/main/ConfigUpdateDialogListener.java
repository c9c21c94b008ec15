/*
 * Handles the UPDATE button of the config prompt. It saves the runnable's config as the private
 * file config.json and reloads the server config. If JxVPNService is running it only sets the
 * ConfigStore new-config flag. Otherwise it clears that flag, empties the log and port adapters
 * and restarts the app.
 */
package app.main;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import app.tunnel2.ConfigStore;

import dev.dalvidor.tctunnel.core.JxVPNService;

import java.io.IOException;
import java.io.OutputStream;


class ConfigUpdateDialogListener implements DialogInterface.OnClickListener
{
	final ConfigUpdateRunnable runnable;

	/*
	/**********************************************************
	/* Life-cycle
	/**********************************************************
	 */

	ConfigUpdateDialogListener(ConfigUpdateRunnable runnable) {
		this.runnable = runnable;
	}

	/*
	/**********************************************************
	/* Public API, implementation of OnClickListener
	/**********************************************************
	 */

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			ConfigCheckCallback callback = runnable.callback;
			// MODE_PRIVATE overwrites any existing config.json.
			OutputStream out = callback.context.openFileOutput("config.json", Context.MODE_PRIVATE);
			callback.parser.writeValue(out, runnable.config);
			callback.mainActivity.loadServerConfig(true);
			// A running service is left alone and the app is not restarted.
			if (JxVPNService.running) {
				ConfigStore.defaultInstance.setJxNew(true);
			} else {
				ConfigStore.defaultInstance.setJxNew(false);
				callback.mainActivity.logAdapter.clear();
				callback.mainActivity.portAdapter.clear();
				MainActivity2.restartApp(callback.mainActivity.getActivity());
			}
		} catch (IOException e) {
			// Only IOException is caught. Other failures, such as a runtime exception from
			// loadServerConfig, propagate out of the click.
			Log.e("OpenVPNClient", e.toString());
		}
	}
}
