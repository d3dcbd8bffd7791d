/*
 * Binds BaseResponse to a list of Comment rows, giving this response a concrete named type.
 */
package com.torbeno.android.kkdz.data.bean.resp;

import com.torbeno.android.agnetty.base.bean.BaseResponse;
import com.torbeno.android.kkdz.data.bean.table.Comment;

import java.util.List;

public class CommentListResp extends BaseResponse<List<Comment>> {
    private static final long serialVersionUID = 1L;
}
