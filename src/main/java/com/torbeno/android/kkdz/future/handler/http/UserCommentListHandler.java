/*
 * Parses a comment list reply and commits its data field to the event's future as it is, with no
 * filtering or database access; a reply without data commits null.
 */
package com.torbeno.android.kkdz.future.handler.http;

import android.content.Context;

import com.torbeno.android.agnetty.future.http.HttpEvent;
import com.torbeno.android.kkdz.data.bean.resp.MineCommentListResp;
import com.torbeno.android.kkdz.future.base.OuerHttpHandler;

public class UserCommentListHandler extends OuerHttpHandler {

    public UserCommentListHandler(Context context) {
        super(context);
    }

    @Override
    public void onHandle(HttpEvent evt) throws Exception {
        String data = (String)evt.getData();
        MineCommentListResp resp = mGson.fromJson(data, MineCommentListResp.class);
        evt.getFuture().commitComplete(resp.getData());
    }
}
