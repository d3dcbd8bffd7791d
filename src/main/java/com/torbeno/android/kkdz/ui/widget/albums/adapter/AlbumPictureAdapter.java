/*
 * Backs a picture grid for one album bucket, using square cells a quarter of the screen wide. When
 * the bucket id is -1, a camera tile sits at position 0 and every data position is shifted by one.
 * Each cell shows a thumbnail and an index view; clicking the index view either builds an ordered,
 * numbered multi-selection of up to mMaxImages items, or keeps a single selection. The selection
 * lives in mCheckDatas and also in each AlbumItem's level or selected flag. mRefreshPicture
 * controls image reloading: selection clicks clear it so the redraw that follows keeps the current
 * bitmaps, and a touch on a cell or a refresh sets it again.
 */
package com.torbeno.android.kkdz.ui.widget.albums.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torbeno.android.agnetty.utils.DeviceUtil;
import com.torbeno.android.agnetty.utils.DeviceUtil.Device;
import com.torbeno.android.agnetty.utils.ListUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.torbeno.android.kkdz.R;
import com.torbeno.android.kkdz.ui.widget.albums.AlbumPictureActivity;
import com.torbeno.android.kkdz.ui.widget.albums.domain.AlbumItem;
import com.torbeno.android.kkdz.utils.OuerUtil;

import java.util.ArrayList;
import java.util.List;

public class AlbumPictureAdapter extends BaseAdapter {
    
    private final LayoutInflater    mInflater;
    
    private List<AlbumItem>         mDatas;
    
    private final ImageLoader       mImageloader;
    
    private final DisplayImageOptions mImageOptions;
    
    private final int               mImageWidth;
    
    /**
     * While false, getView leaves each cell's current image in place and only rebinds the index
     * view.
     */
    private boolean                 mRefreshPicture = true;
    
    private final boolean           mMultiCheck;
    
    private final int               mMaxImages;
    
    /**
     * Selected items in the order they were picked. In multi mode the item at index i has level
     * i+1; in single mode the list holds at most one item.
     */
    private final List<AlbumItem>   mCheckDatas=new ArrayList<AlbumItem>();
    
    /**
     * A value of -1 adds the camera tile in front of the pictures.
     */
    private long                    mBucketId;
    
    public AlbumPictureAdapter(Context aContext, long aBucketId,boolean aMultiCheck, int aMaxImages) {
        this.mBucketId=aBucketId;
        this.mMultiCheck=aMultiCheck;
        this.mMaxImages=aMaxImages;
        this.mInflater = (LayoutInflater) aContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        this.mImageloader = OuerUtil.getImageLoader(aContext, AlbumPictureActivity.class.getName());
        
        this.mImageOptions = new DisplayImageOptions.Builder()
            .resetViewBeforeLoading(false)
            .showImageForEmptyUri(R.color.common_dark_gray)
            .showImageOnFail(R.color.common_dark_gray)
            .showImageOnLoading(R.color.common_dark_gray)
            .cacheInMemory(true)
            .cacheOnDisk(false)
            .build();
        
        Device device = DeviceUtil.getDevice(aContext);
        // Four cells share the screen width minus 20dp of padding. For example, a 1080px screen at
        // density 3 gives padding 60 and cells of (1080-60)/4 = 255px.
        float padding = 20F * device.getDensity();
        this.mImageWidth = (int) ((device.getWidth() - padding) / 4F);
    }

    @Override
    public int getCount() {
        // The extra slot is the camera tile.
        return mBucketId==-1?ListUtil.getCount(mDatas)+1:ListUtil.getCount(mDatas);
    }

