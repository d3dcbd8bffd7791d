/*
 * Shows the pictures of one device album in a grid and returns the chosen picture URIs to the
 * caller as an "imgUris" string list. init reads the crop, aspect, filter and multi-select options
 * from the starting intent and restores the current bucket. initViews wires up the grid and the
 * sliding album list, then starts both asynchronous loads. A tapped picture opens a preview or
 * crop screen, and position 0 of the -1 bucket opens the system camera. onActivityResult routes
 * each successful reply by request code to a handler that finishes with a result, hands a new
 * photo on to cropping, or, in multi-select mode, marks the picture in the grid.
 */
package com.torbeno.android.kkdz.ui.widget.albums;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.torbeno.android.agnetty.future.core.AgnettyResult;
import com.torbeno.android.agnetty.utils.LogUtil;
import com.torbeno.android.agnetty.utils.StorageUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.torbeno.android.kkdz.R;
import com.torbeno.android.kkdz.data.bean.table.Paper;
import com.torbeno.android.kkdz.future.base.OuerFutureListener;
import com.torbeno.android.kkdz.system.global.OuerApplication;
import com.torbeno.android.kkdz.system.global.OuerDispatcher;
import com.torbeno.android.kkdz.ui.base.BaseFullActivity;
import com.torbeno.android.kkdz.ui.widget.SlidingLayer;
import com.torbeno.android.kkdz.ui.widget.albums.adapter.AlbumAdapter;
import com.torbeno.android.kkdz.ui.widget.albums.adapter.AlbumPictureAdapter;
import com.torbeno.android.kkdz.ui.widget.albums.domain.AlbumItem;
import com.torbeno.android.kkdz.utils.OuerUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Description: 用户相册（照片列表）展示
 */
@SuppressLint("NewApi")
public class AlbumPictureActivity extends BaseFullActivity {
    /** 拍照请求码 */
    private static final int REQUEST_TAKE_PHOTO = 100;
    /** 裁剪请求码 */
    private static final int REQUEST_CROP = 101;
    /** 图片处理类返回 */
    private static final int REQUEST_PICTURE = 102;
    /** 最多选取图片个数 */
    private static final int MAX_IMAGE_SIZE = 9;

    /** 用户相册索引 */
    private long mBucketId;
    /** 用户相册名 */
    private String mBucketName;

    /** 顶部标题 */
    private TextView  mTvTitle;
    /** 相册照片展示图片网格 */
    private GridView  mGvPicture;

    /** 相册展示列表控件 */
    private SlidingLayer mSlLayer;

    /** 相册适配器 */
    private AlbumAdapter mAlbumAdapter;
    /** 用户图片本地网址适配器 */
    private AlbumPictureAdapter mPictureAdapter;

    /** 是否需要裁剪图片;默认裁剪  */
    private boolean  mCrop = true;
    /** 裁剪框X轴比例 */
    private int      mAspectRatioX = 10;
    /** 裁剪框Y轴比例 */
    private int      mAspectRatioY = 10;
    /** 裁剪框是否固定比例 */
    private boolean  mAspectFixable = true;
    /** 是否需要滤镜层 */
    private boolean  mFilter = false;
    /** 是否打开多选模式 */
    private boolean  mMutiCheck = false;
    /** 多选模式使用；最多选图片个数;默认为9　*/
    private int      mMaxImages = MAX_IMAGE_SIZE;
    /**
     * The grid item tapped most recently. onPictureResult marks this item when a multi-select
     * preview is confirmed, so it must still hold that item when the preview returns.
     */
    private AlbumItem mAlbumItem;
    /** 传递的贴纸集合 */
    private ArrayList<Paper> stickersList;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        setNetOption(true);

