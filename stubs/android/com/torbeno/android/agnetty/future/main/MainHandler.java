/* Part of the small replacement of the maker's library in this package, written from the app's calls. */
package com.torbeno.android.agnetty.future.main;

import android.content.Context;

import com.torbeno.android.agnetty.future.core.AgnettyHandler;

/** Handler of a MainFuture; onHandle runs on the main thread. */
public abstract class MainHandler extends AgnettyHandler {

	public MainHandler(Context context) {
		super(context);
	}

	public abstract void onHandle(MainEvent event) throws Exception;
}