    @Override
    public AlbumItem getItem(int pos) {
        if (mBucketId==-1) {
             // Shifted by one for the camera tile. Position 0 returns null; with 3 items, position
             // 3 maps to mDatas.get(2) and position 4 returns null.
             return (mDatas != null && pos >= 1 && mDatas.size() >= pos) ? mDatas.get(pos - 1) : null;
        } else {
            return (mDatas != null && pos >= 0 && mDatas.size() > pos) ? mDatas.get(pos) : null;
        }
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int pos, View aConvertView, ViewGroup arg2) {
        Holder holder;
        if (aConvertView == null) {
            aConvertView = mInflater.inflate(R.layout.album_layout_picture_item, null);
            holder = new Holder();
            holder.mIvImage = (ImageView) aConvertView.findViewById(R.id.album_id_picture);
            holder.mIvIndex = (ImageView) aConvertView.findViewById(R.id.album_id_index);
            
            ViewGroup.LayoutParams params = holder.mIvImage.getLayoutParams();
            params.height = mImageWidth;
            params.width = mImageWidth;
            holder.mIvImage.setLayoutParams(params);
            // Returns false so the touch still goes on to normal handling; it only turns image
            // reloading back on for later binds.
            aConvertView.setOnTouchListener(new OnTouchListener() {
                
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    mRefreshPicture=true;
                    return false;
                }
            });
            aConvertView.setTag(holder);
        } else {
            holder = (Holder) aConvertView.getTag();
        }
        if (mBucketId==-1) {
            if (pos==0) {
                holder.mIvIndex.setVisibility(View.GONE);
                // Cancels any pending load into this recycled view, so a late thumbnail cannot
                // overwrite the camera icon.
                mImageloader.cancelDisplayTask(holder.mIvImage);
                holder.mIvImage.setImageResource(R.drawable.album_camera_ic);
            } else if(mMultiCheck) {
                doMultiCheck(pos-1, holder.mIvImage, holder.mIvIndex);
            } else {
                doSingleCheck(pos-1, holder.mIvImage, holder.mIvIndex);
            }
        } else {
            if(mMultiCheck) {
                doMultiCheck(pos, holder.mIvImage, holder.mIvIndex);
            } else {
                doSingleCheck(pos, holder.mIvImage, holder.mIvIndex);
            }
        }
        return aConvertView;
    }
    
    public void refresh(List<AlbumItem> albumList,long aBucketId) {
        // A new list or bucket starts with an empty selection and reloads the images.
        mCheckDatas.clear();
        mRefreshPicture = true;
        this.mDatas = albumList;
        this.mBucketId=aBucketId;
        notifyDataSetChanged();
    }
    
    public List<AlbumItem> getCheckedPictures() {
        return mCheckDatas;
    }

    public void selectPicOnMulti(AlbumItem aAlbumItem) {
        // Adds an item only in multi mode and while below the limit; an item that is already
        // selected is skipped. It gets the new list size as its level, so a third pick gets level
        // 3.
        if (mMultiCheck&&aAlbumItem!=null&&mCheckDatas.size()<mMaxImages) {
            mRefreshPicture = false;
            if (ListUtil.isNotEmpty(mCheckDatas)) {
                if (!mCheckDatas.contains(aAlbumItem)) {
                    mCheckDatas.add(aAlbumItem);
                    aAlbumItem.setLevel(mCheckDatas.size());
                    notifyDataSetChanged();
                }
            } else {
                mCheckDatas.add(aAlbumItem);
                aAlbumItem.setLevel(mCheckDatas.size());
                notifyDataSetChanged();
            }
        }
    }
    
    private void doMultiCheck(int pos, ImageView aIvImage, ImageView aIvIndex) {
        final AlbumItem item = mDatas.get(pos);
        if (mRefreshPicture) {
            // Prefers the thumbnail path and falls back to the full image path when the thumbnail
            // path is blank.
            String imagePath = StringUtil.isNotBlank(item.getThumbPath()) ? "file://" + item.getThumbPath() : "file://" + item.getImagePath();
            aIvImage.setScaleType(ScaleType.CENTER_CROP);
            mImageloader.displayImage(imagePath, aIvImage, mImageOptions);
        }
        aIvIndex.setVisibility(View.VISIBLE);
        aIvIndex.setImageResource(R.drawable.album_index_level);
        // The badge drawable's level is the item's selection number, which is 0 after the item is
        // deselected.
        aIvIndex.getDrawable().setLevel(item.getLevel());
        
        final ImageView ivIndex = aIvIndex;
        ivIndex.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cleared so that the redraw after this click keeps the thumbnails instead of
                // loading them again.
                mRefreshPicture = false;
                if ( ListUtil.isNotEmpty(mCheckDatas)) {
                    if (mCheckDatas.contains(item)) {
                        mCheckDatas.remove(item);
                        item.setLevel(0);
                        // Renumbers the remaining items: with A=1, B=2, C=3, removing B leaves A=1
                        // and C=2. Other cells' badges change, so the whole grid is redrawn.
                        for (int i = 0; i < mCheckDatas.size(); i++) {
                               mCheckDatas.get(i).setLevel(i+1);
                        }
                        notifyDataSetChanged();
                    } else if (mCheckDatas.size() < mMaxImages) {
                        mCheckDatas.add(item);
                        item.setLevel(mCheckDatas.size());
                        ivIndex.getDrawable().setLevel(item.getLevel());
                    }
                } else if (mCheckDatas.size() < mMaxImages) {
                    mCheckDatas.add(item);
                    item.setLevel(mCheckDatas.size());
                    ivIndex.getDrawable().setLevel(item.getLevel());
                }
            }
        });
    }
    
    private void doSingleCheck(int pos, ImageView aIvImage, ImageView aIvIndex) {
        final AlbumItem item = mDatas.get(pos);
        if (mRefreshPicture) {
            String imagePath = StringUtil.isNotBlank(item.getThumbPath()) ? "file://" + item.getThumbPath() : "file://" + item.getImagePath();
            aIvImage.setScaleType(ScaleType.CENTER_CROP);
            mImageloader.displayImage(imagePath, aIvImage, mImageOptions);
        }
        // In single mode the index view is hidden, but its checkbox image and click handler are
        // still set.
        aIvIndex.setVisibility(View.GONE);
        if (item.isSelected()) {
            aIvIndex.setImageResource(R.drawable.test_checkbox_selected);
        } else {
            aIvIndex.setImageResource(R.drawable.test_checkbox_normal);
        }
        aIvIndex.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                mRefreshPicture = false;
                // Only one item is held. The current item is always removed first; items are
                // compared by getId.
                if (ListUtil.isNotEmpty(mCheckDatas)) {
                    AlbumItem oldItem = mCheckDatas.get(0);
                    oldItem.setSelected(false);
                    mCheckDatas.remove(oldItem);
                    // Clicking the selected item deselects it and updates only this cell. Clicking
                    // a different item moves the selection to it, and the full redraw clears the
                    // old cell's checkbox.
                    if (item.getId()==oldItem.getId()) {
                        ((ImageView)v).setImageResource(R.drawable.test_checkbox_normal);
                    } else {
                        item.setSelected(true);
                        mCheckDatas.add(item);
                        notifyDataSetChanged();
                    }
                } else {
                    // With nothing selected, this item becomes the selection and only this cell's
                    // checkbox is updated.
                    item.setSelected(true);
                    mCheckDatas.add(item);
                    ((ImageView)v).setImageResource(R.drawable.test_checkbox_selected);
                }
            }
        });
    }

    class Holder {
        ImageView   mIvImage;
        ImageView   mIvIndex;
    }
}
