/*
 * Posted with a delay by ConfigCheckCallback to show the config update prompt with the
 * ConfigUpdateMsg text. UPDATE hands this runnable to ConfigUpdateDialogListener, which reads
 * callback and config from it. LATER only dismisses, so nothing is saved and the prompt returns on
 * a later check while ConfigVersion stays newer.
 */
package app.main;

import androidx.appcompat.app.AlertDialog;

import dev.dalvidor.tctunnel.R;

import com.fasterxml.jackson.databind.JsonNode;

class ConfigUpdateRunnable implements Runnable
{
	final ConfigCheckCallback callback;

	final JsonNode config;

	/*
	/**********************************************************
	/* Life-cycle
	/**********************************************************
	 */

	ConfigUpdateRunnable(ConfigCheckCallback callback, JsonNode config) {
		this.callback = callback;
		this.config = config;
	}

	/*
	/**********************************************************
	/* Public API, implementation of Runnable
	/**********************************************************
	 */

	@Override
	public void run() {
		new AlertDialog.Builder(callback.context, R.style.JxDialogStyle).setTitle("New Config Update !!")
						.setIcon(R.drawable.ic_launcher).setMessage(config.get("ConfigUpdateMsg").asText())
						.setPositiveButton("UPDATE", new ConfigUpdateDialogListener(this))
						.setNegativeButton("LATER", null).create().show();
	}
}
