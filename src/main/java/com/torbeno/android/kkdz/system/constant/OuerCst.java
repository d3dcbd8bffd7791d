/*
 * Builds the app's server base URLs as static constants and derives every request endpoint from
 * them. Static fields initialize top to bottom when the class is first used: the preferences
 * object is created, and then the debug flag and both base URLs are read from it. The nested
 * REQUEST_API class appends its paths to OUER_API_URL when it is first touched. The three-way
 * choice between the self, online and test values is made in serverUrl.
 */
package com.torbeno.android.kkdz.system.constant;

import com.torbeno.android.kkdz.data.pref.TestPreferences;
import com.torbeno.android.kkdz.system.global.OuerApplication;

/**
 * App-wide constants. The server addresses come from the debug settings that TestActivity saves
 * (TestPreferences): the test or online address, or the self address typed there. They are read
 * once, when this class is first used, so a changed choice takes effect after a restart.
 */
public class OuerCst {

    /**
     * Must stay declared above DEBUG and the URL fields, because initializers run in source order
     * and the later fields read it. It also needs OuerApplication.getInstance() to be set, so this
     * class must not load before the application's onCreate has run.
     */
    private static final TestPreferences TEST_PREFERENCES = new TestPreferences(OuerApplication.getInstance());

    public static final boolean DEBUG = TEST_PREFERENCES.getEnableDebug();

    /**
     * Not a compile-time constant, since it comes from a method call. The endpoint strings below
     * are therefore built at run time and follow whichever server type was stored.
     */
    public static final String OUER_API_URL = serverUrl(TEST_PREFERENCES.getServerType(),
            "http://test.app.example:8888/api", "http://www.app.example/api", TEST_PREFERENCES.getSelfUrl());

    /**
     * Chosen separately from the API address, with its own server type and self value, so the two
     * can point at different servers.
     */
    public static final String OUER_URL = serverUrl(TEST_PREFERENCES.getServerH5Type(),
            "http://test.jokes-app.example", "http://www.jokes-app.example", TEST_PREFERENCES.getSelfH5Url());

    /**
     * Maps the stored type to one of the three candidates. The self value is returned exactly as
     * stored.
     */
    private static String serverUrl(int type, String test, String online, String self) {
        switch (type) {
            case TestPreferences.SERVER_TYPE_SELF:
                return self;
            case TestPreferences.SERVER_TYPE_ONLINE:
                return online;
            // Any type that is neither self nor online, including an unknown value, falls back to
            // the test address.
            default:
                return test;
        }
    }

    /**
     * Each path is joined to OUER_API_URL. Referencing any of these constants loads OuerCst first,
     * which reads the preferences.
     */
    public static final class REQUEST_API {
        public static final String REGISTER_SMS = OUER_API_URL + "/user/sms";
        public static final String CHECK_CODE = OUER_API_URL + "/user/checkCode";
        public static final String REGISTER = OUER_API_URL + "/user/register";
        public static final String RESET_PWD = OUER_API_URL + "/user/resetPwd";
        public static final String MODIFY_PWD = OUER_API_URL + "/user/modifyPwd";
        public static final String OTHERLOGIN = OUER_API_URL + "/user/login";
        public static final String UPDATE_USER_INFO = OUER_API_URL + "/user/update";
        public static final String USER_INFO = OUER_API_URL + "/user/info";
        public static final String USER_FOLLOW = OUER_API_URL + "/user/follow";
        public static final String USER_UNFOLLOW = OUER_API_URL + "/user/unfollow";
        public static final String USER_SUBMIT_LIST = OUER_API_URL + "/user/submitList";
        public static final String USER_COLLECT_LIST = OUER_API_URL + "/user/collectList";
        public static final String USER_COMMENT_LIST = OUER_API_URL + "/user/commentList";
        public static final String SEARCH_USER = OUER_API_URL + "/user/search";
        public static final String TOPIC_LIST = OUER_API_URL + "/topic/list";
        public static final String USER_FOLLOW_JOKES = OUER_API_URL + "/topic/attentionList";
        public static final String TOPIC_MINE_LIST = OUER_API_URL + "/topic/mineList";
        public static final String TOPIC_COLLECTION_LIST = OUER_API_URL + "/topic/collectionList";
        public static final String TOPIC_MINE_MESSAGE = OUER_API_URL + "/topic/messageList";
        public static final String TOPIC_SAVE = OUER_API_URL + "/topic/save";
        public static final String TOPIC_PRAISE = OUER_API_URL + "/topic/praise";
        public static final String TOPIC_TREAD = OUER_API_URL + "/topic/tread";
        public static final String TOPIC_COLLECTION = OUER_API_URL + "/topic/collection";
        public static final String TOPIC_COMMENT = OUER_API_URL + "/topic/comment";
        public static final String TOPIC_REPORT = OUER_API_URL + "/topic/report";
        public static final String TOPIC_CHECK_LIST = OUER_API_URL + "/topic/checkList";
        public static final String TOPIC_CHECK = OUER_API_URL + "/topic/check";
        public static final String COMMENT_LIST = OUER_API_URL + "/comment/list";
        public static final String COMMENT_PRAISE = OUER_API_URL + "/comment/praise";
        public static final String COMMENT_MINE_LIST = OUER_API_URL + "/comment/mineList";
        public static final String ACTIVITY_LIST = OUER_API_URL + "/activity/list";
        public static final String ACTIVITY_TOPICS = OUER_API_URL + "/activity/topics";
        public static final String ACT_FOLLOW = OUER_API_URL + "/activity/follow";
        public static final String ACT_UNFOLLOW = OUER_API_URL + "/activity/unfollow";
        public static final String ACT_FOLLOW_LIST = OUER_API_URL + "/activity/followList";
        public static final String ACT_RELATE = OUER_API_URL + "/activity/relate";
        public static final String UPLOAD_IMAGE = OUER_API_URL + "/file/upload";
        public static final String FEEDBACK = OUER_API_URL + "/feedback";
        public static final String CHECK_UPDATE = OUER_API_URL + "/android/checkUpdate";
        /**
         * Keeps a literal {code} segment in the query string, so the value has to be substituted
         * into it before use.
         */
        public static final String GET_WEIXIN_TOKEN = OUER_API_URL + "/sns/oauth2/access_token?code={code}";
    }

    public static final class WEIXIN {
        public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
    }

    public static final class TENCENT {
        public static final String TENCENT_STAT_APP_KEY = "YOUR_MTA_APP_KEY";
    }
}
