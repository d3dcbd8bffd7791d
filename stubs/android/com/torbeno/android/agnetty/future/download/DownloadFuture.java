/* Part of the small replacement of the maker's library in this package, written from the app's calls. */
package com.torbeno.android.agnetty.future.download;

import android.content.Context;

import com.torbeno.android.agnetty.future.core.AgnettyFuture;
import com.torbeno.android.agnetty.future.core.AgnettyHandler;
import com.torbeno.android.agnetty.future.core.event.ExceptionEvent;
import com.torbeno.android.agnetty.future.http.HttpFuture;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Streams a GET to a file on the background executor. The handler gets status 1 (start), 2 (data:
 * Integer percent, when it changes) and 3 (done); without a handler they become start, progress
 * and complete.
 */
public class DownloadFuture extends HttpFuture {

	private String mPath;

	private DownloadFuture(Context context) {
		super(context, "GET");
	}

	@Override
	protected AgnettyHandler createHandler() throws Exception {
		if (mHandlerClass != null) {
			return super.createHandler();
		}
		return new DownloadHandler(mContext) {
			@Override
			public void onHandle(DownloadEvent event) {
				if (event.getStatus() == 1) {
					event.getFuture().commitStart(null);
				} else if (event.getStatus() == 2) {
					event.getFuture().commitProgress(null, (Integer) event.getData());
				} else if (event.getStatus() == 3) {
					event.getFuture().commitComplete(null);
				}
			}

			@Override
			public void onDispose() {
			}
		};
	}

	@Override
	protected void start() {
		submit(new Runnable() {
			@Override
			public void run() {
				download();
			}
		});
	}

	private void download() {
		DownloadHandler handler = (DownloadHandler) mHandler;
		try {
			handler.onHandle(new DownloadEvent(this, 1, null));
			HttpURLConnection conn = connect("GET", null, null);
			boolean finished = false;
			try {
				long total = conn.getContentLength();
				File file = new File(mPath);
				if (file.getParentFile() != null) {
					file.getParentFile().mkdirs();
				}
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(file);
				try {
					byte[] buf = new byte[8192];
					long done = 0;
					int last = -1;
					int n;
					while (!mCancelled && (n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
						done += n;
						int percent = total > 0 ? (int) (done * 100 / total) : 0;
						if (percent != last) {
							last = percent;
							handler.onHandle(new DownloadEvent(this, 2, percent));
						}
					}
					finished = !mCancelled;
				} finally {
					in.close();
					out.close();
				}
			} finally {
				conn.disconnect();
			}
			if (finished) {
				handler.onHandle(new DownloadEvent(this, 3, mPath));
			}
		} catch (Exception e) {
			handler.onException(new ExceptionEvent(this, e));
		} finally {
			handler.onDispose();
		}
	}

	public static class Builder extends AgnettyFuture.Builder<Builder> {

		public Builder(Context context) {
			super(new DownloadFuture(context));
		}

		public Builder setUrl(String url) {
			((DownloadFuture) mFuture).mUrl = url;
			return this;
		}

		public Builder setPath(String path) {
			((DownloadFuture) mFuture).mPath = path;
			return this;
		}

		/** Accepted for the callers; the file is always written anew. */
		public Builder setDownloadMode(int mode) {
			return this;
		}

		public Builder setProperty(String name, String value) {
			((DownloadFuture) mFuture).mProperties.put(name, value);
			return this;
		}
	}
}
