package com.torbeno.android.kkdz.future.base;

import android.content.Context;

import com.torbeno.android.agnetty.future.upload.multi.MultiUploadHandler;

/**
 * @类描述：多文件上传句柄基类
 */
public abstract class OuerMultiUploadHandler extends MultiUploadHandler {

	public OuerMultiUploadHandler(Context context) {
		super(context);
	}
}
