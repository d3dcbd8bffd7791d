/*
 * Stand-in for GPUImage's GPUImageView (a GL surface that renders a bitmap through a filter): an
 * ImageView that shows the bitmap set on it; the filter is kept but not rendered. saveToPictures
 * writes the shown bitmap as JPEG to <external files>/Pictures/<folder>/<file> and reports its
 * file:// Uri on the main thread.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class GPUImageView extends ImageView {

    public interface OnPictureSavedListener {
        void onPictureSaved(Uri uri);
    }

    private Bitmap mBitmap;
    private GPUImageFilter mFilter;

    public GPUImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setImage(Bitmap bitmap) {
        mBitmap = bitmap;
        setImageBitmap(bitmap);
    }

    public void setFilter(GPUImageFilter filter) {
        mFilter = filter;
        invalidate();
    }

    public GPUImageFilter getFilter() {
        return mFilter;
    }

    public void requestRender() {
        invalidate();
    }

    /**
     * The real view renders the bitmap through the filter and saves that result off the UI thread
     * into the shared public Pictures directory, then has the media scanner index it and reports
     * the scanner's Uri; this stub writes the unfiltered bitmap on the calling thread.
     */
    public void saveToPictures(String folderName, String fileName, final OnPictureSavedListener listener) {
        if (mBitmap == null) {
            return;
        }
        File dir = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = getContext().getFilesDir();
        }
        final File file = new File(new File(dir, folderName), fileName);
        file.getParentFile().mkdirs();
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Log.e("GPUImageView", "save failed", e);
            return;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onPictureSaved(Uri.fromFile(file));
                }
            });
        }
    }
}
