/*
 * Parses the response as MineCommentListResp and completes the future with its list of MineComment
 * entries.
 */
package com.torbeno.android.kkdz.future.handler.http;

import android.content.Context;

import com.torbeno.android.agnetty.future.http.HttpEvent;
import com.torbeno.android.kkdz.data.bean.resp.MineCommentListResp;
import com.torbeno.android.kkdz.data.bean.table.MineComment;
import com.torbeno.android.kkdz.future.base.OuerHttpHandler;

import java.util.List;

/**
 * @类描述：我的评论列表
 */
public class MineCommentListHandler extends OuerHttpHandler {

	public MineCommentListHandler(Context context) {
		super(context);
	}

	@Override
	public void onHandle(HttpEvent event) throws Exception {
		String resp = (String) event.getData();

		MineCommentListResp response = mGson.fromJson(resp, MineCommentListResp.class);
		// The same list reference is passed on without filtering, so a null list completes the
		// future with null.
		List<MineComment> mineCommentList = response.getData();
		event.getFuture().commitComplete(mineCommentList);
	}
}
