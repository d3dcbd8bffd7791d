/*
 * Parses the response string as CommentListResp and completes the future with its data as
 * delivered.
 */
package com.torbeno.android.kkdz.future.handler.http;

import android.content.Context;

import com.torbeno.android.agnetty.future.http.HttpEvent;
import com.torbeno.android.kkdz.data.bean.resp.CommentListResp;
import com.torbeno.android.kkdz.future.base.OuerHttpHandler;

public class CommentListHandler extends OuerHttpHandler {

	public CommentListHandler(Context context) {
		super(context);
	}

	@Override
	public void onHandle(HttpEvent event) throws Exception {
		// The event data must be a String by this stage; a byte array would fail the cast.
		String resp = (String) event.getData();
		CommentListResp response = mGson.fromJson(resp, CommentListResp.class);
		event.getFuture().commitComplete(response.getData());
	}

}