        // Each option falls back to its default when the extra is absent. A missing "filter" extra
        // gives true, replacing the field's initial false.
        if (getIntent() != null) {
            mCrop = getIntent().getBooleanExtra("crop", true);
            mAspectRatioX = getIntent().getIntExtra("aspectRatioX", 10);
            mAspectRatioY = getIntent().getIntExtra("aspectRatioY", 10);
            mAspectFixable = getIntent().getBooleanExtra("aspectFixable", true);
            mFilter = getIntent().getBooleanExtra("filter", true);
            mMutiCheck = getIntent().getBooleanExtra("multiCheck", false);
            mMaxImages = getIntent().getIntExtra("maxImages", MAX_IMAGE_SIZE);
            stickersList    = (ArrayList<Paper>) getIntent().getSerializableExtra("stickers");

            // A caller may ask for fewer picks but never more than MAX_IMAGE_SIZE: maxImages 12
            // becomes 9, while 3 stays 3.
            if (mMaxImages > MAX_IMAGE_SIZE) {
                mMaxImages = MAX_IMAGE_SIZE;
            }
            LogUtil.d("------Crop: " + mCrop);
            LogUtil.d("------AspectRatioX: " + mAspectRatioX);
            LogUtil.d("------AspectRatioY: " + mAspectRatioY);
            LogUtil.d("------AspectFixable: " + mAspectFixable);
            LogUtil.d("------MutiCheck: " + mMutiCheck);
            LogUtil.d("------MaxImages: " + mMaxImages);
        }

