/*
 * Names a BasePreferences store for cached data, using kkdz_cache unless the caller supplies
 * another name; all reading and writing comes from the base class.
 */
package com.torbeno.android.kkdz.data.cache;

import android.content.Context;

import com.torbeno.android.kkdz.data.pref.BasePreferences;

public class CachePreferences extends BasePreferences {
	

	private static final String PREFERENCES_NAME = "kkdz_cache";


	public CachePreferences(Context context) {
		super(context, PREFERENCES_NAME);

	}
	
	public CachePreferences(Context context,String name) {
		super(context, name);

	}

}
