/*
 * Static helpers that hold no state except one map of named image loaders, guarded by the OuerUtil
 * class lock that both getImageLoader and NamedImageLoader.recycle take. The URL helper rewrites a
 * thumbnail query suffix. getSmallImagePath downsamples in two decoder passes and writes a cached
 * JPEG. The download notification is created and cancelled under one fixed id, so repeated calls
 * update a single entry.
 */
package com.torbeno.android.kkdz.utils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.torbeno.android.kkdz.R;
import com.torbeno.android.kkdz.data.bean.table.Topic;
import com.torbeno.android.kkdz.share.ShareManager;
import com.torbeno.android.kkdz.system.global.OuerApplication;
import com.torbeno.android.kkdz.ui.dialog.TopicShareDialog;
import com.torbeno.android.kkdz.ui.listener.TopicOperateListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * App-wide helpers: toasts, the soft keyboard, the share dialog, image URLs and files, named image
 * loaders and the download notification.
 */
public class OuerUtil {

    /**
     * Shared by nofityAppDownload and cancelAppDownload so cancel removes the entry notify posted.
     */
    private static final int NOTIFY_APP_DOWNLOAD = 1;

    /** Longest side of the pictures getSmallImagePath makes. */
    private static final int SMALL_IMAGE_SIZE = 1280;

    /**
     * Keyed by loader name. An entry stays until that loader's recycle removes it.
     */
    private static final Map<String, NamedImageLoader> LOADERS = new HashMap<String, NamedImageLoader>();

    public static void toast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /** Opens the soft keyboard for the focused view. */
    public static void showInputManager(Activity activity) {
        // Without a focused view nothing happens.
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(focus,
                    InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideInputManager(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** Language and country for Accept-Language, e.g. zh-CN. */
    public static String getLocale() {
        return OuerApplication.getInstance().getLocale();
    }

    /** Opens the share dialog of a topic, with its collect and report actions. */
    public static void showShareAndCollection(Activity activity, Topic topic, TopicOperateListener listener) {
        ShareManager.ShareContent content = new ShareManager.ShareContent();
        content.title = activity.getString(R.string.common_app_name);
        content.description = topic.getContent();
        content.imageUrl = topic.getImage();
        content.shareUrl = topic.getShareUrl();
        new TopicShareDialog(activity, content, topic, listener).show();
    }

    /**
     * The image URL with a thumbnail request (imageView2 mode 0: long side at most longEdge, short
     * side at most shortEdge) in place of any earlier one; a size of 0 or less leaves that side free.
     */
    public static String replaceQiNiuUrl(String url, long longEdge, long shortEdge) {
        // A null URL or two non-positive sizes return the URL unchanged.
        if (url == null || (longEdge <= 0 && shortEdge <= 0)) {
            return url;
        }
        // Everything from one character before an earlier imageView2 on is cut, i.e. its ? or &
        // with any later parameters. For example, a.jpg?imageView2/1/w/100 with sizes 200 and 0
        // becomes a.jpg?imageView2/0/w/200.
        int old = url.indexOf("imageView2");
        if (old > 0) {
            url = url.substring(0, old - 1);
        }
        // After the cut, an existing ? means other parameters remain, so & joins the new one.
        StringBuilder sb = new StringBuilder(url).append(url.contains("?") ? "&" : "?").append("imageView2/0");
        if (longEdge > 0) {
            sb.append("/w/").append(longEdge);
        }
        if (shortEdge > 0) {
            sb.append("/h/").append(shortEdge);
        }
        return sb.toString();
    }

    /**
     * Writes a copy of the picture (a path or file:// URI) whose longest side is at most
     * SMALL_IMAGE_SIZE into the cache folder and returns its path; the picture's own path when it
     * cannot be read or written.
     */
    public static String getSmallImagePath(Context context, String imageUri) {
        String path = imageUri.replaceFirst("^file://", "");
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass reads only the width and height, without pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        opts.inSampleSize = 1;
        // The sample size doubles until the longer side fits. For example, 4000x3000 gives 2000 at
        // 2, still too big, and 1000 at 4, so the copy is 1000x750. An unreadable file reports no
        // size and keeps 1.
        while (Math.max(opts.outWidth, opts.outHeight) / opts.inSampleSize > SMALL_IMAGE_SIZE) {
            opts.inSampleSize *= 2;
        }
        opts.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        if (bitmap == null) {
            return path;
        }
        // The name comes from the path's hash, so the same picture always rewrites the same cache
        // file.
        File small = new File(context.getCacheDir(), "small_" + Integer.toHexString(path.hashCode()) + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(small);
            try {
                // JPEG at quality 85 whatever the source format.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
            } finally {
                out.close();
            }
            return small.getAbsolutePath();
        } catch (Exception e) {
            return path;
        } finally {
            // Runs on success and failure, after the stream is closed.
            bitmap.recycle();
        }
    }

    /** The file path behind a file:// URI or a content:// URI of the media store; null if none. */
    public static String getFilePath(Context context, Uri uri) {
        // Any other scheme returns the URI's path part as is.
        if (!"content".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // Only the first row's DATA column is read, and an empty result gives null.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /** The image loader kept under this name (made on first use) until its recycle(). */
    public static synchronized NamedImageLoader getImageLoader(Context context, String name) {
        NamedImageLoader loader = LOADERS.get(name);
        if (loader == null) {
            loader = new NamedImageLoader(name);
            // Configured with the application context so the loader does not hold the calling
            // screen.
            loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
            LOADERS.put(name, loader);
        }
        return loader;
    }

    /** Shows the app download's progress (0-100) in the notification bar. */
    public static void nofityAppDownload(Context context, int progress) {
        // Ongoing so the user cannot swipe it away during the download, with a determinate bar
        // whose maximum is 100.
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(R.drawable.common_launcher_ic)
                .setContentTitle(context.getString(R.string.common_download_title))
                .setContentText(context.getString(R.string.common_download_progress, progress))
                .setProgress(100, progress, false)
                .setOngoing(true)
                .build();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFY_APP_DOWNLOAD, notification);
    }

    public static void cancelAppDownload(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFY_APP_DOWNLOAD);
    }

    /** An image loader of its own, for one screen; recycle() frees it and its memory cache. */
    public static class NamedImageLoader extends ImageLoader {

        private final String mName;

        NamedImageLoader(String name) {
            mName = name;
        }

        public void recycle() {
            synchronized (OuerUtil.class) {
                // Removed first, so a later getImageLoader with this name creates a fresh loader
                // instead of returning this destroyed one.
                LOADERS.remove(mName);
            }
            clearMemoryCache();
            destroy();
        }
    }
}
