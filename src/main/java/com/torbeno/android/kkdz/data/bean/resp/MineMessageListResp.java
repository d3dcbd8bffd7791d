/*
 * Binds BaseResponse to a list of TopicMessage objects, each wrapping a ServerTopicVO and a
 * TopicMessageBaseVO.
 */
package com.torbeno.android.kkdz.data.bean.resp;

import com.torbeno.android.agnetty.base.bean.BaseResponse;
import com.torbeno.android.kkdz.data.bean.table.TopicMessage;

import java.util.List;

public class MineMessageListResp extends BaseResponse<List<TopicMessage>>{
    private static final long serialVersionUID = 1L;
}
