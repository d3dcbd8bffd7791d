package com.torbeno.android.kkdz.system.plugin;

import com.torbeno.android.agnetty.base.bean.BaseRequest;

public class PluginInfoReq extends BaseRequest {

	private static final long serialVersionUID = 1L;
	
	private String serVersion;

	public String getSerVersion() {
		return serVersion;
	}

	public void setSerVersion(String serVersion) {
		this.serVersion = serVersion;
		
		this.add("version", serVersion);
	}
	
}
