/*
 * Two operating-system kinds with no value beyond their name and ordinal.
 */
package com.torbeno.android.kkdz.data.enums;

public enum EOsType {
    ANDROID(),
    IOS();
}
