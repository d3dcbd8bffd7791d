/*
 * Stand-in for the WeChat SDK's WXAPIFactory and its IWXAPI. There is no WeChat here: a sign-in
 * request is granted at once with a code made from its state ("code-" + state), a share completes.
 * The answer reaches the app the way WeChat's does: <package>.wxapi.WXEntryActivity is started
 * with the answer in its Intent, and handleIntent reads it back. lastRequest keeps the last request.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class WXAPIFactory {

    public static volatile BaseReq lastRequest;

    private static final String KEY_TYPE = "_wxapi_command_type";
    private static final String KEY_ERR_CODE = "_wxapi_baseresp_errcode";
    private static final String KEY_TRANSACTION = "_wxapi_baseresp_transaction";
    private static final String KEY_TOKEN = "_wxapi_sendauth_resp_token";
    private static final String KEY_STATE = "_wxapi_sendauth_resp_state";
    private static final int TYPE_AUTH = 1;
    private static final int TYPE_SEND_MESSAGE = 2;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new Api(context);
    }

    /**
     * appId and checkSignature are ignored here, unlike the WeChat SDK, which uses them.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(context);
    }

    private static class Api implements IWXAPI {
        private final Context mContext;

        Api(Context context) {
            mContext = context;
        }

        @Override
        public boolean isWXAppInstalled() {
            // Always true in this stub, unlike the WeChat SDK, which reports whether the WeChat
            // app is really installed on the device.
            return true;
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return true;
        }

        @Override
        public boolean registerApp(String appId) {
            // Registers nothing in this stub; the WeChat SDK registers the app id with WeChat
            // before requests can be sent.
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            lastRequest = req;
            final Intent intent = new Intent();
            intent.setClassName(mContext.getPackageName(), mContext.getPackageName() + ".wxapi.WXEntryActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(KEY_ERR_CODE, BaseResp.ErrCode.ERR_OK);
            intent.putExtra(KEY_TRANSACTION, req.transaction);
            if (req instanceof SendAuth.Req) {
                String state = ((SendAuth.Req) req).state;
                intent.putExtra(KEY_TYPE, TYPE_AUTH);
                intent.putExtra(KEY_TOKEN, "code-" + state);
                intent.putExtra(KEY_STATE, state);
            } else {
                intent.putExtra(KEY_TYPE, TYPE_SEND_MESSAGE);
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    mContext.startActivity(intent);
                }
            });
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null || !intent.hasExtra(KEY_TYPE)) {
                return false;
            }
            BaseResp resp;
            if (intent.getIntExtra(KEY_TYPE, 0) == TYPE_AUTH) {
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.token = intent.getStringExtra(KEY_TOKEN);
                auth.state = intent.getStringExtra(KEY_STATE);
                resp = auth;
            } else {
                resp = new SendMessageToWX.Resp();
            }
            resp.errCode = intent.getIntExtra(KEY_ERR_CODE, BaseResp.ErrCode.ERR_OK);
            resp.transaction = intent.getStringExtra(KEY_TRANSACTION);
            handler.onResp(resp);
            return true;
        }
    }
}
