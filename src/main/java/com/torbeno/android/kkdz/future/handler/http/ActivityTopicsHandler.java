/*
 * Parses the response as TopicListResp, unwraps the Topic from each ServerTopicVO in its data
 * list, and completes the future with the resulting list.
 */
package com.torbeno.android.kkdz.future.handler.http;

import android.content.Context;

import com.torbeno.android.agnetty.future.http.HttpEvent;
import com.torbeno.android.agnetty.utils.ListUtil;
import com.torbeno.android.kkdz.data.bean.resp.TopicListResp;
import com.torbeno.android.kkdz.data.bean.table.Topic;
import com.torbeno.android.kkdz.data.bean.table.server.ServerTopicVO;
import com.torbeno.android.kkdz.future.base.OuerHttpHandler;

import java.util.ArrayList;
import java.util.List;

public class ActivityTopicsHandler extends OuerHttpHandler {

	public ActivityTopicsHandler(Context context) {
		super(context);
	}

	@Override
	public void onHandle(HttpEvent event) throws Exception {
		String resp = (String) event.getData();
		TopicListResp response = mGson.fromJson(resp, TopicListResp.class);
		List<ServerTopicVO> serverTopicsList = response.getData();
		// This is always a new list, so a null or empty server list completes with an empty list
		// instead of null.
		List<Topic> topicLists = new ArrayList<Topic>();
		if(ListUtil.isNotEmpty(serverTopicsList)){
			for(ServerTopicVO item : serverTopicsList){
				// Order follows the server list, and a null topic is added as it is.
				Topic topic = item.getTopic();
				topicLists.add(topic);
			}
		}
		
		event.getFuture().commitComplete(topicLists);
	}

}
