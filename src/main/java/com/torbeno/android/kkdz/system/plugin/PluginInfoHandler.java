package com.torbeno.android.kkdz.system.plugin;

import android.content.Context;

import com.torbeno.android.agnetty.future.http.HttpEvent;
import com.torbeno.android.agnetty.plugin.bean.PluginInfo;
import com.torbeno.android.agnetty.plugin.db.PluginDao;
import com.torbeno.android.agnetty.utils.MD5Util;
import com.torbeno.android.kkdz.future.base.OuerHttpHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PluginInfoHandler extends OuerHttpHandler {
	
	public PluginInfoHandler(Context context) {
		super(context);
	}
	
	@Override
	public void onHandle(HttpEvent evt) throws Exception {
		String data = (String) evt.getData();
		PluginInfoResp response = mGson.fromJson(data, PluginInfoResp.class);

		if (response.getErrorCode() == 200) {
			PluginInfoResult result = response.getData();
			List<PluginInfo> infos = result.getInfos();

			PluginDao pluginDao = new PluginDao(mContext);

			// 配置接收后处理相关数据
			File dexDir = mContext.getDir("dex", Context.MODE_PRIVATE);
			String dexRoot = dexDir.getCanonicalPath() + File.separator;
			List<PluginInfo> acceptedInfos = new ArrayList<PluginInfo>();
			for (PluginInfo info : infos) {
				String path = dexDir.getAbsolutePath() + File.separator + info.getFileName();
				if (!new File(path).getCanonicalPath().startsWith(dexRoot)) {
					continue;
				}
				info.setFilePath(path);
				acceptedInfos.add(info);
			}
			infos = acceptedInfos;
			// 更新到数据库
			pluginDao.createOrUpdate(infos);

			// 配置新的数据版本号
			PluginPreferences preferences = new PluginPreferences(mContext);
			preferences.setPluginSerVersion(result.getSerVersion());
			
			// 判断是否需要更新插件
			for (PluginInfo info : infos) {
				String filePath = info.getFilePath();
				if (!info.getMd5().equals(MD5Util.getFileMD5(filePath))) {
					// 下载更新的本地插件
					PluginFutureImpl.getInstance(mContext).downloadPlugin(info, null);
				}
			}
		}
	}
	
}
