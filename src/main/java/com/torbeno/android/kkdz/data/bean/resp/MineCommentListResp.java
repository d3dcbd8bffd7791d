/*
 * Binds BaseResponse to a list of MineComment objects, each pairing a ServerTopicVO with a
 * Comment.
 */
package com.torbeno.android.kkdz.data.bean.resp;

import com.torbeno.android.agnetty.base.bean.BaseResponse;
import com.torbeno.android.kkdz.data.bean.table.MineComment;

import java.util.List;

public class MineCommentListResp extends BaseResponse<List<MineComment>> {
    private static final long serialVersionUID = 1L;
}
