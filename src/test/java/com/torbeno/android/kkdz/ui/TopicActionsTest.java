/*
 * Exercises what a user can do with a joke: praise, tread, share, collect, hide, report, open its
 * detail, comment and view its picture. Each test opens the hot feed through feed(), finds rows by
 * the joke text read from the stubserver State, clicks views, and then checks the screen, toasts,
 * the State changed by the app's requests and, for collect and hide, the local topic cache. The
 * helpers share the list field: feed() points it at the feed's list, tests may point it at the
 * detail list, and row, in and detail always search whichever list was set last. Share targets are
 * checked through static fields on the SDK classes, such as WXAPIFactory.lastRequest and
 * Tencent.lastShareTarget.
 */
package com.torbeno.android.kkdz.ui;

import static com.torbeno.android.kkdz.T.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sina.weibo.sdk.openapi.StatusesAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.Tencent;
import com.torbeno.android.kkdz.R;
import com.torbeno.android.kkdz.T;
import com.torbeno.android.kkdz.TestApp;
import com.torbeno.android.kkdz.data.bean.table.Comment;
import com.torbeno.android.kkdz.data.bean.table.Topic;
import com.torbeno.android.kkdz.data.db.DaoFactory;
import com.torbeno.android.kkdz.system.global.OuerDispatcher;
import com.torbeno.android.kkdz.ui.activity.CommentActivity;
import com.torbeno.android.kkdz.ui.activity.CustomActivity;
import com.torbeno.android.kkdz.ui.activity.LoginActivity;
import com.torbeno.android.kkdz.ui.activity.TopicActivity;
import com.torbeno.android.kkdz.ui.activity.WeiboShareActivity;
import com.torbeno.android.kkdz.ui.fragment.HotTopicListFragment;
import com.torbeno.android.kkdz.ui.widget.albums.PictureActivity;
import com.torbeno.android.kkdz.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.State;

/** Issue 6: what a user does with a joke, from the hot feed and from its detail screen. */
@RunWith(RobolectricTestRunner.class)
public class TopicActionsTest {

    /**
     * The application is used for strings, local broadcasts and the DAO, and its shadow catches
     * activities started from the application context, such as the login screen and
     * WXEntryActivity.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by feed() and reassigned by tests that search the detail screen; row() always works on
     * the current value.
     */
    private ListView list;

    /** Lets the clock run (the feed reads its cache after a delay) until the condition holds. */

    private static State state() {
        // Tests both read this State to make their assertions and write to it directly, as the
        // comment seeding in the detail test does.
        return TestApp.server.state;
    }

    private static String text(String topicId) {
        // Rows are found by this content, so an unknown id throws instead of returning null.
        return state().topics.get(topicId).content;
    }

    private String str(int res) {
        return app.getString(res);
    }

