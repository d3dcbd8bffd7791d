/* Part of the small replacement of the maker's library in this package, written from the app's calls. */
package com.torbeno.android.agnetty.future.upload.form;

/** One file part of a form upload: part name, file name sent, local path, content type. */
public class FormUploadFile {

	final String mName;
	final String mFileName;
	final String mPath;
	final String mContentType;

	public FormUploadFile(String name, String fileName, String path, String contentType) {
		mName = name;
		mFileName = fileName;
		mPath = path;
		mContentType = contentType;
	}
}
