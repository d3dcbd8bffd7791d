/* Part of the small replacement of the maker's library in this package, written from the app's calls. */
package com.torbeno.android.agnetty.future.core;

import android.content.Context;

import com.torbeno.android.agnetty.future.core.event.ExceptionEvent;

/** Base of every future handler; one instance per future, made through its (Context) constructor. */
public abstract class AgnettyHandler {

	protected Context mContext;

	public AgnettyHandler(Context context) {
		mContext = context;
	}

	/** Called when a step throws; by default the future fails with the exception. */
	public void onException(ExceptionEvent event) {
		event.getFuture().commitException(null, event.getException());
	}

	public abstract void onDispose();
}
