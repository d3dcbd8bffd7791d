/*
 * Handles the reply to a tread request. onEncode keeps the outgoing request. onHandle later takes
 * the topic from the reply, sets its tread flag, copies tid, topic type, sort id and the collected
 * flag from the request's topic, saves it through the topic DAO and commits it. onEncode must run
 * first on the same instance, because onHandle reads the stored request.
 */
package com.torbeno.android.kkdz.future.handler.http;

import android.content.Context;

import com.torbeno.android.agnetty.future.http.HttpEvent;
import com.torbeno.android.kkdz.data.bean.req.TopicTreadReq;
import com.torbeno.android.kkdz.data.bean.resp.TopicTreadResp;
import com.torbeno.android.kkdz.data.bean.table.Topic;
import com.torbeno.android.kkdz.data.bean.table.server.ServerTopicVO;
import com.torbeno.android.kkdz.data.db.DaoFactory;
import com.torbeno.android.kkdz.data.db.dao.TopicDao;
import com.torbeno.android.kkdz.future.base.OuerHttpHandler;

public class TopicTreadHandler extends OuerHttpHandler {

    /**
     * Set in onEncode and read in onHandle; it stays null until encoding has run.
     */
    private TopicTreadReq req;

    public TopicTreadHandler(Context context) {
        super(context);
    }

    @Override
    public boolean onEncode(HttpEvent evt) throws Exception {
        this.req = (TopicTreadReq)evt.getData();
        return super.onEncode(evt);
    }

    @Override
    public void onHandle(HttpEvent evt) throws Exception {
        String data = (String)evt.getData();
        TopicTreadResp resp = mGson.fromJson(data, TopicTreadResp.class);

        ServerTopicVO serverTopic = resp.getData();

        Topic topic = serverTopic.getTopic();
        topic.setTread(true);

        // Without a topic on the request, those four fields keep whatever the reply parsed.
        if(req.getTopic() != null) {
            topic.setTid(req.getTopic().getTid());
            topic.setTopicType(req.getTopic().getTopicType());
            topic.setSortId(req.getTopic().getSortId());
            topic.setCollected(req.getTopic().isCollected());
        }

        TopicDao topicDao = DaoFactory.getInstance(null).getmTopicDao();
        topicDao.updateTopic(topic);

        evt.getFuture().commitComplete(topic);
    }
}
