/*
 * Lists the images of one media-store bucket, or of every bucket, and pairs each image with a
 * thumbnail file path. On first use onHandle loads a static map from image id to thumbnail path.
 * It then reads the bucket id from the event data and commits the list returned by getAlbums. Rows
 * whose image or thumbnail file is missing on disk are skipped, and query exceptions yield
 * whatever was collected so far.
 */
package com.torbeno.android.kkdz.future.handler.local;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.SparseArray;

import com.torbeno.android.agnetty.future.local.LocalEvent;
import com.torbeno.android.agnetty.utils.FileUtil;
import com.torbeno.android.kkdz.future.base.OuerLocalHandler;
import com.torbeno.android.kkdz.ui.widget.albums.domain.AlbumItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取图片
 */
public class GetAlbumPicturesHandler extends OuerLocalHandler {
	
	/**
	 * Static and filled only while null, so every later instance and call reuses the first
	 * snapshot. Thumbnails added afterwards are not looked up.
	 */
	private static SparseArray<String> mThumbnials = null;

	public GetAlbumPicturesHandler(Context context) {
		super(context);
	}

	@Override
	public void onHandle(LocalEvent event) throws Exception {
	    if(mThumbnials == null) {
		    mThumbnials = getThumbnails(mContext);
	    }
		// The event data must be a boxed Long. A null or any other type throws here, before the
		// image query runs.
		long bucketId = (Long) event.getData(); 
		List<AlbumItem> galleries = getAlbums(mContext, bucketId);
		event.getFuture().commitComplete(galleries);
	}
	
	@Override
	public void onDispose() {
	}
	
	public List<AlbumItem> getAlbums(Context context, long bulletId) {
		List<AlbumItem> galleries = new ArrayList<AlbumItem>();
		Cursor cur = null;
		try {
			ContentResolver cr = context.getContentResolver();
			String[] columns = { 
					MediaStore.Images.Media._ID,
					MediaStore.Images.Media.DATA,
					MediaStore.Images.Media.MINI_THUMB_MAGIC
					};
			String selection = null;
			
			// -1 applies no filter and returns every external image, newest modified first. Any
			// other value is appended to the selection as a numeric bucket match.
			if (bulletId != -1) {
				selection = MediaStore.Images.Media.BUCKET_ID + "=" + bulletId;
			}
			String orderBy = MediaStore.Images.Media.DATE_MODIFIED
					+ " desc";
			cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					columns, selection, null, orderBy);

			if (cur != null) {
				while (cur.moveToNext()) {
					String path = cur.getString(1);
					if(!FileUtil.isFileExist(path)) {
						continue;
					}
					AlbumItem item = new AlbumItem();
					int origId = cur.getInt(0);
					item.setId(origId);
					item.setImagePath(path);
					// An image with no surviving thumbnail gets null from the map, so thumbPath
					// may be null while imagePath always points to an existing file.
					item.setThumbPath(mThumbnials.get(origId));
					galleries.add(item);
				}
			}
		} catch (Exception e) {
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return galleries;
	}
	
	private SparseArray<String> getThumbnails(Context context) {
		SparseArray<String> thumbnails = new SparseArray<String>();
		Cursor cursor = null;
		try {
			String[] projection = {MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA};
			cursor = context.getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
					projection, null, null, null);
			if(cursor != null) {
				while(cursor.moveToNext()) {
					String path = cursor.getString(1);
					if(!FileUtil.isFileExist(path)) {
						continue;
					}
					// Keyed by the image id, matching column 0 of the image query. When several
					// rows share an image id, the last one read replaces the earlier paths.
					thumbnails.put(cursor.getInt(0), path);
				}
			}
		} catch(Exception e) {
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return thumbnails;
	}

}
