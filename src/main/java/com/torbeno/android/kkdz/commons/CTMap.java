/*
 * Static, process-wide table from dot-prefixed file extensions to image MIME types, preloaded for
 * PNG and JPEG.
 */
package com.torbeno.android.kkdz.commons;

import java.util.HashMap;
import java.util.Map;

public class CTMap {


    static final Map<String, String> maps = new HashMap<String, String>();

    static {
        maps.put(".png", "image/png");
        maps.put(".jpg", "image/jpeg");
        maps.put(".jpeg", "image/jpeg");
        maps.put(".jpe", "image/jpeg");
    }

    /**
     * Lookup is exact and case-sensitive, so ".PNG" or ".gif" return null unless registered
     * through add.
     */
    public static String getCT(String key) {

        return maps.get(key);
    }

    public static void add(String key, String value) {
        maps.put(key, value);
    }
}
