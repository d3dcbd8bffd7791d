/* Part of the small replacement of the maker's library in this package, written from the app's calls. */
package com.torbeno.android.agnetty;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.webkit.CookieManager;

import java.util.List;
import java.util.Map;

/**
 * The cookies the HTTP calls receive, kept by name in a SharedPreferences file (value: the host
 * that set it, a space, the Set-Cookie value), sent back to that host and synced with WebView's
 * CookieManager.
 */
public class AgnettyCookieManager {

	private final SharedPreferences mPrefs;

	AgnettyCookieManager(Context context) {
		mPrefs = context.getSharedPreferences("agnetty_cookies", Context.MODE_PRIVATE);
	}

	/** The Cookie header value for a host: "a=1; b=2", or "". */
	public String getCookie(String host) {
		StringBuilder sb = new StringBuilder();
		for (Object value : mPrefs.getAll().values()) {
			String v = (String) value;
			int space = v.indexOf(' ');
			if (v.substring(0, space).equalsIgnoreCase(host)) {
				String pair = v.substring(space + 1).split(";", 2)[0].trim();
				sb.append(sb.length() > 0 ? "; " : "").append(pair);
			}
		}
		return sb.toString();
	}

	/** Stores each Set-Cookie value by its name. */
	public void save(String host, List<String> setCookies) {
		SharedPreferences.Editor editor = mPrefs.edit();
		for (String c : setCookies) {
			int eq = c.indexOf('=');
			if (eq > 0) {
				editor.putString(c.substring(0, eq).trim(), host + " " + c.trim());
			}
		}
		editor.commit();
	}

	/** Copies the stored cookies into WebView's CookieManager, each for the host that set it. */
	public void syncLocal2Web(String url) {
		CookieManager web = CookieManager.getInstance();
		for (Object value : mPrefs.getAll().values()) {
			String v = (String) value;
			int space = v.indexOf(' ');
			web.setCookie("http://" + v.substring(0, space), v.substring(space + 1));
		}
	}

	/** Reads back the cookies WebView holds for the url. */
	public void syncWeb2Local(String url) {
		String cookies = url != null ? CookieManager.getInstance().getCookie(url) : null;
		String host = url != null ? Uri.parse(url).getHost() : null;
		if (cookies == null || host == null) {
			return;
		}
		SharedPreferences.Editor editor = mPrefs.edit();
		for (String pair : cookies.split(";")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				editor.putString(pair.substring(0, eq).trim(), host + " " + pair.trim());
			}
		}
		editor.commit();
	}

	public void clear() {
		mPrefs.edit().clear().commit();
		CookieManager.getInstance().removeAllCookies(null);
	}
}
