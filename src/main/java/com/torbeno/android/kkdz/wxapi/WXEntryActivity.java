/*
 * Handles the WeChat SDK's callback intent for this app. For a successful auth response it
 * exchanges the code in resp.token for a token through the shared OuerApplication.mOuerFuture
 * service. If no user is signed in, it then logs in with that token; otherwise it stores the token
 * and broadcasts that WeChat was authorized. Any other response, a blank code or a failure closes
 * the activity. The waiting dialog is shown when the token request starts and cancelled on each
 * outcome, and onDestroy cancels whichever requests were started.
 */
package com.torbeno.android.kkdz.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.torbeno.android.agnetty.future.core.AgnettyFuture;
import com.torbeno.android.agnetty.future.core.AgnettyResult;
import com.torbeno.android.agnetty.utils.LogUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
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
import com.torbeno.android.kkdz.ui.dialog.WaitingDialog;
import com.torbeno.android.kkdz.utils.OuerUtil;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements
		IWXAPIEventHandler {

	private IWXAPI api;
	private WaitingDialog dialog;

	private AgnettyFuture mGetTokenFuture;
	private AgnettyFuture mLoginFuture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, OuerCst.WEIXIN.WEIXIN_APP_ID, false);
		// handleIntent parses the intent and calls back onReq or onResp on this handler, so api
		// must be built first.
		api.handleIntent(getIntent(), this);
		dialog = new WaitingDialog(this, R.string.login_logining);
	}

	@Override
	public void onReq(BaseReq arg0) {

	}

	@Override
	public void onResp(BaseResp baseResp) {

		// Every code except ERR_OK just finishes; the separate cases all end the same way.
		switch (baseResp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			finish();
			break;
		case BaseResp.ErrCode.ERR_OK:
			// Only a SendAuth response carries the auth code, so other successful response types
			// close at once.
			if(!(baseResp instanceof SendAuth.Resp)){
				finish();
			}else {
				SendAuth.Resp resp = (SendAuth.Resp) baseResp;
				LogUtil.d("SendAuth resp expiredate:"
						+ resp.expireDate + "---username:" + resp.userName
						+ "---state:" + resp.state + "---resulturl:"
						+ resp.resultUrl);
				// A blank code leaves nothing to exchange, so the activity closes without a
				// request.
				if (StringUtil.isNotBlank(resp.token)) {
					getToken(resp.token);
				} else {
					finish();
				}
			}
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			finish();
			break;
		default:
			finish();
			break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent keeps getIntent current when an already running instance is
		// reused.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each future stays null until its request is started, hence the checks before cancelling.
		if (mGetTokenFuture != null) {
			mGetTokenFuture.cancel();
		}
		if (mLoginFuture != null) {
			mLoginFuture.cancel();
		}
	}

	private void getToken(final String code) {
		mGetTokenFuture = OuerApplication.mOuerFuture
				.getWeiXinToken(code, new OuerFutureListener(this) {

					@Override
					public void onStart(AgnettyResult result) {
						super.onStart(result);
						dialog.show();
					}

					@Override
					public void onComplete(AgnettyResult result) {
						super.onComplete(result);
						// The result's attachment is read as a WeiXinToken; a null attachment is
						// handled as a login failure below.
						WeiXinToken token = (WeiXinToken) result.getAttach();
						if (token != null) {
							LogUtil.d("weixin:token expireTime:"
									+ token.getExpires_in());
							// Records the current time on the token before it is used or stored.
							token.onWechatTokenGeted(System.currentTimeMillis());
							// With no signed-in user the token drives a full login, and the dialog
							// stays up until that request ends; with a user it is only saved and
							// announced.
							if (OuerApplication.mUser == null) {
								login(token);
							} else {
								dialog.cancel();
								ShareManager.getInstance().writeWechatToken(token);
								OuerDispatcher
										.sendWeiXinAuthedBroadcast(mContext);
								finish();
							}
						} else {
							OuerUtil.toast(WXEntryActivity.this,
									R.string.login_login_failure);
							dialog.cancel();
							finish();
						}
					}

					@Override
					public void onException(AgnettyResult result) {
						super.onException(result);
						OuerUtil.toast(WXEntryActivity.this,
								R.string.login_login_failure);
						dialog.cancel();
						finish();
					}

					@Override
					public void onNetUnavaiable(AgnettyResult result) {
						// A lost network closes the screen without this class's failure toast.
						super.onNetUnavaiable(result);
						dialog.cancel();
						finish();
					}
				});
	}

	private void login(final WeiXinToken token) {
		LoginReq req = new LoginReq();
		req.setType(EAccountType.ACCOUNT_TYPE_WECHAT.getValue());
		req.setAuthToken(token.getAccess_token());
		req.setRefreshToken(token.getRefresh_token());
		// The expiry is sent as a decimal string built from the long value.
		req.setExpireTime(token.getExpiresInLong() + "");
		req.setOpenId(token.getOpenid());
		mLoginFuture = OuerApplication.mOuerFuture.login(req,
				new OuerFutureListener(WXEntryActivity.this) {

					@Override
					public void onComplete(AgnettyResult result) {
						super.onComplete(result);
						LogUtil.d("weixin:login suceess");
						dialog.cancel();
						// The token is persisted only after the server accepts the login.
						ShareManager.getInstance().writeWechatToken(token);
						finish();
					}

					@Override
					public void onException(AgnettyResult result) {
						super.onException(result);
						dialog.cancel();
						Exception ex = result.getException();
						// Server-side errors arrive as OuerException and show their own message;
						// any other exception shows the generic failure text.
						if (ex instanceof OuerException) {
							OuerUtil.toast(WXEntryActivity.this,
									ex.getMessage());
						} else {
							OuerUtil.toast(WXEntryActivity.this,
									R.string.login_login_failure);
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
	}

}
