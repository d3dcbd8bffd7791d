/*
 * Binds BaseResponse to a single ActivityReate object, giving this response a concrete named type.
 */
package com.torbeno.android.kkdz.data.bean.resp;

import com.torbeno.android.agnetty.base.bean.BaseResponse;
import com.torbeno.android.kkdz.data.bean.table.ActivityReate;

public class ActivityReateResp extends BaseResponse<ActivityReate> {
    private static final long serialVersionUID = 1L;
}
