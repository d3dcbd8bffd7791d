/*
 * Parses the response as CheckUpgradeResp and completes the future with its data payload, with no
 * checks or caching of its own.
 */
package com.torbeno.android.kkdz.future.handler.http;

import android.content.Context;

import com.torbeno.android.agnetty.future.http.HttpEvent;
import com.torbeno.android.kkdz.data.bean.resp.CheckUpgradeResp;
import com.torbeno.android.kkdz.future.base.OuerHttpHandler;

/**
 * @类描述：检查更新
 */
public class CheckUpgradeHandler extends OuerHttpHandler {

	public CheckUpgradeHandler(Context context) {
		super(context);
	}

	@Override
	public void onHandle(HttpEvent event) throws Exception {
		String resp = (String) event.getData();

		// A null body makes Gson return null, and the call to getData then fails.
		CheckUpgradeResp response = mGson.fromJson(resp, CheckUpgradeResp.class);

		event.getFuture().commitComplete(response.getData());
	}
}
