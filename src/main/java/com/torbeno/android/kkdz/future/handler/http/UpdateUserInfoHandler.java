/*
 * Applies a user update reply. The parsed User becomes the application's current user and is
 * stored through the user DAO. A user-info-updated broadcast is then sent, and the same object is
 * committed to the future.
 */
package com.torbeno.android.kkdz.future.handler.http;

import android.content.Context;

import com.torbeno.android.agnetty.future.http.HttpEvent;
import com.torbeno.android.kkdz.data.bean.resp.UserUpdateResp;
import com.torbeno.android.kkdz.data.bean.table.User;
import com.torbeno.android.kkdz.data.db.dao.UserDao;
import com.torbeno.android.kkdz.future.base.OuerHttpHandler;
import com.torbeno.android.kkdz.system.global.OuerApplication;
import com.torbeno.android.kkdz.system.global.OuerDispatcher;

public class UpdateUserInfoHandler extends OuerHttpHandler {

    public UpdateUserInfoHandler(Context context) {
        super(context);
    }

    @Override
    public void onHandle(HttpEvent evt) throws Exception {
        String data = (String)evt.getData();
        UserUpdateResp resp = mGson.fromJson(data, UserUpdateResp.class);
        User user = resp.getData();
        OuerApplication.mUser = user;
        UserDao usetDao = OuerApplication.mDaoFactory.getUserDao();
        usetDao.addUser(user);

        // The broadcast goes out only after the global user and the database are updated, so
        // receivers reading either one see the new data.
        OuerDispatcher.sendUserInfoUpdatedBroadcast(mContext);

        evt.getFuture().commitComplete(user);
    }
}
