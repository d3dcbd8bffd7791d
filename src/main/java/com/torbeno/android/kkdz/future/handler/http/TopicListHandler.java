/*
 * Turns a JSON topic list reply into a list of Topic objects and commits that list to the event's
 * future. Before each topic is added, the local topic DAO is asked, by the topic's id, whether the
 * topic is collected. A null data array yields an empty list rather than a failure.
 */
package com.torbeno.android.kkdz.future.handler.http;

import android.content.Context;

import com.torbeno.android.agnetty.future.http.HttpEvent;
import com.torbeno.android.kkdz.data.bean.resp.TopicListResp;
import com.torbeno.android.kkdz.data.bean.table.Topic;
import com.torbeno.android.kkdz.data.bean.table.server.ServerTopicVO;
import com.torbeno.android.kkdz.data.db.DaoFactory;
import com.torbeno.android.kkdz.data.db.dao.TopicDao;
import com.torbeno.android.kkdz.future.base.OuerHttpHandler;

import java.util.ArrayList;
import java.util.List;

public class TopicListHandler extends OuerHttpHandler {

    public TopicListHandler(Context context) {
        super(context);
    }

    @Override
    public void onHandle(HttpEvent evt) throws Exception {
        String data = (String)evt.getData();
        TopicListResp resp = mGson.fromJson(data, TopicListResp.class);
        List<ServerTopicVO> serverTopicList = resp.getData();
        ArrayList<Topic> topicList = new ArrayList<Topic>();

        TopicDao dao = DaoFactory.getInstance(null).getmTopicDao();

        if(serverTopicList != null) {
            for(ServerTopicVO serverTopicVO : serverTopicList){
                Topic topic = serverTopicVO.getTopic();
                // The collected flag comes from the local database and overwrites whatever the
                // parsed topic carried, so it shows what is stored on this device.
                topic.setCollected(dao.isTopicCollection(topic.getId()));
                topicList.add(topic);
            }
        }

        evt.getFuture().commitComplete(topicList);
    }
}
