/* Part of the small replacement of the maker's library in this package, written from the app's calls. */
package com.torbeno.android.agnetty.future.http;

import android.content.Context;

import com.torbeno.android.agnetty.future.core.AgnettyHandler;

/**
 * Handler of an HttpFuture (background thread). onEncode turns the event data into the body
 * (String or byte[]); after the call the data is the response byte[]; each step returning true
 * aborts the call.
 */
public abstract class HttpHandler extends AgnettyHandler {

	public HttpHandler(Context context) {
		super(context);
	}

	public abstract boolean onEncode(HttpEvent event) throws Exception;

	public abstract boolean onCompress(HttpEvent event) throws Exception;

	public abstract boolean onDecompress(HttpEvent event) throws Exception;

	public abstract boolean onDecode(HttpEvent event) throws Exception;

	public abstract void onHandle(HttpEvent event) throws Exception;
}
