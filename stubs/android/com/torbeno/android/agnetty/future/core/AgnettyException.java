/* Part of the small replacement of the maker's library in this package, written from the app's calls. */
package com.torbeno.android.agnetty.future.core;

/** A transport failure; the code is the HTTP status. */
public class AgnettyException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int mCode;

	public AgnettyException(String message, int code) {
		super(message);
		mCode = code;
	}

	public int getCode() {
		return mCode;
	}
}
