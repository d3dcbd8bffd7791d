/* Part of the small replacement of the maker's library in this package, written from the app's calls. */
package com.torbeno.android.agnetty.future.core;

import android.content.Context;

/** Callbacks of a future, all on the main thread. */
public class AgnettyFutureListener {

	protected Context mContext;

	public AgnettyFutureListener() {
	}

	public void onStart(AgnettyResult result) {
	}

	public void onProgress(AgnettyResult result) {
	}

	public void onComplete(AgnettyResult result) {
	}

	public void onException(AgnettyResult result) {
	}

	public void onNetUnavaiable(AgnettyResult result) {
	}
}
