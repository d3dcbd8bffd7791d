/* Part of the small replacement of the maker's library in this package, written from the app's calls. */
package com.torbeno.android.agnetty.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class DeviceUtil {

	/** The screen's width in pixels and its density. */
	public static Device getDevice(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new Device(dm.widthPixels, dm.density);
	}

	public static class Device {

		private final int mWidth;
		private final float mDensity;

		Device(int width, float density) {
			mWidth = width;
			mDensity = density;
		}

		public int getWidth() {
			return mWidth;
		}

		public float getDensity() {
			return mDensity;
		}
	}

}
