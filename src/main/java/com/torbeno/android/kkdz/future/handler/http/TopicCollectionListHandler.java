/*
 * Parses the response as TopicListResp, takes the Topic out of each ServerTopicVO, and marks every
 * one as collected before completing the future with the list.
 */
package com.torbeno.android.kkdz.future.handler.http;

import android.content.Context;

import com.torbeno.android.agnetty.future.http.HttpEvent;
import com.torbeno.android.kkdz.data.bean.resp.TopicListResp;
import com.torbeno.android.kkdz.data.bean.table.Topic;
import com.torbeno.android.kkdz.data.bean.table.server.ServerTopicVO;
import com.torbeno.android.kkdz.future.base.OuerHttpHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * @类描述：题目收藏列表
 */
public class TopicCollectionListHandler extends OuerHttpHandler {

	public TopicCollectionListHandler(Context context) {
		super(context);
	}

	@Override
	public void onHandle(HttpEvent event) throws Exception {
		String resp = (String) event.getData();

		TopicListResp response = mGson.fromJson(resp, TopicListResp.class);
		
		List<ServerTopicVO> serverTopicsList = response.getData();
		List<Topic> topicLists = new ArrayList<Topic>();
		// A null server list completes with an empty list, not null.
		if (serverTopicsList != null) {
			for (ServerTopicVO item : serverTopicsList) {
				Topic topic = item.getTopic();
				// Every returned topic is set to collected, overriding any parsed value.
				topic.setCollected(true);
				topicLists.add(topic);
			}
		}
		event.getFuture().commitComplete(topicLists);
	}

}
