/*
 * Exercises the main tab screen, the joke feeds and the mine tab against the stub API server.
 * `open` builds each screen from the Intent the app's dispatcher starts and records its
 * controller. Every recorded screen is torn down after each test. Feeds are read back row by row
 * through each fragment's list adapter, while `addTopic` and direct edits to
 * `TestApp.server.state` change what the server answers next. Helpers search nested fragment
 * managers, so a feed fragment inside another fragment is still found.
 */
package com.torbeno.android.kkdz.ui;

import static com.torbeno.android.kkdz.T.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torbeno.android.kkdz.R;
import com.torbeno.android.kkdz.T;
import com.torbeno.android.kkdz.TestApp;
import com.torbeno.android.kkdz.system.global.OuerDispatcher;
import com.torbeno.android.kkdz.ui.activity.*;
import com.torbeno.android.kkdz.ui.base.BaseFullFragment;
import com.torbeno.android.kkdz.ui.dialog.AppUpdateDialog;
import com.torbeno.android.kkdz.ui.fragment.*;
import com.torbeno.android.kkdz.ui.widget.TabView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import stubserver.ApiServer;
import stubserver.State;

/** Main tabs and the joke feeds. */
@RunWith(RobolectricTestRunner.class)
public class MainTabTest {

    /**
     * Controllers of every screen opened by `open`, kept so each test can shut them down.
     */
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    /** Screens end with the test, so their futures end with them. */
    @After
    public void closeScreens() {
        // Pause, stop and destroy run in lifecycle order, so no screen keeps loading into the next
        // test.
        OPENED.forEach(c -> c.pause().stop().destroy());
        OPENED.clear();
    }

    /** Opens the screen of the Intent the app's dispatcher builds. */
    static <A extends Activity> A open(Class<A> type, Consumer<Activity> go) {
        // A bare, set-up Activity serves only as the launcher for the dispatcher call.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        go.accept(from);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // Set up but not made visible, unlike the screens in the other test class.
        ActivityController<A> c = Robolectric.buildActivity(type, next).setup();
        OPENED.add(c);
        return c.get();
    }

    static MainTabActivity main() {
        // Opens on the default tab; other tests pass a tab index through `goMainTabActivity`.
        return open(MainTabActivity.class, OuerDispatcher::goMainTabActivity);
    }

    /** A tap on a tab indicator selects its tab (Robolectric's TabHost keeps the indicators itself). */
    static void tap(MainTabActivity main, int tab) {
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(tab);
        T.waitFor(() -> true);
    }

    static <F> F frag(FragmentActivity a, Class<F> type) {
        return find(a.getSupportFragmentManager(), type);
    }

