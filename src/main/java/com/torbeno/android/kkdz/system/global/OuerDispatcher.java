/*
 * Routes the app's navigation and events through static methods that build explicit Intents to
 * open screens, start the background service, send in-process broadcasts, swap the registration
 * fragments, post message notifications and dispatch in-app links. Methods keep no state of their
 * own; shared state lives in OuerApplication, where mUser decides whether a login-gated screen
 * opens or the login screen opens with a prompt, and mPreferences decides whether a notification
 * is posted. remoteUriLoading handles the system paths itself and passes every other link to
 * normalUriLoading, while localUriLoading returns whether it consumed the link. Most methods
 * return silently when given a null context or activity.
 */
package com.torbeno.android.kkdz.system.global;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;

import com.torbeno.android.agnetty.utils.LogUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.torbeno.android.kkdz.R;
import com.torbeno.android.kkdz.data.bean.table.Message;
import com.torbeno.android.kkdz.data.bean.table.Paper;
import com.torbeno.android.kkdz.data.bean.table.Topic;
import com.torbeno.android.kkdz.data.bean.table.User;
import com.torbeno.android.kkdz.data.enums.EMessageType;
import com.torbeno.android.kkdz.system.service.OuerService;
import com.torbeno.android.kkdz.ui.activity.AboutActivity;
import com.torbeno.android.kkdz.ui.activity.ActivityDetailActivity;
import com.torbeno.android.kkdz.ui.activity.CollectionActivity;
import com.torbeno.android.kkdz.ui.activity.CommentActivity;
import com.torbeno.android.kkdz.ui.activity.ContributeActivity;
import com.torbeno.android.kkdz.ui.activity.CustomActivity;
import com.torbeno.android.kkdz.ui.activity.EmptyActivity;
import com.torbeno.android.kkdz.ui.activity.FeatureActivity;
import com.torbeno.android.kkdz.ui.activity.FeedbackActivity;
import com.torbeno.android.kkdz.ui.activity.ForgotPwdActivity;
import com.torbeno.android.kkdz.ui.activity.LoginActivity;
import com.torbeno.android.kkdz.ui.activity.MainTabActivity;
import com.torbeno.android.kkdz.ui.activity.MineActivityActivity;
import com.torbeno.android.kkdz.ui.activity.MineCommentActivity;
import com.torbeno.android.kkdz.ui.activity.MineMessageActivity;
import com.torbeno.android.kkdz.ui.activity.MineTopicActivity;
import com.torbeno.android.kkdz.ui.activity.NormalUserActivity;
import com.torbeno.android.kkdz.ui.activity.RegisterActivity;
import com.torbeno.android.kkdz.ui.activity.ReviewActivity;
import com.torbeno.android.kkdz.ui.activity.SettingActivity;
import com.torbeno.android.kkdz.ui.activity.SplashActivity;
import com.torbeno.android.kkdz.ui.activity.TestActivity;
import com.torbeno.android.kkdz.ui.activity.TopicActivity;
import com.torbeno.android.kkdz.ui.activity.UserInfoActivity;
import com.torbeno.android.kkdz.ui.activity.UserUpdateNickActivity;
import com.torbeno.android.kkdz.ui.activity.UserUpdateSignActivity;
import com.torbeno.android.kkdz.ui.activity.WebActivity;
import com.torbeno.android.kkdz.ui.base.BaseFragment;
import com.torbeno.android.kkdz.ui.base.BaseFragmentActivity;
import com.torbeno.android.kkdz.ui.fragment.CheckPhoneFragment;
import com.torbeno.android.kkdz.ui.fragment.RegisterFragment;
import com.torbeno.android.kkdz.ui.widget.albums.AlbumPictureActivity;
import com.torbeno.android.kkdz.ui.widget.albums.PictureActivity;
import com.torbeno.android.kkdz.ui.widget.albums.PictureCropActivity;
import com.torbeno.android.kkdz.ui.widget.albums.PictureFilterActivity;
import com.torbeno.android.kkdz.utils.OuerUtil;

import java.util.ArrayList;

/**
 * Static-only helper: every method builds its Intent, broadcast or transaction from its arguments,
 * so screen keys such as "index", "url", "topic" and "activity" must match what each receiving
 * component reads.
 */
public class OuerDispatcher {

    /**
     * 跳转到启动页
     * 
     * @param context
     */
    public static void goSplashActivity(Context context) {

        // A null context makes the call a no-op instead of throwing, a guard repeated by most
        // launchers below.
        if (context != null) {

            Intent intent = new Intent(context, SplashActivity.class);
            context.startActivity(intent);

        }

    }

