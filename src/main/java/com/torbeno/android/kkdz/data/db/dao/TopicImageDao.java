/*
 * Stores and clears topic image records. addTopicImageList links each image to its topic and
 * copies the topic's type before upserting it. deleteByTopicId removes the images of one topic id
 * and type, so a topic's images can be replaced by deleting and then adding. SQL errors are
 * printed or logged and not thrown.
 */
package com.torbeno.android.kkdz.data.db.dao;

import android.util.Log;

import com.j256.ormlite.support.ConnectionSource;
import com.torbeno.android.kkdz.data.bean.table.Topic;
import com.torbeno.android.kkdz.data.bean.table.TopicImageFileVO;

import java.sql.SQLException;
import java.util.List;

public class TopicImageDao extends BaseDao<TopicImageFileVO> {

    public TopicImageDao(ConnectionSource connectionSource, Class<TopicImageFileVO> dataClass)
            throws SQLException {
        super(connectionSource, dataClass);
    }

    public void addTopicImage(TopicImageFileVO topicImageFileVO) {
        if (topicImageFileVO != null) {
            try {
                createOrUpdate(topicImageFileVO);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A failing upsert ends the loop, leaving earlier images saved and later ones unsaved; a null
     * list does nothing.
     */
    public void addTopicImageList(List<TopicImageFileVO> topicImageFileVOList, Topic topic) {
        if (topicImageFileVOList != null) {
            try {
                for (TopicImageFileVO topicImageFileVO : topicImageFileVOList) {
                    topicImageFileVO.setTopic(topic);
                    topicImageFileVO.setTopicType(topic.getTopicType());
                    createOrUpdate(topicImageFileVO);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 根据topicId删除对应图片列表
     */
    public boolean deleteByTopicId(long topicId, String topicType) {
        // Example: topicId 42 and type "t" build delete from topic_image where topic_id=42 and
        // topic_type='t'. Returns true only when at least one row was deleted.
        String sql = "delete from %s where %s=%d and %s='%s'";
        sql = String.format(sql, "topic_image",
                "topic_id",
                topicId, "topic_type", topicType);
        try {
            int count = executeRawNoArgs(sql);
            if (count > 0) {
                return true;
            }
        } catch (SQLException e) {
            Log.e(CommentDao.class.getSimpleName(), "------> deleteByProductId exception", e);
        }
        return false;
    }

}
