/*
 * Full-screen preview of one image, passed as the "imgUri" extra and loaded with Glide into a
 * zoomable view fitted to the screen. The right top button confirms by returning the same URI with
 * RESULT_OK. The back button or a single tap on the image finishes without setting a result, so
 * the caller receives RESULT_CANCELED.
 */
package com.torbeno.android.kkdz.ui.widget.albums;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.torbeno.android.kkdz.R;
import com.torbeno.android.kkdz.ui.base.BaseFullActivity;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

/**
 * Description: 在线图片（本地或远程）预览
 */
public class PictureActivity extends BaseFullActivity implements ImageViewTouch.OnImageViewTouchSingleTapListener {

    public static final int    PICTURE_COMPRESS_RATE = 90;

    private ImageViewTouch     mDragImageView;

    private DisplayImageOptions mImageOptions;
    private String             mImageUri;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        if (getIntent() != null) {
            mImageUri = getIntent().getStringExtra("imgUri");
        }

        mImageOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(false)
                .showImageForEmptyUri(R.color.common_dark_gray)
                .showImageOnFail(R.color.common_dark_gray)
                .showImageOnLoading(R.color.common_dark_gray)
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .displayer(new FadeInBitmapDisplayer(500)).build();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.album_activity_picture);
    }

    @Override
    protected void initViews() {
        mDragImageView = (ImageViewTouch) findViewById(R.id.album_id_picture);
        mDragImageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        // A single confirmed tap on the image closes the preview, just like the back button.
        mDragImageView.setSingleTapListener(this);

        // Both top buttons are routed to onClick below, which runs the base class handler before
        // dispatching on the view id.
        findViewById(R.id.album_id_top_back).setOnClickListener(this);
        findViewById(R.id.album_id_top_right).setOnClickListener(this);
        Glide.with(this)
                .load(mImageUri)
                .into(mDragImageView);
    }

    @Override
    public void onSingleTapConfirmed() {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
        case R.id.album_id_top_back:
            cancel();
            break;
        case R.id.album_id_top_right:
            confirm();
            break;
        }
    }

    private void cancel() {
        finish();
    }

    private void confirm() {
        Intent intent = new Intent();
        // Returns the input URI unchanged under the same "imgUri" key that the caller reads back.
        intent.putExtra("imgUri", mImageUri);
        setResult(RESULT_OK, intent);

        finish();
    }
}
