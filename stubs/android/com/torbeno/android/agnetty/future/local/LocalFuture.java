/* Part of the small replacement of the maker's library in this package, written from the app's calls. */
package com.torbeno.android.agnetty.future.local;

import android.content.Context;

import com.torbeno.android.agnetty.future.core.AgnettyFuture;
import com.torbeno.android.agnetty.future.core.event.ExceptionEvent;

/**
 * Runs its LocalHandler on the background executor, once or on a schedule: at start, then every
 * interval, maxTimes runs in all (the main-looper clock drives the ticks).
 */
public class LocalFuture extends AgnettyFuture {

	private int mInterval;

	private LocalFuture(Context context) {
		super(context);
	}

	@Override
	protected void start() {
		commitStart(null);
		tick(mTimes);
	}

	private void tick(final int left) {
		if (mDone) {
			return;
		}
		submit(new Runnable() {
			@Override
			public void run() {
				if (mDone) {
					return;
				}
				try {
					((LocalHandler) mHandler).onHandle(new LocalEvent(LocalFuture.this, mData));
				} catch (Exception e) {
					mHandler.onException(new ExceptionEvent(LocalFuture.this, e));
				} finally {
					if (left == 1 || mDone) {
						mHandler.onDispose();
					}
				}
			}
		});
		if (left > 1) {
			mMain.postDelayed(new Runnable() {
				@Override
				public void run() {
					tick(left - 1);
				}
			}, mInterval);
		}
	}

	public static class Builder extends AgnettyFuture.Builder<Builder> {

		public Builder(Context context) {
			super(new LocalFuture(context));
		}

		public Builder setSchedule(int start, int interval, int maxTimes) {
			LocalFuture future = (LocalFuture) mFuture;
			future.mDelay = start;
			future.mInterval = interval;
			future.mTimes = Math.max(1, maxTimes);
			return this;
		}
	}
}
