/*
 * Binds BaseResponse to one UpdateInfo object, giving the response a concrete named class.
 */
package com.torbeno.android.kkdz.data.bean.resp;

import com.torbeno.android.agnetty.base.bean.BaseResponse;
import com.torbeno.android.kkdz.data.bean.base.UpdateInfo;

public class CheckUpgradeResp extends BaseResponse<UpdateInfo> {
    private static final long serialVersionUID = 1L;
}