        // -1 is the bucket id paired with the all-albums label, both on first start and when no id
        // was saved. A restored blank name falls back to that label so the title is not empty.
        if (savedInstanceState != null) {
            mBucketId = savedInstanceState.getLong("bucketId", -1);
            mBucketName = savedInstanceState.getString("bucketName");
            if (StringUtil.isBlank(mBucketName)) {
                mBucketName = getString(R.string.album_album_all);
            }
        } else {
            mBucketId = -1;
            mBucketName = getString(R.string.album_album_all);
        }
    }

    /**
     * Saves the current bucket so that init can restore the same album after the activity is
     * recreated.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("bucketId", mBucketId);
        outState.putString("bucketName", mBucketName);
    }

    protected void initTop() {
        findViewById(R.id.album_id_top_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTvTitle = (TextView) findViewById(R.id.album_id_top_title);
        mTvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAblums();
            }
        });

        // In single-select mode the right button is relabelled with the camera text. In both
        // modes, a tap on it finishes this screen and opens the dispatcher's empty activity.
        if (!mMutiCheck) {
            TextView tv = (TextView) findViewById(R.id.album_id_top_right);
            tv.setText(R.string.common_camera);
        }
        findViewById(R.id.album_id_top_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                OuerDispatcher.goEmptyActivity(AlbumPictureActivity.this);
            }
        });
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.album_activity_album_picture);
    }

    @Override
    protected void initViews() {
        initTop();

        mGvPicture = (GridView) findViewById(R.id.album_id_picture_grid);
        // The adapter gets the starting bucket, the multi-select flag and the clamped limit here.
        // Later bucket changes reach it only through refresh in getAlbumPictures.
        mPictureAdapter = new AlbumPictureAdapter(this, mBucketId, mMutiCheck, mMaxImages);
        mGvPicture.setAdapter(mPictureAdapter);
        mGvPicture.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In the -1 bucket, grid position 0 starts the camera instead of opening a
                // picture. In any other bucket, position 0 is an ordinary picture.
                if (mBucketId == -1 && position == 0) {
                    takePhoto();
                } else {
                    mAlbumItem    = mPictureAdapter.getItem(position);
                    if (mAlbumItem != null) {
                        String imgUri = "file://" + mAlbumItem.getImagePath();
                        // Multi-select and no-crop both use the plain preview (REQUEST_PICTURE).
                        // Only single-select with cropping on opens the crop screen with the
                        // aspect, filter and sticker options.
                        if (mMutiCheck || !mCrop) {
                            OuerDispatcher.goPictureActivity(AlbumPictureActivity.this, imgUri, REQUEST_PICTURE);
                        } else {
                            OuerDispatcher.goPictureCropActivity(AlbumPictureActivity.this, imgUri, mAspectRatioX, mAspectRatioY, mAspectFixable, mFilter, stickersList, REQUEST_CROP);
                        }
                    }
                }

            }
        });

        mSlLayer = (SlidingLayer) findViewById(R.id.album_id_slinglayer);
        // Gesture sliding is turned off, so the album list is opened and closed by the title tap
        // and by list selections.
        mSlLayer.setSlidingEnabled(false);

        ListView lvAblums = (ListView) findViewById(R.id.album_id_album_list);
        mAlbumAdapter = new AlbumAdapter(this);
        lvAblums.setAdapter(mAlbumAdapter);
        lvAblums.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AlbumItem ai = mAlbumAdapter.getItem(position);
                if (ai != null) {
                    // Choosing the album already shown just closes the list. A different album
                    // updates the name and title, then sets mBucketId before reloading, so the
                    // camera-cell check and the saved state match the new bucket.
                    if (ai.getBulletId() != mBucketId) {
                        mBucketName = ai.getBulletName();
                        mTvTitle.setText(mBucketName);
                        mSlLayer.closeLayer(true);
                        mBucketId = ai.getBulletId();
                        getAlbumPictures(mBucketId);
                    } else {
                        mSlLayer.closeLayer(true);
                    }
                }
            }
        });

        // Retry reloads whatever bucket is current, which may differ from the one whose load
        // failed.
        setOnRetryListener(new OnRetryListener() {
            @Override
            public void onRetry() {
                getAlbumPictures(mBucketId);
            }
        });

        mTvTitle.setText(mBucketName);

        // Pictures and the album list load independently. Only the picture load drives the loading
        // and retry states.
        getAlbumPictures(mBucketId);
        getAlbums();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Cancelled replies are ignored, which leaves this screen open for another choice.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            case REQUEST_TAKE_PHOTO:
                onTakePhotoResult(intent);
                break;
            case REQUEST_CROP:
                onCropResult(intent);
                break;
            case REQUEST_PICTURE:
                onPictureResult(intent);
                break;

            default:
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the image loader instance kept under this class name.
        OuerUtil.getImageLoader(this, AlbumPictureActivity.class.getName()).recycle();
    }

    private void openAblums() {
        if (mSlLayer.isOpened()) {
            mSlLayer.closeLayer(true);
        } else {
            mSlLayer.openLayer(true);
        }
    }

    private void getAlbumPictures(final long bucketId) {
        // The captured bucketId, not mBucketId, is passed to refresh. The adapter is therefore
        // tagged with the bucket this request was made for, even if the user switches albums
        // before it completes.
        OuerApplication.mOuerFuture.getAlbumPictures(bucketId, new OuerFutureListener(this) {

            @Override
            public void onStart(AgnettyResult result) {
                super.onStart(result);
                showLoading();
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onComplete(AgnettyResult result) {
                super.onComplete(result);
                hideLoading();
                // The future's attachment is expected to be the list of AlbumItem entries for the
                // requested bucket.
                List<AlbumItem> datas = (List<AlbumItem>) result.getAttach();
                mPictureAdapter.refresh(datas, bucketId);
            }

            @Override
            public void onException(AgnettyResult result) {
                super.onException(result);
                showRetry();
            }

        });
    }

    private void getAlbums() {
        OuerApplication.mOuerFuture.getAlbums(new OuerFutureListener(this) {

            @SuppressWarnings("unchecked")
            @Override
            public void onComplete(AgnettyResult result) {
                super.onComplete(result);
                mAlbumAdapter.refresh((List<AlbumItem>) result.getAttach());
            }
        });
    }

    /**
     * 照相机拍照
     */
    private void takePhoto() {
        // The photo is named after the current time in milliseconds and placed in the folder of
        // the newest MediaStore image. For example, a newest image at /sdcard/DCIM/Camera/a.jpg
        // gives /sdcard/DCIM/Camera/<millis>.jpg.
        String filename = System.currentTimeMillis() + ".jpg";
        String filepath = null;

        // Sorting by _id descending puts the most recently added image first, so the single
        // moveToNext reads only that row.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
            ImageColumns.DATA
        }, null, null, "_id desc");

        try {
            if (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (StringUtil.isNotBlank(path)) {
                    File file = new File(path);
                    filepath = file.getParent() + File.separator + filename;
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // An empty gallery, a blank path or a query exception leaves filepath null, and
        // StorageUtil then chooses the location.
        if (StringUtil.isBlank(filepath)) {
            filepath = StorageUtil.getFilePath(null, filename);
        }

        if (StringUtil.isNotBlank(filepath)) {
            try {
                Uri uri = Uri.fromFile(new File(filepath));
                // The target URI is kept in preferences because onTakePhotoResult reads the path
                // from there, not from the camera's reply intent.
                OuerApplication.mPreferences.setTakePhotoPath(uri.toString());
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(intent, REQUEST_TAKE_PHOTO);
            } catch (Exception e) {
                // Any failure while building the URI or starting the camera, such as no app
                // handling ACTION_IMAGE_CAPTURE, ends in the same failure toast.
                OuerUtil.toast(this, R.string.album_take_photo_fail);
            }
        } else {
            OuerUtil.toast(this, R.string.album_take_photo_fail);
        }
    }

    private void onTakePhotoResult(Intent intent) {
        String filepath = OuerApplication.mPreferences.getTakePhotoPath();

        //刷新图库
        try {
            if (StringUtil.isNotBlank(filepath)) {
                File file = new File(filepath.replace("file://", ""));

                ContentValues values = new ContentValues();
                values.put(ImageColumns.DATA, file.getAbsolutePath());
                values.put(ImageColumns.MIME_TYPE, "image/jpeg");
                values.put(ImageColumns.DISPLAY_NAME, file.getName());
                values.put(ImageColumns.DESCRIPTION, file.getName());

                // Registers the new photo in MediaStore so it appears in the gallery. An insert
                // failure is swallowed and the photo is still passed on.
                getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        } catch (Exception e) {
            //当图片插入不成功时,照样处理照片
        }

        // With cropping on, the stored URI goes to the crop screen and its reply comes back
        // through onCropResult. Without cropping, it is returned at once as a one-element imgUris
        // list, or an empty list if no path was stored.
        if (mCrop) {
            OuerDispatcher.goPictureCropActivity(this, filepath, mAspectRatioX, mAspectRatioY, mAspectFixable, mFilter, stickersList, REQUEST_CROP);
        } else {
            ArrayList<String> imgUris = new ArrayList<String>();
            if (StringUtil.isNotBlank(filepath)) {
                imgUris.add(filepath);
            }
            Intent data = new Intent();
            data.putStringArrayListExtra("imgUris", imgUris);
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    private void onCropResult(Intent intent) {
        // Always finishes with RESULT_OK. The imgUris list holds the cropped URI, or is empty if
        // none came back, and the crop screen's "paper" extra is passed through (null if absent).
        ArrayList<String> imgUris = new ArrayList<String>();
        if (intent != null) {
            String imgUri = intent.getStringExtra("imgUri");
            if (StringUtil.isNotBlank(imgUri)) {
                imgUris.add(imgUri);
            }
        }
        Intent data = new Intent();
        data.putStringArrayListExtra("imgUris", imgUris);
        data.putExtra("paper", intent != null ? intent.getSerializableExtra("paper") : null);
        setResult(Activity.RESULT_OK, data);

        finish();
    }

    private void onPictureResult(Intent intent) {
        // In multi-select mode, a confirmed preview only marks mAlbumItem as selected in the grid
        // and keeps this screen open. A blank or missing imgUri leaves the selection unchanged.
        if (mMutiCheck) {
            if (intent != null) {
                String imgUri = intent.getStringExtra("imgUri");
                if (StringUtil.isNotBlank(imgUri)) {
                    mPictureAdapter.selectPicOnMulti(mAlbumItem);
                }
            }
        } else {
            // In single-select mode, the confirmed URI is returned in the same one-element imgUris
            // shape as the other result paths.
            ArrayList<String> imgUris = new ArrayList<String>();
            if (intent != null) {
                String imgUri = intent.getStringExtra("imgUri");
                if (StringUtil.isNotBlank(imgUri)) {
                    imgUris.add(imgUri);
                }
            }
            Intent data = new Intent();
            data.putStringArrayListExtra("imgUris", imgUris);
            setResult(Activity.RESULT_OK, data);

            finish();
        }
    }
}
