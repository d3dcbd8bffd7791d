/*
 * Parses the response string as FeedbackResp and completes the future with the payload returned by
 * its getData.
 */
package com.torbeno.android.kkdz.future.handler.http;

import android.content.Context;

import com.torbeno.android.agnetty.future.http.HttpEvent;
import com.torbeno.android.kkdz.data.bean.resp.FeedbackResp;
import com.torbeno.android.kkdz.future.base.OuerHttpHandler;

public class FeedBackHandler extends OuerHttpHandler {

	public FeedBackHandler(Context context) {
		super(context);
	}

	@Override
	public void onHandle(HttpEvent event) throws Exception {
		String resp = (String) event.getData();

		// Gson maps only the matching JSON fields, and missing ones stay at their defaults.
		FeedbackResp response = mGson.fromJson(resp, FeedbackResp.class);

		event.getFuture().commitComplete(response.getData());
	}
}
