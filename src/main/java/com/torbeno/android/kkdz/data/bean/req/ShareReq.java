/*
 * Carries share content and three per-platform on/off flags as plain object state. None of its
 * setters call add, so it contributes no request parameters of its own.
 */
package com.torbeno.android.kkdz.data.bean.req;

import com.torbeno.android.agnetty.base.bean.BaseRequest;
import com.torbeno.android.kkdz.share.ShareManager;

public class ShareReq extends BaseRequest {

    /**
     * Starts null and is never checked or read inside this class.
     */
    private ShareManager.ShareContent shareContent;
    /**
     * The three flags default to false until their setters are called.
     */
    private boolean isQQShareOpen;
    private boolean isSinaShareOpen;
    private boolean isWechatShareOpen;

    public ShareManager.ShareContent getShareContent() {
        return shareContent;
    }

    public void setShareContent(ShareManager.ShareContent shareContent) {
        this.shareContent = shareContent;
    }

    public boolean isQQShareOpen() {
        return isQQShareOpen;
    }

    public void setQQShareOpen(boolean isQQShareOpen) {
        this.isQQShareOpen = isQQShareOpen;
    }

    public boolean isSinaShareOpen() {
        return isSinaShareOpen;
    }

    public void setSinaShareOpen(boolean isSinaShareOpen) {
        this.isSinaShareOpen = isSinaShareOpen;
    }

    public boolean isWechatShareOpen() {
        return isWechatShareOpen;
    }

    public void setWechatShareOpen(boolean isWechatShareOpen) {
        this.isWechatShareOpen = isWechatShareOpen;
    }

}
