package com.torbeno.android.kkdz.system.plugin;

import com.torbeno.android.agnetty.base.bean.BaseBean;
import com.torbeno.android.agnetty.plugin.bean.PluginInfo;

import java.util.List;

public class PluginInfoResult extends BaseBean {

	private static final long	serialVersionUID	= 1L;
	
	private String serVersion;
	private List<PluginInfo> infos;
	
	public String getSerVersion() {
		return serVersion;
	}
	
	public void setSerVersion(String serVersion) {
		this.serVersion = serVersion;
	}

	public List<PluginInfo> getInfos() {
		return infos;
	}

	public void setInfos(List<PluginInfo> infos) {
		this.infos = infos;
	}
	
}
