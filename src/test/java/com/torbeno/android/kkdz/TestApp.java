/*
 * Starts or reuses one in-process API server per JVM, resets it, and stores its URL as the app's
 * API and H5 servers before the base onCreate reads them. It also drops the singletons the
 * previous test's application left behind.
 */
package com.torbeno.android.kkdz;

import android.support.v4.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.torbeno.android.kkdz.data.db.DaoFactory;
import com.torbeno.android.kkdz.data.pref.TestPreferences;
import com.torbeno.android.kkdz.system.global.OuerApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import stubserver.ApiServer;

/**
 * The app as the tests start it: the replacement server runs in this JVM and the debug setting
 * points the app at it (TestActivity's "self" server), before OuerApplication starts.
 */
public class TestApp extends OuerApplication {

    public static ApiServer server;

    @Override
    public void onCreate() {
        try {
            // Created once per JVM on port 0, i.e. any free port, and reset on every application
            // start so each test begins with the server's initial data.
            if (server == null) {
                server = ApiServer.start(0);
            }
            server.reset();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        TestPreferences prefs = new TestPreferences(this);
        // Written before super.onCreate so the app's setup already sees this server.
        prefs.setServerType(TestPreferences.SERVER_TYPE_SELF);
        prefs.setSelfUrl(server.getBaseUrl());
        prefs.setServerH5Type(TestPreferences.SERVER_TYPE_H5_SELF);
        prefs.setSelfH5Url(server.getBaseUrl());
        // Each test has a new data folder and new receivers: the last test's singletons are let go.
        try {
            // Cleared so the next use creates a broadcast manager bound to this application.
            Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
            broadcasts.setAccessible(true);
            broadcasts.set(null, null);
            Field instance = DaoFactory.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            // left open, not closed: work the last test left running may still end on it
            OpenHelperManager.setHelper(null);
            // Nulled after the helper so the next DaoFactory use opens the new data folder.
            instance.set(null, null);
            // The image library's singleton is torn down for the same reason.
            Method glide = Glide.class.getDeclaredMethod("tearDown");
            glide.setAccessible(true);
            glide.invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Called last, after the preferences and singletons are in place.
        super.onCreate();
    }
}
