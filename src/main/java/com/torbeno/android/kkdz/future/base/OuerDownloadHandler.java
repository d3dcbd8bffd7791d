package com.torbeno.android.kkdz.future.base;

import android.content.Context;

import com.torbeno.android.agnetty.future.download.DownloadHandler;

/**
 * @类描述：下载句柄基类
 */
public abstract class OuerDownloadHandler extends DownloadHandler {

	public OuerDownloadHandler(Context context) {
		super(context);
	}
}