    /**
     * 跳转到主页
     * 
     * @param context
     */
    public static void goMainTabActivity(Context context) {

        // The index -1 and the null url are the defaults for "no tab chosen" and "no link to
        // load"; both still go into the intent extras.
        goMainTabActivity(context, -1, null);

    }

    /**
     * 跳转到主页和相应项
     * 
     * @param context
     * @param index
     */
    public static void goMainTabActivity(Context context, int index) {

        // Keeps the url null, so only the tab index travels to the main screen.
        goMainTabActivity(context, index, null);

    }

    /**
     * 跳转到主页和相应项
     * 
     * @param context
     * @param url
     */
    public static void goMainTabActivity(Context context, String url) {

        // Passes -1 as the index, so the broadcast and the intent both carry "no tab chosen" while
        // the url is delivered.
        goMainTabActivity(context, -1, url);

    }

    /**
     * 跳转到主页和相应项
     * 
     * @param context
     * @param index
     * @param url
     */
    public static void goMainTabActivity(Context context, int index, String url) {

        if (context != null) {
           
            // The tab index is broadcast before the activity starts, so components already
            // listening for MAINTAB_CHANGED_ACTION learn the new index by that route as well as
            // through the intent extras.
            sendMainTabChangedBroadcast(context, index);

            Intent intent = new Intent(context, MainTabActivity.class);
            // The index and url are written even when they hold the defaults -1 and null, so the
            // receiver always finds both keys.
            intent.putExtra("index", index);
            intent.putExtra("url", url);
            context.startActivity(intent);

        }

    }

    /**
     * 跳转到频道主页
     * 
     * @param context
     */
    public static void goFeatureActivity(Context context) {

        if (context != null) {

            Intent intent = new Intent(context, FeatureActivity.class);
            context.startActivity(intent);

        }

    }

    /**
     * @param context
     * @param cls
     * @param arguments
     */
    public static void goCustomActivity(Context context, Class<? extends BaseFragment> cls, Bundle arguments) {

        // The fragment class travels as its fully qualified name string because intent extras
        // cannot hold a Class object; CustomActivity gets that name together with the fragment's
        // argument Bundle.
        if (context != null) {

            Intent intent = new Intent(context, CustomActivity.class);
            // cls is dereferenced here, so a null class is not covered by the context guard.
            intent.putExtra("className", cls.getName());
            intent.putExtra("arguments", arguments);
            context.startActivity(intent);

        }

    }

    /**
     * 跳转到测试页
     * 
     * @param context
     */
    public static void goTestActivity(Context context) {

        if (context != null) {

            Intent intent = new Intent(context, TestActivity.class);
            context.startActivity(intent);

        }

    }

    /**
     * 跳转到设置页面
     * 
     * @param context
     */
    public static void goSettingActivity(Context context) {

        if (context != null) {

            Intent intent = new Intent(context, SettingActivity.class);
            context.startActivity(intent);

        }

    }

    /**
     * 跳转到反馈页面
     * 
     * @param context
     */
    public static void goFeedbackActivity(Context context) {

        if (context != null) {

            Intent intent = new Intent(context, FeedbackActivity.class);
            context.startActivity(intent);

        }

    }

    /**
     * 跳转到关于页面
     * 
     * @param context
     */
    public static void goAboutActivity(Context context) {

        if (context != null) {

            Intent intent = new Intent(context, AboutActivity.class);
            context.startActivity(intent);

        }

    }

