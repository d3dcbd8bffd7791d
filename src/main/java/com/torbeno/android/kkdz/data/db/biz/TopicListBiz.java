/*
 * Keeps a local database copy of the topics of one topic type and reads it back in pages, newest
 * first. saveTopic stamps the type on each topic, upserts it, and then replaces its stored
 * comments with the topic's comment list. getDownTopiclist fetches the next older page below the
 * current down bound. Both paths pass each topic's sort_id to maintenanceId, which raises the
 * shared IdPaging up bound to the highest id seen and lowers the down bound to the lowest.
 * isHaveDownDate starts true, and this class only ever sets it to false, after a short page.
 */
package com.torbeno.android.kkdz.data.db.biz;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.torbeno.android.agnetty.utils.ListUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.torbeno.android.kkdz.data.bean.table.Comment;
import com.torbeno.android.kkdz.data.bean.table.Topic;
import com.torbeno.android.kkdz.data.db.dao.CommentDao;
import com.torbeno.android.kkdz.data.db.dao.TopicDao;
import com.torbeno.android.kkdz.data.enums.ETopicType;
import com.torbeno.android.kkdz.data.page.IdPaging;
import com.torbeno.android.kkdz.system.global.OuerApplication;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Caches one topic type's list in the local database and pages through it by sort_id, newest
 * first; mIdPaging holds the current up and down bounds.
 */
public class TopicListBiz {

    private final TopicDao mTopicDao;
    private final CommentDao mCommentDao;
    private final ETopicType mTopicType;
    private final IdPaging mIdPaging;

    /**
     * Starts true so the caller tries the first page; getDownTopiclist clears it when a page
     * returns fewer rows than the page size or the query fails.
     */
    private boolean isHaveDownDate = true;

    public TopicListBiz(ETopicType topicType) {
        this.mTopicType = topicType;
        mTopicDao = OuerApplication.mDaoFactory.getmTopicDao();
        mCommentDao = OuerApplication.mDaoFactory.getmCommentDao();
        mIdPaging = new IdPaging();
    }

    public IdPaging getIdPaging() {
        return mIdPaging;
    }

    /**
     * A null list is ignored; topics are saved one by one, so the paging bounds widen across the
     * whole list.
     */
    public void saveTopicList(List<Topic> topics) {
        if (topics != null) {
            for (Topic topic : topics) {
                saveTopic(topic);
            }
        }
    }

    /**
     * The type is set before the upsert so the stored row carries this list's type, and
     * addCommentList then copies that type onto each comment. Old comments for this tid and type
     * are deleted before the current ones are written, so comments no longer on the topic do not
     * remain. An SQLException skips the remaining steps for this topic and is only printed.
     */
    public void saveTopic(Topic topic) {
        if (topic != null) {
            topic.setTopicType(mTopicType.getType());
            try {
                mTopicDao.createOrUpdate(topic);
                // Saving also moves the paging bounds: with a down bound of 60, saving a topic
                // with sort_id 50 lowers the down bound to 50.
                maintenanceId(topic);
                mCommentDao.deleteByTopicId(topic.getTid(), mTopicType.getType());
                List<Comment> comments = topic.getGodCommontList();
                mCommentDao.addCommentList(comments, topic);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the first row matching both conditions, or null when the id is blank, nothing
     * matches or the query fails.
     */
    public Topic getTopic(String topicId) {
        Topic topic = null;
        if (!StringUtil.isBlank(topicId)) {
            List<Topic> topics = null;
            try {
                QueryBuilder<Topic, Integer> qb = mTopicDao.queryBuilder();
                qb.where().eq("topic_type", mTopicType).and()
                        .eq("topic_id", topicId);
                topics = qb.query();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            if (ListUtil.isNotEmpty(topics)) {
                topic = topics.get(0);
            }
        }
        return topic;
    }

    /**
     * Example: page size 20 and a valid down bound of 100 select up to 20 rows of this type with
     * sort_id below 100, in descending order. If 12 rows come back (sort_id 99 down to 80), the
     * down bound drops to 80 and isHaveDownDate becomes false because 12 < 20.
     */
    public List<Topic> getDownTopiclist() {
        List<Topic> topics = null;
        try {
            QueryBuilder<Topic, Integer> queryBuilder = mTopicDao.queryBuilder();
            Where<Topic, Integer> where = queryBuilder.where();
            where.eq("topic_type", mTopicType.getType());
            // Until a down bound has been set, the sort_id filter is left out, so the first call
            // returns the newest page.
            if (!mIdPaging.isIsInvalidDownId()) {
                where.and();
                where.lt("sort_id", mIdPaging.getDownId());
            }
            queryBuilder.orderBy("sort_id", false);
            queryBuilder.limit(mIdPaging.getPageSize());
            topics = queryBuilder.query();
            fillCommentAndImage(topics);
            // Lowers the down bound to the oldest sort_id just returned, so the next call
            // continues below it.
            maintenanceId(topics);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // A null result, which comes from a failed query, also ends paging.
        if (null == topics || topics.size() < mIdPaging.getPageSize()) {
            isHaveDownDate = false;
        }
        return topics;
    }

    private void fillCommentAndImage(List<Topic> topics) {
        for (Topic topic : topics) {
            fillCommentAndImage(topic);
        }
    }

    /**
     * Copies the topic's foreign comment collection into a plain list stored with
     * setGodCommontList, the same list saveTopic writes back. A null collection leaves the topic's
     * list unchanged.
     */
    private void fillCommentAndImage(Topic topic) {
        ForeignCollection<Comment> comments = topic.getTopicComments();
        if (comments != null) {
            List<Comment> cs = new ArrayList<Comment>();
            for (Comment comment : comments) {
                cs.add(comment);
            }
            topic.setGodCommontList(cs);
        }
    }

    private void maintenanceId(List<Topic> topics) {
        if (topics != null) {
            for (Topic topic : topics) {
                maintenanceId(topic);
            }
        }
    }

    /**
     * While a bound is flagged invalid, the first topic seen sets it. Example: with up 80 and down
     * 40, a topic with sort_id 90 raises up to 90, one with 30 lowers down to 30, and one with 60
     * changes neither.
     */
    private void maintenanceId(Topic topic) {
        if (topic.getSortId() > mIdPaging.getUpId() || mIdPaging.isIsInvalidUpId()) {
            mIdPaging.setUpId(topic.getSortId());
        }
        if (topic.getSortId() < mIdPaging.getDownId() || mIdPaging.isIsInvalidDownId()) {
            mIdPaging.setDownId(topic.getSortId());
        }
    }

    public boolean isHaveDownDate() {
        return isHaveDownDate;
    }
}
