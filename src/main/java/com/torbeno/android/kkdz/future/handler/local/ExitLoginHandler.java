/*
 * Local handler that calls the application singleton's chearUserData and then completes the
 * event's future with a null result, so listeners learn only that the step finished.
 */
package com.torbeno.android.kkdz.future.handler.local;

import android.content.Context;

import com.torbeno.android.agnetty.future.local.LocalEvent;
import com.torbeno.android.kkdz.future.base.OuerLocalHandler;
import com.torbeno.android.kkdz.system.global.OuerApplication;

public class ExitLoginHandler extends OuerLocalHandler{

	public ExitLoginHandler(Context context) {
		super(context);
	}

	@Override
	public void onHandle(LocalEvent event) throws Exception {
		OuerApplication.getInstance().chearUserData();
		event.getFuture().commitComplete(null);
	}

	@Override
	public void onDispose() {
	}

}
