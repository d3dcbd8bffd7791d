/*
 * Single-constant file grouping; OTHER carries no value beyond its name.
 */
package com.torbeno.android.kkdz.data.enums;

public enum FileBelong {
    OTHER();/* 其他 */
}
