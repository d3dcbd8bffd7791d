/*
 * Parses a user info reply and commits its data field to the future directly; unlike an update, it
 * neither stores the user nor changes the global current user.
 */
package com.torbeno.android.kkdz.future.handler.http;

import android.content.Context;

import com.torbeno.android.agnetty.future.http.HttpEvent;
import com.torbeno.android.kkdz.data.bean.resp.UserInfoResp;
import com.torbeno.android.kkdz.future.base.OuerHttpHandler;

public class UserInfoHandler extends OuerHttpHandler {

    public UserInfoHandler(Context context) {
        super(context);
    }

    @Override
    public void onHandle(HttpEvent evt) throws Exception {
        String data = (String)evt.getData();
        UserInfoResp resp = mGson.fromJson(data, UserInfoResp.class);
        evt.getFuture().commitComplete(resp.getData());
    }
}
