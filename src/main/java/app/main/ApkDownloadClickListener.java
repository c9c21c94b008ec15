package app.main;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import q1.l_2;

class ApkDownloadClickListener implements View.OnClickListener
{
	final ConfigCheckCallback callback;

	final l_2 config;

	/*
	/**********************************************************
	/* Life-cycle
	/**********************************************************
	 */

	ApkDownloadClickListener(ConfigCheckCallback callback, l_2 config) {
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
		// Sends the config's "ApkUrl" value as an ACTION_VIEW intent, so whichever app handles
		// that URI receives it.
		String url = config.t("ApkUrl").m();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		callback.mainActivity.W1(intent);
	}
}
