/*
 * Extends OuerFormUploadHandler, passing the context to the base constructor, and overrides
 * onHandle to receive FormUploadEvent instances.
 */
package com.torbeno.android.kkdz.future.handler.upload;

import android.content.Context;

import com.torbeno.android.agnetty.future.upload.form.FormUploadEvent;
import com.torbeno.android.kkdz.future.base.OuerFormUploadHandler;

public class ModifyUserHandler extends OuerFormUploadHandler {

	public ModifyUserHandler(Context context) {
		super(context);
	}

	@Override
	public void onHandle(FormUploadEvent event) throws Exception {
	}

}
