/*
 * Binds BaseResponse to a list of Activity objects, so the response has a concrete named type.
 */
package com.torbeno.android.kkdz.data.bean.resp;

import com.torbeno.android.agnetty.base.bean.BaseResponse;
import com.torbeno.android.kkdz.data.bean.table.Activity;

import java.util.List;

public class ActivityListResp extends BaseResponse<List<Activity>> {
    private static final long serialVersionUID = 1L;
}
