/* Part of the small replacement of the maker's library in this package, written from the app's calls. */
package com.torbeno.android.agnetty.plugin.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.torbeno.android.agnetty.plugin.bean.PluginInfo;

import java.util.ArrayList;
import java.util.List;

/** Stores the plug-ins the server announced, one JSON entry per package name, in SharedPreferences. */
public class PluginDao {

	private static final String PREFERENCES_NAME = "plugin_infos";

	private final SharedPreferences mPreferences;
	private final Gson mGson = new Gson();

	public PluginDao(Context context) {
		mPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	public List<PluginInfo> getInfos() {
		List<PluginInfo> infos = new ArrayList<PluginInfo>();
		for (Object json : mPreferences.getAll().values()) {
			infos.add(mGson.fromJson((String) json, PluginInfo.class));
		}
		return infos;
	}

	public void createOrUpdate(List<PluginInfo> infos) {
		SharedPreferences.Editor editor = mPreferences.edit();
		for (PluginInfo info : infos) {
			editor.putString(info.getPackageName(), mGson.toJson(info));
		}
		editor.commit();
	}

	public void clear() {
		mPreferences.edit().clear().commit();
	}

}
