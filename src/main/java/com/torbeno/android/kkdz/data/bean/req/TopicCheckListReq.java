/*
 * Request with no fields or parameters of its own beyond what BaseRequest provides.
 */
package com.torbeno.android.kkdz.data.bean.req;

import com.torbeno.android.agnetty.base.bean.BaseRequest;

public class TopicCheckListReq extends BaseRequest {
}
