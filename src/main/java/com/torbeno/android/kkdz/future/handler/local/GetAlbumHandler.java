/*
 * Builds an album list from the device's external image store. onHandle first asks getAllAlbum for
 * one aggregate entry covering every image. It puts that entry at index 0 when it exists, then
 * appends one entry per bucket from getAlbums and commits the combined list to the event's future.
 * Both queries close their cursor in finally. They turn any exception into a null or partial
 * result instead of failing the event.
 */
package com.torbeno.android.kkdz.future.handler.local;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.torbeno.android.agnetty.future.local.LocalEvent;
import com.torbeno.android.kkdz.R;
import com.torbeno.android.kkdz.future.base.OuerLocalHandler;
import com.torbeno.android.kkdz.ui.widget.albums.domain.AlbumItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取专辑
 */
public class GetAlbumHandler extends OuerLocalHandler {

	public GetAlbumHandler(Context context) {
		super(context);
	}

	@Override
	public void onHandle(LocalEvent event) throws Exception {
		List<AlbumItem> albums = new ArrayList<AlbumItem>();
		AlbumItem all = getAllAlbum(mContext);
		if (all != null) {
			albums.add(all);
		}
		// Bucket entries always follow the aggregate, so when the aggregate is present it sits at
		// position 0. With no images, or after a failed first query, the list holds only buckets.
		albums.addAll(getAlbums(mContext));
		event.getFuture().commitComplete(albums);
	}

	@Override
	public void onDispose() {
	}

	/**
	 * Returns one album covering every image, or null when there is no image or the query throws;
	 * exceptions are swallowed.
	 */
	public AlbumItem getAllAlbum(Context context) {
		AlbumItem album = null;
		Cursor cur = null;
		ContentResolver cr = context.getContentResolver();
		String[] columns = { MediaStore.Images.Media._ID,
				MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "COUNT(1) AS count" };
		String orderBy = MediaStore.Images.Media.DATE_MODIFIED + " desc ";
		cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				columns, null, null, orderBy);
		try {
			// COUNT(1) without GROUP BY makes this a single aggregate row. Column 4 is the total
			// image count and column 1 is a path taken from one counted row, used as the cover. A
			// count of 0 leaves album null.
			if (cur != null && cur.moveToNext() && cur.getInt(4) > 0) {
				album = new AlbumItem();
				// Id -1 and bucket id -1 mark the aggregate. GetAlbumPicturesHandler.getAlbums
				// adds no bucket filter for -1, so passing this entry's bucket id lists every
				// image.
				album.setId(-1);
				album.setImagePath(cur.getString(1));
				album.setBulletId(-1L);
				album.setBulletName(context
						.getString(R.string.album_album_all));
				album.setCount(cur.getInt(4));
			}
		} catch (Exception e) {
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return album;
	}

	private List<AlbumItem> getAlbums(Context context) {
		List<AlbumItem> albums = new ArrayList<AlbumItem>();
		Cursor cur = null;
		ContentResolver cr = context.getContentResolver();
		String[] columns = { MediaStore.Images.Media._ID,
				MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "COUNT(1) AS count" };
		// closes the implicit WHERE parenthesis so the rows are grouped per bucket
		String selection = "0==0) GROUP BY (bucket_id";
		String orderBy = MediaStore.Images.Media.DATE_MODIFIED + " DESC";
		cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				columns, selection, null, orderBy);
		try {
			if (cur != null) {
				// Each grouped row is one bucket. The id, path and date ordering come from a row
				// inside that bucket, and column 4 is that bucket's total, e.g. a folder holding
				// 12 images yields one item with count 12. An exception part-way keeps the items
				// already added.
				while (cur.moveToNext()) {
					AlbumItem item = new AlbumItem();
					item.setId(cur.getInt(0));
					item.setImagePath(cur.getString(1));
					item.setBulletId(cur.getLong(2));
					item.setBulletName(cur.getString(3));
					item.setCount(cur.getInt(4));
					albums.add(item);
				}
			}
		} catch (Exception e) {
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return albums;
	}

}
