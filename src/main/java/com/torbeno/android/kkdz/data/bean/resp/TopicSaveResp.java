/*
 * Binds BaseResponse to one Topic object, giving this response a concrete named type.
 */
package com.torbeno.android.kkdz.data.bean.resp;

import com.torbeno.android.agnetty.base.bean.BaseResponse;
import com.torbeno.android.kkdz.data.bean.table.Topic;

/**
 * 信息发表
 */
public class TopicSaveResp extends BaseResponse<Topic> {
    private static final long serialVersionUID = 1L;
}
