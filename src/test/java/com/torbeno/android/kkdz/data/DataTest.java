/*
 * Exercises the local data layer under Robolectric: the cached topic list paged through
 * TopicListBiz, topic flags in TopicDao, the persisted logged-in user, message read state in
 * MessageDao, and several preference stores. Every test writes through the application's shared
 * static DAO factory and preferences, then reads back either directly or after restart(). Because
 * restart() re-runs the application's onCreate with the in-memory user cleared, whatever it
 * asserts afterwards must have been restored from storage. Each test seeds its own rows, mostly
 * through the topic helper.
 */
package com.torbeno.android.kkdz.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torbeno.android.kkdz.data.bean.table.Comment;
import com.torbeno.android.kkdz.data.bean.table.Message;
import com.torbeno.android.kkdz.data.bean.table.Topic;
import com.torbeno.android.kkdz.data.bean.table.User;
import com.torbeno.android.kkdz.data.db.biz.TopicListBiz;
import com.torbeno.android.kkdz.data.db.dao.MessageDao;
import com.torbeno.android.kkdz.data.db.dao.TopicDao;
import com.torbeno.android.kkdz.data.enums.EMessageStatus;
import com.torbeno.android.kkdz.data.enums.ETopicType;
import com.torbeno.android.kkdz.data.pref.OuerPreferences;
import com.torbeno.android.kkdz.data.pref.TestPreferences;
import com.torbeno.android.kkdz.system.global.OuerApplication;
import com.torbeno.android.kkdz.system.plugin.PluginPreferences;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataTest {

    /**
     * Builds a topic fixture whose content and comments derive from id and sortId; with no comment
     * strings it still sets an empty, non-null comment list.
     */
    private static Topic topic(String id, long sortId, String... comments) {
        Topic topic = new Topic();
        topic.setId(id);
        topic.setSortId(sortId);
        topic.setContent("joke " + id);
        List<Comment> list = new ArrayList<Comment>();
        for (int i = 0; i < comments.length; i++) {
            Comment comment = new Comment();
            // Comment ids are sortId * 10 + index, so sortId 300 with two comments gives 3000 and
            // 3001; ids stay distinct across topics while each has fewer than ten comments.
            comment.setId(sortId * 10 + i);
            comment.setContent(comments[i]);
            comment.setJokeId(id);
            list.add(comment);
        }
        topic.setGodCommontList(list);
        return topic;
    }

    /**
     * Clears the static user first, so a non-null mUser after onCreate can only come from what
     * onCreate restores from storage.
     */
    private static void restart() {
        OuerApplication.mUser = null;
        ((OuerApplication) RuntimeEnvironment.getApplication()).onCreate();
    }

    @Test
    public void topicCachePagesNewestFirstWithBestComments() {
        List<Topic> topics = new ArrayList<Topic>();
        // Twenty-five topics with sortIds 100 to 2500 are saved oldest first, so t25 is the
        // newest.
        for (int i = 1; i <= 25; i++) {
            topics.add(topic("t" + i, i * 100, "best of " + i));
        }
        new TopicListBiz(ETopicType.NEW).saveTopicList(topics);
        // A RECOMMEND topic saved alongside checks that the NEW pages are kept apart by type: the
        // two NEW pages below must add up to exactly 25.
        new TopicListBiz(ETopicType.RECOMMEND).saveTopicList(Collections.singletonList(topic("r1", 5)));

        TopicListBiz biz = new TopicListBiz(ETopicType.NEW);
        // Page size is read from the paging state, but the assertions need 13 to 24: one page must
        // be short of 25 while two pages must hold all of them.
        int pageSize = biz.getIdPaging().getPageSize();
        List<Topic> first = biz.getDownTopiclist();
        assertEquals(pageSize, first.size());
        assertEquals("t25", first.get(0).getId());
        assertEquals("best of 25", first.get(0).getGodCommontList().get(0).getContent());
        // upId is the newest sortId on the page (t25, 2500); downId is the sortId of the page's
        // last row, where the next getDownTopiclist continues.
        assertEquals(2500, biz.getIdPaging().getUpId());
        assertEquals(first.get(pageSize - 1).getSortId(), biz.getIdPaging().getDownId());
        assertTrue(biz.isHaveDownDate());

        List<Topic> second = biz.getDownTopiclist();
        assertEquals(25 - pageSize, second.size());
        // With a page size of 20 the first page ends at sortId 600, so the second must start at
        // 500: no gap and no overlap.
        assertEquals(first.get(pageSize - 1).getSortId() - 100, second.get(0).getSortId());
        // A short second page leaves nothing further down.
        assertFalse(biz.isHaveDownDate());
    }

    @Test
    public void collectedFlagAndHide() {
        new TopicListBiz(ETopicType.NEW).saveTopicList(Collections.singletonList(topic("c1", 1)));
        TopicDao dao = OuerApplication.mDaoFactory.getmTopicDao();
        // A freshly saved topic starts uncollected, and the flag can be set and cleared again by
        // id.
        assertFalse(dao.isTopicCollection("c1"));
        dao.updateTopicCollection("c1", true);
        assertTrue(dao.isTopicCollection("c1"));
        dao.updateTopicCollection("c1", false);
        assertFalse(dao.isTopicCollection("c1"));

        dao.deleteTopicByTopicId("c1");
        // c1 is the only cached topic, so once it is deleted the NEW page is empty.
        assertTrue(new TopicListBiz(ETopicType.NEW).getDownTopiclist().isEmpty());
    }

    @Test
    public void loggedInUserSurvivesRestartUntilLogout() {
        // Built through Gson so that only id and nick are set on the user.
        User user = new Gson().fromJson("{\"id\":\"u42\",\"nick\":\"小红\"}", User.class);
        OuerApplication.mDaoFactory.getUserDao().addUser(user);
        // The user row and the stored user id are written together; the restart below expects
        // mUser to be rebuilt from them.
        OuerApplication.mPreferences.setUserId("u42");

        restart();
        assertNotNull(OuerApplication.mUser);
        assertEquals("小红", OuerApplication.mUser.getNick());

        // The second restart proves chearUserData also cleared what onCreate restores from, not
        // just the in-memory user.
        OuerApplication.getInstance().chearUserData();
        assertNull(OuerApplication.mUser);
        restart();
        assertNull(OuerApplication.mUser);
    }

    @Test
    public void pushMessagesCountUnreadUntilRead() {
        MessageDao dao = OuerApplication.mDaoFactory.getMessageDao();
        // Two unread messages for the same user, distinguished only by mid and title.
        for (String mid : new String[] {"m1", "m2"}) {
            Message msg = new Message();
            msg.setMid(mid);
            msg.setUserId("u1");
            msg.setType(9002);
            msg.setTitle("title " + mid);
            msg.setStatus(EMessageStatus.MESSAGE_STATUS_UNREAD.getValue());
            dao.addMessage(msg);
        }
        assertEquals(2, dao.getUnreadCount("u1"));
        // setMsgRead marks a single message by mid; setMsgsRead then marks every remaining message
        // of the user.
        dao.setMsgRead("m1");
        assertEquals(1, dao.getUnreadCount("u1"));
        dao.setMsgsRead("u1");
        assertEquals(0, dao.getUnreadCount("u1"));
        // Marking a message read leaves its stored content unchanged.
        assertEquals("title m2", dao.getMessage("m2").getTitle());
    }

    @Test
    public void preferencesReadBackAfterRestart() {
        // Values go into three separate preference stores. After the restart, mPreferences is the
        // recreated instance and the other two stores are constructed fresh, so every read goes
        // through storage.
        OuerApplication.mPreferences.setVersionCode(1050);
        OuerApplication.mPreferences.setCheckUpgradeDay("2026-12-15");
        new TestPreferences(RuntimeEnvironment.getApplication()).setFiddlerPort(9999);
        new PluginPreferences(RuntimeEnvironment.getApplication()).setPluginSerVersion("3");

        restart();
        OuerPreferences prefs = OuerApplication.mPreferences;
        assertEquals(1050, prefs.getVersionCode());
        assertEquals("2026-12-15", prefs.getCheckUpgradeDay());
        assertEquals(9999, new TestPreferences(RuntimeEnvironment.getApplication()).getFiddlerPort());
        assertEquals("3", new PluginPreferences(RuntimeEnvironment.getApplication()).getPluginSerVersion());
    }
}
