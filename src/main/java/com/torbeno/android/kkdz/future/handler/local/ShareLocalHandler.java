/*
 * Local handler for share requests. The constructor keeps the context as an Activity only when it
 * is one and leaves the field null otherwise, while onHandle casts the event data to ShareReq.
 */
package com.torbeno.android.kkdz.future.handler.local;

import android.app.Activity;
import android.content.Context;

import com.torbeno.android.agnetty.future.local.LocalEvent;
import com.torbeno.android.kkdz.data.bean.req.ShareReq;
import com.torbeno.android.kkdz.future.base.OuerLocalHandler;

/**
 * 处理分享
 */
public class ShareLocalHandler extends OuerLocalHandler {
	
	private Activity activity;

	public ShareLocalHandler(Context context) {
		super(context);
		if(context instanceof Activity) {
			activity = (Activity)context;
		}
	}

	@Override
	public void onHandle(LocalEvent event) throws Exception {
		ShareReq req = (ShareReq)event.getData();
	}

	@Override
	public void onDispose() {
	}

}
