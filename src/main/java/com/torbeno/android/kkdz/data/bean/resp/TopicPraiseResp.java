/*
 * Binds BaseResponse to one ServerTopicVO object, giving this response a concrete named type.
 */
package com.torbeno.android.kkdz.data.bean.resp;

import com.torbeno.android.agnetty.base.bean.BaseResponse;
import com.torbeno.android.kkdz.data.bean.table.server.ServerTopicVO;

public class TopicPraiseResp extends BaseResponse<ServerTopicVO> {
    private static final long serialVersionUID = 1L;
}
