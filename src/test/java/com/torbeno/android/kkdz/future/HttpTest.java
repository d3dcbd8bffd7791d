/*
 * Drives the app's network future, OuerFutureImpl, against the local stub ApiServer held in
 * TestApp.server, checking both the returned beans and the state the server records. T.call runs
 * one asynchronous request and returns an Outcome carrying value, error and progress; ok() turns
 * that Outcome into a value or fails the test. Many calls depend on the session and mUser that
 * T.login or a successful login leaves behind, so the order of steps within a test matters.
 * Expected ids and counts reflect the stub server's initial data, and several tests change that
 * data (follows, sessions, version, the server itself).
 */
package com.torbeno.android.kkdz.future;

import static com.torbeno.android.kkdz.T.call;
import static com.torbeno.android.kkdz.T.login;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.torbeno.android.agnetty.future.core.AgnettyFuture;
import com.torbeno.android.agnetty.future.http.HttpEvent;
import com.torbeno.android.agnetty.utils.MD5Util;
import com.torbeno.android.kkdz.T;
import com.torbeno.android.kkdz.TestApp;
import com.torbeno.android.kkdz.data.bean.base.UpdateInfo;
import com.torbeno.android.kkdz.data.bean.base.WeiXinToken;
import com.torbeno.android.kkdz.data.bean.req.ActivityFollowListReq;
import com.torbeno.android.kkdz.data.bean.req.ActivityReateReq;
import com.torbeno.android.kkdz.data.bean.req.CommentListReq;
import com.torbeno.android.kkdz.data.bean.req.CommentPraiseReq;
import com.torbeno.android.kkdz.data.bean.req.LoginReq;
import com.torbeno.android.kkdz.data.bean.req.MineCommentListReq;
import com.torbeno.android.kkdz.data.bean.req.MineMessageListReq;
import com.torbeno.android.kkdz.data.bean.req.MineTopicListReq;
import com.torbeno.android.kkdz.data.bean.req.TopicAttentionListReq;
import com.torbeno.android.kkdz.data.bean.req.TopicCheckListReq;
import com.torbeno.android.kkdz.data.bean.req.TopicCheckReq;
import com.torbeno.android.kkdz.data.bean.req.TopicCollectionListReq;
import com.torbeno.android.kkdz.data.bean.req.TopicCollectionReq;
import com.torbeno.android.kkdz.data.bean.req.TopicCommentReq;
import com.torbeno.android.kkdz.data.bean.req.TopicListReq;
import com.torbeno.android.kkdz.data.bean.req.TopicPraiseReq;
import com.torbeno.android.kkdz.data.bean.req.TopicReportReq;
import com.torbeno.android.kkdz.data.bean.req.TopicSaveReq;
import com.torbeno.android.kkdz.data.bean.req.TopicTreadReq;
import com.torbeno.android.kkdz.data.bean.table.Activity;
import com.torbeno.android.kkdz.data.bean.table.ActivityReate;
import com.torbeno.android.kkdz.data.bean.table.Comment;
import com.torbeno.android.kkdz.data.bean.table.MineComment;
import com.torbeno.android.kkdz.data.bean.table.Topic;
import com.torbeno.android.kkdz.data.bean.table.TopicMessage;
import com.torbeno.android.kkdz.data.bean.table.UploadImageVO;
import com.torbeno.android.kkdz.data.bean.table.User;
import com.torbeno.android.kkdz.data.enums.EPageType;
import com.torbeno.android.kkdz.data.enums.ETopicType;
import com.torbeno.android.kkdz.future.base.OuerException;
import com.torbeno.android.kkdz.future.handler.http.TopicMessageListHandler;
import com.torbeno.android.kkdz.future.impl.OuerFutureImpl;
import com.torbeno.android.kkdz.system.global.OuerApplication;
import com.torbeno.android.kkdz.system.plugin.PluginFutureImpl;
import com.torbeno.android.kkdz.system.plugin.PluginPreferences;

