/*
 * On a login response, stores the parsed User as the app-wide current user, saves its id in
 * preferences, caches it through the user DAO and sets it as the push alias. It then broadcasts
 * the login and completes the future with the user.
 */
package com.torbeno.android.kkdz.future.handler.http;

import android.content.Context;

import com.torbeno.android.agnetty.future.http.HttpEvent;
import com.torbeno.android.kkdz.data.bean.resp.LoginResp;
import com.torbeno.android.kkdz.data.bean.table.User;
import com.torbeno.android.kkdz.data.db.dao.UserDao;
import com.torbeno.android.kkdz.future.base.OuerHttpHandler;
import com.torbeno.android.kkdz.system.global.OuerApplication;
import com.torbeno.android.kkdz.system.global.OuerDispatcher;
import com.xiaomi.mipush.sdk.MiPushClient;

public class LoginHandler extends OuerHttpHandler {

	public LoginHandler(Context context) {
		super(context);
	}

	@Override
	public void onHandle(HttpEvent event) throws Exception {
		String resp = (String) event.getData();
		LoginResp response = mGson.fromJson(resp, LoginResp.class);
		User user = response.getData();

		// Global state is updated before the broadcast, so receivers see the new user.
		OuerApplication.mUser = user;

		// 更新UserId
		OuerApplication.mPreferences.setUserId(user.getId());

		// 缓存用户数据
		UserDao userDao = OuerApplication.mDaoFactory.getUserDao();
		userDao.addUser(user);
		
		// 小米推送注册UserID
		MiPushClient.setAlias(mContext, user.getId(), null);

		// 发送登录成功广播
		OuerDispatcher.sendLoginedBroadcast(mContext);

		event.getFuture().commitComplete(user);
	}
}
