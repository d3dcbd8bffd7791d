/* Part of the small replacement of the maker's library in this package, written from the app's calls. */
package com.torbeno.android.agnetty.future.main;

import android.content.Context;

import com.torbeno.android.agnetty.future.core.AgnettyFuture;
import com.torbeno.android.agnetty.future.core.event.ExceptionEvent;

/** Runs its MainHandler on the main thread. */
public class MainFuture extends AgnettyFuture {

	private MainFuture(Context context) {
		super(context);
	}

	@Override
	protected void start() {
		commitStart(null);
		mMain.post(new Runnable() {
			@Override
			public void run() {
				try {
					((MainHandler) mHandler).onHandle(new MainEvent(MainFuture.this, mData));
				} catch (Exception e) {
					mHandler.onException(new ExceptionEvent(MainFuture.this, e));
				} finally {
					mHandler.onDispose();
				}
			}
		});
	}

	public static class Builder extends AgnettyFuture.Builder<Builder> {

		public Builder(Context context) {
			super(new MainFuture(context));
		}
	}
}
