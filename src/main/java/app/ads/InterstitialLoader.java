/*
 * Runnable that keeps a context, an ad unit id, a request and a callback, and when run passes
 * request.a() and the callback to g on a new b10 built from the context and id. An
 * IllegalStateException from that call goes to p80.c(context).a with the label
 * "InterstitialAd.load", so it never leaves run.
 */
package app.ads;

import android.content.Context;

import com.google.android.gms.internal.ads.b10;
import com.google.android.gms.internal.ads.p80;

import app.ads.b_2;
import s2.f_2;

public final class InterstitialLoader implements java.lang.Runnable {
    public final Context context;
    public final String adUnitId;
    public final f_2 request;
    public final b_2 callback;

    @Override
	public final void run() {
        try {
            new b10(context, adUnitId).g(request.a(), callback);
        } catch (IllegalStateException e) {
			p80.c(context).a(e, "InterstitialAd.load");
        }
	}

    public InterstitialLoader(
			Context context,
			String adUnitId,
			f_2 request,
			b_2 callback
	) {
		this.context = context;
		this.adUnitId = adUnitId;
		this.request = request;
        this.callback = callback;	
    }
}
