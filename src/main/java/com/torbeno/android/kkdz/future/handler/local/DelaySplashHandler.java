/*
 * Ends the splash future with no result as soon as it is handled, and holds nothing that onDispose
 * would need to release.
 */
package com.torbeno.android.kkdz.future.handler.local;

import android.content.Context;

import com.torbeno.android.agnetty.future.local.LocalEvent;
import com.torbeno.android.kkdz.future.base.OuerLocalHandler;

/**
 * The splash wait: the future's delay is the wait itself, so the handler only completes.
 */
public class DelaySplashHandler extends OuerLocalHandler {

	public DelaySplashHandler(Context context) {
		super(context);
	}

	@Override
	public void onHandle(LocalEvent event) throws Exception {
		// Completes with a null result, so no data goes back with the completion.
		event.getFuture().commitComplete(null);
	}

	@Override
	public void onDispose() {
	}
}
