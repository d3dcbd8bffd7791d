/*
 * Does all its work in onStartCommand on every start, and is not meant for binding.
 */
package com.torbeno.android.kkdz.system.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.torbeno.android.kkdz.future.base.OuerFutureListener;
import com.torbeno.android.kkdz.system.global.OuerApplication;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * Background start-up work of the app: registers for push messages when push is on, and asks for
 * the device's location (LocationHandler keeps it).
 */
public class OuerService extends Service {

    public static final String MIPUSH_APP_ID = "YOUR_MIPUSH_APP_ID";
    public static final String MIPUSH_APP_KEY = "YOUR_MIPUSH_APP_KEY";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Checked on every start. Turning push off stops later registrations but does not undo an
        // earlier one here.
        if (OuerApplication.mPreferences.getEnablePush()) {
            MiPushClient.registerPush(this, MIPUSH_APP_ID, MIPUSH_APP_KEY);
        }
        OuerApplication.mOuerFuture.location(new OuerFutureListener(this));
        // If the system kills the process, the service is not restarted until something starts it
        // again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is used only through start requests.
        return null;
    }
}
