/* Part of the small replacement of the maker's library in this package, written from the app's calls. */
package com.torbeno.android.agnetty.future.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.torbeno.android.agnetty.utils.NetworkUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * One piece of asynchronous work. Delays go through a main-looper Handler, background work through
 * one shared executor; listener callbacks always run on the main thread and stop once the future
 * has completed, failed or been cancelled.
 */
public abstract class AgnettyFuture {

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "agnetty");
			t.setDaemon(true);
			return t;
		}
	});

	private static final int START = 0, PROGRESS = 1, COMPLETE = 2, EXCEPTION = 3, NET = 4;

	protected final Context mContext;
	protected final Handler mMain = new Handler(Looper.getMainLooper());
	protected String mName;
	protected Object mData;
	protected Class<? extends AgnettyHandler> mHandlerClass;
	protected AgnettyHandler mHandler;
	protected AgnettyFutureListener mListener;
	protected int mDelay;
	/** Completions before the future ends (more than one for a schedule). */
	protected int mTimes = 1;
	private int mCompleted;
	protected volatile boolean mDone;
	protected volatile boolean mCancelled;

	protected AgnettyFuture(Context context) {
		mContext = context;
	}

	/** Called after the delay (on the main thread) or at once (on the caller's thread). */
	protected abstract void start();

	/** Whether the future needs an active network; if there is none the listener gets onNetUnavaiable. */
	protected boolean needsNetwork() {
		return false;
	}

	protected AgnettyHandler createHandler() throws Exception {
		return mHandlerClass.getConstructor(Context.class).newInstance(mContext);
	}

	protected void execute() {
		mName = (mHandlerClass != null ? mHandlerClass : getClass()).getSimpleName();
		if (needsNetwork() && !NetworkUtil.isNetAvailable(mContext)) {
			mDone = true;
			post(NET, new AgnettyResult(null, null, 0));
			return;
		}
		try {
			mHandler = createHandler();
		} catch (Exception e) {
			commitException(null, e);
			return;
		}
		Runnable go = new Runnable() {
			@Override
			public void run() {
				if (!mDone) {
					start();
				}
			}
		};
		if (mDelay > 0) {
			mMain.postDelayed(go, mDelay);
		} else {
			go.run();
		}
	}

	protected static void submit(Runnable work) {
		EXECUTOR.execute(work);
	}

	private void post(final int type, final AgnettyResult result) {
		final AgnettyFutureListener listener = mListener;
		if (listener == null) {
			return;
		}
		mMain.post(new Runnable() {
			@Override
			public void run() {
				if (mCancelled) {
					return;
				}
				switch (type) {
					case START: listener.onStart(result); break;
					case PROGRESS: listener.onProgress(result); break;
					case COMPLETE: listener.onComplete(result); break;
					case EXCEPTION: listener.onException(result); break;
					default: listener.onNetUnavaiable(result); break;
				}
			}
		});
	}

	public void commitStart(Object attach) {
		if (!mDone) {
			post(START, new AgnettyResult(attach, null, 0));
		}
	}

	public void commitProgress(Object attach, int progress) {
		if (!mDone) {
			post(PROGRESS, new AgnettyResult(attach, null, progress));
		}
	}

	public synchronized void commitComplete(Object attach) {
		if (mDone) {
			return;
		}
		mDone = ++mCompleted >= mTimes;
		post(COMPLETE, new AgnettyResult(attach, null, 0));
	}

	public synchronized void commitException(Object attach, Exception e) {
		if (mDone) {
			return;
		}
		mDone = true;
		post(EXCEPTION, new AgnettyResult(attach, e, 0));
	}

	/** No callback runs after this; pending delays and schedule ticks are dropped. */
	public void cancel() {
		mCancelled = true;
		mDone = true;
		mMain.removeCallbacksAndMessages(null);
	}

	public String getName() {
		return mName;
	}

	public Object getData() {
		return mData;
	}

	public Context getContext() {
		return mContext;
	}

	/** Builder base: the setters every kind of future has. */
	@SuppressWarnings("unchecked")
	public static class Builder<B extends Builder<B>> {

		protected final AgnettyFuture mFuture;

		protected Builder(AgnettyFuture future) {
			mFuture = future;
		}

		public B setHandler(Class<? extends AgnettyHandler> handler) {
			mFuture.mHandlerClass = handler;
			return (B) this;
		}

		public B setData(Object data) {
			mFuture.mData = data;
			return (B) this;
		}

		public B setDelay(int delay) {
			mFuture.mDelay = delay;
			return (B) this;
		}

		public B setListener(AgnettyFutureListener listener) {
			mFuture.mListener = listener;
			return (B) this;
		}

		public AgnettyFuture execute() {
			mFuture.execute();
			return mFuture;
		}
	}
}
