package com.torbeno.android.kkdz.future.base;

import android.content.Context;

import com.google.gson.Gson;
import com.torbeno.android.agnetty.base.bean.BaseRequest;
import com.torbeno.android.agnetty.base.bean.BaseResponse;
import com.torbeno.android.agnetty.future.core.AgnettyException;
import com.torbeno.android.agnetty.future.core.event.ExceptionEvent;
import com.torbeno.android.agnetty.future.http.HttpEvent;
import com.torbeno.android.agnetty.future.http.HttpFuture;
import com.torbeno.android.agnetty.future.http.HttpHandler;
import com.torbeno.android.agnetty.utils.LogUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.torbeno.android.kkdz.system.global.OuerDispatcher;

/**
 * @类描述：HTTP句柄基类
 */
public abstract class OuerHttpHandler extends HttpHandler {

	protected Gson mGson = new Gson();

	public OuerHttpHandler(Context context) {
		super(context);
	}

	/**
	 * The request's form string becomes the POST body; for GET it goes into the URL query and no
	 * body is sent. A null request sends nothing.
	 */
	@Override
	public boolean onEncode(HttpEvent event) throws Exception {
		BaseRequest request = (BaseRequest) event.getData();
		String data = request != null ? request.toString() : null;
		HttpFuture future = (HttpFuture) event.getFuture();

		LogUtil.i(future.getName() + " url: " + future.getUrl() + "\nonEncode: " + data);

		if ("GET".equals(future.getMethod())) {
			if (StringUtil.isNotBlank(data)) {
				future.setUrl(future.getUrl() + (future.getUrl().contains("?") ? "&" : "?") + data);
			}
			event.setData(null);
		} else {
			event.setData(data);
		}

		return false;
	}

	@Override
	public boolean onCompress(HttpEvent event) throws Exception {

		return false;
	}

	@Override
	public boolean onDecompress(HttpEvent event) throws Exception {

		return false;
	}

	/**
	 * Same rules as OuerFormUploadHandler: 200 leaves the raw JSON string as the event data, 401
	 * broadcasts the logged-out state and fails with code 401, 500 fails with a plain Exception,
	 * any other code fails with OuerException(moreInfo, code).
	 */
	@Override
	public boolean onDecode(HttpEvent event) throws Exception {
		boolean isAbort = false;

		String rawData = new String((byte[]) event.getData(), "UTF-8");

		LogUtil.i(event.getFuture().getName() + " onDecode: " + rawData);

		BaseResponse response = mGson.fromJson(rawData, BaseResponse.class);
		int code = response.getErrorCode();

		switch (code) {
			case 200:
				event.setData(rawData);
				break;

			case 401: {
				OuerDispatcher.sendUnLoginedBroadcast(mContext);

				OuerException exception = new OuerException("", code);
				event.getFuture().commitException(null, exception);

				isAbort = true;
				break;
			}

			case 500:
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
