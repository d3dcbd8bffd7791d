package com.torbeno.android.kkdz.system.plugin;

import android.content.Context;

import com.torbeno.android.agnetty.future.local.LocalEvent;
import com.torbeno.android.agnetty.plugin.bean.PluginInfo;
import com.torbeno.android.agnetty.plugin.core.StubClassLoader;
import com.torbeno.android.agnetty.plugin.db.PluginDao;
import com.torbeno.android.agnetty.plugin.utils.RefTool;
import com.torbeno.android.agnetty.utils.FileUtil;
import com.torbeno.android.agnetty.utils.ListUtil;
import com.torbeno.android.agnetty.utils.LogUtil;
import com.torbeno.android.agnetty.utils.MD5Util;
import com.torbeno.android.kkdz.future.base.OuerLocalHandler;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class InitPluginsHandler extends OuerLocalHandler {
	
	private static List<PluginInfo> LOCAL_PLUGINS = new ArrayList<PluginInfo>();
	
	static {
		PluginInfo spInfo = new PluginInfo();
		spInfo.setPackageName("com.torbeno.android.jlstory");
		spInfo.setStubClass("com.torbeno.android.jlstory.ui.activity.MainActivity");
		spInfo.setMd5("aa347fcd971a906b21187f7b9bceb91d");
		spInfo.setFileName("JLStoryBundle_20141205_v1.0.00_release.apk");
		spInfo.setDisabled(false);
		LOCAL_PLUGINS.add(spInfo);
		
		PluginInfo apInfo = new PluginInfo();
		apInfo.setPackageName("com.torbeno.android.activity");
		apInfo.setStubClass("com.torbeno.android.activity.ui.widget.ActivityView");
		apInfo.setMd5("3e978360eec06f44c658247359946804");
		apInfo.setFileName("ActivityBundle_20141205_v1.0.00_release.apk");
		spInfo.setDisabled(false);
		LOCAL_PLUGINS.add(apInfo);
	}
	
	public InitPluginsHandler(Context context) {
		super(context);
	}

	@Override
	public void onDispose() {

	}

	@Override
	public void onHandle(LocalEvent evt) throws Exception {
		init();

		evt.getFuture().commitComplete(null);
	}

	@SuppressWarnings("unchecked")
	private void init() {

		try {
			if (StubClassLoader.getDefaultLoader() == null) {

				RefTool<Context> mBase = new RefTool<Context>(mContext, "mBase"); // 得到ContextImpl的包装类
				Context contextImpl = mBase.get(); // 得到ContextImpl对象

				RefTool<Object> mPackageInfo = new RefTool<Object>(contextImpl, "mPackageInfo"); // 得到LoadedApk的包装类
				Object loadedApk = mPackageInfo.get(); // 得到LoadedApk对象

				RefTool<ClassLoader> mClassLoader = new RefTool<ClassLoader>(loadedApk, "mClassLoader");
				ClassLoader defaultLoader = mClassLoader.get();
				StubClassLoader.setDefaultLoader(defaultLoader);
				
				StubClassLoader stubClassLoader = new StubClassLoader(defaultLoader);
				mClassLoader.set(stubClassLoader);
			}

		} catch (Exception ex) {
			LogUtil.e(ex.getMessage());
		}

		

		List<PluginInfo> remotePlugins = getRemotePluginInfos();
		List<PluginInfo> localPlugins = getLocalPluginInfos();
		if (ListUtil.isNotEmpty(remotePlugins)) {
			// 加载远程插件
			for (PluginInfo remotePlugin : remotePlugins) {
				boolean disabled = remotePlugin.isDisabled();
				if (!disabled) {
					addClassLoader(remotePlugin);
				}
			}

			// 加载本地插件
			if (ListUtil.isNotEmpty(localPlugins)) {
				for (PluginInfo localPlugin : localPlugins) {
					boolean inRemote = false;
					for (PluginInfo remotePlugin : remotePlugins) {
						if (localPlugin.getPackageName().equals(remotePlugin.getPackageName())) {
							inRemote = true;
							break;
						}
					}

					boolean disabled = localPlugin.isDisabled();
					if (!inRemote && !disabled) {
						addClassLoader(localPlugin);
					}
				}
			}
		} else {
			// 加载本地插件
			if (ListUtil.isNotEmpty(localPlugins)) {
				for (PluginInfo localPlugin : localPlugins) {
					boolean disabled = localPlugin.isDisabled();
					if (!disabled) {
						addClassLoader(localPlugin);
					}
				}
			}
		}

		// 作为拉取插件信息的数据版本号
		PluginPreferences preferences = new PluginPreferences(mContext);
		String serVersion = preferences.getPluginSerVersion();
		PluginFutureImpl.getInstance(mContext).pluginInfo(serVersion, null);
	}

	private void addClassLoader(PluginInfo pluginInfo) {
		ClassLoader classLoader = new DexClassLoader(
				pluginInfo.getFilePath(),
				mContext.getDir("app", Context.MODE_PRIVATE).getAbsolutePath(), 
				null,
				StubClassLoader.getDefaultLoader());
		StubClassLoader.addClassLoader(pluginInfo.getPackageName(), classLoader);
		StubClassLoader.addPluginInfo(pluginInfo.getPackageName(), pluginInfo);
	}

	private List<PluginInfo> getLocalPluginInfos() {
		List<PluginInfo> plugins = new ArrayList<PluginInfo>();
		
		if (ListUtil.isNotEmpty(LOCAL_PLUGINS)) {
			for (PluginInfo localPlugin : LOCAL_PLUGINS) {
				String path = mContext.getDir("dex", Context.MODE_PRIVATE).getAbsolutePath() + File.separator + localPlugin.getFileName();
				if (!localPlugin.getMd5().equals(MD5Util.getFileMD5(path))) {
					InputStream in = PluginManager.class.getResourceAsStream("apk/" + localPlugin.getFileName());
					FileUtil.copyFile(in, path);
				}
				if (localPlugin.getMd5().equals(MD5Util.getFileMD5(path))) {
					localPlugin.setFilePath(path);
					plugins.add(localPlugin);
				}
			}
		}
		
		return plugins;
	}

	private List<PluginInfo> getRemotePluginInfos() {
		List<PluginInfo> remotePlugins = null;

		PluginDao pluginDao = new PluginDao(mContext);
		PluginPreferences preferences = new PluginPreferences(mContext);
		String serVersion = preferences.getPluginSerVersion();
		if (PluginCst.DEFAULT_SER_VERSION.compareTo(serVersion) >= 0) {
			// 数据版本过期，清除数据库数据
			pluginDao.clear();
		} else {
			remotePlugins = pluginDao.getInfos();
		}

		if (ListUtil.isNotEmpty(remotePlugins)) {
			List<PluginInfo> tmpRemotePlugins = new ArrayList<PluginInfo>();

			// 判断是否存在有更新插件
			for (PluginInfo remotePlugin : remotePlugins) {
				String filePath = remotePlugin.getFilePath();
				if (remotePlugin.getMd5().equals(MD5Util.getFileMD5(filePath))) {
					tmpRemotePlugins.add(remotePlugin);
				} else {
					// 下载更新的本地插件
					PluginFutureImpl.getInstance(mContext).downloadPlugin(remotePlugin, null);
				}
			}

			remotePlugins = tmpRemotePlugins;
		}

		return remotePlugins;
	}

}
