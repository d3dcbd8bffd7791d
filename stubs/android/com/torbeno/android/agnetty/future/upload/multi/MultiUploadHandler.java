/* Part of the small replacement of the maker's library in this package, written from the app's calls. */
package com.torbeno.android.agnetty.future.upload.multi;

import android.content.Context;

import com.torbeno.android.agnetty.future.core.AgnettyHandler;

public abstract class MultiUploadHandler extends AgnettyHandler {

	public MultiUploadHandler(Context context) {
		super(context);
	}

	public abstract void onHandle(MultiUploadEvent event) throws Exception;
}
