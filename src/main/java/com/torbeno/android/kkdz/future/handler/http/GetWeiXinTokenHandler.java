/*
 * Overrides decoding for the token response. A null body fails the future with a 401 OuerException
 * carrying the login-failure string and aborts. Otherwise the UTF-8 text is stored in the event,
 * and onHandle maps it straight to a WeiXinToken.
 */
package com.torbeno.android.kkdz.future.handler.http;

import android.content.Context;

import com.torbeno.android.agnetty.future.http.HttpEvent;
import com.torbeno.android.agnetty.utils.LogUtil;
import com.torbeno.android.kkdz.R;
import com.torbeno.android.kkdz.data.bean.base.WeiXinToken;
import com.torbeno.android.kkdz.future.base.OuerException;
import com.torbeno.android.kkdz.future.base.OuerHttpHandler;

public class GetWeiXinTokenHandler extends OuerHttpHandler {

	public GetWeiXinTokenHandler(Context context) {
		super(context);
	}

	@Override
	public boolean onDecode(HttpEvent event) throws Exception {
		boolean isAbort = false;

		if (event.getData() == null) {
			OuerException exception = new OuerException(mContext.getString(R.string.login_login_failure), 401);
			event.getFuture().commitException(null, exception);

			isAbort = true;
		} else {

			String rawData = new String((byte[]) event.getData(), "UTF-8");

			LogUtil.i(event.getFuture().getName() + " onDecode: " + rawData);

			// Storing the String here is what makes the cast in onHandle work.
			event.setData(rawData);
		}

		return isAbort;
	}

	@Override
	public void onHandle(HttpEvent event) throws Exception {
		String resp = (String) event.getData();

		// The whole body is parsed as the token, not unwrapped from a response envelope.
		WeiXinToken token = mGson.fromJson(resp, WeiXinToken.class);

		event.getFuture().commitComplete(token);
	}
}
