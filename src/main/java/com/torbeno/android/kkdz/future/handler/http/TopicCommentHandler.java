/*
 * Parses the response as TopicCommentResp, writes the Topic attached to the returned MineComment
 * back to the local topic table, and completes the future with that MineComment.
 */
package com.torbeno.android.kkdz.future.handler.http;

import android.content.Context;

import com.torbeno.android.agnetty.future.http.HttpEvent;
import com.torbeno.android.kkdz.data.bean.resp.TopicCommentResp;
import com.torbeno.android.kkdz.data.bean.table.MineComment;
import com.torbeno.android.kkdz.data.bean.table.Topic;
import com.torbeno.android.kkdz.data.db.DaoFactory;
import com.torbeno.android.kkdz.data.db.dao.TopicDao;
import com.torbeno.android.kkdz.future.base.OuerHttpHandler;

/**
 * @类描述：题目评论
 */
public class TopicCommentHandler extends OuerHttpHandler {

	public TopicCommentHandler(Context context) {
		super(context);
	}

	@Override
	public void onHandle(HttpEvent event) throws Exception {
		String resp = (String) event.getData();

		TopicCommentResp response = mGson.fromJson(resp, TopicCommentResp.class);
		
		MineComment mineComment = response.getData();
		Topic topic = mineComment.getTopic();

		// The local update happens before completion, so listeners that read the table see the
		// updated topic.
		TopicDao topicDao = DaoFactory.getInstance(null).getmTopicDao();
		topicDao.updateTopic(topic);
		
		event.getFuture().commitComplete(mineComment);
	}

}
