/*
 * Parses a form upload reply into a list of uploaded image records and commits only the first one
 * to the event's future.
 */
package com.torbeno.android.kkdz.future.handler.http;

import android.content.Context;

import com.torbeno.android.agnetty.future.upload.form.FormUploadEvent;
import com.torbeno.android.kkdz.data.bean.resp.UploadImageResp;
import com.torbeno.android.kkdz.data.bean.table.UploadImageVO;
import com.torbeno.android.kkdz.future.base.OuerFormUploadHandler;

import java.util.List;

public class UploadImageHandler extends OuerFormUploadHandler{

    public UploadImageHandler(Context context) {
        super(context);
    }

    @Override
    public void onHandle(FormUploadEvent evt) throws Exception {
        String data = (String)evt.getData();
        UploadImageResp resp = mGson.fromJson(data, UploadImageResp.class);
        List<UploadImageVO> images = resp.getData();
        // Only the first entry is delivered. An empty list throws here, so the reply must hold at
        // least one image.
        evt.getFuture().commitComplete(images.get(0));
    }
}
