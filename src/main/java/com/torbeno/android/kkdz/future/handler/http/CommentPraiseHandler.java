/*
 * Parses the response as CommentPraiseResp and completes the future with its data, changing no
 * local state.
 */
package com.torbeno.android.kkdz.future.handler.http;

import android.content.Context;

import com.torbeno.android.agnetty.future.http.HttpEvent;
import com.torbeno.android.kkdz.data.bean.resp.CommentPraiseResp;
import com.torbeno.android.kkdz.future.base.OuerHttpHandler;

public class CommentPraiseHandler extends OuerHttpHandler {

	public CommentPraiseHandler(Context context) {
		super(context);
	}

	@Override
	public void onHandle(HttpEvent event) throws Exception {
		String resp = (String) event.getData();
		CommentPraiseResp response = mGson.fromJson(resp, CommentPraiseResp.class);
		// Any exception thrown here, such as from a null response, propagates out of onHandle.
		event.getFuture().commitComplete(response.getData());
	}

}
