/* Part of the small replacement of the maker's library in this package, written from the app's calls. */
package com.torbeno.android.agnetty.plugin.bean;

import com.torbeno.android.agnetty.base.bean.BaseBean;

/** One plug-in: its package, the class to start or show, its APK (file name, MD5, download URL, local path). */
public class PluginInfo extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String packageName;
	private String stubClass;
	private String md5;
	private String fileName;
	private String filePath;
	private String apkUrl;
	private boolean disabled;

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getStubClass() {
		return stubClass;
	}

	public void setStubClass(String stubClass) {
		this.stubClass = stubClass;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getApkUrl() {
		return apkUrl;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

}
