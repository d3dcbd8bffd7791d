/*
 * Sizes and fills a TopCropImageView as an image loader delivers an image. When loading starts,
 * the view is tagged with the URI and reset to a fixed-height placeholder. When loading completes,
 * the result is applied only if that tag still matches, so a view reused for another URI ignores
 * an earlier load's result. The height follows the bitmap's aspect ratio scaled to the given width
 * and is optionally capped. GIFs are played from the disk-cached file, other images are shown as
 * the bitmap, and once an image is shown a tap opens the picture screen for the tagged URI.
 */
package com.torbeno.android.kkdz.ui.listener;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.torbeno.android.kkdz.R;
import com.torbeno.android.kkdz.system.constant.ImageCst;
import com.torbeno.android.kkdz.system.global.OuerApplication;
import com.torbeno.android.kkdz.system.global.OuerDispatcher;
import com.torbeno.android.kkdz.ui.view.TopCropImageView;

import java.io.File;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

/**
 * One instance serves one image view; every callback works on the stored view and ignores the view
 * argument it is passed.
 */
public class GigImageLoaderListener implements ImageLoadingListener, View.OnClickListener {

    private final TopCropImageView imageview;
    private final int width;
    private final boolean crop;

    public GigImageLoaderListener(TopCropImageView imageview, int width, boolean crop) {
        this.imageview = imageview;
        this.width = width;
        this.crop = crop;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        // This tag is the URI that onLoadingComplete compares against and that onClick passes on.
        imageview.setTag(imageUri);
        resetImageView(imageview);
    }

    private void resetImageView(TopCropImageView imageview) {
        imageview.setBackgroundResource(R.drawable.common_default_bg);
        // The placeholder is full width and 200 units scaled by screen density; the click listener
        // is cleared below, so a tap before the image arrives does nothing.
        double showHeight = 200 * ImageCst.DENSITY;
        double showWidth = LinearLayout.LayoutParams.MATCH_PARENT;
        // The cast requires the view to sit in a LinearLayout; layout params of any other type
        // make it throw.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageview
                .getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams((int) showWidth, (int) showHeight);
        } else {
            layoutParams.width = (int) showWidth;
            layoutParams.height = (int) showHeight;
        }
        imageview.setLayoutParams(layoutParams);
        imageview.setImageBitmap(null);
        imageview.setBackgroundResource(R.drawable.common_default_bg);
        imageview.setOnClickListener(null);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (loadedImage == null || imageview == null) {
            return;
        }
        String tagImageUri = (String) imageview.getTag();
        // A null tag means onLoadingStarted never tagged this view, so the result is still
        // applied.
        if (tagImageUri == null || tagImageUri.equals(imageUri)) {
            // Example: a 400x800 bitmap with width 720 gives 800/400*720 = 1440; with crop set,
            // this is then capped at IMAGE_HEIGHT_TOPIC_LIST, while the width stays MATCH_PARENT.
            double showHeight = 1.0 * loadedImage.getHeight() / loadedImage.getWidth() * width;
            double showWidth = LinearLayout.LayoutParams.MATCH_PARENT;
            if (crop) {
                if (showHeight > ImageCst.IMAGE_HEIGHT_TOPIC_LIST) {
                    showHeight = ImageCst.IMAGE_HEIGHT_TOPIC_LIST;
                }
            }
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageview
                    .getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new LinearLayout.LayoutParams((int) showWidth, (int) showHeight);
            } else {
                layoutParams.width = (int) showWidth;
                layoutParams.height = (int) showHeight;
            }
            imageview.setLayoutParams(layoutParams);
            // A GIF is animated from the file in the loader's disk cache rather than from the
            // decoded bitmap; if that file cannot be read, the static bitmap is shown as the
            // background instead.
            if (imageUri.endsWith(".gif")) {
                imageview.setImageBitmap(null);
                try {
                    File file = OuerApplication.mImageLoader.getDiscCache()
                            .get(imageUri);
                    GifDrawable gifDrawable = new GifDrawable(file);
                    imageview.setBackgroundDrawable(gifDrawable);
                    imageview.setImageBitmap(null);
                } catch (IOException e) {
                    imageview.setBackgroundDrawable(new BitmapDrawable(loadedImage));
                    e.printStackTrace();
                }
            } else {
                imageview.setImageBitmap(loadedImage);
                imageview.setBackgroundDrawable(null);
            }
            imageview.setOnClickListener(this);
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }

    @Override
    public void onClick(View view) {
        // The clicked view is the image view, whose tag holds the URI; its context must be an
        // Activity for the cast to succeed.
        OuerDispatcher.goPictureActivity((Activity) view.getContext(), (String) view.getTag(), -1);
    }

}
