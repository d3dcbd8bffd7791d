/* Part of the small replacement of the maker's library in this package, written from the app's calls. */
package com.torbeno.android.agnetty.plugin.core;

import android.content.ComponentName;
import android.content.Intent;

import com.torbeno.android.agnetty.plugin.bean.PluginInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Installed as the app's class loader: asks the app's own loader first, then the plug-ins' loaders (the DexClassLoaders
 * the app registers per package). While a plug-in Activity is the current stub, loading PluginActivity yields it.
 */
public class StubClassLoader extends ClassLoader {

	private static ClassLoader sDefaultLoader;
	private static final Map<String, ClassLoader> sLoaders = new HashMap<String, ClassLoader>();
	private static final Map<String, PluginInfo> sInfos = new HashMap<String, PluginInfo>();
	private static String sStubPackage;
	private static String sStubClass;

	/** parent: the app's loader; when that is not known, the loader of this class. */
	public StubClassLoader(ClassLoader parent) {
		super(parent != null ? parent : StubClassLoader.class.getClassLoader());
	}

	public static synchronized ClassLoader getDefaultLoader() {
		return sDefaultLoader;
	}

	public static synchronized void setDefaultLoader(ClassLoader loader) {
		sDefaultLoader = loader;
	}

	public static synchronized void addClassLoader(String packageName, ClassLoader loader) {
		sLoaders.put(packageName, loader);
	}

	public static synchronized void addPluginInfo(String packageName, PluginInfo info) {
		sInfos.put(packageName, info);
	}

	public static synchronized PluginInfo getPluginInfo(String packageName) {
		return sInfos.get(packageName);
	}

	/** Makes the Intent's component the current stub. */
	public static void setStubInfo(Intent intent) {
		ComponentName cn = intent.getComponent();
		setStubInfo(cn.getPackageName(), cn.getClassName());
	}

	public static synchronized void setStubInfo(String packageName, String stubClass) {
		sStubPackage = packageName;
		sStubClass = stubClass;
	}

	public static synchronized String getStubClass() {
		return sStubClass;
	}

	/** The loader of the current stub's plug-in (null when it has none). */
	public static synchronized ClassLoader getClassLoader() {
		return sStubPackage == null ? null : sLoaders.get(sStubPackage);
	}

	@Override
	protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
		if (PluginActivity.class.getName().equals(name)) {
			Class<?> stub = PluginActivity.loadStubClass();
			if (stub != null && android.app.Activity.class.isAssignableFrom(stub)) {
				return stub;
			}
		}
		return super.loadClass(name, resolve);
	}

	@Override
	protected Class<?> findClass(String name) throws ClassNotFoundException {
		ClassLoader[] loaders;
		synchronized (StubClassLoader.class) {
			loaders = sLoaders.values().toArray(new ClassLoader[0]);
		}
		for (ClassLoader loader : loaders) {
			try {
				return loader.loadClass(name);
			} catch (ClassNotFoundException e) {
				// try the next plug-in
			}
		}
		throw new ClassNotFoundException(name);
	}

}
