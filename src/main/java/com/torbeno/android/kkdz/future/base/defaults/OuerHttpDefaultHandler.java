package com.torbeno.android.kkdz.future.base.defaults;

import android.content.Context;

import com.torbeno.android.agnetty.base.bean.BaseResponse;
import com.torbeno.android.agnetty.future.http.HttpEvent;
import com.torbeno.android.kkdz.future.base.OuerHttpHandler;

/**
 * @类描述：HTTP框架默认消息处理器
 */
public class OuerHttpDefaultHandler extends OuerHttpHandler {

	public OuerHttpDefaultHandler(Context context) {
		super(context);
	}

	/**
	 * Completes with the response's data as Gson reads it untyped (null when there is none).
	 */
	@Override
	public void onHandle(HttpEvent event) throws Exception {
		String resp = (String) event.getData();

		BaseResponse response = mGson.fromJson(resp, BaseResponse.class);

		event.getFuture().commitComplete(response.getData());
	}

}
