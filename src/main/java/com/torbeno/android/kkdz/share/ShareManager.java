/*
 * Shares a link, text and image to WeChat (chat or Moments), Sina Weibo (through
 * WeiboShareActivity or a direct API post), QQ and Qzone, and stores each platform's login token
 * and on/off flag in the app preferences. share() first fills in missing parts of the ShareContent
 * with checkShareContent, then picks a platform helper by ShareType. The WeChat helpers use a
 * ready bitmap or load the remote image first, falling back to the launcher icon. Token and flag
 * entries are keyed by a SHARE_KEY prefix plus the current user id, and reads return empty token
 * objects when there is no user id. The state shared across calls is the singleton instance, the
 * Tencent object created on the first share, and the preferences object read once in the
 * constructor.
 */
package com.torbeno.android.kkdz.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.torbeno.android.agnetty.utils.StorageUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.torbeno.android.kkdz.R;
import com.torbeno.android.kkdz.data.bean.base.WeiXinToken;
import com.torbeno.android.kkdz.data.pref.OuerPreferences;
import com.torbeno.android.kkdz.system.constant.OuerCst;
import com.torbeno.android.kkdz.system.global.OuerApplication;
import com.torbeno.android.kkdz.ui.activity.WeiboShareActivity;
import com.torbeno.android.kkdz.utils.BitmapUtils;
import com.torbeno.android.kkdz.utils.OuerUtil;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.StatusesAPI;
import com.tencent.connect.auth.QQToken;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class ShareManager {

    /**
     * Created lazily by getInstance; the constructor is still public, so any extra instance built
     * with new gets its own mTencent.
     */
    private static ShareManager instance = null;
    /**
     * Edge length in pixels of the WeChat thumbnail; width and height are both scaled to it, so a
     * non-square image is stretched to a square.
     */
    private static final int    THUMB_SIZE   = 150;
    /**
     * Created on the first share() call from the activity passed then, and reused for every later
     * QQ and Qzone share by this instance.
     */
    protected Tencent           mTencent;
    /**
     * Global image loader; only wechatShare uses it, to fetch the remote picture before sending to
     * WeChat.
     */
    private final ImageLoader   mImageLoader = ImageLoader.getInstance();
    /**
     * Read from the application's static field once, at construction; every token and flag method
     * below reads and writes through it.
     */
    private final OuerPreferences ouerPreference;

    /**
     * Chooses the branch in share(): SINA_BACKGROUND posts through the Weibo API with no screen,
     * while SINA opens WeiboShareActivity after making sure a valid token exists.
     */
    public enum ShareType {
        /**
         * 微信
         */
        WEI_XIN,
        /**
         * 微信朋友圈
         */
        WEI_XIN_FRIEND,
        /**
         * 新浪微博
         */
        SINA,
        /**
         * 新浪微博后台分享
         */
        SINA_BACKGROUND,
        /**
         * QQ
         */
        QQ,
        /**
         * QQ空间
         */
        QZONG,
    }

    public ShareManager() {
        ouerPreference = OuerApplication.mPreferences;
    }

    /**
     * Synchronized so that two threads calling this for the first time cannot both see null and
     * create two instances.
     */
    public static synchronized ShareManager getInstance() {
        if (instance == null) {
            instance = new ShareManager();
        }
        return instance;
    }

    /**
     * 判断分享内容是否合法
     *
     * @param context
     * @param shareContent
     * @return
     */
    private boolean checkShareContent (Context context, ShareContent shareContent) {
        // Returns false only when the content is null or the fallback icon file cannot be created;
        // in every other case it fills in defaults on the caller's object and returns true.
        boolean bResult = false;
        if (shareContent != null) {
            String localShareImgPath;
            Bitmap icon;
            // Taken only when both the local path and the URL are blank; an icon set by the caller
            // does not skip this branch and is replaced by the launcher bitmap below.
            if (StringUtil.isBlank(shareContent.localImagePath) && StringUtil.isBlank(shareContent.imageUrl)) {
                // 将icon保存到本地,小图标
                localShareImgPath = "share_logo.png";
                // The file name is fixed, so the launcher icon is written to disk once and later
                // calls reuse that file; the exists check skips encoding it again.
                String saveShareImgPath = StorageUtil.getFileDir(context, 6) + File.separator + localShareImgPath;
                BitmapDrawable localShareImg = (BitmapDrawable) context.getResources().getDrawable(R.drawable.common_launcher_ic);
                icon = localShareImg.getBitmap();
                File file = new File(saveShareImgPath);
                if (!file.exists()) {
                    // Errors while creating or writing the file are printed and swallowed; the
                    // second exists check below decides the outcome.
                    try {
                        file.createNewFile();
                        OutputStream stream = new FileOutputStream(file);
                        // PNG is lossless, so Android ignores the quality value of 100 for it.
                        icon.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        stream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // If the file still does not exist, the method returns false and share() sends
                // nothing.
                if (!file.exists()) {
                    return bResult;
                }
                shareContent.localImagePath = saveShareImgPath;
                // Because icon is now non-null, the WeChat branches of share() send this bitmap
                // directly instead of loading a remote image.
                shareContent.icon = icon;
            }

            // Description must be filled before title, because title falls back to description;
            // with both blank, both end up as the app name.
            if (StringUtil.isBlank(shareContent.description)) {
                shareContent.description = OuerApplication.getInstance().getString(R.string.common_app_name);
            }

            if (StringUtil.isBlank(shareContent.title)) {
                shareContent.title = shareContent.description;
            }

            bResult = true;
        }
        return bResult;
    }

    /**
     * 分享
     *
     * @param mActivity
     * @param mShareContent 分享内容
     * @param shareType 分享类型
     * @return
     */
    public boolean share(Activity mActivity, ShareContent mShareContent, ShareType shareType) {
        boolean bResult = false;
        // The Tencent object is needed only by the QQ and Qzone branches, but it is created before
        // the check so that it exists for them.
        if (mTencent == null) {
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mActivity);
        }
        // Returns true whenever the content passes the check, even if the platform call later
        // fails or the app is not installed; those outcomes are shown only as toasts.
        if (checkShareContent(mActivity, mShareContent)) {
            switch (shareType) {
                case WEI_XIN:
                    // icon is non-null when the caller set it or checkShareContent put in the
                    // launcher icon; otherwise the picture at imageUrl is loaded first.
                    if (mShareContent.icon != null) {
                        shareToWeChat(mActivity, mShareContent.title, mShareContent.description, mShareContent.icon, mShareContent.shareUrl, 0);
                    } else {
                        wechatShare(mActivity, mShareContent.title, mShareContent.description, mShareContent.imageUrl, mShareContent.shareUrl, 0);
                    }
                    break;
                case WEI_XIN_FRIEND:
                    if (mShareContent.icon != null) {
                        // For Moments the description becomes the message title and the text is
                        // null, so the message has no description and the transaction id is only a
                        // timestamp.
                        shareToWeChat(mActivity, mShareContent.description, null, mShareContent.icon, mShareContent.shareUrl, 1);
                    } else {
                        wechatShare(mActivity, mShareContent.description, null, mShareContent.imageUrl, mShareContent.shareUrl, 1);
                    }

                    break;
                case SINA_BACKGROUND:
                    // Posts only the description, without the share URL, using the stored token;
                    // see sinaWeiboShare.
                    sinaWeiboShare(mActivity, mShareContent.description, mShareContent.localImagePath, mShareContent.imageUrl, mShareContent.latitude, mShareContent.longitude);
                    break;
                case SINA:
                    // The post text is the description, a space, then the share URL; for example
                    // "Hi" and "u" give "Hi u".
                    sinaSharePre(mActivity, mShareContent.description + " " + mShareContent.shareUrl, mShareContent.localImagePath, mShareContent.imageUrl, mShareContent.latitude, mShareContent.longitude);
                    break;

                case QQ:
                    // The site value is the app name with the QQ app id string appended after it.
                    shareToQQ(mActivity, mShareContent.title, mShareContent.localImagePath, mShareContent.imageUrl, mShareContent.shareUrl, mShareContent.description, mActivity.getString(R.string.app_name), mActivity.getString(R.string.app_name) + "YOUR_QQ_APP_ID", mTencent);
                    break;
                case QZONG:
                    shareToQzone(mActivity, mShareContent.title, mShareContent.localImagePath, mShareContent.imageUrl, mShareContent.shareUrl, mShareContent.description, mActivity.getString(R.string.app_name), mActivity.getString(R.string.app_name) + "YOUR_QQ_APP_ID", mTencent);
                    break;
                default:
                    break;
            }
            bResult = true;
        }
        return bResult;
    }

    /**
     * 微信分享
     *
     * @param act
     * @param title
     * @param text
     * @param imageUrl
     * @param url
     * @param shareWhere
     */
    private void wechatShare(final Context act, final String title, final String text, String imageUrl, final String url,final int shareWhere) {
        // 获取七牛的缩略图
        String qiniuUrl = OuerUtil.replaceQiNiuUrl(imageUrl, 400L, -1L);
        // Loads asynchronously and returns at once. Every callback except onLoadingStarted ends in
        // shareToWeChat, using the launcher icon when loading fails, is cancelled or gives a null
        // bitmap, so a share is still sent without the picture.
        mImageLoader.loadImage(qiniuUrl, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted (String imageUri, View view) {
                //do nothing
            }

            @Override
            public void onLoadingFailed (String imageUri, View view, FailReason failReason) {
                // Fallback image, so a failed download still produces a WeChat message with the
                // app icon.
                Bitmap bmp = BitmapFactory.decodeResource(act.getResources(), R.drawable.common_launcher_ic);
                shareToWeChat(act, title, text, bmp, url,shareWhere);
            }

            @Override
            public void onLoadingComplete (String imageUri, View view, Bitmap loadedImage) {
                Bitmap bmp = null;
                // The loader may report completion with a null bitmap; the launcher icon is used
                // then, as in the failure path.
                if (loadedImage == null) {
                    bmp = BitmapFactory.decodeResource(act.getResources(), R.drawable.common_launcher_ic);
                } else {
                    bmp = loadedImage;
                }
                shareToWeChat(act, title, text, bmp, url,shareWhere);
            }

            @Override
            public void onLoadingCancelled (String imageUri, View view) {
                Bitmap bmp = BitmapFactory.decodeResource(act.getResources(), R.drawable.common_launcher_ic);
                shareToWeChat(act, title, text, bmp, url,shareWhere);
            }
        });
    }

    /**
     * 分享到微信
     *
     * @param act
     * @param title
     * @param text
     * @param bmp
     * @param url
     * @param shareWhere 分享到哪里？0表示分享给微信朋友，1表示分享到朋友圈
     */
    private void shareToWeChat(Context act, String title, String text, Bitmap bmp, String url,int shareWhere) {
        // A new API object is made on every call with the app id from OuerCst.
        IWXAPI api = WXAPIFactory.createWXAPI(act, OuerCst.WEIXIN.WEIXIN_APP_ID);
        boolean sIsWXAppInstalledAndSupported;
        sIsWXAppInstalledAndSupported = (api.isWXAppInstalled() && api.isWXAppSupportAPI());

        // When WeChat is missing or does not support the API, the user gets a toast and nothing is
        // sent; share() has already returned true.
        if (!sIsWXAppInstalledAndSupported) {
            OuerUtil.toast(act, R.string.share_weixin_not_install);
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = webpage;
        msg.title = title;
        msg.description = text;

        // The bitmap first passes through BitmapUtils.compressImage with a limit of 30720 (1024 *
        // 30), then is scaled to THUMB_SIZE square. The intermediate is recycled only after the
        // scaled copy exists.
        if (bmp != null) {
            Bitmap bitemapTemp = BitmapUtils.compressImage(bmp, Bitmap.CompressFormat.JPEG, 1024 * 30);
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bitemapTemp, THUMB_SIZE, THUMB_SIZE, true);
            bitemapTemp.recycle();
            // With no bitmap, the message goes out with no thumbnail.
            msg.thumbData = BitmapUtils.bmpToByteArray(thumbBmp, Bitmap.CompressFormat.JPEG, true);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is the text followed by the current milliseconds; for example, text
        // "abc" at 12345 ms gives "abc12345".
        req.transaction = buildTransaction(text);
        req.message = msg;
        // 微信朋友
        if(shareWhere == 0){
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }

        //发送到朋友圈
        if(shareWhere == 1){
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        api.sendReq(req);

    }

    private String buildTransaction (final String type) {
        // A null type yields the timestamp alone, as happens for Moments shares where the text is
        // null.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 分享前准备token
     *
     * @param context
     * @param text
     * @param imagePath
     */
    private void sinaSharePre(final Context context, final String text, final String imagePath, final String imageUrl, final String latitude, final String longitude) {
        // The intent is built before the token check so that the same extras are used whether it
        // is started now or after authorization succeeds.
        final Intent intent = new Intent(context, WeiboShareActivity.class);
        intent.putExtra("text", text);
        intent.putExtra("imagePath", imagePath);
        intent.putExtra("imageUrl", imageUrl);
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        // With no user id the token is empty and not valid, so authorization is requested.
        Oauth2AccessToken token = readSinaAccessToken();
        if (token.isSessionValid()) {
            context.startActivity(intent);
        } else {
            WeiboAuth mWeiboAuth = new WeiboAuth(context, "YOUR_SINA_APP_KEY", "http://www.share-site.example",
                    "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
            // Opens Weibo authorization with the app key, redirect address and scope list. The
            // share screen is started only if the returned token is valid.
            mWeiboAuth.anthorize(new WeiboAuthListener() {

                @Override
                public void onWeiboException (WeiboException e) {
                    Log.d(WeiboAuthListener.class.getSimpleName(), e.getMessage());
                    OuerUtil.toast(context, R.string.common_anthorize_fail);
                }

                @Override
                public void onComplete (Bundle values) {
                    // 从 Bundle 中解析 Token
                    Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
                    if (mAccessToken.isSessionValid()) {
                        // Saved before the screen starts so that later readSinaAccessToken calls
                        // find it; with a blank user id nothing is saved, but the screen still
                        // opens.
                        writeSinaAccessToken(mAccessToken);
                        context.startActivity(intent);
                        OuerUtil.toast(context, R.string.common_anthorize_ok);
                    } else {
                        OuerUtil.toast(context, R.string.common_anthorize_fail);
                    }
                }

                @Override
                public void onCancel () {
                    OuerUtil.toast(context, R.string.common_anthorize_cancel);
                }
            });
        }
    }

    /**
     * 新浪微博分享
     *
     * @param context
     * @param text
     * @param imagePath
     */
    public void sinaWeiboShare(final Context context, final String text, final String imagePath, final String imageUrl, final String latitude, final String longitude) {
        // Posts only with a stored valid token; unlike sinaSharePre it never asks the user to
        // authorize, it just shows a failure toast.
        Oauth2AccessToken token = readSinaAccessToken();
        if (token.isSessionValid()) {
            StatusesAPI mStatusesAPI = new StatusesAPI(token);
            // A local file wins over the URL: it is decoded to a full bitmap and uploaded,
            // otherwise the remote image URL is posted with the text.
            if (StringUtil.isNotBlank(imagePath)) {
                mStatusesAPI.upload(text, BitmapFactory.decodeFile(imagePath), latitude, longitude, new SinaRequestListener(context));
            } else {
                mStatusesAPI.uploadUrlText(text, imageUrl, null, latitude, longitude, new SinaRequestListener(context));
            }
            // SinaRequestListener shows the result once the server answers.
        } else {
            OuerUtil.toast(context, R.string.common_share_fail);
        }
    }

    /**
     * Inner class holding the context that was passed in; it only shows a success or failure toast
     * when the Weibo request answers.
     */
    class SinaRequestListener implements RequestListener {
        private final Context context;
        public SinaRequestListener(final Context context) {
            this.context=context;
        }

        @Override
        public void onComplete (String arg0) {
            OuerUtil.toast(context, R.string.common_share_ok);
        }

        @Override
        public void onWeiboException (WeiboException e) {
            Log.d(SinaRequestListener.class.getSimpleName(), e.getMessage());
            OuerUtil.toast(context, R.string.common_share_fail);
        }
    }

    /**
     * QQ分享
     *
     * @param act
     * @param title
     * @param localPath
     * @param imageUrl
     * @param url
     * @param summary
     * @param appName
     * @param site
     * @param tencent
     */
    private void shareToQQ(final Activity act, String title, String localPath, String imageUrl, String url, String summary, String appName, String site, Tencent tencent) {
        // The remote image URL takes priority over the local file; when both are blank, the bundle
        // carries no image key.
        Bundle bundle = new Bundle();
        bundle.putString("targetUrl", url);
        bundle.putString("title", title);
        if (!StringUtil.isBlank(imageUrl)) {
            bundle.putString("imageUrl", imageUrl);
        } else if (!StringUtil.isBlank(localPath)) {
            bundle.putString("imageLocalUrl", localPath);
        }
        bundle.putString("summary", summary);
        bundle.putString("appName", appName);
        bundle.putString("site", site);
        // Every outcome only shows a toast; nothing is retried or stored.
        tencent.shareToQQ(act, bundle, new IUiListener() {
            @Override
            public void onError (UiError arg0) {
                OuerUtil.toast(act, R.string.common_share_fail);
            }

            @Override
            public void onComplete (Object arg0) {
                OuerUtil.toast(act, R.string.common_share_ok);
            }

            @Override
            public void onCancel () {
                OuerUtil.toast(act, R.string.common_share_cancel);
            }
        });
    }

    /**
     * QQ空间分享
     *
     * @param act
     * @param title
     * @param localPath
     * @param imageUrl
     * @param url
     * @param summary
     * @param appName
     * @param site
     * @param tencent
     */
    private void shareToQzone(final Activity act, String title, String localPath, String imageUrl, String url, String summary, String appName, String site, Tencent tencent) {
        Bundle bundle = new Bundle();
        // 跳转链接
        bundle.putString("targetUrl", url);
        // 标题
        bundle.putString("title", title);
        // Qzone takes a list of images under one key; a local path goes into the same list as a
        // URL would, and the list is empty when both are blank.
        ArrayList<String> imageUrlList = new ArrayList<String>();
        if (!StringUtil.isBlank(imageUrl)) {
            imageUrlList.add(imageUrl);
        } else if (!StringUtil.isBlank(localPath)) {
            imageUrlList.add(localPath);
        }
        bundle.putStringArrayList("imageUrl", imageUrlList);// 填写图片的URL
        bundle.putString("summary", summary);
        bundle.putString("appName", appName);
        bundle.putString("site", site);
        tencent.shareToQzone(act, bundle, new IUiListener() {
            @Override
            public void onCancel () {
                OuerUtil.toast(act, R.string.common_share_cancel);
            }

            @Override
            public void onComplete (Object response) {
                OuerUtil.toast(act, R.string.common_share_ok);
            }

            @Override
            public void onError (UiError e) {
                OuerUtil.toast(act, R.string.common_share_fail);
            }
        });
    }

    /**
     * 保存及读取
     */

    // QQ
    public boolean isQQShareOpen() {
        // The flag key is the prefix plus the user id; for example, user "42" reads "qq_share42",
        // and the flag defaults to false.
        String userId = ouerPreference.getUserId();
        return ouerPreference.getBoolean(SHARE_KEY.KEY_QQ_SHARE+userId, false);
    }

    public void setQQShare (boolean bOpen) {
        String userId = ouerPreference.getUserId();
        ouerPreference.putBoolean(SHARE_KEY.KEY_QQ_SHARE+userId, bOpen);
    }

    /**
     * The app id of the QQToken is null. Fields are set only when a user id exists, and the stored
     * long expiry is passed as a string, so 3600 becomes "3600".
     */
    public QQToken readQQAccessToken() {
        QQToken token = new QQToken(null);
        String userId = ouerPreference.getUserId();
        if(StringUtil.isNotBlank(userId)){
            token.setOpenId(ouerPreference.getString(SHARE_KEY.KEY_QQ_OPEN_ID+userId, ""));
            token.setAccessToken(ouerPreference.getString(SHARE_KEY.KEY_QQ_ACCESS_TOKEN+userId, ""), "" + ouerPreference.getLong(SHARE_KEY.KEY_QQ_EXPIRES_IN+userId, 0));
        }
        return token;
    }

    /**
     * Does nothing for a null token or a blank user id; otherwise it stores all three values and
     * turns the QQ share flag on.
     */
    public void writeQQToken(QQToken mQQToken) {
        if (mQQToken != null) {
            String userId = ouerPreference.getUserId();
            if(!StringUtil.isBlank(userId)){
                ouerPreference.putString(SHARE_KEY.KEY_QQ_OPEN_ID+userId, mQQToken.getOpenId());
                ouerPreference.putString(SHARE_KEY.KEY_QQ_ACCESS_TOKEN+userId, mQQToken.getAccessToken());
                ouerPreference.putLong(SHARE_KEY.KEY_QQ_EXPIRES_IN+userId, mQQToken.getExpireTimeInSecond());
                setQQShare(true);
            }
        }
    }

    // 新浪
    public boolean isSinaShareOpen() {
        String userId = ouerPreference.getUserId();
        return ouerPreference.getBoolean(SHARE_KEY.KEY_SINA_SHARE+userId, false);
    }

    public void setSinaShare (boolean bOpen) {
        String userId = ouerPreference.getUserId();
        ouerPreference.putBoolean(SHARE_KEY.KEY_SINA_SHARE+userId, bOpen);
    }

    /**
     * Returns an empty token when there is no user id; sinaSharePre and sinaWeiboShare then treat
     * the session as not valid.
     */
    public Oauth2AccessToken readSinaAccessToken() {
        Oauth2AccessToken mAccessToken = new Oauth2AccessToken();
        String userId = ouerPreference.getUserId();
        if(StringUtil.isNotBlank(userId)){
            mAccessToken.setUid(ouerPreference.getString(SHARE_KEY.KEY_SINA_UID+userId, ""));
            mAccessToken.setToken(ouerPreference.getString(SHARE_KEY.KEY_SINA_ACCESS_TOKEN+userId, ""));
            mAccessToken.setExpiresTime(ouerPreference.getLong(SHARE_KEY.KEY_SINA_EXPIRES_IN+userId, 0));
        }
        return mAccessToken;
    }

    public void writeSinaAccessToken(Oauth2AccessToken mAccessToken) {
        if (mAccessToken != null) {
            String userId = ouerPreference.getUserId();
            if(!StringUtil.isBlank(userId)){
                ouerPreference.putString(SHARE_KEY.KEY_SINA_UID+userId, mAccessToken.getUid());
                ouerPreference.putString(SHARE_KEY.KEY_SINA_ACCESS_TOKEN+userId, mAccessToken.getToken());
                ouerPreference.putLong(SHARE_KEY.KEY_SINA_EXPIRES_IN+userId, mAccessToken.getExpiresTime());
                setSinaShare(true);
            }
        }
    }

    // 微信
    public boolean isWechatShareOpen() {
        String userId = ouerPreference.getUserId();
        return ouerPreference.getBoolean(SHARE_KEY.KEY_WECHAT_SHARE+userId, false);
    }

    public void setWechatShare (boolean bOpen) {
        String userId = ouerPreference.getUserId();
        ouerPreference.putBoolean(SHARE_KEY.KEY_WECHAT_SHARE+userId, bOpen);
    }

    /**
     * The expiry is read twice, as a string and as a long, from separate keys, mirroring what
     * writeWechatToken stores.
     */
    public WeiXinToken readWechatAccessToken() {
        WeiXinToken mWeiXinToken = new WeiXinToken();
        String userId =ouerPreference.getUserId();
        if(StringUtil.isNotBlank(userId)){
            mWeiXinToken.setOpenid(ouerPreference.getString(SHARE_KEY.KEY_WECHAT_OPEN_ID+userId, ""));
            mWeiXinToken.setAccess_token(ouerPreference.getString(SHARE_KEY.KEY_WECHAT_ACCESS_TOKEN+userId, ""));
            mWeiXinToken.setExpires_in(ouerPreference.getString(SHARE_KEY.KEY_WECHAT_EXPIRES_IN_STRING+userId, ""));
            mWeiXinToken.setScope(ouerPreference.getString(SHARE_KEY.KEY_WECHAT_SCOPE+userId, ""));
            mWeiXinToken.setRefresh_token(ouerPreference.getString(SHARE_KEY.KEY_WECHAT_REFRESH_TOKEN+userId, ""));
            mWeiXinToken.setExpiresInLong(ouerPreference.getLong(SHARE_KEY.KEY_WECHAT_EXPIRES_IN_LONG+userId, 0));
        }
        return mWeiXinToken;
    }

    /**
     * Stores all six token fields under the current user and turns the WeChat flag on; the order
     * of the writes does not matter, and a null token or blank user id stores nothing.
     */
    public void writeWechatToken(WeiXinToken mWeiXinToken) {
        if (mWeiXinToken != null) {
            String userId = ouerPreference.getUserId();
            if(!StringUtil.isBlank(userId)){
                ouerPreference.putLong(SHARE_KEY.KEY_WECHAT_EXPIRES_IN_LONG+userId, mWeiXinToken.getExpiresInLong());
                ouerPreference.putString(SHARE_KEY.KEY_WECHAT_OPEN_ID+userId, mWeiXinToken.getOpenid());
                ouerPreference.putString(SHARE_KEY.KEY_WECHAT_ACCESS_TOKEN+userId, mWeiXinToken.getAccess_token());
                ouerPreference.putString(SHARE_KEY.KEY_WECHAT_EXPIRES_IN_STRING+userId, mWeiXinToken.getExpires_in());
                ouerPreference.putString(SHARE_KEY.KEY_WECHAT_SCOPE+userId, mWeiXinToken.getScope());
                ouerPreference.putString(SHARE_KEY.KEY_WECHAT_REFRESH_TOKEN+userId, mWeiXinToken.getRefresh_token());
                setWechatShare(true);
            }
        }
    }

    /**
     * 清空AccessToken的保存信息
     */
    public void clearAllToken() {
        // Runs all three clears; each one does nothing when there is no user id.
        clearSinaAccessToken();
        clearQQAccessToken();
        clearWechatAccessToken();
    }

    /**
     * The flag key is removed and then written back as false by setQQShare, so the flag ends up
     * stored as false rather than absent.
     */
    public void clearQQAccessToken() {
        String userId = ouerPreference.getUserId();
        if(!StringUtil.isBlank(userId)){
            ouerPreference.remove(SHARE_KEY.KEY_QQ_OPEN_ID+userId);
            ouerPreference.remove(SHARE_KEY.KEY_QQ_ACCESS_TOKEN+userId);
            ouerPreference.remove(SHARE_KEY.KEY_QQ_EXPIRES_IN+userId);
            ouerPreference.remove(SHARE_KEY.KEY_QQ_SHARE+userId);
            setQQShare(false);
        }
    }

    /**
     * Same pattern as the QQ clear: token keys are removed and the Sina flag is left stored as
     * false.
     */
    public void clearSinaAccessToken() {
        String userId = ouerPreference.getUserId();
        if(!StringUtil.isBlank(userId)){
            ouerPreference.remove(SHARE_KEY.KEY_SINA_UID+userId);
            ouerPreference.remove(SHARE_KEY.KEY_SINA_ACCESS_TOKEN+userId);
            ouerPreference.remove(SHARE_KEY.KEY_SINA_EXPIRES_IN+userId);
            ouerPreference.remove(SHARE_KEY.KEY_SINA_SHARE+userId);
            setSinaShare(false);
        }
    }

    /**
     * Removes both expiry forms along with the other WeChat fields, then leaves the WeChat flag
     * stored as false.
     */
    public void clearWechatAccessToken() {
        String userId = ouerPreference.getUserId();
        if(!StringUtil.isBlank(userId)){
            ouerPreference.remove(SHARE_KEY.KEY_WECHAT_OPEN_ID+userId);
            ouerPreference.remove(SHARE_KEY.KEY_WECHAT_ACCESS_TOKEN+userId);
            ouerPreference.remove(SHARE_KEY.KEY_WECHAT_EXPIRES_IN_STRING+userId);
            ouerPreference.remove(SHARE_KEY.KEY_WECHAT_EXPIRES_IN_LONG+userId);
            ouerPreference.remove(SHARE_KEY.KEY_WECHAT_SCOPE+userId);
            ouerPreference.remove(SHARE_KEY.KEY_WECHAT_REFRESH_TOKEN+userId);
            ouerPreference.remove(SHARE_KEY.KEY_WECHAT_SHARE+userId);
            setWechatShare(false);
        }
    }

    /**
     * 分享键值
     *
     */
    public static class SHARE_KEY{
        // QQ
        public static final String KEY_QQ_SHARE = "qq_share";
        /**
         * Each constant is only a prefix; every use appends the current user id, so each user has
         * separate entries.
         */
        public static final String KEY_QQ_OPEN_ID = "qq_open_id";
        public static final String KEY_QQ_ACCESS_TOKEN = "qq_access_token";
        public static final String KEY_QQ_EXPIRES_IN = "qq_expires_in";

        // 新浪
        public static final String KEY_SINA_SHARE = "sina_share";
        public static final String KEY_SINA_UID = "sina_uid";
        public static final String KEY_SINA_ACCESS_TOKEN = "sina_access_token";
        public static final String KEY_SINA_EXPIRES_IN = "sina_expires_in";

        // 微信
        public static final String KEY_WECHAT_SHARE = "wechat_share";
        public static final String KEY_WECHAT_OPEN_ID = "wechat_open_id";
        public static final String KEY_WECHAT_ACCESS_TOKEN = "wechat_access_token";
        /**
         * Two expiry keys exist because WeiXinToken keeps the expiry both as text and as a long.
         */
        public static final String KEY_WECHAT_EXPIRES_IN_STRING = "wechat_expires_in_string";
        public static final String KEY_WECHAT_EXPIRES_IN_LONG = "wechat_expires_in_long";
        public static final String KEY_WECHAT_SCOPE = "wechat_scope";
        public static final String KEY_WECHAT_REFRESH_TOKEN = "wechat_refresh_token";

    }

    /**
     * Mutable holder passed to share(); checkShareContent writes default icon, path, title and
     * description into it, so the caller sees those changes.
     */
    public static class ShareContent {

        //分享的内容，分为图片于文字
        public Bitmap icon;
        public String title;
        public String description;
        /**
         * Latitude and longitude are used only by the two Weibo paths, which pass them with the
         * post.
         */
        public String latitude;
        public String longitude;
        //本地的分享的图片路径
        public String localImagePath;
        //网络的分享图片路径
        public String imageUrl;
        //分享的跳转路径
        public String shareUrl;

        public ShareContent(){

        }

        /**
         * The parameter imagePath is stored in imageUrl, not in localImagePath.
         */
        public ShareContent(Bitmap icon, String title, String description, String localImagePath, String imagePath, String shareUrl) {
            this.icon = icon;
            this.title = title;
            this.description = description;
            this.localImagePath = localImagePath;
            this.imageUrl = imagePath;
            this.shareUrl = shareUrl;
        }

    }

}
