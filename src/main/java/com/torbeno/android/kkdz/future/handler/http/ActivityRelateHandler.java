/*
 * Parses the response string as ActivityReateResp and completes the future with its data field
 * unchanged.
 */
package com.torbeno.android.kkdz.future.handler.http;

import android.content.Context;

import com.torbeno.android.agnetty.future.http.HttpEvent;
import com.torbeno.android.kkdz.data.bean.resp.ActivityReateResp;
import com.torbeno.android.kkdz.future.base.OuerHttpHandler;

/**
 * 获取我参与的，我创建的列表
 */
public class ActivityRelateHandler extends OuerHttpHandler {

	public ActivityRelateHandler(Context context) {
		super(context);
	}

	@Override
	public void onHandle(HttpEvent event) throws Exception {
		String resp = (String) event.getData();
		// Gson returns null for null or empty input, and the next getData call would then throw.
		ActivityReateResp response = mGson.fromJson(resp, ActivityReateResp.class);
		event.getFuture().commitComplete(response.getData());
	}
}
