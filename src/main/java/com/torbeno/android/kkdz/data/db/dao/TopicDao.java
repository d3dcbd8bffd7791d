/*
 * Runs raw and built queries on the topic table, keyed by the topic_id string. The operations are
 * deletion, a collected flag stored as 0 or 1 in isCollected, and updates that rewrite existing
 * rows. More than one row may share a topic_id, so deletion and the collection update act on every
 * match, and updateRelationTopicBaseData copies server data into each one. The boolean methods
 * return false when an SQLException occurs, which is logged or printed.
 */
package com.torbeno.android.kkdz.data.db.dao;

import android.util.Log;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.torbeno.android.kkdz.data.bean.table.Topic;

import java.sql.SQLException;
import java.util.List;

public class TopicDao extends BaseDao<Topic> {

    public TopicDao(ConnectionSource connectionSource, Class<Topic> dataClass)
            throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * 根据topicId删除主题
     */
    public boolean deleteTopicByTopicId(String topicId) {
        // The topic id is bound to the ? placeholder; true only when at least one row was deleted.
        String sql = "delete from topic where topic_id=?";
        try {
            int count = executeRaw(sql, String.valueOf(topicId));
            if (count > 0) {
                return true;
            }
        } catch (SQLException e) {
            Log.e(CommentDao.class.getSimpleName(), "------> deleteByProductId exception", e);
        }
        return false;
    }

    /**
     * Example: isCollection true formats the statement to update topic set isCollected = 1 where
     * topic_id=?. The %d is filled before execution and the ? is bound to topicId. Returns true
     * when at least one row changed.
     */
    public boolean updateTopicCollection(String topicId, boolean isCollection) {
        String sql = "update topic set isCollected = %d where topic_id=?";
        if (isCollection) {
            sql = String.format(sql, 1);
        } else {
            sql = String.format(sql, 0);
        }

        try {
            int count = executeRaw(sql, String.valueOf(topicId));
            if (count > 0) {
                return true;
            }
        } catch (SQLException e) {
            Log.e(CommentDao.class.getSimpleName(), "------> deleteByProductId exception", e);
        }
        return false;
    }

    /**
     * True when at least one row with this topic_id has isCollected set; false when none does or
     * the query fails.
     */
    public boolean isTopicCollection(String topicId) {
        boolean result = false;
        try {
            QueryBuilder<Topic, Integer> queryBuilder = queryBuilder();
            Where<Topic, Integer> where = queryBuilder.where();
            where.eq("topic_id", topicId);
            where.and();
            where.eq("isCollected", true);
            List<Topic> list = queryBuilder.query();
            if (list != null && list.size() > 0) {
                result = true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * A null topic or a tid of 0 is refused without touching the database. Otherwise the result is
     * true whenever update throws nothing, even if no row was changed.
     */
    public boolean updateTopic(Topic topic) {
        boolean result = false;
        if (topic != null && topic.getTid() != 0) {
            try {
                update(topic);
                result = true;
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 用传入主题的服务端数据更新所有相同topic_id的主题记录
     */
    public boolean updateRelationTopicBaseData(Topic topic) {
        boolean result = false;
        if (topic != null) {
            try {
                QueryBuilder<Topic, Integer> queryBuilder = queryBuilder();
                Where<Topic, Integer> where = queryBuilder.where();
                where.eq("topic_id", topic.getId());
                // Each matching row takes the server fields through copyServerData and is written
                // back. The result is true even when the list is empty.
                List<Topic> list = queryBuilder.query();
                if (list != null) {
                    for (Topic item : list) {
                        item.copyServerData(topic);
                        update(item);
                    }
                    result = true;
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
