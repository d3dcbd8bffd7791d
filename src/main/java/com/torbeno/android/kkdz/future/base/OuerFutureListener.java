/*
 * Future listener that keeps the given context and, after the base network-unavailable handling,
 * shows a toast with the network-unavailable string resource.
 */
package com.torbeno.android.kkdz.future.base;

import android.content.Context;

import com.torbeno.android.agnetty.future.core.AgnettyFutureListener;
import com.torbeno.android.agnetty.future.core.AgnettyResult;
import com.torbeno.android.kkdz.R;
import com.torbeno.android.kkdz.utils.OuerUtil;

/**
 * @类描述：Future监听器
 */
public class OuerFutureListener extends AgnettyFutureListener {

	public OuerFutureListener(Context context) {
		mContext = context;
	}

	@Override
	public void onNetUnavaiable(AgnettyResult agnettyResult) {
		super.onNetUnavaiable(agnettyResult);

		OuerUtil.toast(mContext, R.string.common_network_unavaiable);
	}
}