    private static <F> F find(FragmentManager fm, Class<F> type) {
        // Some support library versions return null when no fragment was added; that case is
        // treated as empty.
        for (Fragment f : fm.getFragments() == null ? new ArrayList<Fragment>() : fm.getFragments()) {
            // A matching fragment is returned at once; otherwise only added fragments have their
            // child managers searched. The search is depth first, and the first match in list
            // order wins.
            F inner = type.isInstance(f) ? type.cast(f) : f != null && f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    static PullToRefreshListView list(BaseFullFragment f) {
        return (PullToRefreshListView) f.findViewById(R.id.new_pull_lv);
    }

    /** The joke texts of the feed's rows, as the rows show them. */
    static List<String> jokes(BaseFullFragment f) {
        ListView lv = list(f).getRefreshableView();
        // The pull-to-refresh list wraps the feed adapter with headers and footers; unwrapping
        // leaves only the joke rows.
        ListAdapter a = ((WrapperListAdapter) lv.getAdapter()).getWrappedAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < a.getCount(); i++) {
            // Each row is rendered fresh with no recycled view, then its `content_tv` text is
            // read.
            texts.add(text(a.getView(i, null, lv), R.id.content_tv));
        }
        return texts;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }


    static List<String> feed(BaseFullFragment f, int size) {
        // Returns once at least `size` rows are present, so more may follow.
        until(() -> jokes(f).size() >= size);
        return jokes(f);
    }

    static void pull(BaseFullFragment f, boolean down) throws Exception {
        T.pull(list(f), down);
    }

    static void addTopic(int id, boolean recommend) {
        State.Topic t = new State.Topic();
        t.id = "" + id;
        // `sortId` follows the id, so a higher id sorts as a newer joke.
        t.sortId = id;
        t.userId = "10001";
        t.content = "段子" + id;
        // Only topics with `recFlag` 1 are meant for the recommend feed.
        t.recFlag = recommend ? 1 : 0;
        // Locked on the state object so the server's request threads see a whole topic.
        synchronized (TestApp.server.state) {
            TestApp.server.state.topics.put(t.id, t);
        }
    }

    static String joke(String id) {
        return TestApp.server.state.topics.get(id).content;
    }

    static String str(int res, Object... args) {
        return RuntimeEnvironment.getApplication().getString(res, args);
    }

    static String next(Activity a) {
        // Consumes the next started Intent, so each call checks a different launch.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void mainTabsSwitchAndBackTwiceCloses() {
        MainTabActivity main = main();
        FragmentTabHost host = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < host.getChildCount(); i++) {
            if (host.getChildAt(i).findViewById(R.id.main_tab_id_text) != null) {
                tabs.add(text(host.getChildAt(i), R.id.main_tab_id_text));
            }
        }
        // Exactly three tab labels, in order: home, new and mine.
        assertEquals(Arrays.asList(str(R.string.main_tab_home), str(R.string.main_tab_new), str(R.string.main_tab_user)), tabs);
        assertTrue(frag(main, RecommendTopicListFragment.class).isVisible());
        // the home tabs select another tab after the selected last one is removed
        TabView home = (TabView) frag(main, HomeFragment.class).findViewById(R.id.base_id_tabview);
        // Removing the selected second home tab and selecting tab 0 must leave index 0 current.
        home.setCurrentTab(1);
        home.removeTabAt(1);
        home.setCurrentTab(0);
        assertEquals(0, home.getCurrentTabIndex());
        tap(main, 1);
        assertTrue(frag(main, NewTopicListFragment.class).isVisible());

        // The first back press only shows the exit tip; a second one finishes the screen.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(str(R.string.main_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void recommendFeedPagesNewerWithTipOlderAndCachesFullPage() throws Exception {
        // Twenty recommended topics, 3010 to 3029, exactly one page.
        for (int i = 3010; i < 3030; i++) {
            addTopic(i, true);
        }
        RecommendTopicListFragment f = frag(main(), RecommendTopicListFragment.class);
        assertEquals("段子3029", feed(f, 20).get(0));
        assertEquals(20, jokes(f).size());
        // No update dialog appears when the server's version is not newer.
        assertNull(ShadowDialog.getLatestDialog()); // the version is current

        addTopic(3100, true);
        pull(f, true);
        until(() -> jokes(f).size() == 21);
        assertEquals("段子3100", jokes(f).get(0));
        // The pull-down adds one newer row and the tip reports a count of 1.
        assertEquals(str(R.string.topic_refresh_size, 1), text(f.getView(), R.id.tip_tv));
        pull(f, false);
        // The pull-up appends older recommended rows: positions 21 and 22 are the seeded topics
        // 2009 and 2007.
        assertEquals(Arrays.asList(joke("2009"), joke("2007")), feed(f, 26).subList(21, 23));

        // the next start shows the cached full page before asking the server
        TestApp.server.state.topics.get("3100").content = "改过的段子";
        // The server copy is edited, but a fresh main screen still shows the old text from the
        // cache.
        assertEquals("段子3100", feed(frag(main(), RecommendTopicListFragment.class), 20).get(0));
    }

    @Test
    public void feedServerDownShowsRetryAndRetryReloads() throws Exception {
        int port = TestApp.server.getPort();
        // The server is stopped before the screen opens so the first load fails.
        TestApp.server.stop();
        RecommendTopicListFragment f;
        try {
            f = frag(main(), RecommendTopicListFragment.class);
            until(() -> f.findViewById(R.id.base_net_id_retry) != null && f.findViewById(R.id.base_net_id_retry).isShown());
        } finally {
            // Restarted on the same port in `finally`, so later tests still have a server even if
            // the wait fails.
            TestApp.server = ApiServer.start(port);
        }
        f.findViewById(R.id.base_net_id_retry).performClick();
        // Retry reloads the feed and hides the retry view.
        assertEquals(5, feed(f, 5).size());
        assertFalse(f.findViewById(R.id.base_net_id_retry).isShown());
    }

    @Test
    public void newTabShowsNewFeedAndNewerTip() throws Exception {
        MainTabActivity main = main();
        tap(main, 1);
        NewTopicListFragment f = frag(main, NewTopicListFragment.class);
        // The NEW feed starts with the seeded topic 2009 and holds nine rows.
        assertEquals(joke("2009"), feed(f, 9).get(0));
        assertEquals(9, jokes(f).size());
        // A topic that is not recommended still shows in the NEW feed.
        addTopic(3100, false);
        pull(f, true);
        until(() -> jokes(f).size() == 10);
        assertEquals("段子3100", jokes(f).get(0));
        assertEquals(str(R.string.topic_refresh_size, 1), text(f.getView(), R.id.tip_tv));
    }

