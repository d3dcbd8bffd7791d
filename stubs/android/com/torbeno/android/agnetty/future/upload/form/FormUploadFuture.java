/* Part of the small replacement of the maker's library in this package, written from the app's calls. */
package com.torbeno.android.agnetty.future.upload.form;

import android.content.Context;

import com.torbeno.android.agnetty.base.bean.BaseRequest;
import com.torbeno.android.agnetty.future.core.AgnettyFuture;
import com.torbeno.android.agnetty.future.core.event.AgnettyEvent;
import com.torbeno.android.agnetty.future.http.HttpFuture;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * A multipart/form-data POST, run like an HttpFuture with a FormUploadHandler: the parts are the
 * upload fields, the FormUploadFiles and the files the request bean put() in its prepare().
 */
public class FormUploadFuture extends HttpFuture {

	private static final String BOUNDARY = "----AgnettyFormBoundary7MA4YWxkTrZu0gW";

	private HashMap<String, String> mFields;
	private FormUploadFile[] mFiles;

	private FormUploadFuture(Context context) {
		super(context, "POST");
	}

	@Override
	protected AgnettyEvent newEvent() {
		return new FormUploadEvent(this, mData);
	}

	@Override
	protected boolean step(int step, AgnettyEvent event) throws Exception {
		FormUploadHandler handler = (FormUploadHandler) mHandler;
		FormUploadEvent evt = (FormUploadEvent) event;
		switch (step) {
			case 0: return handler.onEncode(evt);
			case 1: return handler.onCompress(evt);
			case 2: return handler.onDecompress(evt);
			case 3: return handler.onDecode(evt);
			default: handler.onHandle(evt); return false;
		}
	}

	@Override
	protected String contentType() {
		return "multipart/form-data; boundary=" + BOUNDARY;
	}

	@Override
	protected byte[] body(Object data) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (mFields != null) {
			for (Map.Entry<String, String> e : mFields.entrySet()) {
				head(out, e.getKey(), null, null);
				out.write(e.getValue().getBytes("UTF-8"));
				out.write("\r\n".getBytes("UTF-8"));
			}
		}
		if (mFiles != null) {
			for (FormUploadFile f : mFiles) {
				if (f != null) {
					file(out, f.mName, f.mFileName, new File(f.mPath), f.mContentType);
				}
			}
		}
		if (mData instanceof BaseRequest) {
			BaseRequest request = (BaseRequest) mData;
			for (Map.Entry<String, File> e : request.getFiles().entrySet()) {
				file(out, e.getKey(), e.getValue().getName(), e.getValue(), request.getContentType(e.getKey()));
			}
		}
		out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		return out.toByteArray();
	}

	private static void head(ByteArrayOutputStream out, String name, String fileName, String contentType) throws IOException {
		StringBuilder sb = new StringBuilder("--").append(BOUNDARY).append("\r\nContent-Disposition: form-data; name=\"").append(name).append('"');
		if (fileName != null) {
			sb.append("; filename=\"").append(fileName).append('"');
			sb.append("\r\nContent-Type: ").append(contentType != null ? contentType : "application/octet-stream");
		}
		out.write(sb.append("\r\n\r\n").toString().getBytes("UTF-8"));
	}

	private static void file(ByteArrayOutputStream out, String name, String fileName, File file, String contentType) throws IOException {
		head(out, name, fileName, contentType);
		FileInputStream in = new FileInputStream(file);
		out.write(read(in));
		out.write("\r\n".getBytes("UTF-8"));
	}

	public static class Builder extends AgnettyFuture.Builder<Builder> {

		public Builder(Context context) {
			super(new FormUploadFuture(context));
		}

		public Builder setUrl(String url) {
			((FormUploadFuture) mFuture).mUrl = url;
			return this;
		}

		public Builder setUploadFields(HashMap<String, String> fields) {
			((FormUploadFuture) mFuture).mFields = fields;
			return this;
		}

		public Builder setUploadFiles(FormUploadFile... files) {
			((FormUploadFuture) mFuture).mFiles = files;
			return this;
		}

		public Builder setProperties(Map<String, String> properties) {
			((FormUploadFuture) mFuture).mProperties.putAll(properties);
			return this;
		}
	}
}
