/* Part of the small replacement of the maker's library in this package, written from the app's calls. */
package com.torbeno.android.agnetty.plugin.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.torbeno.android.agnetty.utils.LogUtil;

/**
 * The plug-ins' host Activity. When the current stub (StubClassLoader) is a plug-in Activity, the installed
 * StubClassLoader hands that class out under this name; when it is a View, this Activity shows it.
 */
public class PluginActivity extends Activity {

	/** The current stub class from its plug-in's loader, or null. */
	static Class<?> loadStubClass() {
		ClassLoader loader = StubClassLoader.getClassLoader();
		String stubClass = StubClassLoader.getStubClass();
		if (loader == null || stubClass == null) {
			return null;
		}
		try {
			return loader.loadClass(stubClass);
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Class<?> stub = loadStubClass();
		if (stub != null && View.class.isAssignableFrom(stub)) {
			try {
				setContentView((View) stub.getConstructor(Context.class).newInstance(this));
				return;
			} catch (Exception ex) {
				LogUtil.e(ex.getMessage());
			}
		}
		finish();
	}

}
