/* Part of the small replacement of the maker's library in this package, written from the app's calls. */
package com.torbeno.android.agnetty.base;

import android.content.Context;
import android.os.Build;

/** The User-Agent the app sends: "kkdz/<versionName> (Android <release>; <model>)". */
public class UserAgent {

	private final String mUA;

	public UserAgent(Context context) {
		String version = "";
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			// no version name: leave it empty
		}
		mUA = "kkdz/" + version + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
	}

	public String getUA() {
		return mUA;
	}
}
