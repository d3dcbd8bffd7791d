/*
 * Binds BaseResponse to a list of ServerTopicVO objects, giving this response a concrete named
 * type.
 */
package com.torbeno.android.kkdz.data.bean.resp;

import com.torbeno.android.agnetty.base.bean.BaseResponse;
import com.torbeno.android.kkdz.data.bean.table.server.ServerTopicVO;

import java.util.List;

public class TopicListResp extends BaseResponse<List<ServerTopicVO>> {
    private static final long serialVersionUID = 1L;
}
