/*
 * Binds BaseResponse to a list of UploadImageVO objects, giving this response a concrete named
 * type.
 */
package com.torbeno.android.kkdz.data.bean.resp;

import com.torbeno.android.agnetty.base.bean.BaseResponse;
import com.torbeno.android.kkdz.data.bean.table.UploadImageVO;

import java.util.List;

public class UploadImageResp extends BaseResponse<List<UploadImageVO>> {
    private static final long serialVersionUID = 1L;
}
