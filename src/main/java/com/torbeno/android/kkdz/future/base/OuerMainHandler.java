package com.torbeno.android.kkdz.future.base;

import android.content.Context;

import com.torbeno.android.agnetty.future.main.MainHandler;

/**
 * @类描述：主线程句柄基类
 */
public abstract class OuerMainHandler extends MainHandler {

	public OuerMainHandler(Context context) {
		super(context);
	}
}
