/*
 * Stand-in for the Weibo SDK's StatusesAPI (posting to Weibo). There is no Weibo here: a post
 * completes on the main thread with the JSON of the new status; lastText / lastImageUrl /
 * lastBitmap keep what was last posted.
 */
package com.sina.weibo.sdk.openapi;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONObject;

public class StatusesAPI {

    public static volatile String lastText;
    public static volatile String lastImageUrl;
    public static volatile Bitmap lastBitmap;

    private final Oauth2AccessToken mToken;

    public StatusesAPI(Oauth2AccessToken token) {
        mToken = token;
    }

    /**
     * lat and lon are ignored in this stub, while the Weibo SDK sends them with the post as its
     * location.
     */
    public void upload(String content, Bitmap bitmap, String lat, String lon, RequestListener listener) {
        lastBitmap = bitmap;
        lastImageUrl = null;
        post(content, listener);
    }

    public void uploadUrlText(String status, String imageUrl, String picId, String lat, String lon, RequestListener listener) {
        lastBitmap = null;
        lastImageUrl = imageUrl;
        post(status, listener);
    }

    private void post(String text, final RequestListener listener) {
        lastText = text;
        final String json = "{\"id\":" + System.currentTimeMillis() + ",\"text\":" + JSONObject.quote(text)
                + ",\"user\":{\"id\":" + JSONObject.quote(mToken.getUid()) + "}}";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(json);
            }
        });
    }
}
