/*
 * Generic contract for one cached value kept with an optional ETag and expiry, with save overloads
 * for each combination of the two and change listeners typed for SharedPreferences.
 */
package com.torbeno.android.kkdz.data.cache;

import android.content.SharedPreferences;

public interface Cache <T>{
	
	public void save(T data);
	
	public void save(T data, String eTag);
	
	public void save(T data, long expired);
	
	public void save(T data, long expired, String eTag);
	
	public T getData();
	
	
	public String getEtag();
	
	public long getExpired();
	
	public boolean hasExpired();
	
	public void clear();

	public void registerCacheChangedListener(
			SharedPreferences.OnSharedPreferenceChangeListener l);

	public void unregisterCacheChangedListener(
			SharedPreferences.OnSharedPreferenceChangeListener l);
	
	
	

	
}
