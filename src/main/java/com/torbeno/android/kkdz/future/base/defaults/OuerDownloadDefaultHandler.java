/*
 * Default download handler mapping event status to the future: 1 commits start, 2 commits progress
 * from an Integer percent in the event data, and 3 commits completion; other statuses are ignored.
 */
package com.torbeno.android.kkdz.future.base.defaults;

import android.content.Context;

import com.torbeno.android.agnetty.future.download.DownloadEvent;
import com.torbeno.android.kkdz.future.base.OuerDownloadHandler;

/**
 * @类描述：下载框架默认消息处理器
 */
public class OuerDownloadDefaultHandler extends OuerDownloadHandler {

	public OuerDownloadDefaultHandler(Context context) {
		super(context);
	}

	@Override
	public void onHandle(DownloadEvent event) throws Exception {
		switch (event.getStatus()) {
			// 开始
			case 1: {
				event.getFuture().commitStart(null);
				break;
			}

			// 进行中
			case 2: {
				// Unboxing throws if the data is null or not an Integer.
				int percent = (Integer) event.getData();
				event.getFuture().commitProgress(null, percent);
				break;
			}

			// 完成
			case 3: {
				event.getFuture().commitComplete(null);
				break;
			}
		}
	}

	@Override
	public void onDispose() {

	}

}
