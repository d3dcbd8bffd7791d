/*
 * Developer settings kept in a separate preferences store named "test": a proxy host and port, a
 * server choice and an H5 server choice with their custom URLs, and push and debug flags. Server
 * choices are plain ints compared against the SERVER_TYPE constants. The H5 choice has its own
 * key, so it can differ from the main server choice.
 */
package com.torbeno.android.kkdz.data.pref;

import android.content.Context;

import com.torbeno.android.kkdz.system.constant.OuerCst;

public class TestPreferences extends BasePreferences {
    /**
     * Main server choice codes. The H5 codes below reuse the values 0 to 2 but are stored under a
     * separate key.
     */
    public final static int SERVER_TYPE_TEST = 0;
    public final static int SERVER_TYPE_ONLINE = 1;
    public final static int SERVER_TYPE_SELF = 2;

    public final static int SERVER_TYPE_H5_TEST = 0;
    public final static int SERVER_TYPE_H5_ONLINE = 1;
    public final static int SERVER_TYPE_H5_SELF = 2;

    /**
     * Port that getFiddlerPort returns when none has been saved.
     */
    public final static int FIDDLER_DEFAULT_PORT = 8888;

    private static final String PREFERENCES_NAME = "test";

    private final static String KEY_FIDDLER_IP = "fiddlerIp";
    private final static String KEY_FIDDLER_PORT = "fiddlerPort";
    private final static String KEY_SERVER_TYPE = "serverType";
    private final static String KEY_SERVER_SELF = "serverSelf";
    private final static String KEY_SERVER_H5_TYPE = "serverH5Type";
    private final static String KEY_SERVER_H5_SELF = "serverH5Self";
    private final static String KEY_PUSH = "push";
    private final static String KEY_DEBUG = "debug";

    public TestPreferences(Context context) {
        super(context, TestPreferences.PREFERENCES_NAME);
    }

    public void setFiddlerIp(String fiddlerIp) {
        putString(KEY_FIDDLER_IP, fiddlerIp);
    }

    public String getFillderIp() {
        return getString(KEY_FIDDLER_IP, "");
    }

    public void setFiddlerPort(int fiddlerPort) {
        putInt(KEY_FIDDLER_PORT, fiddlerPort);
    }

    public int getFiddlerPort() {
        return getInt(KEY_FIDDLER_PORT, FIDDLER_DEFAULT_PORT);
    }

    public void setServerType(int serverType) {
        // No range check is made, so any int is stored, including codes outside 0 to 2.
        putInt(KEY_SERVER_TYPE, serverType);
    }

    public int getServerType() {
        // With nothing stored this reads as SERVER_TYPE_TEST, code 0.
        return getInt(KEY_SERVER_TYPE, SERVER_TYPE_TEST);
    }

    public void setSelfUrl(String selfUrl) {
        putString(KEY_SERVER_SELF, selfUrl);
    }

    public String getSelfUrl() {
        return getString(KEY_SERVER_SELF, "");
    }

    public void setServerH5Type(int serverType) {
        putInt(KEY_SERVER_H5_TYPE, serverType);
    }

    public int getServerH5Type() {
        // With nothing stored this reads as SERVER_TYPE_H5_TEST, code 0.
        return getInt(KEY_SERVER_H5_TYPE, SERVER_TYPE_H5_TEST);
    }

    public void setSelfH5Url(String selfUrl) {
        putString(KEY_SERVER_H5_SELF, selfUrl);
    }

    public String getSelfH5Url() {
        return getString(KEY_SERVER_H5_SELF, "");
    }

    public void setTestPush(boolean isEnablePush) {
        putBoolean(KEY_PUSH, isEnablePush);
    }

    public boolean getTestPush() {
        // Uses the same key name as the push flag in the "kkdz" store, but in a different store,
        // so the two values are separate; this one also reads as enabled when unset.
        return getBoolean(KEY_PUSH, true);
    }

    public void setEnableDebug(boolean isEnableDebug) {
        putBoolean(KEY_DEBUG, isEnableDebug);
    }

    public boolean getEnableDebug() {
        // With nothing stored this returns OuerCst.DEBUG, so any saved value takes precedence over
        // it.
        return getBoolean(KEY_DEBUG, OuerCst.DEBUG);
    }
}