    /**
     * 跳转到登录页
     * 
     * @param context
     * @param toast
     */
    public static void goLoginActivity(Context context, boolean toast) {

        if (context != null) {

            // With toast true the please-login message is shown before the login screen opens; the
            // login-gated launchers below always pass true, and normalUriLoading passes false.
            if (toast) {

                OuerUtil.toast(context, R.string.please_login_pre);

            }

            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);

        }

    }

    /**
     * 跳转到注册页
     * 
     * @param context
     */
    public static void goRegisterActivity(Context context) {

        if (context != null) {

            Intent intent = new Intent(context, RegisterActivity.class);
            context.startActivity(intent);

        }

    }

    /**
     * 跳转到忘记密码页
     * 
     * @param activity
     */
    public static void goForgetPwdFragment(android.app.Activity activity) {

        // Starts ForgotPwdActivity from the given activity; a null activity does nothing.
        if (activity != null) {
            Intent intent = new Intent(activity, ForgotPwdActivity.class);
            activity.startActivity(intent);
        }

    }

    /**
     * 跳转到web页面
     * 
     * @param context
     * @param title
     * @param url
     */
    public static void goWebActivity(Context context, String title, String url) {

        // A blank url returns early, so the web screen never opens without a link, while a null or
        // empty title is passed through unchanged.
        if (context == null || StringUtil.isBlank(url)) {

            return;

        }

        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);

    }

    /**
     * 跳转到个人资料页面
     * 
     * @param context
     */
    public static void goUserInfoActivity(Context context) {

        // When nobody is logged in, the login screen opens with a prompt instead, and the profile
        // screen is not opened afterwards; the user has to navigate again after logging in.
        if (context != null) {

            if (OuerApplication.mUser == null) {

                goLoginActivity(context, true);

            } else {

                Intent intent = new Intent(context, UserInfoActivity.class);
                context.startActivity(intent);

            }

        }

    }

    /**
     * 跳转到个人资料-更新昵称页面
     * 
     * @param context
     */
    public static void goUserUpdateNickActivity(Context context) {

        if (context != null) {

            if (OuerApplication.mUser == null) {

                goLoginActivity(context, true);

            } else {

                Intent intent = new Intent(context, UserUpdateNickActivity.class);
                context.startActivity(intent);

            }

        }

    }

    /**
     * 跳转到个人资料-更新签名页面
     * 
     * @param context
     */
    public static void goUserUpdateSignActivity(Context context) {

        if (context != null) {

            if (OuerApplication.mUser == null) {

                goLoginActivity(context, true);

            } else {

                Intent intent = new Intent(context, UserUpdateSignActivity.class);
                context.startActivity(intent);

            }

        }

    }

    /**
     * 跳转到他人资料页面，若为当前用户则跳转到个人资料页面
     * 
     * @param context
     * @param userId
     */
    public static void goNormalUserActivity(Context context, String userId) {

        if (context != null) {

            boolean isCurrentUser = false;
            // The current-user test needs a logged-in user whose id equals userId; for example,
            // with mUser id "42" and userId "42" the own-profile screen opens, while a logged-out
            // state or any other id opens NormalUserActivity.
            if (OuerApplication.mUser != null && OuerApplication.mUser.getId().equals(userId)) {

                isCurrentUser = true;

            }

            if (isCurrentUser) {

                // goUserInfoActivity repeats the login check, which passes here because mUser was
                // just found non-null.
                goUserInfoActivity(context);

            } else {

                Intent intent = new Intent(context, NormalUserActivity.class);
                // userId is forwarded as given, including null, since only the current-user
                // comparison looks at it.
                intent.putExtra("userId", userId);
                context.startActivity(intent);

            }

        }

    }

    /**
     * 跳转到活动详情页面
     * 
     * @param context
     * @param activity
     */
    public static void goActivityDetailActivity(Context context, com.torbeno.android.kkdz.data.bean.table.Activity activity) {

        // Both the context and the activity bean must be present, so the detail screen is never
        // opened without its data.
        if (context != null && activity != null) {

            Intent intent = new Intent(context, ActivityDetailActivity.class);
            intent.putExtra("activity", activity);
            context.startActivity(intent);

        }

    }

    /**
     * 跳转到相册
     * 
     * @param activity
     * @param crop
     * @param aspectRatioX
     * @param aspectRatioY
     * @param aspectFixable
     * @param multiCheck
     * @param maxImages
     * @param filter
     * @param stickersList
     * @param requestCode
     */
    public static void goAlbumPictureActivity(android.app.Activity activity, boolean crop, int aspectRatioX, int aspectRatioY,
            boolean aspectFixable, boolean multiCheck, int maxImages, boolean filter, ArrayList<Paper> stickersList, int requestCode) {

        if (activity != null) {

            // All picker options go into one intent: crop and filter choose the later editing
            // steps, multiCheck and maxImages limit the selection, and the aspect values set the
            // crop shape unless aspectFixable allows changing it.
            Intent intent = new Intent(activity, AlbumPictureActivity.class);
            intent.putExtra("crop", crop);
            intent.putExtra("filter", filter);
            intent.putExtra("multiCheck", multiCheck);
            intent.putExtra("maxImages", maxImages);
            intent.putExtra("aspectRatioX", aspectRatioX);
            intent.putExtra("aspectRatioY", aspectRatioY);
            intent.putExtra("aspectFixable", aspectFixable);
            intent.putExtra("stickers", stickersList);
            // Started for a result, so the picked images come back to this activity's
            // onActivityResult under the same requestCode.
            activity.startActivityForResult(intent, requestCode);

        }

    }

    /**
     * 跳转到预览图片
     * 
     * @param activity
     * @param filePath
     * @param requestCode
     */
    public static void goPictureActivity(android.app.Activity activity, String filePath, int requestCode) {

        if (activity != null) {

            Intent intent = new Intent(activity, PictureActivity.class);
            // The path is stored under the "imgUri" key that the filter and crop screens also use,
            // and unlike them it is not checked for blank.
            intent.putExtra("imgUri", filePath);
            activity.startActivityForResult(intent, requestCode);

        }

    }

    /**
     * 跳转到滤镜页面
     * 
     * @param activity
     * @param imgUri
     * @param stickersList
     * @param requestCode
     */
    public static void goPictureFilterActivity(android.app.Activity activity, String imgUri, ArrayList<Paper> stickersList, int requestCode) {

        // A blank image uri returns early, so no filter screen opens without an image; the sticker
        // list may be null and is forwarded as is.
        if (activity == null || StringUtil.isBlank(imgUri)) {

            return;

        }

        Intent intent = new Intent(activity, PictureFilterActivity.class);
        intent.putExtra("imgUri", imgUri);
        intent.putExtra("stickers", stickersList);
        activity.startActivityForResult(intent, requestCode);

    }

    /**
     * 跳转到图片裁剪
     *
     */
    public static void goPictureCropActivity(android.app.Activity activity, String imgUri, int aspectRatioX, int aspectRatioY,
            boolean aspectFixable, boolean filter, ArrayList<Paper> stickersList, int requestCode) {

        // Same blank-uri guard as the filter screen; the crop screen also gets the filter flag and
        // stickers, so it holds the options needed for a following filter step.
        if (activity == null || StringUtil.isBlank(imgUri)) {

            return;

        }

        Intent intent = new Intent(activity, PictureCropActivity.class);
        intent.putExtra("imgUri", imgUri);
        intent.putExtra("filter", filter);
        intent.putExtra("aspectRatioX", aspectRatioX);
        intent.putExtra("aspectRatioY", aspectRatioY);
        intent.putExtra("aspectFixable", aspectFixable);
        intent.putExtra("stickers", stickersList);
        activity.startActivityForResult(intent, requestCode);

    }

    /**
     * 启动系统服务
     *
     * @param context
     */
    public static void startOuerService(Context context) {

        if (context != null) {

            Intent serviceIntent = new Intent(context, OuerService.class);
            // startService on a service that is already running delivers the intent again rather
            // than creating a second instance, so repeated calls are harmless to the instance
            // count.
            context.startService(serviceIntent);

        }

    }

    /**
     * 发送登录广播
     * 
     * @param context
     */
    public static void sendLoginedBroadcast(Context context) {

        if (context != null) {

            // Each broadcast below is an action-only intent sent through LocalBroadcastManager, so
            // it stays inside the app process and reaches only receivers registered there with the
            // exact same action string.
            Intent intent = new Intent();
            intent.setAction("com.torbeno.android.kkdz.BROADCAST_ACTION.LOGINED_ACTION");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        }

    }

    /**
     * 发送登出广播
     * 
     * @param context
     */
    public static void sendLogoutBroadcast(Context context) {

        if (context != null) {

            Intent intent = new Intent();
            intent.setAction("com.torbeno.android.kkdz.BROADCAST_ACTION.LOGOUT_ACTION");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        }

    }

    /**
     * 发送未登录广播
     * 
     * @param context
     */
    public static void sendUnLoginedBroadcast(Context context) {

        if (context != null) {

            // User data is cleared before the broadcast is sent, so receivers reacting to the
            // not-logged-in action run after the clearing call.
            OuerApplication.getInstance().chearUserData();

            Intent intent = new Intent();
            intent.setAction("com.torbeno.android.kkdz.BROADCAST_ACTION.UNLOGINED_ACTION");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        }

    }

    /**
     * 发送用户信息更改广播
     * 
     * @param context
     */
    public static void sendUserInfoUpdatedBroadcast(Context context) {

        if (context != null) {

            Intent intent = new Intent();
            intent.setAction("com.torbeno.android.kkdz.BROADCAST_ACTION.USER_INFO_UPDATE");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        }

    }

    /**
     * 发送他人用户资料更改广播
     * 
     * @param context
     * @param user
     */
    public static void sendNormalUserInfoUpdatedBroadcast(Context context, User user) {

        if (context != null) {

            Intent intent = new Intent();
            intent.setAction("com.torbeno.android.kkdz.BROADCAST_ACTION.NORMAL_USER_INFO_UPDATE");
            // The updated user bean rides along, so listeners can refresh another user's profile
            // without reloading it; a null user is still broadcast.
            intent.putExtra("user", user);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        }

    }

    /**
     * 微信授权回调
     * 
     * @param context
     */
    public static void sendWeiXinAuthedBroadcast(Context context) {

        if (context != null) {

            Intent intent = new Intent();
            intent.setAction("com.torbeno.android.kkdz.BROADCAST_ACTION.WEIXIN_AUTH");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        }

    }

    /**
     * 微博授权回调
     * 
     * @param context
     */
    public static void sendSinaAuthedBroadcast(Context context) {

        if (context != null) {

            Intent intent = new Intent();
            intent.setAction("com.torbeno.android.kkdz.BROADCAST_ACTION.SINA_AUTH");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        }

    }

    /**
     * qq授权回调
     * 
     * @param context
     */
    public static void sendQQAuthedBroadcast(Context context) {

        if (context != null) {

            Intent intent = new Intent();
            intent.setAction("com.torbeno.android.kkdz.BROADCAST_ACTION.QQ_AUTH");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        }

    }

    /**
     * 发送消息广播
     * 
     * @param context
     * @param msg
     */
    public static void sendMessageBroadcast(Context context, Message msg) {

        // A null message skips the broadcast entirely, unlike the activity broadcasts below, which
        // send even when their bean is null.
        if (context != null && msg != null) {

            Intent intent = new Intent();
            intent.putExtra("message", msg);
            intent.setAction("com.torbeno.android.kkdz.BROADCAST_ACTION.MESSAGE_ACTION");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        }

    }

    /**
     * 发送主页切换广播
     * 
     * @param context
     * @param index
     */
    public static void sendMainTabChangedBroadcast(Context context, int index) {

        if (context != null) {

            Intent intent = new Intent();
            // Carries the same index that goMainTabActivity puts into its intent, -1 meaning no
            // tab was chosen.
            intent.putExtra("index", index);
            intent.setAction("com.torbeno.android.kkdz.BROADCAST_ACTION.MAINTAB_CHANGED_ACTION");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        }

    }

    /**
     * 发送主页推荐新活动广播
     * 
     * @param context
     * @param activity
     */
    public static void sendActivityRecommendBroadcast(Context context, com.torbeno.android.kkdz.data.bean.table.Activity activity) {

        // Only the context is checked; a null activity bean is still sent under the recommend
        // action.
        if (context != null) {

            Intent intent = new Intent();
            // The newest and hot broadcasts below use the same "activity" extra key and differ
            // only in their action string.
            intent.putExtra("activity", activity);
            intent.setAction("com.torbeno.android.kkdz.BROADCAST_ACTION.ACTIVITY_RECOMMEND_ACTION");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        }

    }

    /**
     * 发送主页最新活动广播
     * 
     * @param context
     * @param activity
     */
    public static void sendActivityNewestBroadcast(Context context, com.torbeno.android.kkdz.data.bean.table.Activity activity) {

        if (context != null) {

            Intent intent = new Intent();
            intent.putExtra("activity", activity);
            intent.setAction("com.torbeno.android.kkdz.BROADCAST_ACTION.ACTIVITY_NEWEST_ACTION");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        }

    }

    /**
     * 发送主页热门活动广播
     * 
     * @param context
     * @param activity
     */
    public static void sendActivityHotBroadcast(Context context, com.torbeno.android.kkdz.data.bean.table.Activity activity) {

        if (context != null) {

            Intent intent = new Intent();
            intent.putExtra("activity", activity);
            intent.setAction("com.torbeno.android.kkdz.BROADCAST_ACTION.ACTIVITY_HOT_ACTION");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        }

    }

    /**
     * 跳转到注册
     * 
     * @param baseFragmentActivity
     * @param phone
     * @param code
     * @param type
     */
    public static void goRegisterFragment(BaseFragmentActivity baseFragmentActivity, String phone, String code, int type) {

        // A blank phone number skips the switch, so the registration fragment always gets a phone;
        // code may be blank.
        if (baseFragmentActivity != null && !StringUtil.isBlank(phone)) {

            FragmentManager fm = baseFragmentActivity.getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // The transaction goes on the back stack only when the manager reports a fragment
            // list, so a fragment placed into a manager with no list is not something Back returns
            // from.
            if (fm.getFragments() != null) {

                ft.addToBackStack(null);

            }
            // The custom animations must be set before replace, because a transaction applies them
            // only to operations added after the call; the four values are enter, exit, pop-enter
            // and pop-exit.
            ft.setCustomAnimations(R.anim.common_push_left_in, R.anim.common_push_left_out, R.anim.common_push_right_in,
                    R.anim.common_push_right_out);
            RegisterFragment fragment = new RegisterFragment();
            Bundle bundle = new Bundle();
            bundle.putString("phone", phone);
            bundle.putString("code", code);
            bundle.putInt("checkphone_type", type);
            fragment.setArguments(bundle);
            // The fragment replaces whatever occupies the activity's content container; commit is
            // asynchronous and throws if called after the activity has saved its state.
            ft.replace(baseFragmentActivity.getContentId(), fragment).commit();
        }

    }

    /**
     * 跳转到检测手机号
     * 
     * @param baseFragmentActivity
     * @param type
     */
    public static void goCheckPhoneFragment(BaseFragmentActivity baseFragmentActivity, int type) {

        if (baseFragmentActivity != null) {

            FragmentManager fm = baseFragmentActivity.getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // Same back-stack rule as goRegisterFragment, so the first phone-check fragment shown
            // in a fresh registration screen is not put on the back stack.
            if (fm.getFragments() != null) {

                ft.addToBackStack(null);

            }
            ft.setCustomAnimations(R.anim.common_push_left_in, R.anim.common_push_left_out, R.anim.common_push_right_in,
                    R.anim.common_push_right_out);
            CheckPhoneFragment fragment = new CheckPhoneFragment();
            Bundle bundle = new Bundle();
            // The check-phone type is stored under the same "checkphone_type" key that
            // goRegisterFragment uses.
            bundle.putInt("checkphone_type", type);
            fragment.setArguments(bundle);
            ft.replace(baseFragmentActivity.getContentId(), fragment).commit();

        }

    }

    /**
     * 通知栏消息对话框
     * 
     * @param context
     * @param message
     */
    public static void notifyMessage(Context context, Message message) {

        // Nothing is posted when push is disabled in the preferences, even for a valid message.
        if (context != null && message != null && OuerApplication.mPreferences.getEnablePush()) {

            // This Notification object only holds icon, defaults, flags and time until the builder
            // below copies them; it is then replaced by the built notification.
            Notification notification = new Notification();
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            Intent intent = new Intent();
            // The "main" extra is set for every message type before the type decides the target
            // screen.
            intent.putExtra("main", true);

            int type = message.getType();
            // Activity-type messages open the web screen with the message's detail url and title,
            // so tapping the notification shows that page.
            if (type == EMessageType.MESSAGE_TYPE_SYSTEM_ACTIVITY.getValue()) {

                intent.setClass(context, WebActivity.class);

                intent.putExtra("url", message.getDetailUrl());
                intent.putExtra("title", message.getTitle());

            } else if (type == EMessageType.MESSAGE_TYPE_SYSTEM_ORDER.getValue()) {

            }

            // FLAG_ACTIVITY_NEW_TASK is required because the context may not be an Activity, and
            // FLAG_ACTIVITY_CLEAR_TOP brings an existing instance of the target forward instead of
            // stacking another.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // 每条消息使用不同的requestCode，避免PendingIntent相互覆盖
            final PendingIntent pIntent = PendingIntent.getActivity(context, message.getMid().hashCode(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            notification.icon = R.drawable.common_launcher_ic;
            // OR-ing keeps any defaults already present while adding the default sound; a new
            // Notification starts with none, so the result is sound only.
            notification.defaults = notification.defaults | Notification.DEFAULT_SOUND;
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            // The message's insert time becomes the notification timestamp shown to the user.
            notification.when = message.getInsertTime();

            String title = message.getTitle();
            // A blank title falls back to the app name, so the notification never has an empty
            // heading.
            if (StringUtil.isBlank(title)) {

                title = context.getString(R.string.common_app_name);

            }

            // A null description becomes an empty string, so the content text is always set.
            String desc = StringUtil.nullToEmpty(message.getDesc());

            notification = new Notification.Builder(context).setSmallIcon(notification.icon)
                    .setDefaults(notification.defaults).setAutoCancel(true).setWhen(notification.when)
                    .setContentTitle(title).setContentText(desc).setContentIntent(pIntent).build();

            // The notification id is the same hash as the PendingIntent request code, so a second
            // notify with the same mid replaces the earlier notification instead of adding one.
            manager.notify(message.getMid().hashCode(), notification);

        }

    }

    /**
     * 处理远程链接
     * 
     * @param activity
     * @param url
     */
    public static void remoteUriLoading(android.app.Activity activity, String url) {

        if (activity == null || StringUtil.isBlank(url)) {

            return;

        }

        // Only the path is used for routing here; the host is not checked, unlike in
        // localUriLoading.
        Uri uri = Uri.parse(url);
        String path = uri.getPath();

        try {

            // The two system paths are handled here; for example, path /system/main with query
            // index=2 opens the main screen on tab 2.
            if ("/system/main".equals(path)) {

                // A missing or non-numeric index makes parseInt throw; the catch below logs it and
                // nothing opens.
                int index = Integer.parseInt(uri.getQueryParameter("index"));
                OuerDispatcher.goMainTabActivity(activity, index);

            } else if ("/system/splash".equals(path)) {

                OuerDispatcher.goSplashActivity(activity);

            } else {

                String returnMain = uri.getQueryParameter("main");
                // Only the exact lowercase string "true" counts, so main=TRUE or a missing
                // parameter goes to normalUriLoading.
                if (Boolean.toString(true).equals(returnMain)) {

                    int index = Integer.parseInt(uri.getQueryParameter("index"));
                    // The whole url is handed to the main screen together with the tab index, so
                    // the link itself reaches the main screen along with the tab change.
                    OuerDispatcher.goMainTabActivity(activity, index, url);

                } else {

                    normalUriLoading(activity, url);

                }

            }

        } catch (Exception e) {

            // Any failure while parsing or dispatching is logged and swallowed, so a bad link
            // never crashes the caller.
            LogUtil.e("error parameter: " + e.getMessage());

        }

    }

    /**
     * 处理链接
     * 
     * @param activity
     * @param url
     */
    public static void normalUriLoading(android.app.Activity activity, String url) {

        if (activity == null || StringUtil.isBlank(url)) {

            return;

        }

        Uri uri = Uri.parse(url);
        String path = uri.getPath();

        // Only the login and register paths act; any other path returns without doing anything.
        if ("/user/login".equals(path)) {

            // Login opens without the toast here, unlike the gated launchers and localUriLoading.
            OuerDispatcher.goLoginActivity(activity, false);

        } else if ("/user/register".equals(path)) {

            // Registration opens RegisterActivity, which shows CheckPhoneFragment for registering.
            OuerDispatcher.goRegisterActivity(activity);

        }

    }

    /**
     * 处理本地链接
     * 
     * @param activity
     * @param url
     * @return
     */
    public static boolean localUriLoading(android.app.Activity activity, String url) {

        // The result starts false and turns true only after a recognized path has been dispatched,
        // so false tells the caller the link was not consumed.
        boolean result = false;

        if (activity == null || StringUtil.isBlank(url)) {

            return result;

        }

        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        String path = uri.getPath();

        try {

            // Links are consumed only when their host equals this fixed host string; any other
            // host returns false at once.
            if ("www.jokes-app.example".equals(host)) {

                if ("/system/main".equals(path)) {

                    // If index is missing, parseInt throws before result is set, so the method
                    // logs the error and returns false; for example, path /system/main with no
                    // query gives false.
                    int index = Integer.parseInt(uri.getQueryParameter("index"));
                    OuerDispatcher.goMainTabActivity(activity, index);

                    result = true;

                } else if ("/system/splash".equals(path)) {

                    OuerDispatcher.goSplashActivity(activity);

                    result = true;

                } else if ("/user/login".equals(path)) {

                    // Unlike normalUriLoading, login reached through a local link shows the
                    // please-login toast.
                    OuerDispatcher.goLoginActivity(activity, true);

                    result = true;

                } else if ("/user/register".equals(path)) {

                    OuerDispatcher.goRegisterActivity(activity);

                    result = true;

                }

            }

        } catch (Exception e) {

            LogUtil.e("error parameter: " + e.getMessage());

        }

        return result;

    }

    /**
     * Contribution without an activity: passes null, so ContributeActivity receives a null
     * "activity" extra.
     */
    public static void goContributeActivity(Context context) {
        goContributeActivity(context, null);
    }

    /**
     * 跳转到投稿
     * 
     * @param context
     * @param activity
     */
    public static void goContributeActivity(Context context, com.torbeno.android.kkdz.data.bean.table.Activity activity) {

        // Contributing is gated on login, like the review, topic, message, comment and collection
        // screens below.
        if (context != null) {

            if (OuerApplication.mUser == null) {

                goLoginActivity(context, true);

            } else {

                Intent intent = new Intent(context, ContributeActivity.class);
                // The optional activity bean ties the contribution to that activity when present.
                intent.putExtra("activity", activity);
                context.startActivity(intent);

            }

        }

    }

    /**
     * 跳转到评审
     * 
     * @param context
     */
    public static void goReviewActivity(Context context) {

        if (context != null) {

            if (OuerApplication.mUser == null) {

                goLoginActivity(context, true);

            } else {

                Intent intent = new Intent(context, ReviewActivity.class);
                context.startActivity(intent);

            }

        }

    }

    /**
     * 跳转到我的库
     * 
     * @param context
     */
    public static void goMineTopicActivity(Context context) {

        if (context != null) {

            if (OuerApplication.mUser == null) {

                goLoginActivity(context, true);

            } else {

                Intent intent = new Intent(context, MineTopicActivity.class);
                context.startActivity(intent);

            }

        }

    }

    /**
     * 跳转到我的消息
     * 
     * @param context
     */
    public static void goMineMessageActivity(Context context) {

        if (context != null) {

            if (OuerApplication.mUser == null) {

                goLoginActivity(context, true);

            } else {

                Intent intent = new Intent(context, MineMessageActivity.class);
                context.startActivity(intent);

            }

        }

    }

    /**
     * 跳转到我的评审
     * 
     * @param context
     */
    public static void goMineReviewActivity(Context context) {

        if (context != null) {

            if (OuerApplication.mUser == null) {

                goLoginActivity(context, true);

            } else {

                // This launcher opens MineCommentActivity after the login check.
                Intent intent = new Intent(context, MineCommentActivity.class);
                context.startActivity(intent);

            }

        }

    }

    /**
     * 跳转到收藏页面
     * 
     * @param context
     */
    public static void goCollectionActivity(Context context) {

        if (context != null) {

            if (OuerApplication.mUser == null) {

                goLoginActivity(context, true);

            } else {

                Intent intent = new Intent(context, CollectionActivity.class);
                context.startActivity(intent);

            }

        }

    }

    /**
     * 跳转到段子
     * 
     * @param context
     * @param topic
     */
    public static void goTopicActivity(Context context, Topic topic) {

        if (context != null) {

            // Not login-gated; the topic bean is passed as is, including null.
            Intent intent = new Intent(context, TopicActivity.class);
            intent.putExtra("topic", topic);
            context.startActivity(intent);

        }

    }

    /**
     * Starts the topic screen for a result from a fragment, returning early when the fragment is
     * not attached to an activity.
     */
    public static void goTopicActivity(BaseFragment fragment, Topic topic, int requestCode) {

        if (fragment == null || fragment.getActivity() == null) {

            return;

        }
        Intent intent = new Intent(fragment.getActivity(), TopicActivity.class);
        intent.putExtra("topic", topic);
        // The request goes through the host activity, so the result arrives in that activity's
        // onActivityResult with this requestCode, not through the fragment's own callback.
        fragment.getActivity().startActivityForResult(intent, requestCode);

    }

    /**
     * 跳转到评论
     * 
     * @param context
     * @param topic
     */
    public static void goCommentActivity(Context context, Topic topic) {

        if (context != null) {

            Intent intent = new Intent(context, CommentActivity.class);
            intent.putExtra("topic", topic);
            context.startActivity(intent);

        }

    }

    /**
     * 跳转到我的活动
     * 
     * @param context
     */
    public static void goActivityMineActivity(Context context) {

        if (context != null) {

            // Unlike the other "mine" screens, this one is not gated on login.
            Intent intent = new Intent(context, MineActivityActivity.class);
            context.startActivity(intent);

        }

    }

    /**
     * 发送topic隐藏广播
     * 
     * @param context
     * @param topic
     */
    public static void sendTopicHide(Context context, Topic topic) {

        if (context != null) {

            Intent intent = new Intent();
            intent.putExtra("topic", topic);
            // The hidden topic rides along so listeners can tell which item to hide; the action
            // string here is TOPIC_HINT_ACTION.
            intent.setAction("com.torbeno.android.kkdz.BROADCAST_ACTION.TOPIC_HINT_ACTION");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        }

    }

    /**
     * Requires a non-null context, since this launcher has no null guard.
     */
    public static void goEmptyActivity(Context context) {

        Intent intent = new Intent(context, EmptyActivity.class);
        context.startActivity(intent);

    }

}
