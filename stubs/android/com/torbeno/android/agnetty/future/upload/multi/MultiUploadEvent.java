/* Part of the small replacement of the maker's library in this package, written from the app's calls. */
package com.torbeno.android.agnetty.future.upload.multi;

import com.torbeno.android.agnetty.future.core.AgnettyFuture;
import com.torbeno.android.agnetty.future.core.event.AgnettyEvent;

/** Status 1 start, 2 progress (data: Integer percent), 3 done. Nothing in the app starts a multi upload. */
public class MultiUploadEvent extends AgnettyEvent {

	private final int mStatus;

	public MultiUploadEvent(AgnettyFuture future, int status, Object data) {
		super(future, data);
		mStatus = status;
	}

	public int getStatus() {
		return mStatus;
	}
}
