/*
 * Stand-in for Xiaomi push's MiPushClient. There is no push service here: registerPush and
 * setAlias record their arguments in the public static fields and succeed at once; the command
 * result ("register" with a reg id made from the app id, "set-alias" with the alias) is sent as
 * a broadcast to the app's receiver, found as the manifest receiver of ACTION_RECEIVE_MESSAGE.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

public class MiPushClient {

    public static final String COMMAND_SUBSCRIBE_TOPIC = "subscribe-topic";
    public static final String COMMAND_UNSUBSCRIBE_TOPIC = "unsubscribe-topic";

    public static volatile String registeredAppId;
    public static volatile String registeredAppKey;
    public static volatile String regId;
    public static volatile String alias;

    /**
     * The real client registers with the push service, and the result comes back later with an id
     * the server issues; here nothing leaves the device, and the broadcast goes out before this
     * method returns.
     */
    public static void registerPush(Context context, String appId, String appKey) {
        registeredAppId = appId;
        registeredAppKey = appKey;
        regId = "regid-" + appId + "-" + context.getPackageName();
        sendCommandResult(context, "register", regId);
    }

    public static void setAlias(Context context, String alias, String category) {
        MiPushClient.alias = alias;
        sendCommandResult(context, "set-alias", alias);
    }

    private static void sendCommandResult(Context context, String command, String argument) {
        MiPushCommandMessage message = new MiPushCommandMessage();
        message.setCommand(command);
        List<String> arguments = new ArrayList<String>();
        arguments.add(argument);
        message.setCommandArguments(arguments);
        message.setResultCode(0L);

        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE);
        intent.setPackage(app.getPackageName());
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        if (receivers != null && !receivers.isEmpty()) {
            intent.setClassName(app.getPackageName(), receivers.get(0).activityInfo.name);
        }
        intent.putExtra(PushMessageReceiver.KEY_MESSAGE, message);
        app.sendBroadcast(intent);
    }
}
