package app.main;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import app.tunnel2.ConfigStore;

import dev.dalvidor.tctunnel.core.JxVPNService;

import java.io.IOException;
import java.io.OutputStream;

import com.fasterxml.jackson.databind.ObjectMapper;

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
	public void onClick(DialogInterface d, int p2) {
		try {
			ConfigCheckCallback callback = runnable.callback;
			ObjectMapper parser = callback.parser;
			// MODE_PRIVATE replaces the app-private "config.json" with the downloaded config
			// before it is reloaded.
			OutputStream out = callback.context.openFileOutput("config.json", Context.MODE_PRIVATE);
			parser.writeValue(out, runnable.config);
			runnable.callback.mainActivity.loadServerConfig(true);
			// While the VPN service runs, the new config is only flagged. Otherwise the log and
			// port lists are cleared and the app restarts to apply it.
			if (JxVPNService.running) {
				ConfigStore.defaultInstance.setJxNew(true);
			} else {
				ConfigStore.defaultInstance.setJxNew(false);
				runnable.callback.mainActivity.logAdapter.clear();
				runnable.callback.mainActivity.portAdapter.clear();
				MainActivity2.restartApp(runnable.callback.mainActivity.getActivity());
			}
		} catch (IOException e) {
			// An IOException skips the reload, flag and restart, and is only logged.
			Log.e("OpenVPNClient", e.toString());
		}
	}
}
