/*
 * Binds BaseResponse to a Boolean value under a concrete class name.
 */
package com.torbeno.android.kkdz.data.bean.resp;

import com.torbeno.android.agnetty.base.bean.BaseResponse;

public class FeedbackResp extends BaseResponse<Boolean> {
    private static final long serialVersionUID = 1L;
}
