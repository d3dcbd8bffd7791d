/*
 * Stand-in for Baidu location's LocationClient, answering from the device: start() reads
 * LocationManager's last known location (GPS, then network) and hands a BDLocation to each
 * registered listener on the main thread. Addresses are not looked up (null).
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context mContext;
    private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mStarted;

    public LocationClient(Context context) {
        mContext = context;
    }

    /**
     * This stub ignores the key; the Baidu client uses it to authorise with its location service.
     */
    public void setAccessKey(String accessKey) {
    }

    /**
     * Options are ignored in this stub; the Baidu client applies them to the locations it reports.
     */
    public void setLocOption(LocationClientOption option) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    public void start() {
        mStarted = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mStarted) {
                    return;
                }
                Location fix = lastKnown(LocationManager.GPS_PROVIDER);
                if (fix == null) {
                    fix = lastKnown(LocationManager.NETWORK_PROVIDER);
                }
                BDLocation location = fix != null
                        ? new BDLocation(fix.getLatitude(), fix.getLongitude(), null, null, null, null)
                        : new BDLocation(Double.MIN_VALUE, Double.MIN_VALUE, null, null, null, null);
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        mStarted = false;
    }

    private Location lastKnown(String provider) {
        try {
            LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            return manager == null ? null : manager.getLastKnownLocation(provider);
        } catch (RuntimeException e) {
            // no permission or no such provider: no fix from it
            return null;
        }
    }
}
