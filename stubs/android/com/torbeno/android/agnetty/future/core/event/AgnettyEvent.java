/* Part of the small replacement of the maker's library in this package, written from the app's calls. */
package com.torbeno.android.agnetty.future.core.event;

import com.torbeno.android.agnetty.future.core.AgnettyFuture;

/** Base of the events handed to handlers: the future and the data of the current step. */
public class AgnettyEvent {

	private final AgnettyFuture mFuture;
	private Object mData;

	public AgnettyEvent(AgnettyFuture future, Object data) {
		mFuture = future;
		mData = data;
	}

	public AgnettyFuture getFuture() {
		return mFuture;
	}

	public Object getData() {
		return mData;
	}

	public void setData(Object data) {
		mData = data;
	}
}
