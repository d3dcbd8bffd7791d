/* Part of the small replacement of the maker's library in this package, written from the app's calls. */
package com.torbeno.android.agnetty.future.download;

import android.content.Context;

import com.torbeno.android.agnetty.future.core.AgnettyHandler;

/** Handler of a DownloadFuture; onHandle runs on the background executor for each status. */
public abstract class DownloadHandler extends AgnettyHandler {

	public DownloadHandler(Context context) {
		super(context);
	}

	public abstract void onHandle(DownloadEvent event) throws Exception;
}
