/*
 * Base activity for screens that link QQ, Sina Weibo and WeChat accounts to the app or sign in
 * through them. Stored tokens for all three are loaded from ShareManager in init and reread
 * whenever one of the three auth broadcasts arrives, after which the subclass redraws through
 * fillViews. bindQQ and bindSina start an SDK login and keep its handler in a field so
 * onActivityResult can pass the result back. bindWechat only sends a request, so this screen picks
 * up the WeChat token only when the WeChat auth broadcast is received. When no user is signed in,
 * a valid QQ or Sina token becomes a server login; otherwise it is saved as a binding.
 */
package com.torbeno.android.kkdz.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.torbeno.android.agnetty.future.core.AgnettyFuture;
import com.torbeno.android.agnetty.future.core.AgnettyResult;
import com.torbeno.android.kkdz.R;
import com.torbeno.android.kkdz.data.bean.base.WeiXinToken;
import com.torbeno.android.kkdz.data.bean.req.LoginReq;
import com.torbeno.android.kkdz.data.enums.EAccountType;
import com.torbeno.android.kkdz.future.base.OuerException;
import com.torbeno.android.kkdz.future.base.OuerFutureListener;
import com.torbeno.android.kkdz.share.ShareManager;
import com.torbeno.android.kkdz.system.constant.OuerCst;
import com.torbeno.android.kkdz.system.global.OuerApplication;
import com.torbeno.android.kkdz.system.global.OuerDispatcher;
import com.torbeno.android.kkdz.ui.base.BaseTopFragmentActivity;
import com.torbeno.android.kkdz.ui.dialog.WaitingDialog;
import com.torbeno.android.kkdz.utils.OuerUtil;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.tencent.connect.auth.QQToken;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public abstract class BaseBindOrLoginActivity extends BaseTopFragmentActivity {
	/**
	 * The setBind*Share methods call isSessionValid on these fields, so they depend on initBinds
	 * having filled them first.
	 */
	protected Oauth2AccessToken mSinaAccessToken;
	protected WeiXinToken mWeiXinAccessToken;
	protected QQToken mQQAccessToken;

	protected WeiboAuth mWeiboAuth;
	protected SsoHandler mSsoHandler;
	protected UsersAPI mUsersAPI;
	protected Tencent mTencent;

	/**
	 * Created in init; both login methods show it and cancel it on every outcome.
	 */
	private WaitingDialog dialog;

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);

		// These three actions are unregistered in onDestroy, and onReceive reacts only to them.
		registerAction("com.torbeno.android.kkdz.BROADCAST_ACTION.QQ_AUTH");
		registerAction("com.torbeno.android.kkdz.BROADCAST_ACTION.SINA_AUTH");
		registerAction("com.torbeno.android.kkdz.BROADCAST_ACTION.WEIXIN_AUTH");

		dialog = new WaitingDialog(this, R.string.login_logining);

		initBinds();
	}

	@Override
	protected void onDestroy() {
		unregisterAction("com.torbeno.android.kkdz.BROADCAST_ACTION.QQ_AUTH");
		unregisterAction("com.torbeno.android.kkdz.BROADCAST_ACTION.SINA_AUTH");
		unregisterAction("com.torbeno.android.kkdz.BROADCAST_ACTION.WEIXIN_AUTH");

		super.onDestroy();
	}

	@Override
	protected void onReceive(Intent intent) {
		super.onReceive(intent);
		String action = intent.getAction();

		// Each branch rereads the stored token instead of using intent extras, so the field
		// matches what ShareManager saved, even when another screen did the binding.
		if ("com.torbeno.android.kkdz.BROADCAST_ACTION.QQ_AUTH".equals(action)) {
			mQQAccessToken = ShareManager.getInstance().readQQAccessToken();
			this.fillViews();
		}
		
		if ("com.torbeno.android.kkdz.BROADCAST_ACTION.SINA_AUTH".equals(action)) {
			mSinaAccessToken = ShareManager.getInstance()
					.readSinaAccessToken();
			this.fillViews();
		}
		
		if ("com.torbeno.android.kkdz.BROADCAST_ACTION.WEIXIN_AUTH".equals(action)) {
			mWeiXinAccessToken = ShareManager.getInstance()
					.readWechatAccessToken();
			this.fillViews();
		}
	}

	private void initBinds() {
		mWeiboAuth = new WeiboAuth(this, "YOUR_SINA_APP_KEY",
				"http://www.redirect.example",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		// Loading the stored tokens here lets fillViews show the current bind state before any
		// broadcast arrives.
		mQQAccessToken = ShareManager.getInstance().readQQAccessToken();
		mSinaAccessToken = ShareManager.getInstance().readSinaAccessToken();
		mWeiXinAccessToken = ShareManager.getInstance().readWechatAccessToken();
	}

	protected void bindQQ() {
		// A new Tencent instance is made on each call and kept so onActivityResult can hand it the
		// login result; errors and cancels leave every field as it was.
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		mTencent.login(this, "all", new IUiListener() {

			@Override
			public void onError(UiError error) {

			}

			@Override
			public void onComplete(Object o) {
				mQQAccessToken = mTencent.getQQToken();
				// With no signed-in user the token is saved only after the server accepts the
				// login; with a user it is saved at once, announced by broadcast so other screens
				// reread it, and the views are refreshed.
				if (mQQAccessToken.isSessionValid()) {
					if(OuerApplication.mUser == null){						
						loginByQQ(mQQAccessToken);
					}else{
						ShareManager.getInstance().writeQQToken(mQQAccessToken);
						OuerDispatcher.sendQQAuthedBroadcast(BaseBindOrLoginActivity.this);
						fillViews();
					}
				}
			}

			@Override
			public void onCancel() {

			}
		});
	}

	/**
	 * Clearing and then rereading keeps the field equal to whatever ShareManager now returns for
	 * QQ.
	 */
	protected void unBindQQ() {
		ShareManager.getInstance().clearQQAccessToken();
		mQQAccessToken = ShareManager.getInstance().readQQAccessToken();
	}

	/**
	 * Returns true when the toggle was applied directly. Example: no valid session and isChecked
	 * true starts bindQQ and returns false, so the caller knows the switch is waiting on a login;
	 * a valid session with isChecked false just turns sharing off and returns true. Unchecking
	 * without a session also clears the stored token.
	 */
	protected boolean setBindQQShare(boolean isChecked) {
		boolean isBind = true;
		if (mQQAccessToken.isSessionValid()) {
			ShareManager.getInstance().setQQShare(isChecked);
		} else {
			if (!isChecked) {
				ShareManager.getInstance().setQQShare(isChecked);
				ShareManager.getInstance().clearQQAccessToken();
			} else {
				isBind = false;
				bindQQ();
			}
		}
		return isBind;
	}

	protected void bindWechat() {
		// 判断安装
		IWXAPI mWeixinAPI = WXAPIFactory.createWXAPI(this,
				OuerCst.WEIXIN.WEIXIN_APP_ID);
		// Returns after a toast if WeChat is missing or too old; otherwise the app id is
		// registered before a userinfo-scope auth request is sent. No token field is set here.
		if (!mWeixinAPI.isWXAppInstalled()) {
			OuerUtil.toast(this, "请先安装微信客户端！");
			return;
		}
		if (!mWeixinAPI.isWXAppSupportAPI()) {
			OuerUtil.toast(this, "请先更新微信客户端！");
			return;
		}

		// 开始
		mWeixinAPI.registerApp(OuerCst.WEIXIN.WEIXIN_APP_ID);
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "kkdz";
		mWeixinAPI.sendReq(req);
	}

	protected void unBindWechat() {
		ShareManager.getInstance().clearWechatAccessToken();
		mWeiXinAccessToken = ShareManager.getInstance()
				.readWechatAccessToken();
	}

	/**
	 * Same rules as setBindQQShare, applied to the WeChat token and bindWechat.
	 */
	protected boolean setBindWechatShare(boolean isChecked) {
		boolean isBind = true;
		if (mWeiXinAccessToken.isSessionValid()) {
			ShareManager.getInstance().setWechatShare(isChecked);
		} else {
			if (!isChecked) {
				ShareManager.getInstance().setWechatShare(isChecked);
				ShareManager.getInstance().clearWechatAccessToken();
			} else {
				isBind = false;
				bindWechat();
			}
		}
		return isBind;
	}

	protected void bindSina() {
		// Kept in a field so onActivityResult can pass the SSO result to it; AuthListener handles
		// the outcome.
		mSsoHandler = new SsoHandler(this, mWeiboAuth);
		mSsoHandler.authorize(new AuthListener());
	}

	protected void unBindSina() {
		ShareManager.getInstance().clearSinaAccessToken();
		mSinaAccessToken = ShareManager.getInstance().readSinaAccessToken();
	}

	/**
	 * Same rules as setBindQQShare, applied to the Sina token and bindSina.
	 */
	protected boolean setBindSINAShare(boolean isCheck) {
		boolean isBind = true;
		if (mSinaAccessToken.isSessionValid()) {
			ShareManager.getInstance().setSinaShare(isCheck);
		} else {
			if (!isCheck) {
				ShareManager.getInstance().setSinaShare(isCheck);
				ShareManager.getInstance().clearSinaAccessToken();
			} else {
				isBind = false;
				bindSina();
			}
		}
		return isBind;
	}

	/**
	 * Called after every token change made here so the subclass can redraw its bind state.
	 */
	protected abstract void fillViews();
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// SSO 授权回调
		// 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult
		if (mSsoHandler != null) {
			// Each handler takes one result and is then dropped, so a later bind call must create
			// a new one; both are checked, so the result reaches whichever SDK started a login.
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
			mSsoHandler = null;
		}
		if (mTencent != null) {
			mTencent.onActivityResult(requestCode, resultCode, data);
			mTencent = null;
		}
	}

	/**
	 * Moves the Weibo outcome onto the UI thread because it writes fields and redraws views; the
	 * branch on OuerApplication.mUser matches the QQ listener.
	 */
	class AuthListener implements WeiboAuthListener {
		@Override
		public void onComplete(final Bundle values) {
			BaseBindOrLoginActivity.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					mSinaAccessToken = Oauth2AccessToken.parseAccessToken(values);
					if (mSinaAccessToken.isSessionValid()) {
						if(OuerApplication.mUser == null){						
							loginBySina(mSinaAccessToken);
						}else{
							ShareManager.getInstance().writeSinaAccessToken(mSinaAccessToken);
							OuerDispatcher.sendSinaAuthedBroadcast(BaseBindOrLoginActivity.this);
							fillViews();
						}
					} else {
						values.getString("code");
					}
				}
			});

		}

		@Override
		public void onWeiboException(WeiboException e) {

		}

		@Override
		public void onCancel() {

		}
	}
	
	/**
	 * The future is attached to this activity's destroy handling. In every outcome the dialog is
	 * cancelled and the activity finishes; the QQ token is written only on success, and on error
	 * the message of an OuerException is shown, else the generic failure string.
	 */
	private void loginByQQ(final QQToken qqAccessToken){
		LoginReq req  = new LoginReq();
		req.setType(EAccountType.ACCOUNT_TYPE_QQ.getValue());
		req.setAuthToken(qqAccessToken.getAccessToken());
		// The expiry goes out as a decimal string, for example 7776000 seconds becomes "7776000".
		req.setExpireTime(qqAccessToken.getExpireTimeInSecond() + "");
		req.setOpenId(qqAccessToken.getOpenId());
		
		dialog.show();
		AgnettyFuture future = OuerApplication.mOuerFuture.login(req, new OuerFutureListener(this){
			@Override
			public void onComplete(AgnettyResult result) {
				super.onComplete(result);
				 dialog.cancel();
				 
				 ShareManager.getInstance().writeQQToken(qqAccessToken);
				 
				 finish();
			}

			@Override
			public void onException(AgnettyResult result) {
				super.onException(result);
				dialog.cancel();
				Exception e = result.getException();
				if (e instanceof OuerException) {
					OuerUtil.toast(BaseBindOrLoginActivity.this, e.getMessage());
				} else {
					OuerUtil.toast(BaseBindOrLoginActivity.this,R.string.login_login_failure);
				}
				
				finish();
			}

			@Override
			public void onNetUnavaiable(AgnettyResult result) {
				super.onNetUnavaiable(result);

				dialog.cancel();
				
				finish();
			}
		});
		
		attachDestroyFutures(future);
	}
	
	/**
	 * Same flow as loginByQQ, but the request carries the Sina refresh token and uid instead of an
	 * openId.
	 */
	private void loginBySina(final Oauth2AccessToken sinaAccessToken){
		LoginReq req  = new LoginReq();
		req.setType(EAccountType.ACCOUNT_TYPE_SINA.getValue());
		req.setAuthToken(sinaAccessToken.getToken());
		req.setRefreshToken(sinaAccessToken.getRefreshToken());
		// Sent as a decimal string of whatever getExpiresTime returns.
		req.setExpireTime(sinaAccessToken.getExpiresTime()  + "");
		req.setUid(sinaAccessToken.getUid());
		
		dialog.show();
		AgnettyFuture future = OuerApplication.mOuerFuture.login(req, new OuerFutureListener(this){
			@Override
			public void onComplete(AgnettyResult result) {
				super.onComplete(result);
				 dialog.cancel();
				 
				 ShareManager.getInstance().writeSinaAccessToken(sinaAccessToken);
				 
				 finish();
			}

			@Override
			public void onException(AgnettyResult result) {
				super.onException(result);
				dialog.cancel();
				Exception e = result.getException();
				if (e instanceof OuerException) {
					OuerUtil.toast(BaseBindOrLoginActivity.this, e.getMessage());
				} else {
					OuerUtil.toast(BaseBindOrLoginActivity.this,R.string.login_login_failure);
				}
				
				finish();
			}

			@Override
			public void onNetUnavaiable(AgnettyResult result) {
				super.onNetUnavaiable(result);

				dialog.cancel();
				
				finish();
			}
		});
		
		attachDestroyFutures(future);
	}

	public void share(String description, String shareUrl, String imageUrl,
			boolean isQQShare, boolean isSinaShare, boolean isWechatShare) {
		// A single ShareContent object is reused for every chosen platform.
		ShareManager.ShareContent shareContent = new ShareManager.ShareContent();
		shareContent.title = this.getString(R.string.common_app_name);
		shareContent.icon = null;
		shareContent.description = description;
		shareContent.shareUrl = shareUrl;
		shareContent.imageUrl = imageUrl;
		ShareManager shareManager = ShareManager.getInstance();

		if (isQQShare) {
			shareManager.share(this, shareContent, ShareManager.ShareType.QZONG);
		}
		if (isSinaShare) {
			// This appends to the shared object, so the WeChat share that follows gets the
			// extended description, while the QQ share, sent earlier, does not.
			shareContent.description += String.format("\n（分享自 @示例账号 %s）",
					shareContent.shareUrl);
			shareManager.share(this, shareContent,
					ShareManager.ShareType.SINA_BACKGROUND);
		}
		if (isWechatShare) {
			shareManager.share(this, shareContent,
					ShareManager.ShareType.WEI_XIN_FRIEND);
		}
	}
}
