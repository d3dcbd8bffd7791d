/* Part of the small replacement of the maker's library in this package, written from the app's calls. */
package com.torbeno.android.agnetty.future.local;

import android.content.Context;

import com.torbeno.android.agnetty.future.core.AgnettyHandler;

/** Handler of a LocalFuture; onHandle runs on the background executor. */
public abstract class LocalHandler extends AgnettyHandler {

	public LocalHandler(Context context) {
		super(context);
	}

	public abstract void onHandle(LocalEvent event) throws Exception;
}
