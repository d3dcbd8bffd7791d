/*
 * Parses a message list reply and keeps only messages whose user message type is 1, 2 or 3, in
 * their original order. It then commits the filtered list to the event's future.
 */
package com.torbeno.android.kkdz.future.handler.http;

import android.content.Context;

import com.torbeno.android.agnetty.future.http.HttpEvent;
import com.torbeno.android.kkdz.data.bean.resp.MineMessageListResp;
import com.torbeno.android.kkdz.data.bean.table.TopicMessage;
import com.torbeno.android.kkdz.future.base.OuerHttpHandler;

import java.util.ArrayList;
import java.util.List;

public class TopicMessageListHandler extends OuerHttpHandler {

    public TopicMessageListHandler(Context context) {
        super(context);
    }

    @Override
    public void onHandle(HttpEvent evt) throws Exception {
        String data = (String)evt.getData();
        MineMessageListResp resp = mGson.fromJson(data, MineMessageListResp.class);
        List<TopicMessage> topicMessageList = resp.getData();

        List<TopicMessage> newTopicMessageList = new ArrayList<TopicMessage>();
        int type;
        // A missing data array still delivers an empty list.
        if(topicMessageList != null) {
            for(TopicMessage topicMessage : topicMessageList){
                // Each message needs a user message, or this throws. Other types are dropped, so
                // messages of types 1, 4 and 2 yield a list of two entries.
                type = topicMessage.getUserMsg().getType();
                if(type == 1 || type == 2 || type == 3){
                    newTopicMessageList.add(topicMessage);
                }
            }
        }

        evt.getFuture().commitComplete(newTopicMessageList);
    }
}
