/*
 * Checked exception that carries a message plus either an int code or a string error; each
 * constructor fills just one, leaving the other 0 or null.
 */
package com.torbeno.android.kkdz.future.base;

/**
 * @类描述：异常类
 */
public class OuerException extends Exception {
	private static final long serialVersionUID = 1L;

	private int mCode;

	private String mError;

	public OuerException(String message, int code) {
		super(message);

		mCode = code;
	}

	public OuerException(String message, String error) {
		super(message);

		mError = error;
	}

	public void setCode(int code) {
		this.mCode = code;
	}

	public int getCode() {
		return mCode;
	}

	public String getError() {
		return mError;
	}

	public void setError(String error) {
		this.mError = error;
	}
}
