package com.torbeno.android.kkdz.system.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.torbeno.android.agnetty.future.core.AgnettyFuture;
import com.torbeno.android.agnetty.plugin.bean.PluginInfo;
import com.torbeno.android.agnetty.plugin.core.PluginActivity;
import com.torbeno.android.agnetty.plugin.core.StubClassLoader;
import com.torbeno.android.agnetty.utils.LogUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.torbeno.android.kkdz.future.base.OuerFutureListener;

import java.lang.reflect.Constructor;

public class PluginManager {

	private static PluginManager mInstance;

	private Context mContext;

	private PluginManager(Context context) {
		mContext = context;
	}

	public static synchronized PluginManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new PluginManager(context);
		}
		return mInstance;
	}
	
	public AgnettyFuture init() {	
		return this.init(null);
	}
	
	public AgnettyFuture init(OuerFutureListener listener) {	
		return PluginFutureImpl.getInstance(mContext).initPlugins(listener);
	}

	public void startActivity(String packageName) {
		PluginInfo pluginInfo = StubClassLoader.getPluginInfo(packageName);
		if (pluginInfo != null) {
			this.startActivity(packageName, pluginInfo.getStubClass());
		}
	}

	public void startActivity(String packageName, String stubClass) {
		PluginInfo pluginInfo = StubClassLoader.getPluginInfo(packageName);
		if (null != pluginInfo && !pluginInfo.isDisabled() && StringUtil.isNotBlank(stubClass)) {
			Intent intent = new Intent();
			intent.setClassName(packageName, stubClass);
			StubClassLoader.setStubInfo(intent);
			
			if (!(mContext instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			// 插件的容器 Activity
			mContext.startActivity(new Intent(mContext, PluginActivity.class).addFlags(intent.getFlags()));
		}
	}
	
	public View getView(String packageName, String stubClass) {
		View view = null;
		
		PluginInfo pluginInfo = StubClassLoader.getPluginInfo(packageName);
		if (null != pluginInfo && !pluginInfo.isDisabled() && StringUtil.isNotBlank(stubClass)) {
			StubClassLoader.setStubInfo(packageName, stubClass);
			
			try {
				Class<?> clazz = StubClassLoader.getClassLoader().loadClass(stubClass);
				Constructor<?> constructor = clazz.getConstructor(Context.class);
				view = (View) constructor.newInstance(mContext);
			} catch (Exception ex) {
				LogUtil.e(ex.getMessage());
			}
		}
		
		return view;
	}
	
	public View getView(String packageName) {
        View view = null;
		
		PluginInfo pluginInfo = StubClassLoader.getPluginInfo(packageName);
		if (null != pluginInfo) {
			view = this.getView(packageName, pluginInfo.getStubClass());
		}
		
		return view;
	}

}
