/* Part of the small replacement of the maker's library in this package, written from the app's calls. */
package com.torbeno.android.agnetty.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {

	public static void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	/** A new bitmap of the background's size with the foreground drawn over it, stretched to fit. */
	public static Bitmap mergeBitmap(Bitmap background, Bitmap foreground) {
		if (background == null || foreground == null) {
			return background;
		}
		int w = background.getWidth();
		int h = background.getHeight();
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(background, 0, 0, null);
		canvas.drawBitmap(foreground, null, new Rect(0, 0, w, h), null);
		return result;
	}

	/** Writes the bitmap to path (quality 100); false when it cannot be written. */
	public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
		if (bitmap == null || path == null) {
			return false;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			return bitmap.compress(format, 100, out);
		} catch (IOException e) {
			LogUtil.e("saveBitmap " + path + ": " + e.getMessage());
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

}
