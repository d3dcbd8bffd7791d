/*
 * Whole-string checks against precompiled patterns, where null always fails.
 */
package com.torbeno.android.kkdz.utils;

import java.util.regex.Pattern;

/**
 * Input checks: mobile phone numbers, IPv4 addresses and http(s) URLs.
 */
public class ValidateUtil {

    /**
     * matches() needs the whole string, so spaces or a +86 prefix fail.
     */
    private static final Pattern PHONE = Pattern.compile("1\\d{10}");
    /**
     * One number 0–255 with no leading zero, so 01 fails and 255 passes.
     */
    private static final String OCTET = "(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)";
    private static final Pattern IP = Pattern.compile(OCTET + "(\\." + OCTET + "){3}");
    /**
     * Host may hold letters, digits, _, . and -. Any 1 to 5 digit port is accepted, and the path
     * is anything without whitespace.
     */
    private static final Pattern WEB_URL = Pattern.compile("https?://[\\w.-]+(:\\d{1,5})?(/\\S*)?", Pattern.CASE_INSENSITIVE);

    /** 11 digits starting with 1. */
    public static boolean isPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    public static boolean isIpAddress(String ip) {
        return ip != null && IP.matcher(ip).matches();
    }

    public static boolean isWebUrl(String url) {
        return url != null && WEB_URL.matcher(url).matches();
    }
}
