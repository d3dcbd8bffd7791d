/*
 * Parses the response as TopicCheckListResp and completes the future with the single Topic it
 * carries.
 */
package com.torbeno.android.kkdz.future.handler.http;

import android.content.Context;

import com.torbeno.android.agnetty.future.http.HttpEvent;
import com.torbeno.android.kkdz.data.bean.resp.TopicCheckListResp;
import com.torbeno.android.kkdz.data.bean.table.Topic;
import com.torbeno.android.kkdz.future.base.OuerHttpHandler;

public class TopicCheckListHandler extends OuerHttpHandler {

	public TopicCheckListHandler(Context context) {
		super(context);
	}

	static int i = 0;
	@Override
	public void onHandle(HttpEvent event) throws Exception {
		String resp = (String) event.getData();
		TopicCheckListResp response = mGson.fromJson(resp, TopicCheckListResp.class);
		// The data is one Topic, not a list.
		Topic topic = response.getData();
		// Completes with null if the data field is absent from the JSON, because Gson leaves
		// missing fields null.
		event.getFuture().commitComplete(topic);
	}

}
