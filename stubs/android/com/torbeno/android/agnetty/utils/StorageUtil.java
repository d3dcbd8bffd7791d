/* Part of the small replacement of the maker's library in this package, written from the app's calls. */
package com.torbeno.android.agnetty.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the app keeps its files: the app's external files directory (its internal files directory when there is no
 * external storage); without a Context, the shared camera directory.
 */
public class StorageUtil {

	private static File getRoot(Context context) {
		if (context == null) {
			return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		}
		File dir = context.getExternalFilesDir(null);
		return dir != null ? dir : context.getFilesDir();
	}

	/** The path a file of that name has in the storage root; nothing is created. */
	public static String getFilePath(Context context, String fileName) {
		return new File(getRoot(context), fileName).getAbsolutePath();
	}

	/** Like getFilePath, with the storage root created so the file can be written. */
	public static String createFilePath(Context context, String fileName) {
		File root = getRoot(context);
		root.mkdirs();
		return new File(root, fileName).getAbsolutePath();
	}

	/** A directory (created) for files of one kind, named by the kind's number under the storage root. */
	public static String getFileDir(Context context, int type) {
		File dir = new File(getRoot(context), String.valueOf(type));
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

}
