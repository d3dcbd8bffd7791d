package com.torbeno.android.kkdz.future.handler.local;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.j256.ormlite.table.TableUtils;
import com.torbeno.android.agnetty.future.local.LocalEvent;
import com.torbeno.android.kkdz.data.bean.table.Comment;
import com.torbeno.android.kkdz.data.bean.table.Topic;
import com.torbeno.android.kkdz.data.db.DaoFactory;
import com.torbeno.android.kkdz.future.base.OuerLocalHandler;
import com.torbeno.android.kkdz.system.global.OuerApplication;

/**
 * 清除缓存：图片缓存（内存与磁盘）和本地缓存的段子及其评论
 */
public class ClearCacheHandler extends OuerLocalHandler {

	public ClearCacheHandler(Context context) {
		super(context);
	}

	@Override
	public void onHandle(LocalEvent event) throws Exception {
		OuerApplication.mImageLoader.clearMemoryCache();
		OuerApplication.mImageLoader.clearDiskCache();
		final Glide glide = Glide.get(mContext);
		glide.clearDiskCache();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				glide.clearMemory();
			}
		});
		OuerApplication.mCacheFactory.clearInDisk();
		DaoFactory daoFactory = DaoFactory.getInstance(null);
		TableUtils.clearTable(daoFactory.getmTopicDao().getConnectionSource(), Topic.class);
		TableUtils.clearTable(daoFactory.getmCommentDao().getConnectionSource(), Comment.class);
		event.getFuture().commitComplete(null);
	}

	@Override
	public void onDispose() {
	}
}
