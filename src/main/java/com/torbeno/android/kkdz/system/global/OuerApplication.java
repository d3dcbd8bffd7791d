/*
 * Creates the app-wide objects once in onCreate and publishes them through public static fields
 * that screens, services and handlers read directly. The order of setup matters: the instance is
 * published first, storage and preferences come before the user lookup, and the background service
 * is started last. chearUserData undoes the signed-in state that onCreate restores.
 */
package com.torbeno.android.kkdz.system.global;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.torbeno.android.agnetty.AgnettyManager;
import com.torbeno.android.agnetty.base.UserAgent;
import com.torbeno.android.kkdz.BuildConfig;
import com.torbeno.android.kkdz.R;
import com.torbeno.android.kkdz.data.bean.base.Location;
import com.torbeno.android.kkdz.data.bean.table.User;
import com.torbeno.android.kkdz.data.cache.CacheFactory;
import com.torbeno.android.kkdz.data.db.DaoFactory;
import com.torbeno.android.kkdz.data.pref.OuerPreferences;
import com.torbeno.android.kkdz.future.impl.OuerFutureImpl;

import java.util.Locale;

/**
 * The application: holds the app-wide singletons the screens and handlers reach through statics.
 */
public class OuerApplication extends Application {

    /**
     * Set at the start of onCreate; getInstance returns null until then.
     */
    private static OuerApplication mInstance;

    public static OuerPreferences     mPreferences;
    public static AppInfo             mAppInfo;
    public static DaoFactory          mDaoFactory;
    public static CacheFactory        mCacheFactory;
    public static AgnettyManager      mAgnettyManager;
    public static UserAgent           mUserAgnet;
    public static OuerFutureImpl      mOuerFuture;
    public static ImageLoader         mImageLoader;
    public static DisplayImageOptions mDefaultOptions;
    public static DisplayImageOptions mAvatarOptions;
    public static User                mUser;
    public static Location            mLastLocation;
    public static String              mMiRegId;

    public static OuerApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Published before anything else so that code called during the rest of setup can already
        // reach the application.
        mInstance = this;
        mDaoFactory = DaoFactory.getInstance(this);
        mCacheFactory = CacheFactory.getInstance(this);
        mPreferences = new OuerPreferences(this);
        mAppInfo = new AppInfo();
        mAgnettyManager = AgnettyManager.getInstance(this);
        mUserAgnet = new UserAgent(this);
        mOuerFuture = new OuerFutureImpl(this);

        mImageLoader = ImageLoader.getInstance();
        mImageLoader.init(ImageLoaderConfiguration.createDefault(this));
        // Used for list and banner images: a placeholder while loading and on failure, caching in
        // memory and on disk, and RGB_565 decoding, which takes 2 bytes per pixel instead of
        // ARGB_8888's 4.
        mDefaultOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.common_default_bg)
                .showImageOnFail(R.drawable.common_default_bg)
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        // Also shows the default avatar for an empty URI, and keeps the default bitmap config.
        mAvatarOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_avatar_ic)
                .showImageForEmptyUri(R.drawable.default_avatar_ic)
                .showImageOnFail(R.drawable.default_avatar_ic)
                .cacheInMemory(true).cacheOnDisk(true).build();

        // Restores the signed-in user from the id stored in preferences, so mDaoFactory and
        // mPreferences must already be set above.
        mUser = mDaoFactory.getUserDao().getUser(mPreferences.getUserId());

        // Kept last so that anything the started service reads from these static fields is already
        // in place.
        OuerDispatcher.startOuerService(this);
    }

    /**
     * Logs the user out on this device: the user in memory, the stored id and the session cookies.
     */
    public void chearUserData() {
        mUser = null;
        mPreferences.remove("userId");
        mAgnettyManager.getCookieManager().clear();
    }

    public String getUA() {
        return mUserAgnet.getUA();
    }

    public String getLocale() {
        Locale locale = getResources().getConfiguration().locale;
        // Joins language and country with a hyphen, for example "en-US". A locale with no country
        // gives "en-".
        return locale.getLanguage() + "-" + locale.getCountry();
    }

    /**
     * The installed package's version and the build's channel.
     */
    public class AppInfo {
        private int    mVersionCode = BuildConfig.VERSION_CODE;
        private String mVersionName = BuildConfig.VERSION_NAME;

        /**
         * A non-static inner class that calls the application's getPackageManager, so it can only
         * be built once the application has a context, as in onCreate.
         */
        AppInfo() {
            try {
                // The installed package's values take the place of the BuildConfig defaults above.
                PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
                mVersionCode = info.versionCode;
                mVersionName = info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                // keeps the build's values
            }
        }

        public int getVersionCode() {
            return mVersionCode;
        }

        public String getVersionName() {
            return mVersionName;
        }

        /**
         * Comes from the build flavor, not from the package manager.
         */
        public String getAppChannel() {
            return BuildConfig.FLAVOR;
        }
    }
}
