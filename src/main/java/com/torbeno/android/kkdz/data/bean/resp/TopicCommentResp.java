/*
 * Binds BaseResponse to one MineComment, which pairs a ServerTopicVO with a Comment.
 */
package com.torbeno.android.kkdz.data.bean.resp;

import com.torbeno.android.agnetty.base.bean.BaseResponse;
import com.torbeno.android.kkdz.data.bean.table.MineComment;

public class TopicCommentResp extends BaseResponse<MineComment> {
    private static final long serialVersionUID = 1L;
}
