/* Stand-in for Tencent MTA's StatService (app statistics): nothing is reported. */
package com.tencent.stat;

import android.content.Context;

public class StatService {

    public static boolean startStatService(Context context, String appKey, String sdkVersion) {
        return true;
    }
}
