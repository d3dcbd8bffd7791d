/* Part of the small replacement of the maker's library in this package, written from the app's calls. */
package com.torbeno.android.agnetty.future.upload.form;

import android.content.Context;

import com.torbeno.android.agnetty.future.core.AgnettyHandler;

/**
 * Handler of a FormUploadFuture (background thread): the same steps as an HttpHandler; after the
 * call the event data is the response byte[]; each step returning true aborts.
 */
public abstract class FormUploadHandler extends AgnettyHandler {

	public FormUploadHandler(Context context) {
		super(context);
	}

	public abstract boolean onEncode(FormUploadEvent event) throws Exception;

	public abstract boolean onCompress(FormUploadEvent event) throws Exception;

	public abstract boolean onDecompress(FormUploadEvent event) throws Exception;

	public abstract boolean onDecode(FormUploadEvent event) throws Exception;

	public abstract void onHandle(FormUploadEvent event) throws Exception;
}
