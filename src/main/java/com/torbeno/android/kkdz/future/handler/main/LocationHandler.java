/*
 * Obtains one location fix and publishes it in three places: a new Location in
 * OuerApplication.mLastLocation, the matching fields of the application preferences, and the
 * event's future. onHandle builds a fresh LocationClient, picks an access key by the debug flag,
 * registers a listener, sets options and starts the client. The result arrives later in
 * onReceiveLocation, which stops the client after its first callback whether or not a fix came.
 */
package com.torbeno.android.kkdz.future.handler.main;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.torbeno.android.agnetty.future.core.event.ExceptionEvent;
import com.torbeno.android.agnetty.future.main.MainEvent;
import com.torbeno.android.agnetty.utils.LogUtil;
import com.torbeno.android.kkdz.data.bean.base.Location;
import com.torbeno.android.kkdz.future.base.OuerMainHandler;
import com.torbeno.android.kkdz.system.constant.OuerCst;
import com.torbeno.android.kkdz.system.global.OuerApplication;

public class LocationHandler extends OuerMainHandler {
    
	private LocationClient mLocClient;
	
	public LocationHandler(Context context) {
		super(context);
	}

	@Override
	public void onHandle(final MainEvent event) throws Exception {
		// Each call replaces the field. The listener stops whichever client the field holds at the
		// moment it fires, which is the newest one if onHandle ran again in between.
		mLocClient = new LocationClient(mContext);
		if(OuerCst.DEBUG) {
			mLocClient.setAccessKey("YOUR_BAIDU_DEBUG_ACCESS_KEY");
		} else {
			mLocClient.setAccessKey("YOUR_BAIDU_RELEASE_ACCESS_KEY");
		}
        mLocClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceivePoi(BDLocation poiLocation) {
			}
			@Override
			public void onReceiveLocation(BDLocation location) {
				if(location != null) {
					double longitude = location.getLongitude();
					double latitude = location.getLatitude();
					String province = location.getProvince();
					String city = location.getCity();
					String district = location.getDistrict();
					String addrStr = location.getAddrStr();
					// A new object replaces the shared reference rather than changing the old one,
					// so code still holding the previous Location keeps the older values.
					OuerApplication.mLastLocation = new Location();
					OuerApplication.mLastLocation.setLongitude(longitude);
					OuerApplication.mLastLocation.setLatitude(latitude);
					OuerApplication.mLastLocation.setProvince(province);
					OuerApplication.mLastLocation.setCity(city);
					OuerApplication.mLastLocation.setDistrict(district);
					OuerApplication.mLastLocation.setAddrStr(addrStr);
					
					OuerApplication.mPreferences.setLongitude(longitude);
					OuerApplication.mPreferences.setLatitude(latitude);
					OuerApplication.mPreferences.setProvince(province);
					OuerApplication.mPreferences.setCity(city);
					OuerApplication.mPreferences.setDistrict(district);
					OuerApplication.mPreferences.setAddrStr(addrStr);
					LogUtil.d("onReceiveLocation longitude: " + longitude);
					LogUtil.d("onReceiveLocation latitude: " + latitude);
					LogUtil.d("onReceiveLocation province: " + province);
					LogUtil.d("onReceiveLocation city: " + city);
					LogUtil.d("onReceiveLocation district: " + district);
					LogUtil.d("onReceiveLocation addrStr: " + addrStr);
					
					// Completion is committed only for a non-null fix. A null callback only logs
					// and stops the client, leaving the future uncompleted.
					event.getFuture().commitComplete(OuerApplication.mLastLocation);
				} else {
					LogUtil.d("onReceiveLocation: NULL");
				}
				if (mLocClient != null){
					mLocClient.stop();
				}
			}
		});
        LocationClientOption option = new LocationClientOption();
		// Address type all requests address details from the client, the source of the province,
		// city, district and address string the listener copies.
		option.setAddrType("all");
		mLocClient.setLocOption(option);
		mLocClient.start();
	}
	
	@Override
	public void onException(ExceptionEvent event) {
	}

	@Override
	public void onDispose() {
	}

}
