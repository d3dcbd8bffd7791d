/*
 * Request carrying one activity id, stored on the object and sent as the "actId" parameter; getId
 * reads that same value back.
 */
package com.torbeno.android.kkdz.data.bean.req;

import com.torbeno.android.agnetty.base.bean.BaseRequest;

public class ActivityReateReq extends BaseRequest {
    private static final long serialVersionUID = 1L;
    private String actId;


    public String getId() {
        return actId;
    }

    public void setActId(String actId) {
        this.actId = actId;
        add("actId", actId);
    }

}
