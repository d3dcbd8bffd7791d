/* Part of the small replacement of the maker's library in this package, written from the app's calls. */
package com.torbeno.android.agnetty.future.local;

import com.torbeno.android.agnetty.future.core.AgnettyFuture;
import com.torbeno.android.agnetty.future.core.event.AgnettyEvent;

public class LocalEvent extends AgnettyEvent {

	public LocalEvent(AgnettyFuture future, Object data) {
		super(future, data);
	}
}
