/* Part of the small replacement of the maker's library in this package, written from the app's calls. */
package com.torbeno.android.agnetty.base.bean;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/** Request parameters (and upload files) as the HTTP layer sends them. Transient: Gson and serialisation see only the subclass fields. */
public class BaseRequest extends BaseBean {

	private static final long serialVersionUID = 1L;

	private transient Map<String, String> mParams = new LinkedHashMap<String, String>();
	private transient Map<String, File> mFiles = new LinkedHashMap<String, File>();
	private transient Map<String, String> mContentTypes = new LinkedHashMap<String, String>();

	protected void add(String name, String value) {
		if (value != null) {
			mParams.put(name, value);
		}
	}

	protected void remove(String name) {
		mParams.remove(name);
	}

	protected void put(String name, File file, String contentType) throws FileNotFoundException {
		if (file == null || !file.exists()) {
			throw new FileNotFoundException(String.valueOf(file));
		}
		mFiles.put(name, file);
		mContentTypes.put(name, contentType);
	}

	/** Called by the HTTP layer before encoding; subclasses add late parameters or files here. */
	public boolean prepare() {
		return false;
	}

	public Map<String, String> getParams() {
		return mParams;
	}

	public Map<String, File> getFiles() {
		return mFiles;
	}

	public String getContentType(String name) {
		return mContentTypes.get(name);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : mParams.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException ex) {
			throw new IllegalStateException(ex);
		}
		return sb.toString();
	}

}
