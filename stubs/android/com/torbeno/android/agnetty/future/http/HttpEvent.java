/* Part of the small replacement of the maker's library in this package, written from the app's calls. */
package com.torbeno.android.agnetty.future.http;

import com.torbeno.android.agnetty.future.core.AgnettyFuture;
import com.torbeno.android.agnetty.future.core.event.AgnettyEvent;

public class HttpEvent extends AgnettyEvent {

	public HttpEvent(AgnettyFuture future, Object data) {
		super(future, data);
	}
}
