package com.torbeno.android.kkdz.system.plugin;

import com.torbeno.android.agnetty.future.core.AgnettyFuture;
import com.torbeno.android.agnetty.plugin.bean.PluginInfo;
import com.torbeno.android.kkdz.future.base.OuerFutureListener;

public class IPluginFuture {

	public interface HTTP {

		AgnettyFuture pluginInfo(String serVersion, OuerFutureListener listener);

	}

	public interface LOCAL {

		AgnettyFuture initPlugins(OuerFutureListener listener);
		
	}

	public interface MAIN {

	}

	public interface DOWNLOAD {

		AgnettyFuture downloadPlugin(PluginInfo pluginInfo, OuerFutureListener listener);

	}

	public interface UPLOAD {

	}

}
