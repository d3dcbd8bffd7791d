/* Part of the small replacement of the maker's library in this package, written from the app's calls. */
package com.torbeno.android.agnetty;

import android.content.Context;

/** Holds the cookie store of the application (made anew when the application changes, as in tests). */
public class AgnettyManager {

	private static AgnettyManager sInstance;

	private final Context mContext;
	private final AgnettyCookieManager mCookieManager;

	private AgnettyManager(Context context) {
		mContext = context;
		mCookieManager = new AgnettyCookieManager(context);
	}

	public static synchronized AgnettyManager getInstance(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (sInstance == null || sInstance.mContext != app) {
			sInstance = new AgnettyManager(app);
		}
		return sInstance;
	}

	public AgnettyCookieManager getCookieManager() {
		return mCookieManager;
	}
}