    @Test
    public void attentionFeedFollowsLoginState() {
        MainTabActivity out = main();
        // Logged out, the attention tab shows the login prompt, and tapping it opens the login
        // screen.
        View login = frag(out, AttentionFragment.class).findViewById(R.id.no_login_tv);
        assertEquals(View.VISIBLE, login.getVisibility());
        login.performClick();
        assertEquals(LoginActivity.class.getName(), next(out));

        T.login("13800000001");
        AttentionFragment f = frag(main(), AttentionFragment.class);
        // Once logged in, the feed lists the three seeded topics 2007, 2004 and 2001.
        assertEquals(Arrays.asList(joke("2007"), joke("2004"), joke("2001")), feed(f, 3));
        assertEquals(View.GONE, f.findViewById(R.id.no_login_tv).getVisibility());

        // The logout broadcast brings back the prompt and hides the list.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .sendBroadcast(new Intent("com.torbeno.android.kkdz.BROADCAST_ACTION.LOGOUT_ACTION"));
        until(() -> f.findViewById(R.id.no_login_tv).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list(f).getVisibility());

        // logging in again loads the first page in place of the old rows
        TestApp.server.state.topics.get("2007").content = "改过的段子";
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .sendBroadcast(new Intent("com.torbeno.android.kkdz.BROADCAST_ACTION.LOGINED_ACTION"));
        until(() -> jokes(f).contains("改过的段子"));
        // The login broadcast reloads the first page, so the edited text replaces the old row
        // rather than being added to it.
        assertEquals(Arrays.asList("改过的段子", joke("2004"), joke("2001")), jokes(f));
    }

    @Test
    public void mineTabShowsAccountAndOpensItsScreens() {
        MainTabActivity out = main();
        tap(out, 2);
        UserFragment guest = frag(out, UserFragment.class);
        // A guest sees the not-logged-in name, and the avatar opens the login screen.
        assertEquals(str(R.string.user_not_login), text(guest.getView(), R.id.name_tv));
        guest.findViewById(R.id.avatra_iv).performClick();
        assertEquals(LoginActivity.class.getName(), next(out));

        T.login("13800000001");
        // Tab index 2 opens the main screen straight on the mine tab.
        MainTabActivity in = open(MainTabActivity.class, a -> OuerDispatcher.goMainTabActivity(a, 2));
        View v = frag(in, UserFragment.class).getView();
        assertEquals("小明", text(v, R.id.name_tv));
        assertTrue(v.findViewById(R.id.sign_tv).isShown());
        assertEquals(TestApp.server.state.users.get("10001").sign, text(v, R.id.sign_tv));
        // The fan and follow counts are the seeded user's, shown as text.
        assertEquals("2", text(v, R.id.fans_num_tv));
        assertEquals("1", text(v, R.id.attention_num_tv));
        int[] entries = { R.id.my_message_tv, R.id.my_contribute_tv, R.id.my_review_tv, R.id.my_collection_tv };
        Class<?>[] screens = { MineMessageActivity.class, MineTopicActivity.class, MineCommentActivity.class, CollectionActivity.class };
        // Each mine entry opens its own screen, in the order of `entries` and `screens`.
        for (int i = 0; i < entries.length; i++) {
            v.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), next(in));
        }
        for (View menu : v.findViewById(R.id.base_top_id_actionbar).getTouchables()) {
            // The settings button has no id and is found by the drawable resource it was created
            // from.
            if (menu instanceof ImageView && shadowOf(((ImageView) menu).getDrawable()).getCreatedFromResId() == R.drawable.ic_setting) {
                menu.performClick();
            }
        }
        assertEquals(SettingActivity.class.getName(), next(in));

        // right buttons hidden and shown again are back on the bar
        UserFragment mine = frag(in, UserFragment.class);
        mine.showRightTxt("编辑", null);
        // The count of touchable views on the bar with the edit text shown is the baseline.
        int shown = v.findViewById(R.id.base_top_id_actionbar).getTouchables().size();
        mine.hideRightTxt();
        mine.hideRightImg();
        mine.showRightTxt(R.string.common_confirm, null);
        mine.showRightImg(R.drawable.ic_setting, null);
        // Hiding both right buttons and showing them again must restore the same count.
        assertEquals(shown, v.findViewById(R.id.base_top_id_actionbar).getTouchables().size());
    }

    @Test
    public void dailyUpgradeCheckShowsUpdateDialogOncePerDay() {
        // With the server's latest version code set, the first start shows the update dialog.
        TestApp.server.state.latestVersionCode = 1051;
        main();
        until(() -> ShadowDialog.getLatestDialog() instanceof AppUpdateDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        // The dialog record is cleared so the next start can be checked for a new dialog.
        ShadowDialog.reset();
        feed(frag(main(), RecommendTopicListFragment.class), 5);
        // A second start on the same day loads the feed but shows no dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void customActivityHostsHotFeed() {
        // The custom screen hosts the hot feed, which lists the four seeded hot topics in order.
        CustomActivity custom = open(CustomActivity.class, a -> OuerDispatcher.goCustomActivity(a, HotTopicListFragment.class, null));
        assertEquals(Arrays.asList(joke("2007"), joke("2005"), joke("2002"), joke("2001")),
                feed(frag(custom, HotTopicListFragment.class), 4));
    }
}
