/*
 * Keeps one shared factory bound to the Context passed on first use.
 */
package com.torbeno.android.kkdz.data.cache;

import android.content.Context;

public class CacheFactory {
	protected static CacheFactory mInstance;

	private final Context mContext;
	
	
	
	public CacheFactory(Context context) {
		super();
		mContext = context;
	}

	/**
	 * Synchronized, so concurrent first calls build a single instance; Context arguments on later
	 * calls are ignored.
	 */
	static public synchronized CacheFactory getInstance(Context context)
	{
	    if (mInstance == null) {
	    	mInstance = new CacheFactory(context);
	    }
		return mInstance;
	}

	public void clearInDisk() {
	}

}
