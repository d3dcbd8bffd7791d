package com.torbeno.android.kkdz.system.plugin;

import android.content.Context;

import com.torbeno.android.agnetty.future.core.AgnettyFuture;
import com.torbeno.android.agnetty.future.download.DownloadFuture;
import com.torbeno.android.agnetty.future.http.HttpFuture;
import com.torbeno.android.agnetty.future.local.LocalFuture;
import com.torbeno.android.agnetty.plugin.bean.PluginInfo;
import com.torbeno.android.kkdz.future.base.OuerFutureListener;
import com.torbeno.android.kkdz.system.global.OuerApplication;

public class PluginFutureImpl implements 
		IPluginFuture.HTTP,
		IPluginFuture.LOCAL,
		IPluginFuture.MAIN,
		IPluginFuture.DOWNLOAD,
		IPluginFuture.UPLOAD {
	
	private static final String FORM_URLENCODED = "application/x-www-form-urlencoded";
	
	private static PluginFutureImpl mInstance;

	private Context mContext;
	private OuerApplication mApplication;

	// 构造方法
	private PluginFutureImpl(Context context) {
		mContext = context;

		mApplication = OuerApplication.getInstance();
	}

	public static synchronized PluginFutureImpl getInstance(Context context) {
		if (null == mInstance) {
			mInstance = new PluginFutureImpl(context);
		}

		return mInstance;
	}

	@Override
	public AgnettyFuture pluginInfo(String serVersion, OuerFutureListener listener) {
		PluginInfoReq request = new PluginInfoReq();
		request.setSerVersion(serVersion);
		
		AgnettyFuture future = new HttpFuture
										.Builder(mContext, "POST")
										.setUrl(PluginCst.REQUEST_API.PLUGIN_INFO)
										.setHandler(PluginInfoHandler.class)
										.setData(request)
										.setListener(listener)
										.setProperty("Content-Type", FORM_URLENCODED)
										.setProperty("Accept-Language", mApplication.getLocale())
										.setProperty("User-Agent", mApplication.getUA())
										.execute();
		
		return future;
	}

	@Override
	public AgnettyFuture initPlugins(OuerFutureListener listener) {
		AgnettyFuture future = new LocalFuture
									.Builder(mContext)
									.setHandler(InitPluginsHandler.class)
									.setListener(listener)
									.execute();
		
		return future;
	}

	@Override
	public AgnettyFuture downloadPlugin(PluginInfo info, OuerFutureListener listener) {
		AgnettyFuture future = new DownloadFuture
										.Builder(mContext)
										.setPath(info.getFilePath())
										.setUrl(info.getApkUrl())
										.setDownloadMode(1)
										.setListener(listener)
										.setProperty("Accept-Language", mApplication.getLocale())
										.setProperty("User-Agent", mApplication.getUA())
										.execute();
		
		return future;
	}
	
}
