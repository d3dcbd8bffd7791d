/*
 * Default main-thread handler whose handle and dispose steps do nothing, so events sent through it
 * commit no result to their future.
 */
package com.torbeno.android.kkdz.future.base.defaults;

import android.content.Context;

import com.torbeno.android.agnetty.future.main.MainEvent;
import com.torbeno.android.kkdz.future.base.OuerMainHandler;

/**
 * @类描述：主线程框架默认消息处理器
 */
public class OuerMainDefaultHandler extends OuerMainHandler {

	public OuerMainDefaultHandler(Context context) {
		super(context);
	}

	@Override
	public void onHandle(MainEvent event) throws Exception {
		
	}

	@Override
	public void onDispose() {

	}

}
