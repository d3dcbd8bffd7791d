/*
 * Robolectric tests for settings, feedback, about, the test screen, the web page, push messages,
 * the background service, location and plugins. Each test drives a real activity, receiver or
 * service against the stub server in TestApp.server. Helpers find views by id or by visible text,
 * click them, and read toasts and dialogs from Robolectric shadows. Screens that save and then end
 * the process are confirmed under a temporary SecurityManager that turns System.exit into an
 * exception. That way the JVM survives and the saved preferences can be read afterwards.
 */
package com.torbeno.android.kkdz.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torbeno.android.agnetty.plugin.core.StubClassLoader;
import com.torbeno.android.agnetty.utils.MD5Util;
import com.torbeno.android.agnetty.utils.StorageUtil;
import com.torbeno.android.kkdz.R;
import com.torbeno.android.kkdz.T;
import com.torbeno.android.kkdz.TestApp;
import com.torbeno.android.kkdz.data.bean.table.Topic;
import com.torbeno.android.kkdz.data.pref.TestPreferences;
import com.torbeno.android.kkdz.system.global.OuerApplication;
import com.torbeno.android.kkdz.system.global.OuerDispatcher;
import com.torbeno.android.kkdz.system.plugin.PluginManager;
import com.torbeno.android.kkdz.system.plugin.PluginPreferences;
import com.torbeno.android.kkdz.system.service.OuerService;
import com.torbeno.android.kkdz.ui.activity.AboutActivity;
import com.torbeno.android.kkdz.ui.activity.FeedbackActivity;
import com.torbeno.android.kkdz.ui.activity.LoginActivity;
import com.torbeno.android.kkdz.ui.activity.MainTabActivity;
import com.torbeno.android.kkdz.ui.activity.SettingActivity;
import com.torbeno.android.kkdz.ui.activity.TestActivity;
import com.torbeno.android.kkdz.ui.activity.WebActivity;
import com.torbeno.android.kkdz.ui.dialog.AppUpdateDialog;
import com.torbeno.android.kkdz.ui.dialog.DebugDialog;
import com.torbeno.android.kkdz.ui.widget.albums.PictureActivity;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** Settings, feedback, about, the test screen, the web page, push, location and plugins. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The application context is the one the screens use, so strings and preferences read through
     * it match theirs.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    private String str(int id, Object... args) {
        // Formats the resource string with args; for example, the version line is formatted with
        // 1.0.50.
        return app.getString(id, args);
    }

    private static void set(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    private static void click(View v) {
        v.performClick();
        // Every click is followed by waitFor with a condition that already holds, so whatever
        // waitFor does before checking its condition runs after each click.
        T.waitFor(() -> true);
    }

    private static void waitToast(String s) {
        // Only the latest toast is compared, so an earlier toast with the same text would also
        // pass.
        T.waitFor(() -> s.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Clicks the confirm (left) button of the latest dialog. */
    private static void confirm() {
        // The left button of the two-button dialog is its confirm action.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_double_bottom_id_left));
    }

    /** The view showing the given text (the action bar is built in code). */
    private static View byText(View v, String s) {
        // Searches depth-first in child order and returns the first view whose text equals s
        // exactly, or null when there is none.
        if (v instanceof TextView && s.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = byText(((ViewGroup) v).getChildAt(i), s);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Confirms a dialog that saves and then ends the process (to restart the app), keeping the JVM. */
    @SuppressWarnings("removal")
    private static void confirmEndingProcess() {
        // checkPermission allows everything so the test keeps running; only checkExit refuses,
        // which turns System.exit into a SecurityException.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Thrown inside the exit call, so the code under test stops at the exit while
                // everything it saved before stays saved.
                throw new SecurityException("exit");
            }
        });
        try {
            confirm();
        } catch (SecurityException exited) {
            // System.exit was reached after the save
        } finally {
            // Restored in finally, so a failing confirm does not leave exits blocked for later
            // tests.
            System.setSecurityManager(null);
        }
    }

    @Test
    public void settingsShowVersionClearCachesAndFindNoUpdate() throws Exception {
        // Fills three caches: one topic row in the database, one bitmap in the image loader's
        // memory cache, and Glide's disk cache through a picture screen.
        Topic topic = new Topic();
        topic.setId("2001");
        OuerApplication.mDaoFactory.getmTopicDao().create(topic);
        OuerApplication.mImageLoader.getMemoryCache().put("k", android.graphics.Bitmap.createBitmap(1, 1,
                android.graphics.Bitmap.Config.RGB_565));
        File glide = Glide.getPhotoCacheDir(RuntimeEnvironment.getApplication());
        // Counts Glide cache files, leaving out the journal files the disk cache keeps for itself,
        // so an emptied cache counts 0.
        Callable<Integer> glideFiles = () -> glide.list() == null ? 0
                : (int) Arrays.stream(glide.list()).filter(f -> !f.startsWith("journal")).count();
        // Showing a picture from the stub server makes Glide write at least one file to its disk
        // cache.
        Robolectric.buildActivity(PictureActivity.class, new Intent()
                .putExtra("imgUri", TestApp.server.getBaseUrl() + "/file/seed1.png")).setup().visible();
        T.until(() -> glideFiles.call() > 0);
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(str(R.string.setting_other_version, "1.0.50"),
                ((TextView) a.findViewById(R.id.setting_id_version)).getText().toString());

        // Clearing asks for confirmation; after the success toast, all three caches are empty.
        click(a.findViewById(R.id.setting_id_clear));
        confirm();
        waitToast(str(R.string.setting_system_clear_suceess));
        assertEquals(0, OuerApplication.mDaoFactory.getmTopicDao().countOf());
        assertTrue(OuerApplication.mImageLoader.getMemoryCache().keys().isEmpty());
        assertEquals(0, (int) glideFiles.call());

        // With the server's default latest version, the check reports that the app is up to date.
        click(a.findViewById(R.id.setting_id_update));
        waitToast(str(R.string.setting_other_update_is_new));
    }

    private SettingActivity offerUpdate() {
        // Raised so the server offers a newer version and the update dialog appears; its right
        // button starts the download.
        TestApp.server.state.latestVersionCode = 1051;
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(a.findViewById(R.id.setting_id_update));
        T.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AppUpdateDialog);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_double_bottom_id_right));
        return a;
    }

    @Test
    public void newerVersionDownloadsChecksAndInstalls() {
        SettingActivity a = offerUpdate();
        // The install screen starts only after the download has finished, so the test waits for
        // it.
        T.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent install = shadowOf(a).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installed file must hash to the server's MD5, which shows the check ran on the
        // downloaded bytes.
        assertEquals(TestApp.server.state.latestMd5, MD5Util.getFileMD5(install.getData().getPath()));
    }

    @Test
    public void badMd5DeletesTheDownload() throws Exception {
        // A value that does not match the download's MD5 makes the check fail.
        TestApp.server.state.latestMd5 = "0000";
        String url = TestApp.server.getBaseUrl() + TestApp.server.state.latestUrl;
        // The download path is the MD5 of the full URL plus .apk; a file is written there first so
        // its removal can be observed.
        File apk = new File(StorageUtil.createFilePath(app, MD5Util.getStringMD5(url) + ".apk"));
        java.nio.file.Files.write(apk.toPath(), "old".getBytes());
        SettingActivity a = offerUpdate();
        T.waitFor(() -> !apk.exists());
        // After the failed check, no install screen is started.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void feedbackRefusesEmptyThenIsStored() {
        FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        set(a, R.id.feedback_id_content, "  ");
        // Content of only whitespace is refused with a toast, and nothing reaches the server.
        click(a.findViewById(R.id.feedback_id_submit));
        assertEquals(str(R.string.feedback_content_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(TestApp.server.state.feedback.isEmpty());
        set(a, R.id.feedback_id_content, "希望多些段子");
        click(a.findViewById(R.id.feedback_id_submit));
        // A valid submit stores the text on the server, shows the success toast and closes the
        // screen.
        T.waitFor(a::isFinishing);
        assertEquals(str(R.string.feedback_success), ShadowToast.getTextOfLatestToast());
        assertEquals("希望多些段子", TestApp.server.state.feedback.get(0).content);
    }

    @Test
    public void aboutEightTapsOpenDebugDialogWhichFlipsDebug() {
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
        TextView version = (TextView) a.findViewById(R.id.about_id_version);
        assertEquals(str(R.string.about_version, "1.0.50"), version.getText().toString());
        // The debug flag is read first so the final assertion works whatever the preferences held
        // before.
        boolean debug = new TestPreferences(app).getEnableDebug();
        for (int i = 0; i < 8; i++) {
            // Eight ACTION_DOWN events on the version line open the debug dialog; each event
            // carries the current uptime as its time.
            long now = SystemClock.uptimeMillis();
            version.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        }
        assertTrue(ShadowDialog.getLatestDialog() instanceof DebugDialog);
        // Confirming saves the flipped flag and ends the process; the exit is caught here so the
        // flag can be read back.
        confirmEndingProcess();
        assertEquals(!debug, new TestPreferences(app).getEnableDebug());
    }

    @Test
    public void testScreenRefusesBadValuesAndSavesSelfUrl() {
        TestActivity a = Robolectric.buildActivity(TestActivity.class).setup().get();
        View save = byText(a.getWindow().getDecorView(), str(R.string.common_save));
        set(a, R.id.test_id_fiddler_ip, "300.1.2");
        // An address with only three parts and a part above 255 is refused.
        click(save);
        assertEquals(str(R.string.test_save_error_fiddler_ip), ShadowToast.getTextOfLatestToast());
        set(a, R.id.test_id_fiddler_ip, "");
        set(a, R.id.test_id_fiddler_port, "70000");
        click(save);
        // 70000 is above 65535, the largest TCP port.
        assertEquals(str(R.string.test_save_error_fiddler_port), ShadowToast.getTextOfLatestToast());
        set(a, R.id.test_id_fiddler_port, "99999999999");
        // The next case shows the same toast text, so toasts are reset; otherwise the old toast
        // would satisfy the check.
        ShadowToast.reset();
        // 99999999999 does not fit in an int, and it is still refused with the port message.
        click(save);
        assertEquals(str(R.string.test_save_error_fiddler_port), ShadowToast.getTextOfLatestToast());
        set(a, R.id.test_id_fiddler_port, "");
        // Choosing the self server makes its URL required, and text that is not a URL is refused.
        click(a.findViewById(R.id.test_id_cb_self));
        set(a, R.id.test_id_self_url, "not a url");
        click(save);
        assertEquals(str(R.string.test_save_error_server_self), ShadowToast.getTextOfLatestToast());

        set(a, R.id.test_id_self_url, "http://10.0.2.2:8080/api");
        // A valid URL opens the save dialog; confirming stores the self server type and URL before
        // the process ends.
        click(save);
        confirmEndingProcess();
        TestPreferences prefs = new TestPreferences(app);
        assertEquals(TestPreferences.SERVER_TYPE_SELF, prefs.getServerType());
        assertEquals("http://10.0.2.2:8080/api", prefs.getSelfUrl());

        // the save dialog comes back when the screen is recreated, and still saves
        ActivityController<TestActivity> again = Robolectric.buildActivity(TestActivity.class).setup();
        click(byText(again.get().getWindow().getDecorView(), str(R.string.common_save)));
        // recreate() rebuilds the activity while the save dialog is open; the dialog comes back,
        // and confirming it still stores the URL.
        again.recreate();
        confirmEndingProcess();
        assertEquals("http://10.0.2.2:8080/api", new TestPreferences(app).getSelfUrl());
    }

    @Test
    public void webPageLoadsWithCookiesAndRoutesOwnLinks() {
        // The login gives the app a session cookie from the stub server.
        T.login("13800000001");
        String url = TestApp.server.getBaseUrl() + "/activity/list";
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        OuerDispatcher.goWebActivity(from, "活动", url);
        Intent intent = shadowOf(from).getNextStartedActivity();
        WebActivity a = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView web = (WebView) a.findViewById(R.id.web_id_webview);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The session cookie that the app's network layer holds for the stub host must also be in
        // the WebView's CookieManager for the loaded URL.
        String session = OuerApplication.mAgnettyManager.getCookieManager().getCookie("127.0.0.1");
        assertTrue(!session.isEmpty() && CookieManager.getInstance().getCookie(url).contains(session));

        // A login link on the app's own site is intercepted (the method returns true) and routed
        // to the native login screen.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "http://www.jokes-app.example/user/login"));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    private static Intent push(String json) {
        // Wraps the JSON as a push message inside the broadcast that the push SDK's receiver
        // listens for, limited to this app's package.
        MiPushMessage m = new MiPushMessage();
        m.setContent(json);
        return new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage("com.torbeno.android.kkdz")
                .putExtra(PushMessageReceiver.KEY_MESSAGE, m);
    }

    @Test
    public void pushMessagesAreStoredNotifiedAndBroadcast() {
        List<Intent> got = new ArrayList<>();
        // Collects the local broadcasts the app sends for the messages it keeps.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                got.add(i);
            }
        }, new IntentFilter("com.torbeno.android.kkdz.BROADCAST_ACTION.MESSAGE_ACTION"));
        // Types 9002 and 2502 are stored and broadcast, while type -100 is neither, so exactly two
        // broadcasts arrive.
        app.sendBroadcast(push("{mid:'m1',type:9002,title:'新活动',desc:'快来',d1:'http://h5.example/a/1'}"));
        app.sendBroadcast(push("{mid:'m2',type:2502,title:'订单'}"));
        app.sendBroadcast(push("{mid:'m3',type:-100,title:'评论'}"));
        T.waitFor(() -> got.size() == 2);

        assertEquals("新活动", OuerApplication.mDaoFactory.getMessageDao().getMessage("m1").getTitle());
        assertEquals("订单", OuerApplication.mDaoFactory.getMessageDao().getMessage("m2").getTitle());
        assertNull(OuerApplication.mDaoFactory.getMessageDao().getMessage("m3"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is the message id's hashCode, and its tap intent opens the web
        // screen at the d1 address.
        Notification n = shadowOf(nm).getNotification("m1".hashCode());
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(WebActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("http://h5.example/a/1", tap.getStringExtra("url"));
        WebActivity web = Robolectric.buildActivity(WebActivity.class, tap).setup().get();
        // A volume key starts nothing; pressing back on a screen opened from a notification goes
        // to the main tab screen.
        web.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertNull(shadowOf(web).getNextStartedActivity());
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(MainTabActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void serviceRegistersPushAndSetsAliasOfLoggedInUser() {
        // Starting the application already started OuerService, and its intent is reused here to
        // run the service.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(OuerService.class.getName(), started.getComponent().getClassName());
        T.login("13800000001");
        // With a user logged in, the start command sets that user's id, 10001, as the push alias
        // both in memory and in the user table.
        Robolectric.buildService(OuerService.class, started).create().startCommand(0, 1);
        T.waitFor(() -> "10001".equals(OuerApplication.mUser.getPushAlias()));
        assertEquals("10001", OuerApplication.mDaoFactory.getUserDao().getUser("10001").getPushAlias());
    }

    @Test
    public void locationCompletesOnceAndIsStored() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Supplies a GPS fix through the location manager shadow.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        T.Outcome o = T.call(l -> OuerApplication.mOuerFuture.location(l));
        // The returned location carries the exact latitude; the longitude is read back from the
        // preferences with a looser tolerance.
        assertEquals(31.23, ((com.torbeno.android.kkdz.data.bean.base.Location) o.value).getLatitude(), 1e-9);
        assertEquals(121.47, OuerApplication.mPreferences.getLongitude(), 1e-4);
    }

    @Test
    public void pluginsInitAndCheckVersionWithoutPluginFiles() {
        TestApp.server.state.pluginVersion = "1.0.01";
        // Plugin init finishes without error and records the server's plugin version.
        T.Outcome o = T.call(l -> PluginManager.getInstance(app).init(l));
        assertNull(o.error);
        T.waitFor(() -> "1.0.01".equals(new PluginPreferences(app).getPluginSerVersion()));
        // No plugin files exist, so no plugin info is found for either package.
        assertNull(StubClassLoader.getPluginInfo("com.torbeno.android.jlstory"));
        assertNull(StubClassLoader.getPluginInfo("com.torbeno.android.activity"));
    }
}
