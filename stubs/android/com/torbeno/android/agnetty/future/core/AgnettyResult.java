/* Part of the small replacement of the maker's library in this package, written from the app's calls. */
package com.torbeno.android.agnetty.future.core;

/** What a listener callback receives. */
public class AgnettyResult {

	private final Object mAttach;
	private final Exception mException;
	private final int mProgress;

	public AgnettyResult(Object attach, Exception exception, int progress) {
		mAttach = attach;
		mException = exception;
		mProgress = progress;
	}

	public Object getAttach() {
		return mAttach;
	}

	public Exception getException() {
		return mException;
	}

	public int getProgress() {
		return mProgress;
	}
}
