package com.torbeno.android.kkdz.system.plugin;

import android.content.Context;

import com.torbeno.android.kkdz.data.pref.BasePreferences;

public class PluginPreferences extends BasePreferences {

	private static final String PREFERENCES_NAME = PluginCst.PROJECT;

	public static final String PLUGIN_SER_VERSION = "serVersion";

	public PluginPreferences(Context context) {
		super(context, PREFERENCES_NAME);
	}

	public void setPluginSerVersion(String serVersion) {
		this.putString(PLUGIN_SER_VERSION, serVersion);
	}

	public String getPluginSerVersion() {
		return this.getString(PLUGIN_SER_VERSION, PluginCst.DEFAULT_SER_VERSION);
	}
	
}
