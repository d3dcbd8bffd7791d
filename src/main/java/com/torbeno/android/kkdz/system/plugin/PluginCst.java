package com.torbeno.android.kkdz.system.plugin;

import com.torbeno.android.kkdz.system.constant.OuerCst;

public class PluginCst {
	
	public static final String PROJECT = "kkdz";
	
	public static final String DEFAULT_SER_VERSION = "1.0.00";
	
	public static class REQUEST_API {
		public static final String PLUGIN_INFO = OuerCst.OUER_API_URL + "/android/checkVersion";
	}
	
}
