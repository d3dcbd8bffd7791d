/*
 * Fixes the type argument of BaseResponse to a list of Activity objects, giving this response its
 * own concrete class.
 */
package com.torbeno.android.kkdz.data.bean.resp;

import com.torbeno.android.agnetty.base.bean.BaseResponse;
import com.torbeno.android.kkdz.data.bean.table.Activity;

import java.util.List;

public class ActivityFollowListResp extends BaseResponse<List<Activity>> {
    private static final long serialVersionUID = 1L;
}
