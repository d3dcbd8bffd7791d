/*
 * Stores and clears the comments attached to topics. addCommentList links each comment to its
 * topic and copies the topic's type before upserting it. deleteByTopicId removes comments by topic
 * tid and type, so a caller replaces a topic's comments by deleting first and adding second.
 * Failures are printed or logged, not thrown.
 */
package com.torbeno.android.kkdz.data.db.dao;

import android.util.Log;

import com.j256.ormlite.support.ConnectionSource;
import com.torbeno.android.kkdz.data.bean.table.Comment;
import com.torbeno.android.kkdz.data.bean.table.Topic;

import java.sql.SQLException;
import java.util.List;

public class CommentDao extends BaseDao<Comment> {

    public CommentDao(ConnectionSource connectionSource, Class<Comment> dataClass)
            throws SQLException {
        super(connectionSource, dataClass);
    }

    public void addComment(Comment comment) {
        if (comment != null) {
            try {
                createOrUpdate(comment);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A failing upsert ends the loop: comments already written stay, and the rest are not saved.
     */
    public void addCommentList(List<Comment> comments, Topic topic) {
        if (comments != null) {
            try {
                for (Comment comment : comments) {
                    comment.setTopic(topic);
                    comment.setTopicType(topic.getTopicType());
                    createOrUpdate(comment);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 根据topicId删除对应评论
     */
    public boolean deleteByTopicId(long topicId, String topicType) {
        // Example: topicId 42 and type "t" build delete from comment where topic_tid=42 and
        // topic_type='t'; the id goes through %d and the type is placed inside quotes.
        String sql = "delete from %s where %s=%d and %s='%s'";
        sql = String.format(sql, "comment",
                "topic_tid",
                topicId, "topic_type", topicType);
        try {
            int count = executeRawNoArgs(sql);
            // True only when at least one row was deleted; deleting no rows and an exception both
            // return false.
            if (count > 0) {
                return true;
            }
        } catch (SQLException e) {
            Log.e(CommentDao.class.getSimpleName(), "------> deleteByProductId exception", e);
        }
        return false;
    }

}
