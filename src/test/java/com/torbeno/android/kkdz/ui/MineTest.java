/*
 * Robolectric tests for the personal screens. Each test logs in a stub-server user, opens a screen
 * through OuerDispatcher from a bare host activity, and launches the started intent with next().
 * It then waits for the screen's pull-to-refresh list to hold an exact item count. Rows are read
 * by building adapter views at header-shifted positions, and results are checked both in the views
 * and in TestApp.server.state, which the screens and the tests share. Several tests switch users
 * partway through, so each call acts as whichever user logged in last.
 */
package com.torbeno.android.kkdz.ui;

import static com.torbeno.android.kkdz.T.call;
import static com.torbeno.android.kkdz.T.login;
import static com.torbeno.android.kkdz.T.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torbeno.android.kkdz.R;
import com.torbeno.android.kkdz.T;
import com.torbeno.android.kkdz.TestApp;
import com.torbeno.android.kkdz.data.bean.req.TopicCommentReq;
import com.torbeno.android.kkdz.data.bean.table.Topic;
import com.torbeno.android.kkdz.system.global.OuerApplication;
import com.torbeno.android.kkdz.system.global.OuerDispatcher;
import com.torbeno.android.kkdz.ui.activity.ActivityDetailActivity;
import com.torbeno.android.kkdz.ui.activity.ContributeActivity;
import com.torbeno.android.kkdz.ui.activity.LoginActivity;
import com.torbeno.android.kkdz.ui.activity.NormalUserActivity;
import com.torbeno.android.kkdz.ui.activity.TopicActivity;
import com.torbeno.android.kkdz.ui.activity.UserSearchActivity;
import com.torbeno.android.kkdz.ui.adapter.BaseListAdapter;
import com.torbeno.android.kkdz.ui.fragment.ActivityFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.ApiServer;
import stubserver.State;

