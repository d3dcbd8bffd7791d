/*
 * Lets the user crop one image, given as the "imgUri" extra, to a chosen aspect ratio. It then
 * either returns the cropped file's URI or passes it to a filter screen first. initViews loads the
 * bitmap asynchronously into the crop view and sets mLoaded on success. crop checks that flag,
 * saves the cropped bitmap as a JPEG, and either finishes with the result or starts the filter
 * screen. Replies from the filter screen arrive in onActivityResult, which forwards imgUri and
 * paper to the caller.
 */
package com.torbeno.android.kkdz.ui.widget.albums;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.edmodo.cropper.CropImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.torbeno.android.agnetty.utils.ImageUtil;
import com.torbeno.android.agnetty.utils.StorageUtil;
import com.torbeno.android.kkdz.R;
import com.torbeno.android.kkdz.data.bean.table.Paper;
import com.torbeno.android.kkdz.system.global.OuerDispatcher;
import com.torbeno.android.kkdz.ui.base.BaseFullActivity;
import com.torbeno.android.kkdz.utils.OuerUtil;

import java.util.ArrayList;

/**
 * Description: 图片裁剪类
 */
public class PictureCropActivity extends BaseFullActivity {

    /**
     * Default for both aspect extras, so a caller that sends neither gets a 10:10 ratio, which is
     * a square crop frame.
     */
    private static final int   DEFAULT_ASPECT_RATIO_VALUES = 10;

    
    private CropImageView      mCropImageView;
    /**
     * Holds the last cropped bitmap so that onDestroy can recycle it.
     */
    private Bitmap             mCropBitmap;
    private DisplayImageOptions mImageOptions;
    private String             mImageUri;
    
    private int                mAspectRatioX = DEFAULT_ASPECT_RATIO_VALUES;
    private int                mAspectRatioY = DEFAULT_ASPECT_RATIO_VALUES;
    private boolean            mAspectFixable = true;
    private boolean            mFilter = false;
    /** 图片是否已加载 */
    private boolean            mLoaded = false;
    /**  贴纸集合 */
    private ArrayList<Paper> stickersList;
    /**  滤镜REQUEST_CODE */
    private static final int REQUEST_PHOTO_FILTER = 1;
    

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        // A missing "filter" extra gives true, so the filter step runs unless the caller turns it
        // off.
        if (getIntent() != null) {
            mImageUri = getIntent().getStringExtra("imgUri");
            mAspectRatioX = getIntent().getIntExtra("aspectRatioX", DEFAULT_ASPECT_RATIO_VALUES);
            mFilter = getIntent().getBooleanExtra("filter", true);
            mAspectRatioY = getIntent().getIntExtra("aspectRatioY", DEFAULT_ASPECT_RATIO_VALUES);
            mAspectFixable = getIntent().getBooleanExtra("aspectFixable", true);
            stickersList = (ArrayList<Paper>) getIntent().getSerializableExtra("stickers");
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

    protected void initTop() {
        findViewById(R.id.album_id_top_back).setVisibility(View.GONE);
        findViewById(R.id.album_id_top_title).setVisibility(View.GONE);
        
        TextView tv = (TextView) findViewById(R.id.album_id_top_right);
        tv.setText(R.string.common_jump);
        // The skip button is shown only when filtering is on. It sends the uncropped original URI
        // straight to the filter screen.
        findViewById(R.id.album_id_top_right).setVisibility(mFilter?View.VISIBLE:View.GONE);
        findViewById(R.id.album_id_top_right).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OuerDispatcher.goPictureFilterActivity(PictureCropActivity.this, mImageUri, stickersList,
						REQUEST_PHOTO_FILTER);
			}
		});
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.album_activity_crop_picture);
    }

    @Override
    protected void initViews() {
    	initTop();
    	
        mCropImageView = (CropImageView) findViewById(R.id.album_id_picture_crop);
        // With the defaults 10 and 10 the frame is square. Passing false to setFixedAspectRatio
        // lets the user resize the frame freely.
        mCropImageView.setAspectRatio(mAspectRatioX, mAspectRatioY);
        mCropImageView.setFixedAspectRatio(mAspectFixable);
        initListeners();

        // Load the bitmap asynchronously and show it in the crop view when finished.
        OuerUtil.getImageLoader(this, PictureCropActivity.class.getName()).loadImage(mImageUri, mImageOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri,View view){
            }
            
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason){
            }
            
            @Override
            public void onLoadingComplete(String imageUri, View view, final Bitmap bitmap){
                // mLoaded becomes true only when a non-null bitmap arrives. On failure or
                // cancellation it stays false, so the crop button does nothing.
                if (bitmap != null) {
                    mCropImageView.setImageBitmap(bitmap);
                    mLoaded = true;
                }
            }
            
            @Override
            public void onLoadingCancelled(String imageUri,View view){
            }
        });
    }

    private void initListeners(){
        findViewById(R.id.picture_crop_btn).setOnClickListener(this);
        findViewById(R.id.picture_cancel_btn).setOnClickListener(this);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Recycles the loader kept under this class name and the cropped bitmap, if one was made.
        OuerUtil.getImageLoader(this, PictureCropActivity.class.getName()).recycle();
        if(mCropBitmap != null && !mCropBitmap.isRecycled()){
            mCropBitmap.recycle();
        }
    }

    
    private void cancel(){
        finish();
    }
    
    private void crop(){
    	String filepath = null;
    	// Nothing is cropped before the picture has loaded.
    	mCropBitmap = mLoaded ? mCropImageView.getCroppedImage() : null;
        if (mCropBitmap != null) {
        	filepath = StorageUtil.createFilePath(this, System.currentTimeMillis() + ".jpg");
            ImageUtil.saveBitmap(mCropBitmap, filepath, Bitmap.CompressFormat.JPEG);
        } else {
            return;
        }
        // With filtering on, the final result comes back later through onActivityResult. Without
        // it, the crop is returned directly.
        if(mFilter){
	        OuerDispatcher.goPictureFilterActivity(this, "file://"+filepath, stickersList, REQUEST_PHOTO_FILTER);
        }else{
        	Intent intent = new Intent();
            intent.putExtra("imgUri", "file://" + filepath);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Handles the filter screen's reply whatever the request code. On success its imgUri and
    	// paper are passed up. Otherwise this screen finishes with no result set, so the caller
    	// sees a cancel and the crop is dropped.
    	if (resultCode == Activity.RESULT_OK) {
    		String imgUri = data.getStringExtra("imgUri");
    		Intent intent = new Intent();
            intent.putExtra("imgUri", imgUri);
            intent.putExtra("paper", data.getSerializableExtra("paper"));
            setResult(RESULT_OK, intent);
            finish();
		}else{
			finish();
		}
    };
    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.picture_crop_btn:
            crop();
            break;
        case R.id.picture_cancel_btn:
            cancel();
            break;

        default:
            break;
        }
        // The base handler runs after the crop or cancel action has been taken.
        super.onClick(v);
    }
}
