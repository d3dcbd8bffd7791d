/*
 * Parses the reply to a topic save into a Topic and commits it to the event's future unchanged,
 * without touching the local database.
 */
package com.torbeno.android.kkdz.future.handler.http;

import android.content.Context;

import com.torbeno.android.agnetty.future.http.HttpEvent;
import com.torbeno.android.kkdz.data.bean.resp.TopicSaveResp;
import com.torbeno.android.kkdz.data.bean.table.Topic;
import com.torbeno.android.kkdz.future.base.OuerHttpHandler;

public class TopicSaveHandler extends OuerHttpHandler {

    public TopicSaveHandler(Context context) {
        super(context);
    }

    @Override
    public void onHandle(HttpEvent evt) throws Exception {
        String data = (String)evt.getData();
        TopicSaveResp resp = mGson.fromJson(data, TopicSaveResp.class);
        // There is no null check, so a reply without data commits null.
        Topic topic = resp.getData();
        evt.getFuture().commitComplete(topic);
    }
}
