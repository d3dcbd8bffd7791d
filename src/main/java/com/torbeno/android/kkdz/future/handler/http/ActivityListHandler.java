/*
 * Parses the decoded JSON response string as ActivityListResp and completes the future with its
 * data payload.
 */
package com.torbeno.android.kkdz.future.handler.http;

import android.content.Context;

import com.torbeno.android.agnetty.future.http.HttpEvent;
import com.torbeno.android.kkdz.data.bean.resp.ActivityListResp;
import com.torbeno.android.kkdz.future.base.OuerHttpHandler;

/**
 * 活动列表获取
 */
public class ActivityListHandler extends OuerHttpHandler {

	public ActivityListHandler(Context context) {
		super(context);
	}

	@Override
	public void onHandle(HttpEvent event) throws Exception {
		// The cast requires the event data to already be a String, not raw bytes.
		String resp = (String) event.getData();
		ActivityListResp response = mGson.fromJson(resp, ActivityListResp.class);
		event.getFuture().commitComplete(response.getData());
	}
}
