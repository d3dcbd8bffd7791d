package com.torbeno.android.kkdz.data.bean.base;

/**
 * A newer app version: download url, the file's MD5, the message shown and whether the update is
 * forced.
 */
public class UpdateInfo {
    private String url;
    private String md5;
    private String msg;
    private boolean forceUpdate;

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }
}
