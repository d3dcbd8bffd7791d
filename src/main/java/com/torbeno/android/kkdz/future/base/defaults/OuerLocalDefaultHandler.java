package com.torbeno.android.kkdz.future.base.defaults;

import android.content.Context;

import com.torbeno.android.agnetty.future.local.LocalEvent;
import com.torbeno.android.kkdz.future.base.OuerLocalHandler;

/**
 * @类描述：本地框架默认消息处理器
 */
public class OuerLocalDefaultHandler extends OuerLocalHandler {

	public OuerLocalDefaultHandler(Context context) {
		super(context);
	}

	/**
	 * Completes with no result on every delay or schedule tick.
	 */
	@Override
	public void onHandle(LocalEvent event) throws Exception {
		event.getFuture().commitComplete(null);
	}

	@Override
	public void onDispose() {

	}

}
