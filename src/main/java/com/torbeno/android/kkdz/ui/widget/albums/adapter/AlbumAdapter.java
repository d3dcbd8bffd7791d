/*
 * Feeds a list with one row per album, showing its bucket name, picture count and a thumbnail
 * loaded through the image loader from the album's local image path. The album list is replaced as
 * a whole by refresh, which invalidates the attached view. Rows reuse inflated views, keeping
 * their child views in a Holder stored in the view tag.
 */
package com.torbeno.android.kkdz.ui.widget.albums.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torbeno.android.agnetty.utils.ListUtil;
import com.torbeno.android.kkdz.R;
import com.torbeno.android.kkdz.ui.widget.albums.AlbumPictureActivity;
import com.torbeno.android.kkdz.ui.widget.albums.domain.AlbumItem;
import com.torbeno.android.kkdz.utils.OuerUtil;

import java.util.List;

public class AlbumAdapter extends BaseAdapter {
    
    private final LayoutInflater    mInflater;
    
    private List<AlbumItem>         mDatas;
    
    private final ImageLoader       mImageloader;
    
    private final DisplayImageOptions mImageOptions;
    
    public AlbumAdapter(Context aContext) {
        this.mInflater = (LayoutInflater) aContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        // Asks OuerUtil for a loader with the same key that AlbumPictureAdapter uses.
        this.mImageloader = OuerUtil.getImageLoader(aContext, AlbumPictureActivity.class.getName());
        
        // The empty-URI, failure and loading placeholders are all the same dark gray color. Images
        // are cached in memory only, not on disk, because they are read from local files anyway.
        this.mImageOptions = new DisplayImageOptions.Builder()
            .resetViewBeforeLoading(false)
            .showImageForEmptyUri(R.color.common_dark_gray)
            .showImageOnFail(R.color.common_dark_gray)
            .showImageOnLoading(R.color.common_dark_gray)
            .cacheInMemory(true)
            .cacheOnDisk(false)
            .build();
    }

    @Override
    public int getCount() {
        return ListUtil.getCount(mDatas);
    }

    @Override
    public AlbumItem getItem(int pos) {
       // Returns null for a negative or too-large position, or before the first refresh. getView
       // does not use this and indexes mDatas directly.
       return (mDatas != null && pos >= 0 && mDatas.size() > pos) ? mDatas.get(pos) : null;
    }

    @Override
    public long getItemId(int arg0) {
        // Every row reports id 0, so row ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int pos, View aConvertView, ViewGroup arg2) {
        Holder holder;
        if (aConvertView == null) {
            // Inflated with no parent, so the layout_ attributes on the item's root view are not
            // applied against the list.
            aConvertView = mInflater.inflate(R.layout.album_layout_album_item, null);
            holder = new Holder();
            holder.mItemName = (TextView) aConvertView.findViewById(R.id.album_album_name);
            holder.mItemImage = (ImageView) aConvertView.findViewById(R.id.album_album_image);
            holder.mItemCount = (TextView) aConvertView.findViewById(R.id.album_album_count);
            aConvertView.setTag(holder);
        } else {
            holder = (Holder) aConvertView.getTag();
        }
        AlbumItem album = mDatas.get(pos);
        holder.mItemName.setText(album.getBulletName());
        holder.mItemCount.setText(String.valueOf(album.getCount()));
        
        String imagePath = "file://" + album.getImagePath();
        mImageloader.displayImage(imagePath, holder.mItemImage, mImageOptions);
        
        return aConvertView;
    }
    
    public void refresh(List<AlbumItem> albumList) {
        this.mDatas = albumList;
        // Invalidates rather than just notifying a change, so observers treat the old data as no
        // longer valid.
        notifyDataSetInvalidated();
    }
    

    class Holder {
        TextView    mItemName;
        ImageView   mItemImage;
        TextView    mItemCount;
    }
}