import org.junit.Test;
import stubserver.ApiServer;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HttpTest {

    /**
     * Every call goes through the application's shared future, so the login state a call relies on
     * is the one the earlier calls left.
     */
    private static OuerFutureImpl f() {
        return OuerApplication.mOuerFuture;
    }

    @SuppressWarnings("unchecked")
    private static <X> X ok(T.Outcome outcome) {
        if (outcome.error != null) {
            throw new AssertionError(outcome.error);
        }
        return (X) outcome.value;
    }

    /**
     * Requests a page of three topics; callers pass sortId -1 for the first page, and a null
     * pageType leaves the request's default in place.
     */
    private static List<Topic> list(ETopicType type, long sortId, EPageType pageType) {
        TopicListReq req = new TopicListReq();
        req.setType(type.getType());
        req.setSize(3);
        req.setSortId(sortId);
        if (pageType != null) {
            req.setPageType(pageType);
        }
        return ok(call(l -> f().topicList(req, l)));
    }

    private static List<String> ids(List<Topic> topics) {
        List<String> ids = new ArrayList<String>();
        for (Topic topic : topics) {
            ids.add(topic.getId());
        }
        return ids;
    }

    @Test
    public void accountCalls() {
        String phone = "13900000009";
        // The SMS code is not in the reply, so the test reads it from the stub server's log of
        // sent codes.
        assertEquals(Boolean.TRUE, ok(call(l -> f().registerSms(phone, 0, l))));
        String code = TestApp.server.state.lastCodes.get(phone);
        // Picks a wrong code that is certain to differ from the real one, whichever it is.
        String bad = "000000".equals(code) ? "111111" : "000000";
        assertEquals(Boolean.FALSE, ok(call(l -> f().checkCode(phone, bad, 0, l))));
        assertEquals(Boolean.TRUE, ok(call(l -> f().checkCode(phone, code, 0, l))));
        // Registration sends the MD5 digest of the password, while the LoginReq below carries the
        // plain text.
        assertEquals(Boolean.TRUE, ok(call(l -> f().registerOrForgot(phone, MD5Util.getStringMD5("secret1"), code, 0, l))));

        LoginReq wrong = new LoginReq();
        wrong.setType(1);
        wrong.setUserName(phone);
        wrong.setPassword("nope");
        // A rejected login comes back as an OuerException whose message is the server's text, not
        // as a value.
        T.Outcome refused = call(l -> f().login(wrong, l));
        assertTrue(refused.error instanceof OuerException);
        assertEquals("密码错误", refused.error.getMessage());

        LoginReq right = new LoginReq();
        right.setType(1);
        right.setUserName(phone);
        right.setPassword("secret1");
        User me = ok(call(l -> f().login(right, l)));
        // A successful login also becomes the global mUser that later calls in this test rely on.
        assertEquals(me.getId(), OuerApplication.mUser.getId());

        assertEquals("新名字", ((User) ok(call(l -> f().updateNick("新名字", l)))).getNick());
        assertEquals("签名", ((User) ok(call(l -> f().updateSign("签名", l)))).getSign());

        User other = ok(call(l -> f().getUserInfo("10001", l)));
        assertFalse(other.getIsFollow());
        int fans = other.getFansNum();
        // Following raises the other user's fan count by one and sets isFollow; unfollowing brings
        // the count back to its starting value.
        assertEquals(Boolean.TRUE, ok(call(l -> f().userFollow("10001", l))));
        other = ok(call(l -> f().getUserInfo("10001", l)));
        assertTrue(other.getIsFollow());
        assertEquals(fans + 1, other.getFansNum());
        ok(call(l -> f().userUnfollow("10001", l)));
        assertEquals(fans, ((User) ok(call(l -> f().getUserInfo("10001", l)))).getFansNum());

        // A one-character search must return exactly two users, each with a nick containing that
        // character.
        List<User> found = ok(call(l -> f().searchUser("小", 0, 10, l)));
        assertEquals(2, found.size());
        for (User user : found) {
            assertTrue(user.getNick().contains("小"));
        }
    }

    @Test
    public void topicCalls() throws Exception {
        // Topic 200N carries sortId N here: with page size 3, DOWN from 7 gives 6, 5 and 4, while
        // UP from 7 finds only 9 and 8.
        List<String> first = ids(list(ETopicType.NEW, -1, null));
        assertEquals(Arrays.asList("2009", "2008", "2007"), first);
        assertEquals(Arrays.asList("2006", "2005", "2004"), ids(list(ETopicType.NEW, 7, EPageType.DOWN)));
        assertEquals(Arrays.asList("2009", "2008"), ids(list(ETopicType.NEW, 7, EPageType.UP)));
        assertEquals(Arrays.asList("2009", "2007", "2004"), ids(list(ETopicType.RECOMMEND, -1, null)));

        // Praise, tread, collection and the other calls below require a session, hence the login
        // first.
        User me = login("13800000002");
        TopicPraiseReq praise = new TopicPraiseReq();
        praise.setId("2003");
        Topic praised = ok(call(l -> f().topicPraise(praise, l)));
        assertEquals(1, TestApp.server.state.topics.get("2003").praisedBy.size());
        assertNotNull(praised);
        // A second praise or tread of the same topic is refused with an OuerException, so each
        // user counts once.
        assertTrue(call(l -> f().topicPraise(praise, l)).error instanceof OuerException);
        TopicTreadReq tread = new TopicTreadReq();
        tread.setId("2004");
        ok(call(l -> f().topicTread(tread, l)));
        assertTrue(call(l -> f().topicTread(tread, l)).error instanceof OuerException);

        TopicCollectionReq collect = new TopicCollectionReq();
        Topic collected3 = new Topic();
        collected3.setId("2003");
        collected3.setCollected(true);
        collect.setId("2003");
        collect.setCollection(true);
        // The request carries both the id with its flag and a topic bean; the test keeps the
        // bean's collected flag in step with the request for both calls.
        collect.setTopic(collected3);
        ok(call(l -> f().topicCollection(collect, l)));
        TopicCollectionListReq collected = new TopicCollectionListReq();
        collected.setSortId(-1);
        collected.setSize(10);
        assertEquals(Arrays.asList("2003"), ids(ok(call(l -> f().collectionTopicList(collected, l)))));
        collect.setCollection(false);
        collected3.setCollected(false);
        ok(call(l -> f().topicCollection(collect, l)));
        assertTrue(((List<?>) ok(call(l -> f().collectionTopicList(collected, l)))).isEmpty());

        TopicCommentReq comment = new TopicCommentReq();
        comment.setId("2003");
        comment.setContent("哈哈哈");
        MineComment mine = ok(call(l -> f().topicComment(comment, l)));
        assertEquals("哈哈哈", mine.getComment().getContent());
        CommentListReq comments = new CommentListReq();
        comments.setId("2003");
        comments.setSize(10);
        comments.setSortId(-1);
        List<Comment> listed = ok(call(l -> f().commentList(comments, l)));
        // The new comment comes first in the list, and praising it works exactly once.
        assertEquals("哈哈哈", listed.get(0).getContent());
        CommentPraiseReq commentPraise = new CommentPraiseReq();
        commentPraise.setId(listed.get(0).getId());
        assertEquals(Boolean.TRUE, ok(call(l -> f().commentPraise(commentPraise, l))));
        assertTrue(call(l -> f().commentPraise(commentPraise, l)).error instanceof OuerException);

        TopicReportReq report = new TopicReportReq();
        report.setId("2005");
        ok(call(l -> f().topicReport(report, l)));
        assertTrue(TestApp.server.state.topics.get("2005").reportedBy.contains(me.getId()));

        // topicCheckList hands out one topic to review at a time. After a vote, the next one is
        // either a different topic or null once nothing is left.
        Topic review = ok(call(l -> f().topicCheckList(new TopicCheckListReq(), l)));
        TopicCheckReq vote = new TopicCheckReq();
        vote.setId(review.getId());
        vote.setFunny(true);
        ok(call(l -> f().topicCheck(vote, l)));
        Topic next = ok(call(l -> f().topicCheckList(new TopicCheckListReq(), l)));
        assertTrue(next == null || !next.getId().equals(review.getId()));

        TopicSaveReq save = new TopicSaveReq();
        save.setContent("新段子");
        save.preInit();
        Topic saved = ok(call(l -> f().topicSave(save, l)));
        MineTopicListReq mineTopics = new MineTopicListReq();
        mineTopics.setPage(0);
        mineTopics.setSize(10);
        // The saved topic appears in the user's own list, and the comment made earlier heads the
        // user's comment list.
        assertTrue(ids(ok(call(l -> f().mineTopicList(mineTopics, l)))).contains(saved.getId()));
        MineCommentListReq mineComments = new MineCommentListReq();
        mineComments.setPage(0);
        mineComments.setSize(10);
        assertEquals("哈哈哈", ((List<MineComment>) ok(call(l -> f().mineCommentList(mineComments, l)))).get(0).getComment().getContent());

        TopicAttentionListReq attention = new TopicAttentionListReq();
        attention.setSortId(-1);
        attention.setSize(20);
        // The attention feed may hold only topics by users this account follows, which are 10001
        // and 10003.
        for (Topic topic : (List<Topic>) ok(call(l -> f().attentionTopicList(attention, l)))) {
            assertTrue(Arrays.asList("10001", "10003").contains(topic.getUserId()));
        }
        assertFalse(ids(ok(call(l -> f().getSubmitList("10001", "down", -1, 20, l)))).isEmpty());
        // Lists for another user are fetched by that user's id with direction "down" and sortId
        // -1; the collected list is exact.
        assertEquals(Arrays.asList("2007", "2002"), ids(ok(call(l -> f().getCollectList("10001", "down", -1, 20, l)))));
        assertFalse(((List<?>) ok(call(l -> f().getCommentList("10002", 0, 20, l)))).isEmpty());

        // The test switches to an account whose mailbox already holds messages.
        login("13800000001");
        MineMessageListReq messages = new MineMessageListReq();
        messages.setSortId(-1);
        messages.setSize(20);
        List<TopicMessage> mail = ok(call(l -> f().mineTopicMessageList(messages, l)));
        assertFalse(mail.isEmpty());
        final Object[] none = new Object[1];
        // TopicMessageListHandler is fed directly with a success reply that has no data. The
        // anonymous future's empty start() means it never sends anything, and commitComplete
        // captures what the handler produces, which must be an empty list rather than null.
        new TopicMessageListHandler(RuntimeEnvironment.getApplication()).onHandle(new HttpEvent(new AgnettyFuture(RuntimeEnvironment.getApplication()) {
            @Override
            protected void start() {
            }

            @Override
            public void commitComplete(Object attach) {
                none[0] = attach;
            }
        }, "{\"errorCode\":200,\"moreInfo\":\"ok\"}"));
        assertTrue(((List<?>) none[0]).isEmpty());
    }

    @Test
    public void eventCalls() {
        List<Activity> events = ok(call(l -> f().getActivityList(l)));
        assertEquals(2, events.size());
        assertFalse(((List<?>) ok(call(l -> f().getActivityTopics("1", "down", -1, 10, l)))).isEmpty());
        ActivityReateReq relate = new ActivityReateReq();
        relate.setActId("1");
        ActivityReate reate = ok(call(l -> f().getActivityRelate(relate, l)));
        assertFalse(reate.getTags().isEmpty());
        assertNotNull(reate.getPapers().get(0).getImage());

        User me = login("13800000003");
        ActivityFollowListReq followed = new ActivityFollowListReq();
        followed.setUserId(me.getId());
        followed.setPage(0);
        followed.setSize(10);
        int before = ((List<?>) ok(call(l -> f().activityFollowList(followed, l)))).size();
        ok(call(l -> f().activityFollow("1", l)));
        assertEquals(before + 1, ((List<?>) ok(call(l -> f().activityFollowList(followed, l)))).size());
        ok(call(l -> f().activityUnfollow("1", l)));
        assertEquals(before, ((List<?>) ok(call(l -> f().activityFollowList(followed, l)))).size());
    }

    @Test
    public void filesAndMisc() throws Exception {
        login("13800000001");
        // A small file in the app cache directory serves as the upload.
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "up.png");
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 1, 2, 3};
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(png);
        }
        UploadImageVO uploaded = ok(call(l -> f().uploadImage(new ArrayList<String>(Arrays.asList(image.getPath())), l)));
        // The upload returns a URL served by the stub, and fetching it must give back exactly the
        // bytes written.
        HttpURLConnection conn = (HttpURLConnection) new URL(uploaded.getUrl()).openConnection();
        assertArrayEquals(png, readAll(conn));

        assertEquals(Boolean.TRUE, ok(call(l -> f().feedback("很好笑", l))));
        assertEquals("很好笑", TestApp.server.state.feedback.get(0).content);

        int version = OuerApplication.mAppInfo.getVersionCode();
        // With the server's latest version equal to the installed one, checkUpgrade yields null;
        // raising the server's version by one makes it return an UpdateInfo.
        assertNull(ok(call(l -> f().checkUpgrade(version, "android", "c", l))));
        TestApp.server.state.latestVersionCode = version + 1;
        UpdateInfo info = ok(call(l -> f().checkUpgrade(version, "android", "c", l)));
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dl/app.apk");
        // The download must finish without error, report 100 as its last progress, and produce a
        // file whose MD5 matches the one the server announced.
        T.Outcome download = call(l -> f().appDownload(info.getUrl(), apk.getPath(), l));
        assertNull(download.error);
        assertEquals(100, download.progress);
        assertEquals(info.getMd5(), MD5Util.getFileMD5(apk.getPath()));

        WeiXinToken token = ok(call(l -> f().getWeiXinToken("abc", l)));
        // The stub derives the openid from the code it is given.
        assertEquals("wx-abc", token.getOpenid());

        // pluginInfo is called with a null listener, so the test polls until the stored plugin
        // version matches the server's.
        PluginFutureImpl.getInstance(RuntimeEnvironment.getApplication()).pluginInfo("0", null);
        PluginPreferences plugins = new PluginPreferences(RuntimeEnvironment.getApplication());
        T.waitFor(() -> TestApp.server.state.pluginVersion.equals(plugins.getPluginSerVersion()));
    }

    /**
     * Reads the response body to its end into memory; the stream is closed on both normal and
     * failing exit.
     */
    private static byte[] readAll(HttpURLConnection conn) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try (java.io.InputStream in = conn.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        return out.toByteArray();
    }

    @Test
    public void errorPaths() throws Exception {
        login("13800000001");
        // Records whether the app broadcasts the not-logged-in action after the server rejects the
        // session.
        final boolean[] unlogined = new boolean[1];
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                unlogined[0] = true;
            }
        }, new IntentFilter("com.torbeno.android.kkdz.BROADCAST_ACTION.UNLOGINED_ACTION"));
        // Clearing the server's sessions makes the next authenticated call fail with 401. The app
        // must then broadcast and drop mUser, which the test waits for.
        TestApp.server.state.sessions.clear();
        T.Outcome noSession = call(l -> f().topicReport(reportOf("2001"), l));
        assertEquals(401, ((OuerException) noSession.error).getCode());
        T.waitFor(() -> unlogined[0]);
        assertNull(OuerApplication.mUser);

        // Registering an existing phone number fails with the server's message.
        T.Outcome refused = call(l -> f().registerSms("13800000001", 0, l));
        assertEquals("手机号已注册", refused.error.getMessage());

        int port = TestApp.server.getPort();
        // With the server stopped, any call must end in an error instead of hanging. The finally
        // block starts a new server on the same port and stores it in TestApp.server, so later
        // tests find it again.
        TestApp.server.stop();
        try {
            T.Outcome down = call(l -> f().getActivityList(l));
            assertNotNull(down.error);
        } finally {
            TestApp.server = ApiServer.start(port);
        }
    }

    private static TopicReportReq reportOf(String id) {
        TopicReportReq report = new TopicReportReq();
        report.setId(id);
        return report;
    }
}