    private <A extends Activity> A open(Class<A> cls, Intent intent) {
        // Checks which screen the intent targets before building it, so a click that opens the
        // wrong screen fails here; a null intent throws.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The hot feed in the app's generic host screen, loaded. */
    private CustomActivity feed() {
        // The plain Activity only serves as a launcher for goCustomActivity; the intent it starts
        // is then built into the real CustomActivity.
        Activity host = Robolectric.setupActivity(Activity.class);
        OuerDispatcher.goCustomActivity(host, HotTopicListFragment.class, null);
        CustomActivity a = open(CustomActivity.class, shadowOf(host).getNextStartedActivity());
        list = ((PullToRefreshListView) a.findViewById(R.id.new_pull_lv)).getRefreshableView();
        // The feed loads asynchronously, so the test waits until the row for 2001 exists before
        // any test touches rows.
        until(() -> row(text("2001")) != null);
        return a;
    }

    /** The list row showing the text (the list is laid out tall so every row exists). */
    private View row(String text) {
        // ListView creates child views only for rows that fit, so a 480 by 20000 layout gives
        // every row in the test data a child to search; measuring again on every call also picks
        // up changes such as a removed row or an updated count.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        // The direct child is returned rather than the matching TextView, so callers can find
        // other views in the same row; header views are children too, which is how the detail
        // header is found by its topic text.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        // Null when no row shows the text; tests use this to assert that a joke was removed.
        return null;
    }

    private static TextView find(View v, String text) {
        // Only an exact match of the whole text counts, searched depth first, and the first match
        // wins.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private View in(String topicId, int id) {
        // Throws if no row shows the topic, so it is only used on rows that are expected to be
        // present.
        return row(text(topicId)).findViewById(id);
    }

    private static String tv(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Taps the joke's row in the feed and opens the detail screen it starts. */
    private TopicActivity detail(CustomActivity feed, String topicId) {
        // getPositionForView counts header rows, and the same value is passed as both position and
        // id to the item click.
        int pos = list.getPositionForView(row(text(topicId)));
        list.performItemClick(row(text(topicId)), pos, pos);
        // The detail screen is started from the feed activity, so its intent is read from the
        // feed's shadow.
        return open(TopicActivity.class, shadowOf(feed).getNextStartedActivity());
    }

    /** Opens the share sheet of a feed row. */
    private Dialog sheet(String topicId) {
        row(text(topicId)).findViewById(R.id.share_iv).performClick();
        // The latest dialog must also be showing, not merely created, before it is returned.
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static void tap(Dialog d, int id) {
        d.findViewById(id).performClick();
        until(() -> true);
    }

    @Test
    public void praiseAndTreadInFeedCountOnce() {
        T.login("13800000001");
        feed();
        in("2005", R.id.praise_tv).performClick();
        // faverNum on the server goes from 20, the count the logged-out test still sees, to 21;
        // the row then shows 21 and is marked selected.
        until(() -> state().topics.get("2005").faverNum == 21);
        assertEquals("21", tv(row(text("2005")), R.id.praise_tv));
        assertTrue(in("2005", R.id.praise_tv).isSelected());
        in("2005", R.id.praise_tv).performClick();
        // A second praise on the same joke gives the once-only toast instead of another request.
        assertEquals("只能操作一次哦~", ShadowToast.getTextOfLatestToast());

        in("2001", R.id.tread_tv).performClick();
        // treadNum for 2001 goes from 2, the count the detail header shows, to 3.
        until(() -> state().topics.get("2001").treadNum == 3);
        assertEquals("3", tv(row(text("2001")), R.id.tread_tv));
        assertTrue(in("2001", R.id.tread_tv).isSelected());
    }

    @Test
    public void praiseLoggedOutOpensLogin() {
        feed();
        in("2005", R.id.praise_tv).performClick();
        assertEquals(str(R.string.please_login_pre), ShadowToast.getTextOfLatestToast());
        // The login screen is started from the application context, so it is read from the app's
        // shadow rather than the feed's.
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The server count is still 20, so no praise was sent while logged out.
        assertEquals(20, state().topics.get("2005").faverNum);
    }

    @Test
    public void shareSheetReachesEachService() {
        // lastText is static and outlives a single test, so it is cleared here to make the wait
        // below see only this test's Weibo post.
        StatusesAPI.lastText = null;
        T.login("13800000001");
        CustomActivity a = feed();

        // The chat button sends a WXSceneSession request whose description is the joke text and
        // whose web page URL ends with /share/2002.
        tap(sheet("2002"), R.id.dialog_share_webchat_session_btn);
        SendMessageToWX.Req wx = (SendMessageToWX.Req) WXAPIFactory.lastRequest;
        assertEquals(SendMessageToWX.Req.WXSceneSession, wx.scene);
        assertEquals(text("2002"), wx.message.description);
        assertTrue(((WXWebpageObject) wx.message.mediaObject).webpageUrl.endsWith("/share/2002"));
        // WXEntryActivity is started from the application context and must finish itself right
        // after setup.
        assertTrue(open(WXEntryActivity.class, shadowOf(app).getNextStartedActivity()).isFinishing());

        tap(sheet("2002"), R.id.dialog_share_webchat_friends_btn);
        wx = (SendMessageToWX.Req) WXAPIFactory.lastRequest;
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, wx.scene);
        // The timeline request carries the joke text as the title, unlike the chat request, which
        // uses the description.
        assertEquals(text("2002"), wx.message.title);

        tap(sheet("2002"), R.id.dialog_share_qq_btn);
        assertEquals("qq", Tencent.lastShareTarget);
        assertEquals(text("2002"), Tencent.lastShareBundle.getString("summary"));
        assertTrue(Tencent.lastShareBundle.getString("targetUrl").endsWith("/share/2002"));
        assertEquals(str(R.string.common_share_ok), ShadowToast.getTextOfLatestToast());

        tap(sheet("2002"), R.id.dialog_share_qzone_btn);
        assertEquals("qzone", Tencent.lastShareTarget);

        tap(sheet("2002"), R.id.dialog_share_sina_btn);
        // The Weibo button first shows the authorisation toast, then opens WeiboShareActivity from
        // the feed activity with the joke text already in the edit box.
        assertEquals(str(R.string.common_anthorize_ok), ShadowToast.getTextOfLatestToast());
        WeiboShareActivity weibo = open(WeiboShareActivity.class, shadowOf(a).getNextStartedActivity());
        assertEquals(text("2002"), ((EditText) weibo.findViewById(R.id.weibo_share_content)).getText().toString());
        // The send button is found by its label text in the window's views.
        find(weibo.getWindow().getDecorView(), str(R.string.share_sina_send)).performClick();
        until(() -> StatusesAPI.lastText != null);
        // startsWith allows the app to add text after the joke, such as a link, in the posted
        // status.
        assertTrue(StatusesAPI.lastText.startsWith(text("2002")));
        assertTrue(weibo.isFinishing());
        assertEquals(str(R.string.common_share_ok), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void collectAndUncollectFromShareSheet() {
        T.login("13800000001");
        feed();
        tap(sheet("2005"), R.id.collection_btn);
        // Collecting must update both the server's collections for user 10001 and the local topic
        // DAO; a fresh sheet then shows the button selected.
        until(() -> state().collections.get("10001").containsKey("2005"));
        until(() -> DaoFactory.getInstance(app).getmTopicDao().isTopicCollection("2005"));
        Dialog again = sheet("2005");
        assertTrue(again.findViewById(R.id.collection_btn).isSelected());
        tap(again, R.id.collection_btn);
        until(() -> !state().collections.get("10001").containsKey("2005"));
        until(() -> !DaoFactory.getInstance(app).getmTopicDao().isTopicCollection("2005"));
        // Each call to sheet opens a new dialog, so its state reflects the current collection.
        assertFalse(sheet("2005").findViewById(R.id.collection_btn).isSelected());
    }

    @Test
    public void ownJokeHidesCollectAndReport() {
        T.login("13800000003");
        feed();
        // operate_ll holds the collect and report actions; the user signed in as 13800000003 sees
        // them hidden on 2005 and shown on 2007.
        assertEquals(View.GONE, sheet("2005").findViewById(R.id.operate_ll).getVisibility());
        assertEquals(View.VISIBLE, sheet("2007").findViewById(R.id.operate_ll).getVisibility());
    }

    private long cached(String topicId) throws Exception {
        // Counts rows for the topic in the local cache: 1 after the feed loads, 0 once the joke is
        // hidden.
        return DaoFactory.getInstance(app).getmTopicDao().queryBuilder().where().eq("topic_id", topicId).countOf();
    }

    @Test
    public void hideAndReportRemoveJoke() throws Exception {
        T.login("13800000001");
        feed();
        assertEquals(1, cached("2005"));
        tap(sheet("2005"), R.id.report_btn);
        // report_btn on the share sheet opens a second dialog; its hide button removes the row and
        // the cached topic but sends no report, so reportedBy stays empty.
        tap(ShadowDialog.getLatestDialog(), R.id.hide_btn);
        assertNull(row(text("2005")));
        assertEquals(0, cached("2005"));
        assertTrue(state().topics.get("2005").reportedBy.isEmpty());

        tap(sheet("2002"), R.id.report_btn);
        tap(ShadowDialog.getLatestDialog(), R.id.report_btn);
        assertNull(row(text("2002")));
        // Reporting removes the row at once, while the server's reportedBy gains user 10001 only
        // after the request, hence the wait.
        until(() -> state().topics.get("2002").reportedBy.contains("10001"));
    }

    @Test
    public void detailShowsHeaderPagesCommentsAndPraisesOnce() throws Exception {
        // Adds 22 comments on 2001 by user 10003, with contents 评论0 to 评论21 and increasing ids,
        // before the detail screen loads.
        for (int i = 0; i < 22; i++) {
            State.Comment c = new State.Comment();
            c.id = state().nextId();
            c.topicId = "2001";
            c.userId = "10003";
            c.content = "评论" + i;
            state().comments.put(c.id, c);
        }
        T.login("13800000001");
        TopicActivity a = detail(feed(), "2001");
        PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(R.id.listview);
        list = ptr.getRefreshableView();
        // The first page shows 评论21 but not 评论1, and 坚持就是胜利 only appears after loading more, so
        // the added comments fill more than one page.
        until(() -> row("评论21") != null);
        View header = row(text("2001"));
        assertEquals("35", tv(header, R.id.praise_tv));
        assertEquals("2", tv(header, R.id.tread_tv));
        assertEquals(View.VISIBLE, header.findViewById(R.id.content_iv).getVisibility());
        assertNotNull(find(header, "哈哈哈，这面试官绝了"));
        assertNull(find(header, "坚持就是胜利"));
        assertNull(row("评论1"));

        // hot comments of a changed topic show again after a topic that had none
        Topic changed = (Topic) a.getIntent().getSerializableExtra("topic");
        List<Comment> hot = changed.getGodCommontList();
        changed.setGodCommontList(null);
        changedTopic(changed);
        assertEquals(View.GONE, header.findViewById(R.id.hot_comment_ll).getVisibility());
        changed.setGodCommontList(hot);
        changedTopic(changed);
        assertEquals(View.VISIBLE, header.findViewById(R.id.hot_comment_ll).getVisibility());

        // right buttons hidden and shown again are back on the bar
        View bar = a.findViewById(R.id.base_top_id_actionbar);
        // Touchables on the bar are counted before the changes; after show, hide and show again
        // exactly two more must be present, so each right button is counted once.
        int plain = bar.getTouchables().size();
        a.showRightTxt("举报", null);
        a.showRightImg(R.drawable.ic_setting, null);
        a.hideRightTxt();
        a.hideRightImg();
        a.showRightTxt("举报", null);
        // The second showRightImg passes a Drawable instead of a resource id, so both overloads
        // are exercised.
        a.showRightImg(new ColorDrawable(0xFF000000), null);
        assertEquals(plain + 2, bar.getTouchables().size());

        T.pull(ptr, false);
        until(() -> row("坚持就是胜利") != null);

        row("评论5").findViewById(R.id.comment_praise_tv).performClick();
        // The comment's praise count shows 1 immediately, before the server records user 10001 in
        // praisedBy.
        assertEquals("1", tv(row("评论5"), R.id.comment_praise_tv));
        until(() -> findComment("评论5").praisedBy.contains("10001"));
        row("评论5").findViewById(R.id.comment_praise_tv).performClick();
        assertEquals("只能操作一次哦~", ShadowToast.getTextOfLatestToast());
        // After the once-only toast the server count is still 1.
        assertEquals(1, findComment("评论5").faverNum);
    }

    private void changedTopic(Topic topic) {
        Intent intent = new Intent("com.torbeno.android.kkdz.BROADCAST_ACTION.TOPIC_CHANGED_ACTION");
        // The Topic travels as a Serializable extra in a local, in-process broadcast.
        LocalBroadcastManager.getInstance(app).sendBroadcast(intent.putExtra("topic", topic));
        until(() -> true);
    }

    private static State.Comment findComment(String content) {
        // Linear scan over the server's comments; the first one with this content is returned, and
        // null if none has it.
        for (State.Comment c : state().comments.values()) {
            if (content.equals(c.content)) {
                return c;
            }
        }
        return null;
    }

    @Test
    public void commentIsSentAndShownOnTop() {
        T.login("13800000001");
        CustomActivity feed = feed();
        TopicActivity detail = detail(feed, "2005");
        detail.findViewById(R.id.comment_btn).performClick();
        CommentActivity a = open(CommentActivity.class, shadowOf(detail).getNextStartedActivity());
        View send = find(a.getWindow().getDecorView(), str(R.string.comment_send));
        send.performClick();
        // Sending with an empty box gives the empty tip toast and keeps the comment screen open.
        assertEquals(str(R.string.comment_empty_tip), ShadowToast.getTextOfLatestToast());

        ((EditText) a.findViewById(R.id.content_et)).setText("笑死我了");
        send.performClick();
        until(a::isFinishing);
        assertNotNull(findComment("笑死我了"));
        list = ((PullToRefreshListView) detail.findViewById(R.id.listview)).getRefreshableView();
        // Positions include header rows, so the new comment is the second item after the headers,
        // e.g. position 2 with one header.
        assertEquals(list.getHeaderViewsCount() + 1, list.getPositionForView(row("笑死我了")));
        list = ((PullToRefreshListView) feed.findViewById(R.id.new_pull_lv)).getRefreshableView();
        // The feed row for 2005 shows a comment count of 2 after the send, without the feed being
        // reopened.
        assertEquals("2", tv(row(text("2005")), R.id.comment_num_tv));
    }

    @Test
    public void pictureOpensFromFeedAndClosesOnTap() {
        CustomActivity feed = feed();
        row(text("2007")).findViewById(R.id.content_iv).performClick();
        Intent intent = shadowOf(feed).getNextStartedActivity();
        // The imgUri extra ends with the topic's image path from State.
        assertTrue(intent.getStringExtra("imgUri").endsWith(state().topics.get("2007").image));
        PictureActivity a = open(PictureActivity.class, intent);
        View image = a.findViewById(R.id.album_id_picture);
        long now = SystemClock.uptimeMillis();
        // A down event at (50, 50) and an up event 50 later at the same point form a single tap on
        // the picture, which must close PictureActivity.
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        T.pass(1000);
        assertTrue(a.isFinishing());
    }
}
