package com.torbeno.android.kkdz.future.handler.http;

import android.content.Context;

import com.torbeno.android.agnetty.future.http.HttpEvent;
import com.torbeno.android.kkdz.data.bean.resp.SearchUserResp;
import com.torbeno.android.kkdz.future.base.OuerHttpHandler;

/**
 * Completes with the List<User> of a user search.
 */
public class SearchUserHandler extends OuerHttpHandler {

    public SearchUserHandler(Context context) {
        super(context);
    }

    @Override
    public void onHandle(HttpEvent evt) throws Exception {
        String data = (String)evt.getData();
        SearchUserResp resp = mGson.fromJson(data, SearchUserResp.class);
        evt.getFuture().commitComplete(resp.getData());
    }
}
