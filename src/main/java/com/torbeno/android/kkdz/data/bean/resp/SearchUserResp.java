package com.torbeno.android.kkdz.data.bean.resp;

import com.torbeno.android.agnetty.base.bean.BaseResponse;
import com.torbeno.android.kkdz.data.bean.table.User;

import java.util.List;

/**
 * Payload is the page of users found by nick.
 */
public class SearchUserResp extends BaseResponse<List<User>> {
    private static final long serialVersionUID = 1L;
}
