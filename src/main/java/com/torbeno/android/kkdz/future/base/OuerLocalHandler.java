package com.torbeno.android.kkdz.future.base;

import android.content.Context;

import com.torbeno.android.agnetty.future.local.LocalHandler;

/**
 * @类描述：本地句柄基类
 */
public abstract class OuerLocalHandler extends LocalHandler {

	public OuerLocalHandler(Context context) {
		super(context);
	}
}
