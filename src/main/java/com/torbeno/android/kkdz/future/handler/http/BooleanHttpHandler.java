/*
 * Parses the response as BooleanResp and completes the future with its data value, for requests
 * whose result is a single true or false.
 */
package com.torbeno.android.kkdz.future.handler.http;

import android.content.Context;

import com.torbeno.android.agnetty.future.http.HttpEvent;
import com.torbeno.android.kkdz.data.bean.resp.BooleanResp;
import com.torbeno.android.kkdz.future.base.OuerHttpHandler;

/**
 * @类描述：返回true or false结果处理
 */
public class BooleanHttpHandler extends OuerHttpHandler {

	public BooleanHttpHandler(Context context) {
		super(context);
	}

	@Override
	public void onHandle(HttpEvent event) throws Exception {
		String resp = (String) event.getData();

		BooleanResp response = mGson.fromJson(resp, BooleanResp.class);

		// Whatever getData returns is passed through unchanged.
		event.getFuture().commitComplete(response.getData());
	}

}