/** Issue 8: my messages, jokes, comments, collections, events, review and user search. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own bare host
     * activity; it is only the caller whose started intents next() reads.
     */
    private final Activity host = Robolectric.setupActivity(Activity.class);

    /** Starts the screen the last dispatcher call asked for and waits until its list answered. */
    private Activity next(Activity from) {
        // Reads and consumes the intent last started from `from`; if nothing was started the
        // intent is null and the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            // The component's class name is loaded by reflection so one helper can launch whatever
            // screen the dispatcher chose; asSubclass fails at once if that class is not an
            // Activity.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() drives create, start and resume, so the screen sends its first list request
            // here.
            Activity a = Robolectric.buildActivity(cls, intent).setup().get();
            T.pass(10);
            return a;
        } catch (ClassNotFoundException e) {
            // A missing class becomes an assertion failure, so tests need not declare a checked
            // exception.
            throw new AssertionError(e);
        }
    }

    private static ListView lv(Activity a, int id) {
        // The id names the pull-to-refresh wrapper, but the assertions need the inner ListView it
        // holds.
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    private static List<?> items(ListView lv) {
        // PullToRefreshListView adds header and footer views, so the adapter is a
        // HeaderViewListAdapter. The screen's own BaseListAdapter is unwrapped to read its backing
        // list, which can be null before the first answer.
        return ((BaseListAdapter<?>) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter()).getList();
    }

    private static List<?> loaded(ListView lv, int n) {
        // The size must be exactly n, not at least n, so a page that loaded too many rows also
        // fails to match.
        waitFor(() -> items(lv) != null && items(lv).size() == n);
        return items(lv);
    }

    /** The row view the list binds for adapter position i. */
    private static View row(ListView lv, int i) {
        // Adapter position i is shifted by the header count; with one header, row 0 is position 1.
        // A null convertView forces a freshly bound view.
        return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
    }

    private static void clickRow(ListView lv, int i) {
        // Uses the same shift as row(), so the click handler gets the position and id 0 that a
        // real tap would pass.
        lv.performItemClick(row(lv, i), i + lv.getHeaderViewsCount(), 0);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** A pull starts only where the list's mode lets it and while it is not refreshing. */
    private static void pull(ListView lv, boolean down) throws Exception {
        // The ListView sits two levels below the PullToRefreshBase that owns the mode and the
        // refresh state.
        PullToRefreshBase<?> ptr = (PullToRefreshBase<?>) lv.getParent().getParent();
        // A pull down needs the header loading layout and a pull up needs the footer one; a mode
        // without it means the screen forbids that direction.
        assertTrue(down ? ptr.getMode().showHeaderLoadingLayout() : ptr.getMode().showFooterLoadingLayout());
        assertFalse(ptr.isRefreshing());
        ptr.setRefreshing(false);
        T.pull(ptr, down);
    }

    private static void comment(String topicId, String content) {
        TopicCommentReq req = new TopicCommentReq();
        req.setId(topicId);
        req.setContent(content);
        // Sent as whichever user logged in last; the call must finish without error, or the seeded
        // data is incomplete.
        assertTrue(call(l -> OuerApplication.mOuerFuture.topicComment(req, l)).done);
    }

    @Test
    public void myMessagesListCommentsOnMyJokesAndPageBothWays() throws Exception {
        // The first user writes 21 comments on topic 2001, which the second user later sees as
        // messages.
        login("13800000001");
        for (int i = 0; i < 21; i++) {
            comment("2001", "评论" + i);
        }
        login("13800000002");
        OuerDispatcher.goMineMessageActivity(host);
        Activity a = next(host);
        ListView lv = lv(a, R.id.listview);
        // 21 comments exist but the first page holds 20, newest first, so row 0 is 评论20.
        loaded(lv, 20);
        View first = row(lv, 0);
        assertEquals("评论20", text(first, R.id.comment_content_tv));
        assertEquals("小明", text(first, R.id.nick_tv));
        assertTrue(text(first, R.id.content_tv).startsWith("今天去面试"));
        assertEquals(View.GONE, a.findViewById(R.id.empty_view).getVisibility());

        login("13800000001");
        comment("2001", "新的");
        login("13800000002");
        // One more comment makes 22 in total; the refresh puts it on top and the list grows to 21.
        pull(lv, true);
        loaded(lv, 21);
        assertEquals("新的", text(row(lv, 0), R.id.comment_content_tv));
        pull(lv, false);
        // Paging up appends the one older comment still missing, giving 22 rows with the oldest,
        // 评论0, last.
        assertEquals("评论0", text(row(lv, loaded(lv, 22).size() - 1), R.id.comment_content_tv));
    }

    @Test
    public void myMessagesEmptyShowsEmptyView() {
        login("13800000003");
        OuerDispatcher.goMineMessageActivity(host);
        Activity a = next(host);
        // Waits for the progress view to hide rather than for a count, because an empty answer
        // leaves nothing to count.
        waitFor(() -> !a.findViewById(R.id.base_net_id_progress).isShown());
        assertEquals(0, items(lv(a, R.id.listview)).size());
        assertEquals(View.VISIBLE, a.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void myJokesListAndPraiseTreadShare() {
        login("13800000002");
        OuerDispatcher.goMineTopicActivity(host);
        Activity a = next(host);
        ListView lv = lv(a, R.id.listview);
        List<?> list = loaded(lv, 4);
        assertEquals("2010", ((Topic) list.get(0)).getId());
        // Finds the position of topic 2007 instead of assuming the server's order; the tread step
        // below uses the row after it.
        int i = list.indexOf(list.stream().filter(t -> ((Topic) t).getId().equals("2007")).findFirst().get());
        row(lv, i).findViewById(R.id.praise_tv).performClick();
        // A praise raises the bound item's count to 51 and records user 10002 on the server.
        waitFor(() -> ((Topic) items(lv).get(i)).getFaverNum() == 51);
        assertTrue(row(lv, i).findViewById(R.id.praise_tv).isSelected());
        waitFor(() -> "[10002]".equals(TestApp.server.state.topics.get("2007").praisedBy.toString()));

        // Treads the next row, whose count goes from 0 to 1.
        row(lv, i + 1).findViewById(R.id.tread_tv).performClick();
        waitFor(() -> ((Topic) items(lv).get(i + 1)).getTreadNum() == 1);
        assertEquals("1", text(row(lv, i + 1), R.id.tread_tv));

        row(lv, i).findViewById(R.id.share_iv).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        // The share dialog opened from this list hides its operate section.
        assertEquals(View.GONE, share.findViewById(R.id.operate_ll).getVisibility());
        share.findViewById(R.id.dialog_share_qq_btn).performClick();
        waitFor(() -> a.getString(R.string.common_share_ok).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void myCommentsListTheirJokesAndOpenThem() {
        login("13800000001");
        OuerDispatcher.goMineReviewActivity(host);
        Activity a = next(host);
        ListView lv = lv(a, R.id.listview);
        loaded(lv, 3);
        assertEquals("老师：我信了", text(row(lv, 0), R.id.comment_content_tv));
        // Tapping a comment opens the topic it belongs to, passed as the serializable topic extra.
        clickRow(lv, 0);
        Intent topic = shadowOf(a).getNextStartedActivity();
        assertEquals(TopicActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("2005", ((Topic) topic.getSerializableExtra("topic")).getId());
    }

    @Test
    public void uncollectRemovesTheRowAfterRefresh() throws Exception {
        login("13800000001");
        OuerDispatcher.goCollectionActivity(host);
        Activity a = next(host);
        ListView lv = lv(a, R.id.new_pull_lv);
        Topic top = (Topic) loaded(lv, 2).get(0);
        row(lv, 0).findViewById(R.id.share_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.collection_btn).performClick();
        // Uncollecting from the share dialog removes the topic from user 10001's collections on
        // the server, but the list keeps the row until a refresh.
        waitFor(() -> !TestApp.server.state.collections.get("10001").containsKey(top.getId()));
        pull(lv, true);
        // After the pull down only one row is left, and it is not the removed topic.
        assertFalse(((Topic) loaded(lv, 1).get(0)).getId().equals(top.getId()));
    }

    @Test
    public void eventDetailShowsHeaderJokesFollowAndJoin() throws Exception {
        // Adds 23 topics, ids 3000 to 3022, and attaches each to event 1 so the detail list spans
        // more than one page.
        for (int i = 3000; i < 3023; i++) {
            MainTabTest.addTopic(i, false);
            TestApp.server.state.topics.get("" + i).activityId = "1";
        }
        // Reads the event list straight from the data layer; its first entry is the event opened
        // below.
        List<?> events = (List<?>) call(l -> OuerApplication.mOuerFuture.getActivityList(l)).value;
        OuerDispatcher.goActivityDetailActivity(host, (com.torbeno.android.kkdz.data.bean.table.Activity) events.get(0));
        Activity a = next(host);
        ListView lv = lv(a, R.id.activity_detail_id_list);
        // The first page holds 20. Paging up grows the list to 25, refreshing drops it back to 20,
        // and paging up again returns to 25, so a refresh replaces the list rather than appending
        // to it.
        loaded(lv, 20);
        pull(lv, false);
        loaded(lv, 25);
        pull(lv, true);
        loaded(lv, 20);
        pull(lv, false);
        loaded(lv, 25);
        assertEquals(a.getString(R.string.home_activity_title, "职场囧事"), text(a.getWindow().getDecorView(), R.id.activity_detail_id_title));
        assertEquals("2", text(a.getWindow().getDecorView(), R.id.activity_detail_onlookers_tv));
        View follow = a.findViewById(R.id.activity_detail_id_follow);
        // Nobody is logged in yet, so following opens the login screen instead.
        follow.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        login("13800000003");
        follow.performClick();
        // Following selects the button, raises onlookers from 2 to 3 and adds 10003 to the event's
        // followers; a second tap reverses both.
        waitFor(() -> follow.isSelected());
        assertEquals("3", text(a.getWindow().getDecorView(), R.id.activity_detail_onlookers_tv));
        assertEquals(a.getString(R.string.activity_is_onlookers), text(follow, R.id.activity_detail_id_follow_tv));
        assertTrue(TestApp.server.state.activities.get("1").followers.contains("10003"));
        follow.performClick();
        waitFor(() -> !follow.isSelected());
        assertEquals("2", text(a.getWindow().getDecorView(), R.id.activity_detail_onlookers_tv));
        assertEquals(a.getString(R.string.activity_onlookers), text(follow, R.id.activity_detail_id_follow_tv));

        // Joining opens the contribute screen with the event title already filled in as the post
        // text.
        a.findViewById(R.id.activity_detail_id_join).performClick();
        Activity post = next(a);
        assertTrue(post instanceof ContributeActivity);
        assertEquals(a.getString(R.string.home_activity_title, "职场囧事"),
                ((EditText) post.findViewById(R.id.content_et)).getText().toString());
    }

    @Test
    public void followedEventsAndEventListOpenTheEvent() throws Exception {
        // Creates events e0 to e19, each followed by user 10003. It is a Runnable because it must
        // run again after the server restart.
        Runnable follow20 = () -> {
            for (int i = 0; i < 20; i++) {
                State.Activity act = new State.Activity();
                act.id = "e" + i;
                act.title = "活动" + i;
                act.followers.add("10003");
                TestApp.server.state.activities.put(act.id, act);
            }
        };
        follow20.run();
        login("13800000003");
        OuerDispatcher.goActivityMineActivity(host);
        Activity mine = next(host);
        ListView lv = lv(mine, R.id.listview);
        loaded(lv, 20);
        PullToRefreshBase<?> ptr = (PullToRefreshBase<?>) lv.getParent().getParent();
        int port = TestApp.server.getPort();
        // Stopping the server makes the next page request fail; the wait checks that the list
        // still leaves its refreshing state.
        TestApp.server.stop();
        try {
            pull(lv, false);
            waitFor(() -> !ptr.isRefreshing());
        } finally {
            // The server restarts on the same port so the app's base address still matches, and
            // the followed events are added to its state again.
            TestApp.server = ApiServer.start(port);
            follow20.run();
        }
        pull(lv, false);
        // After the failed attempt a new pull still works and adds one more event, for 21.
        loaded(lv, 21);
        assertFalse(ptr.isRefreshing());
        assertEquals("吃货日常", text(row(lv, 0), R.id.title_tv));
        clickRow(lv, 0);
        assertTrue(next(mine) instanceof ActivityDetailActivity);

        // Opens the full event list hosted in a generic activity. It loads 22 events, the second
        // shows 1 as its collection count, and tapping row 0 passes that event as the activity
        // extra.
        OuerDispatcher.goCustomActivity(host, ActivityFragment.class, null);
        Activity custom = next(host);
        ListView all = lv(custom, R.id.new_pull_lv);
        loaded(all, 22);
        assertEquals("1", text(row(all, 1), R.id.collection_tv));
        clickRow(all, 0);
        Intent detail = shadowOf(custom).getNextStartedActivity();
        assertEquals("职场囧事", ((com.torbeno.android.kkdz.data.bean.table.Activity) detail.getSerializableExtra("activity")).getTitle());
    }

    @Test
    public void reviewVotesRedrawTheBarAndLoadTheNextUntilNoneLeft() {
        login("13800000001");
        OuerDispatcher.goReviewActivity(host);
        Activity a = next(host);
        ListView lv = lv(a, R.id.ptr_listview);
        // The review screen shows one joke at a time; the first one offered to 10001 is 2010.
        waitFor(() -> items(lv) != null && items(lv).size() == 1 && ((Topic) items(lv).get(0)).getId().equals("2010"));
        a.findViewById(R.id.ok_ll).performClick();
        // Approving redraws the vote bar as 100% and sets the approve part's layout weight to 100,
        // and the server stores true for 10001.
        waitFor(() -> text(a.getWindow().getDecorView(), R.id.good_num_tv).equals("100%"));
        assertEquals(100f, ((LinearLayout.LayoutParams) a.findViewById(R.id.ok_ll).getLayoutParams()).weight, 0);
        assertEquals(Boolean.TRUE, TestApp.server.state.topics.get("2010").votes.get("10001"));
        // The toast count taken before the second tap lets the test prove that tap produced no
        // toast.
        int toasts = ShadowToast.shownToastCount();
        a.findViewById(R.id.ok_ll).performClick(); // a second tap before the next joke sends nothing
        T.until(() -> ((Topic) items(lv).get(0)).getId().equals("2011"));
        assertEquals(toasts, ShadowToast.shownToastCount());

        // Disapproving 2011 shows 0% and stores false. The retry view then appears because no joke
        // is left for this user.
        a.findViewById(R.id.not_ok_ll).performClick();
        waitFor(() -> text(a.getWindow().getDecorView(), R.id.good_num_tv).equals("0%"));
        View retry = a.findViewById(R.id.base_net_id_retry);
        T.until(retry::isShown);
        assertEquals(Boolean.FALSE, TestApp.server.state.topics.get("2011").votes.get("10001"));
        ArrayList<View> report = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(report, a.getString(R.string.topic_review_report), View.FIND_VIEWS_WITH_TEXT);
        // With no joke shown, the report buttons are hidden as well.
        assertTrue(report.stream().noneMatch(View::isShown));
        // Retry hides itself while it asks again, and shows again when the answer is still empty.
        retry.performClick();
        assertFalse(retry.isShown());
        T.until(retry::isShown);
    }

    @Test
    public void reportFromTheBarLoadsTheNextJoke() {
        login("13800000001");
        OuerDispatcher.goReviewActivity(host);
        Activity a = next(host);
        ListView lv = lv(a, R.id.ptr_listview);
        waitFor(() -> items(lv) != null && items(lv).size() == 1);
        ArrayList<View> report = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(report, a.getString(R.string.topic_review_report), View.FIND_VIEWS_WITH_TEXT);
        // Reporting from the bar records 10001 on topic 2010 and moves on to 2011 without a vote.
        report.get(0).performClick();
        waitFor(() -> TestApp.server.state.topics.get("2010").reportedBy.contains("10001"));
        T.until(() -> ((Topic) items(lv).get(0)).getId().equals("2011"));
    }

    @Test
    public void userSearchListsMatchingNicksAndOpensTheUser() {
        Activity a = Robolectric.buildActivity(UserSearchActivity.class,
                new Intent(host, UserSearchActivity.class)).setup().get();
        EditText et = (EditText) a.findViewById(R.id.search_title_et);
        et.setText("小");
        // Pressing Enter in the title field starts the search for the typed nick.
        et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        ListView lv = lv(a, R.id.listview_ptr);
        loaded(lv, 2);
        // Two users match; tapping the second row opens the user screen with that user's id.
        assertEquals("小红", text(row(lv, 1), R.id.nick_tv));
        clickRow(lv, 1);
        Intent user = shadowOf(a).getNextStartedActivity();
        assertEquals(NormalUserActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("10002", user.getStringExtra("userId"));
    }
}
