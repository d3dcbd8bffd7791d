/*
 * Typed accessors for app settings kept in the preferences store named "kkdz", built on the put
 * and get helpers of BasePreferences. Each setter writes one key, and the matching getter reads it
 * back with a fixed default for when nothing was stored. Keys are independent of one another, so
 * calls can come in any order. Location doubles are stored as floats and lose precision on the
 * round trip.
 */
package com.torbeno.android.kkdz.data.pref;

import android.content.Context;

public class OuerPreferences extends BasePreferences {
    private static final String PREFERENCES_NAME = "kkdz";

    private final static String KEY_PUSH = "push";
    private final static String KEY_CHECK_UPGRADE = "checkUpgrade";

    private final static String KEY_USER_ID = "userId";

    private final static String KEY_VERSION_CODE = "versionCode";

    private final static String KEY_LONGITUDE = "longitude";
    private final static String KEY_LATITUDE = "latitude";
    private final static String KEY_PROVINCE = "province";
    private final static String KEY_CITY = "city";
    private final static String KEY_DISTRICT = "district";
    private final static String KEY_ADDRSTR = "addStr";

    private final static String KEY_TAKE_PHOTO_PATH = "take_photo_path";

    public OuerPreferences(Context context) {
        super(context, OuerPreferences.PREFERENCES_NAME);
    }

    public void setEnablePush(boolean isEnablePush) {
        putBoolean(KEY_PUSH, isEnablePush);
    }

    public boolean getEnablePush() {
        // Push reads as enabled when it was never set.
        return getBoolean(KEY_PUSH, true);
    }

    public void setCheckUpgradeDay(String checkUpgradeDay) {
        putString(KEY_CHECK_UPGRADE, checkUpgradeDay);
    }

    public String getCheckUpgradeDay() {
        // Returns null until a day string has been stored; the format is whatever the caller
        // saved.
        return getString(KEY_CHECK_UPGRADE, null);
    }

    public void setUserId(String userId) {
        putString(KEY_USER_ID, userId);
    }

    public String getUserId() {
        // A missing id reads as "no_user" rather than null.
        return getString(KEY_USER_ID, "no_user");
    }

    public void setVersionCode(int versionCode) {
        putInt(KEY_VERSION_CODE, versionCode);
    }

    public int getVersionCode() {
        // Returns 0 when no version has been stored.
        return getInt(KEY_VERSION_CODE, 0);
    }

    public void setLongitude(double longitude) {
        // Narrowed to float, which keeps about seven significant digits; e.g. 120.1234567 can read
        // back as a slightly different number.
        putFloat(KEY_LONGITUDE, (float) longitude);
    }

    public double getLongitude() {
        // Widened from the stored float, so it returns the float-rounded value. With nothing saved
        // it returns 0, which looks the same as a real 0 coordinate.
        return getFloat(KEY_LONGITUDE, 0);
    }

    public void setLatitude(double latitude) {
        putFloat(KEY_LATITUDE, (float) latitude);
    }

    public double getLatitude() {
        // Has the same float rounding and 0 default as the longitude.
        return getFloat(KEY_LATITUDE, 0);
    }

    public void setProvince(String province) {
        putString(KEY_PROVINCE, province);
    }

    public String getProvince() {
        // This address part and the ones below return null when never saved.
        return getString(KEY_PROVINCE, null);
    }

    public void setCity(String city) {
        putString(KEY_CITY, city);
    }

    public String getCity() {
        return getString(KEY_CITY, null);
    }

    public void setDistrict(String district) {
        putString(KEY_DISTRICT, district);
    }

    public String getDistrict() {
        return getString(KEY_DISTRICT, null);
    }

    public void setAddrStr(String addrStr) {
        putString(KEY_ADDRSTR, addrStr);
    }

    public String getAddrStr() {
        return getString(KEY_ADDRSTR, null);
    }

    public void setTakePhotoPath(String path) {
        putString(KEY_TAKE_PHOTO_PATH, path);
    }

    public String getTakePhotoPath() {
        // Returns null when no path is stored.
        return getString(KEY_TAKE_PHOTO_PATH, null);
    }
}
