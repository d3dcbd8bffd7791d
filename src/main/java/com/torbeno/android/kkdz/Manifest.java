/*
 * Exposes the custom push-receive permission name as a compile-time string constant.
 */
package com.torbeno.android.kkdz;

public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE = "com.torbeno.android.manga.permission.MIPUSH_RECEIVE";
    }
}
