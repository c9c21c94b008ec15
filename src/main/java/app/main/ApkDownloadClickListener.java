/*
 * Click handler for the update button of the app-update dialog that ConfigCheckCallback shows. It
 * opens the config's ApkUrl with an ACTION_VIEW intent, started through the callback's activity.
 */
package app.main;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.fasterxml.jackson.databind.JsonNode;

class ApkDownloadClickListener implements View.OnClickListener
{
	final ConfigCheckCallback callback;

	final JsonNode config;

	/*
	/**********************************************************
	/* Life-cycle
	/**********************************************************
	 */

	ApkDownloadClickListener(ConfigCheckCallback callback, JsonNode config) {
		this.callback = callback;
		this.config = config;
	}

	/*
	/**********************************************************
	/* Public API, implementation of View.OnClickListener
	/**********************************************************
	 */

	@Override
	public void onClick(View v) {
		// JsonNode.get returns null for a missing key, so a config without ApkUrl throws
		// NullPointerException here on click.
		String url = config.get("ApkUrl").asText();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		// startActivity throws ActivityNotFoundException when no installed app handles the parsed
		// URI.
		callback.mainActivity.startActivity(intent);
	}
}
