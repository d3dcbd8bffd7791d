/*
 * Keeps the request from onEncode so that, when the response arrives, onHandle writes that
 * request's topic collected flag into the local topic table. It then completes the future with the
 * response data.
 */
package com.torbeno.android.kkdz.future.handler.http;

import android.content.Context;

import com.torbeno.android.agnetty.future.http.HttpEvent;
import com.torbeno.android.kkdz.data.bean.req.TopicCollectionReq;
import com.torbeno.android.kkdz.data.bean.resp.TopicCollectionResp;
import com.torbeno.android.kkdz.data.bean.table.Topic;
import com.torbeno.android.kkdz.data.db.DaoFactory;
import com.torbeno.android.kkdz.data.db.dao.TopicDao;
import com.torbeno.android.kkdz.future.base.OuerHttpHandler;

public class TopicCollectionHandler extends OuerHttpHandler {

	/**
	 * Set only in onEncode, so onHandle must run after it on the same instance.
	 */
	private TopicCollectionReq req;

	public TopicCollectionHandler(Context context) {
		super(context);
	}
	
	@Override
	public boolean onEncode(HttpEvent event) throws Exception {
		req = (TopicCollectionReq) event.getData();
		// Defers to the base encoding after capturing the request.
		return super.onEncode(event);
	}
	
	@Override
	public void onHandle(HttpEvent event) throws Exception {
		String resp = (String) event.getData();
		TopicCollectionResp response = mGson.fromJson(resp, TopicCollectionResp.class);
		Topic topic = req.getTopic();
		
		TopicDao topicDao = DaoFactory.getInstance(null).getmTopicDao();
		// Uses the collected flag from the request, not from the server response.
		topicDao.updateTopicCollection(topic.getId(), topic.isCollected());
		
		event.getFuture().commitComplete(response.getData());
	}
}
