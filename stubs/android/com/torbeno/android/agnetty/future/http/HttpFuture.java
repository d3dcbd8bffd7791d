/* Part of the small replacement of the maker's library in this package, written from the app's calls. */
package com.torbeno.android.agnetty.future.http;

import android.content.Context;

import com.torbeno.android.agnetty.AgnettyCookieManager;
import com.torbeno.android.agnetty.AgnettyManager;
import com.torbeno.android.agnetty.base.bean.BaseRequest;
import com.torbeno.android.agnetty.future.core.AgnettyException;
import com.torbeno.android.agnetty.future.core.AgnettyFuture;
import com.torbeno.android.agnetty.future.core.event.AgnettyEvent;
import com.torbeno.android.agnetty.future.core.event.ExceptionEvent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An HTTP call on the background executor: prepare the request bean, handler onEncode/onCompress,
 * send (headers, stored cookies, body), onDecompress/onDecode (true aborts), onHandle; any
 * exception goes to the handler's onException, then onDispose.
 */
public class HttpFuture extends AgnettyFuture {

	private static final int TIMEOUT = 15000;

	protected final String mMethod;
	protected String mUrl;
	protected final Map<String, String> mProperties = new HashMap<String, String>();

	protected HttpFuture(Context context, String method) {
		super(context);
		mMethod = method;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public String getMethod() {
		return mMethod;
	}

	@Override
	protected boolean needsNetwork() {
		return true;
	}

	@Override
	protected void start() {
		commitStart(null);
		submit(new Runnable() {
			@Override
			public void run() {
				work();
			}
		});
	}

	private void work() {
		AgnettyEvent event = newEvent();
		try {
			if (mData instanceof BaseRequest) {
				((BaseRequest) mData).prepare();
			}
			if (step(0, event) || step(1, event)) {
				return;
			}
			HttpURLConnection conn = connect(mMethod, body(event.getData()), contentType());
			try {
				event.setData(read(conn.getInputStream()));
			} finally {
				conn.disconnect();
			}
			if (step(2, event) || step(3, event)) {
				return;
			}
			step(4, event);
		} catch (Exception e) {
			mHandler.onException(new ExceptionEvent(this, e));
		} finally {
			mHandler.onDispose();
		}
	}

	protected AgnettyEvent newEvent() {
		return new HttpEvent(this, mData);
	}

	/** Steps 0..4: encode, compress, decompress, decode, handle; true aborts. */
	protected boolean step(int step, AgnettyEvent event) throws Exception {
		HttpHandler handler = (HttpHandler) mHandler;
		HttpEvent evt = (HttpEvent) event;
		switch (step) {
			case 0: return handler.onEncode(evt);
			case 1: return handler.onCompress(evt);
			case 2: return handler.onDecompress(evt);
			case 3: return handler.onDecode(evt);
			default: handler.onHandle(evt); return false;
		}
	}

	/** The body the encoded event data gives: a String (UTF-8) or byte[]; anything else sends none. */
	protected byte[] body(Object data) throws IOException {
		if (data instanceof String) {
			return ((String) data).getBytes("UTF-8");
		}
		return data instanceof byte[] ? (byte[]) data : null;
	}

	/** Content-Type that overrides the properties, or null. */
	protected String contentType() {
		return null;
	}

	/**
	 * Opens the connection with the properties and stored cookies, sends the body (never for GET),
	 * stores the cookies received and fails with AgnettyException on a non-2xx status.
	 */
	protected HttpURLConnection connect(String method, byte[] body, String contentType) throws Exception {
		AgnettyCookieManager cookies = AgnettyManager.getInstance(mContext).getCookieManager();
		URL url = new URL(mUrl);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setRequestMethod(method);
		for (Map.Entry<String, String> e : mProperties.entrySet()) {
			conn.setRequestProperty(e.getKey(), e.getValue());
		}
		if (contentType != null) {
			conn.setRequestProperty("Content-Type", contentType);
		}
		String cookie = cookies.getCookie(url.getHost());
		if (cookie.length() > 0) {
			conn.setRequestProperty("Cookie", cookie);
		}
		if (!"GET".equals(method)) {
			conn.setDoOutput(true);
			byte[] out = body != null ? body : new byte[0];
			conn.setFixedLengthStreamingMode(out.length);
			OutputStream os = conn.getOutputStream();
			os.write(out);
			os.close();
		}
		int code = conn.getResponseCode();
		for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
			if ("Set-Cookie".equalsIgnoreCase(e.getKey())) {
				cookies.save(url.getHost(), e.getValue());
			}
		}
		if (code < 200 || code > 299) {
			conn.disconnect();
			throw new AgnettyException("HTTP " + code + " " + mUrl, code);
		}
		return conn;
	}

	protected static byte[] read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	public static class Builder extends AgnettyFuture.Builder<Builder> {

		public Builder(Context context, String method) {
			super(new HttpFuture(context, method));
		}

		public Builder setUrl(String url) {
			((HttpFuture) mFuture).mUrl = url;
			return this;
		}

		public Builder setProperties(Map<String, String> properties) {
			((HttpFuture) mFuture).mProperties.putAll(properties);
			return this;
		}

		public Builder setProperty(String name, String value) {
			((HttpFuture) mFuture).mProperties.put(name, value);
			return this;
		}
	}
}
