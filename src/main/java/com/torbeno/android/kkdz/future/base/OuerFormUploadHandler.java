/*
 * Shared base for form-upload handlers. onEncode appends the request's string form to the future's
 * URL as a query string. onDecode reads the UTF-8 body as a BaseResponse and routes on its error
 * code: 200 leaves the raw JSON string in the event for the subclass's handler, and any other code
 * commits an exception and returns true to abort. Compression steps are no-ops, and onException
 * sends the logged-out broadcast for a 401 AgnettyException before forwarding the error.
 */
package com.torbeno.android.kkdz.future.base;

import android.content.Context;

import com.google.gson.Gson;
import com.torbeno.android.agnetty.base.bean.BaseRequest;
import com.torbeno.android.agnetty.base.bean.BaseResponse;
import com.torbeno.android.agnetty.future.core.AgnettyException;
import com.torbeno.android.agnetty.future.core.event.ExceptionEvent;
import com.torbeno.android.agnetty.future.upload.form.FormUploadEvent;
import com.torbeno.android.agnetty.future.upload.form.FormUploadFuture;
import com.torbeno.android.agnetty.future.upload.form.FormUploadHandler;
import com.torbeno.android.agnetty.utils.LogUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.torbeno.android.kkdz.system.global.OuerDispatcher;

/**
 * @类描述：上传表单句柄基类
 */
public abstract class OuerFormUploadHandler extends FormUploadHandler {

	protected Gson mGson = new Gson();

	public OuerFormUploadHandler(Context context) {
		super(context);

	}

	@Override
	public boolean onEncode(FormUploadEvent event) throws Exception {
		BaseRequest request = (BaseRequest) event.getData();

		if (request != null) {
			String data = request.toString();

			if (StringUtil.isNotBlank(data)) {
				FormUploadFuture future = (FormUploadFuture) event.getFuture();

				LogUtil.i(future.getName() + " url: " + future.getUrl() + "\nonEncode: " + data);

				// Picks the separator so a URL that already has a query, such as x?a=1, becomes
				// x?a=1&data instead of gaining a second '?'.
				if (future.getUrl().contains("?")) {
					future.setUrl(future.getUrl() + "&" + data);
				} else {
					future.setUrl(future.getUrl() + "?" + data);
				}
			}
		}

		// Returning false lets the pipeline continue; a null request or blank string leaves the
		// URL unchanged.
		return false;
	}

	@Override
	public boolean onCompress(FormUploadEvent event) throws Exception {

		return false;
	}

	@Override
	public boolean onDecompress(FormUploadEvent event) throws Exception {

		return false;
	}

	@Override
	public boolean onDecode(FormUploadEvent event) throws Exception {
		boolean isAbort = false;

		String rawData = new String((byte[]) event.getData(), "UTF-8");

		LogUtil.i(event.getFuture().getName() + " onDecode: " + rawData);

		BaseResponse response = mGson.fromJson(rawData, BaseResponse.class);
		int code = response.getErrorCode();

		switch (code) {
			case 200:
				// Replaces the byte array with the decoded string, so later steps see a String.
				event.setData(rawData);
				break;

			case 401: {
				OuerDispatcher.sendUnLoginedBroadcast(mContext);

				// The 401 case carries an empty message, and the logged-out broadcast has already
				// been sent.
				OuerException exception = new OuerException("", code);
				event.getFuture().commitException(null, exception);

				isAbort = true;
				break;
			}

			case 500:
				// A plain Exception, not OuerException, so only the server's detail text travels,
				// not the 500 code.
				event.getFuture().commitException(null, new Exception(response.getMoreInfo()));
				isAbort = true;
				break;

			default: {
				OuerException exception = new OuerException(response.getMoreInfo(), code);
				event.getFuture().commitException(null, exception);

				isAbort = true;
				break;
			}
		}

		return isAbort;
	}

	@Override
	public void onException(ExceptionEvent event) {
		Exception exception = event.getException();

		if (exception instanceof AgnettyException) {
			AgnettyException agnettyException = (AgnettyException) exception;

			if (agnettyException.getCode() == 401) {
				OuerDispatcher.sendUnLoginedBroadcast(mContext);
			}
		}

		event.getFuture().commitException(null, exception);
	}

	@Override
	public void onDispose() {

	}
}
