/* Part of the small replacement of the maker's library in this package, written from the app's calls. */
package com.torbeno.android.agnetty.future.core.event;

import com.torbeno.android.agnetty.future.core.AgnettyFuture;

public class ExceptionEvent {

	private final AgnettyFuture mFuture;
	private final Exception mException;

	public ExceptionEvent(AgnettyFuture future, Exception exception) {
		mFuture = future;
		mException = exception;
	}

	public AgnettyFuture getFuture() {
		return mFuture;
	}

	public Exception getException() {
		return mException;
	}
}
