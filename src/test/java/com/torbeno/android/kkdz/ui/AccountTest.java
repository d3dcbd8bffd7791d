/*
 * Drives real activities under Robolectric against the stub server: phone login with its input
 * checks, registration and password reset by SMS code, third-party login, profile editing, other
 * users' pages and the agreement link. Helpers type into and click views by id, and each click is
 * followed by T.waitFor. Intents that an activity starts are only recorded, so next() takes the
 * recorded intent and start(Intent) launches it by hand. Assertions compare screen text with
 * string resources through str() and check the stub server's recorded state.
 */
package com.torbeno.android.kkdz.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torbeno.android.kkdz.R;
import com.torbeno.android.kkdz.T;
import com.torbeno.android.kkdz.TestApp;
import com.torbeno.android.kkdz.system.global.OuerApplication;
import com.torbeno.android.kkdz.system.global.OuerDispatcher;
import com.torbeno.android.kkdz.ui.activity.LoginActivity;
import com.torbeno.android.kkdz.ui.activity.MainTabActivity;
import com.torbeno.android.kkdz.ui.activity.NormalUserActivity;
import com.torbeno.android.kkdz.ui.activity.RegisterActivity;
import com.torbeno.android.kkdz.ui.activity.UserInfoActivity;
import com.torbeno.android.kkdz.ui.activity.WebActivity;
import com.torbeno.android.kkdz.ui.fragment.UserCollectFragment;
import com.torbeno.android.kkdz.ui.fragment.UserCommentFragment;
import com.torbeno.android.kkdz.ui.fragment.UserSubmitFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Accounts: login, register, forgotten password, third-party login, profiles, follow. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Formats a string resource with the given arguments, e.g. the countdown text for 60 seconds.
     */
    private static String str(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Follows each click with T.waitFor on a condition that is already true, so control
        // returns at once after whatever processing the wait does first.
        T.waitFor(() -> true);
    }

    /** The view showing the given text (action bar titles and menus are built in code). */
    private static View byText(View v, String s) {
        // Depth-first search that returns the first TextView with exactly this text, or null; the
        // loop stops once a child has matched.
        if (v instanceof TextView && s.equals(((TextView) v).getText().toString())) {
            return v;
        }
        View found = null;
        for (int i = 0; v instanceof ViewGroup && found == null && i < ((ViewGroup) v).getChildCount(); i++) {
            found = byText(((ViewGroup) v).getChildAt(i), s);
        }
        return found;
    }

    private static Activity mineTab() {
        // Opens the main tab at index 2, the one whose name_tv and sign_tv the tests read after
        // login changes.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class).putExtra("index", 2);
        return Robolectric.buildActivity(MainTabActivity.class, i).setup().get();
    }

    private static <A extends Activity> A start(Class<A> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /** Starts the activity an Intent names (as the system would). */
    @SuppressWarnings("unchecked")
    private static Activity start(Intent i) throws Exception {
        // Resolves the activity class from the intent's component name, so the intent must name
        // its component explicitly; a null component throws here.
        return start((Class<Activity>) Class.forName(i.getComponent().getClassName()), i);
    }

    private static Intent next(Activity a) {
        // getNextStartedActivity consumes the recorded intent, unlike peekNextStartedActivity, so
        // each intent can be taken only once.
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Returns straight after the click without waiting for the result; callers wait for the finish
     * or for a toast themselves.
     */
    private static LoginActivity loginScreen(String phone, String pass) {
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.phone_et, phone);
        type(login, R.id.pass_et, pass);
        click(login, R.id.login_btn);
        return login;
    }

    private static void sendCode(Activity a, String phone) {
        type(a, R.id.check_phone_id_phone, phone);
        click(a, R.id.check_phone_id_counter);
        // The counter showing the 60-second text is the sign that the code was sent and the
        // countdown began.
        T.waitFor(() -> str(R.string.check_phone_remaind_second, 60).equals(text(a, R.id.check_phone_id_counter)));
    }

    /** The code from the server's SMS log, then next: leaves the flow at its password step. */
    private static void enterCode(Activity a, String phone) {
        type(a, R.id.check_phone_id_code, TestApp.server.state.lastCodes.get(phone));
        click(a, R.id.check_phone_id_next);
        // The password field appearing shows that the code was accepted.
        T.waitFor(() -> a.findViewById(R.id.register_id_pwd) != null);
    }

    @Test
    public void phoneLogin() {
        Activity tab = mineTab();
        LoginActivity login = start(LoginActivity.class, null);
        // The tip changes with each input state: empty phone, short phone, valid phone with no
        // password, too-short password.
        type(login, R.id.phone_et, "");
        assertEquals(str(R.string.login_phone_hint), text(login, R.id.login_id_tip));
        type(login, R.id.phone_et, "138");
        assertEquals(str(R.string.login_right_phone_hint), text(login, R.id.login_id_tip));
        type(login, R.id.phone_et, "13800000001");
        assertEquals(str(R.string.login_passwd_hint), text(login, R.id.login_id_tip));
        type(login, R.id.pass_et, "123");
        assertEquals(str(R.string.login_passwd_error), text(login, R.id.login_id_tip));
        // The login button stays disabled while the password is too short.
        assertFalse(login.findViewById(R.id.login_btn).isEnabled());

        type(login, R.id.pass_et, "654321");
        click(login, R.id.login_btn);
        T.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong password shows the server's message as a toast and leaves no user logged in.
        assertNull(OuerApplication.mUser);

        type(login, R.id.pass_et, "123456");
        click(login, R.id.login_btn);
        T.waitFor(login::isFinishing);
        // The tab opened before login must pick up the new user's nick once the login screen
        // finishes.
        assertEquals("小明", text(tab, R.id.name_tv));
    }

    @Test
    public void register() {
        RegisterActivity reg = start(RegisterActivity.class, null);
        click(reg, R.id.check_phone_id_counter);
        // Both an empty and a malformed phone number are refused with a toast before any request
        // is made.
        assertEquals(str(R.string.check_phone_empty), ShadowToast.getTextOfLatestToast());
        type(reg, R.id.check_phone_id_phone, "123");
        click(reg, R.id.check_phone_id_counter);
        assertEquals(str(R.string.check_phone_error), ShadowToast.getTextOfLatestToast());

        sendCode(reg, "13900000009");
        // Advancing one second must tick the counter from 60 to 59.
        T.pass(1000);
        T.waitFor(() -> str(R.string.check_phone_remaind_second, 59).equals(text(reg, R.id.check_phone_id_counter)));
        enterCode(reg, "13900000009");

        type(reg, R.id.register_id_pwd, "abcdef");
        type(reg, R.id.register_id_repwd, "abcdeg");
        click(reg, R.id.register_id_ensure);
        // Mismatched passwords are refused locally with a toast.
        assertEquals(str(R.string.register_pwd_repwd_unequal), ShadowToast.getTextOfLatestToast());
        type(reg, R.id.register_id_repwd, "abcdef");
        click(reg, R.id.register_id_ensure);
        T.waitFor(reg::isFinishing);
        assertEquals(str(R.string.register_success), ShadowToast.getTextOfLatestToast());

        T.waitFor(loginScreen("13900000009", "abcdef")::isFinishing);
        // The new account's default nick ends in the last four digits of the registered number.
        assertEquals("用户0009", OuerApplication.mUser.getNick());
    }

    @Test
    public void forgotPassword() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        click(login, R.id.login_forgot_pass);
        // The forgotten-password screen is reached only through the intent the login screen
        // records.
        Activity forgot = start(next(login));
        sendCode(forgot, "13800000002");
        enterCode(forgot, "13800000002");
        type(forgot, R.id.register_id_pwd, "654321");
        type(forgot, R.id.register_id_repwd, "654321");
        click(forgot, R.id.register_id_ensure);
        T.waitFor(forgot::isFinishing);
        assertEquals(str(R.string.forgot_success), ShadowToast.getTextOfLatestToast());

        loginScreen("13800000002", "123456");
        // After the reset the old password is refused and the new one logs in as the same user.
        T.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        T.waitFor(loginScreen("13800000002", "654321")::isFinishing);
        assertEquals("10002", OuerApplication.mUser.getId());
    }

    @Test
    public void thirdPartyLogin() throws Exception {
        Activity tab = mineTab();
        int[] buttons = {R.id.login_id_qq, R.id.login_id_sina, R.id.login_id_wechat};
        // Each button is paired with the thirdKey prefix the server must record for that provider.
        String[] keys = {"3:", "2:", "4:"};
        for (int i = 0; i < 3; i++) {
            LoginActivity login = start(LoginActivity.class, null);
            click(login, buttons[i]);
            // The WeChat path records an extra activity that has to be launched by hand before the
            // login can finish.
            if (buttons[i] == R.id.login_id_wechat) {
                T.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
                start(next(login));
            }
            T.waitFor(() -> OuerApplication.mUser != null);
            T.waitFor(login::isFinishing);
            assertTrue(TestApp.server.state.users.get(OuerApplication.mUser.getId()).thirdKey.startsWith(keys[i]));
            assertEquals(OuerApplication.mUser.getNick(), text(tab, R.id.name_tv));
            // Logging out at the end of each pass makes the next button start from a logged-out
            // state.
            T.call(l -> OuerApplication.mOuerFuture.exitLogin(l));
        }
    }

    @Test
    public void userInfo() throws Exception {
        Activity tab = mineTab();
        T.login("13800000001");
        UserInfoActivity info = start(UserInfoActivity.class, null);
        assertEquals("小明", text(info, R.id.nick_tv));
        assertEquals("每天都要笑一笑", text(info, R.id.sign_tv));

        click(info, R.id.nick_tv);
        Activity nick = start(next(info));
        type(nick, R.id.nick_et, "大明");
        // The confirm button is built in code without an id, so it is found by its text.
        byText(nick.getWindow().getDecorView(), str(R.string.common_confirm)).performClick();
        T.waitFor(() -> "大明".equals(text(info, R.id.nick_tv)));
        // The new nick must reach the server and both screens.
        assertEquals("大明", TestApp.server.state.users.get("10001").nick);
        assertEquals("大明", text(tab, R.id.name_tv));

        click(info, R.id.sign_tv);
        Activity sign = start(next(info));
        type(sign, R.id.sign_et, "新签名");
        byText(sign.getWindow().getDecorView(), str(R.string.common_confirm)).performClick();
        T.waitFor(() -> "新签名".equals(text(tab, R.id.sign_tv)));
        assertEquals("新签名", TestApp.server.state.users.get("10001").sign);

        click(info, R.id.exit_btn);
        // Logging out goes through a confirmation dialog whose left button confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_double_bottom_id_left).performClick();
        T.waitFor(info::isFinishing);
        assertNull(OuerApplication.mUser);
        assertEquals(str(R.string.user_not_login), text(tab, R.id.name_tv));
    }

    /**
     * Counts the data rows of the list inside the first matching fragment, leaving out header and
     * footer views; it returns -1 while that fragment has no view yet, so waits keep polling.
     */
    private static int rows(FragmentActivity a, Class<? extends Fragment> c) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (c.isInstance(f) && f.getView() != null) {
                PullToRefreshListView lv = (PullToRefreshListView) f.getView().findViewById(R.id.id_stickynavlayout_innerscrollview);
                ListAdapter ad = lv.getRefreshableView().getAdapter();
                return ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter().getCount() : ad.getCount();
            }
        }
        return -1;
    }

    @Test
    public void otherUserPage() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NormalUserActivity.class).putExtra("userId", "10001");
        NormalUserActivity page = start(NormalUserActivity.class, i);
        T.waitFor(() -> "小明".equals(text(page, R.id.normal_user_id_nick)));
        // The submitted and collected lists load on their own; the comment list loads only after
        // its tab is clicked.
        T.waitFor(() -> rows(page, UserSubmitFragment.class) == 3 && rows(page, UserCollectFragment.class) == 2);
        click(page, R.id.normal_user_id_comment);
        T.waitFor(() -> rows(page, UserCommentFragment.class) == 3);
        assertEquals(str(R.string.normal_user_submit, 3), text(page, R.id.normal_user_id_submit));
        assertEquals("2", text(page, R.id.fans_num_tv));
        click(page, R.id.attention_rl);
        // While logged out, tapping follow sends the user to the login screen instead of
        // following.
        assertEquals(LoginActivity.class.getName(), next(page).getComponent().getClassName());

        T.login("13800000002");
        NormalUserActivity page2 = start(NormalUserActivity.class, i);
        // User 10002 already follows 10001, so the page opens in the followed state. Unfollowing
        // lowers the fan count by one and removes the follow on the server; following again
        // restores the original count.
        T.waitFor(() -> str(R.string.user_is_attention).equals(text(page2, R.id.attention_tv)));
        String fans = text(page2, R.id.fans_num_tv);
        click(page2, R.id.attention_rl);
        T.waitFor(() -> str(R.string.user_attention).equals(text(page2, R.id.attention_tv)));
        assertEquals(Integer.parseInt(fans) - 1, Integer.parseInt(text(page2, R.id.fans_num_tv)));
        assertFalse(TestApp.server.state.follows.get("10002").contains("10001"));
        click(page2, R.id.attention_rl);
        T.waitFor(() -> str(R.string.user_is_attention).equals(text(page2, R.id.attention_tv)));
        assertEquals(fans, text(page2, R.id.fans_num_tv));

        OuerDispatcher.goNormalUserActivity(page2, "10002");
        // Opening the page of the logged-in user's own id leads to UserInfoActivity rather than
        // the public profile.
        assertEquals(UserInfoActivity.class.getName(), next(page2).getComponent().getClassName());
    }

    @Test
    public void agreementLink() {
        LoginActivity login = start(LoginActivity.class, null);
        click(login, R.id.agreement_tv);
        Intent web = next(login);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        WebActivity page = start(WebActivity.class, web);
        // The page opened from the agreement link must show the agreement title.
        assertNotNull(byText(page.getWindow().getDecorView(), str(R.string.login_agreement)));
    }
}
