/*
 * Binds BaseResponse to a Boolean value, giving this response its own class.
 */
package com.torbeno.android.kkdz.data.bean.resp;

import com.torbeno.android.agnetty.base.bean.BaseResponse;

/**
 * 信息举报
 */
public class TopicReportResp extends BaseResponse<Boolean> {
    private static final long serialVersionUID = 1L;
}
