/*
 * Converts a topic list reply into a plain list of Topic objects, one per entry, in order, and
 * commits it. Unlike the general topic list handling, it does not look up the locally stored
 * collected state.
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

public class UserCollectListHandler extends OuerHttpHandler {

    public UserCollectListHandler(Context context) {
        super(context);
    }

    @Override
    public void onHandle(HttpEvent evt) throws Exception {
        String data = (String)evt.getData();
        TopicListResp resp = mGson.fromJson(data, TopicListResp.class);
        List<ServerTopicVO> serverTopicList = resp.getData();
        ArrayList<Topic> topicList = new ArrayList<Topic>();

        // When the reply has no entries, the loop is skipped and an empty list, not null, is
        // committed.
        if(ListUtil.isNotEmpty(serverTopicList)) {
            for (ServerTopicVO serverTopicVO : serverTopicList) {
                Topic topic = serverTopicVO.getTopic();
                topicList.add(topic);
            }
        }

        evt.getFuture().commitComplete(topicList);
    }
}
