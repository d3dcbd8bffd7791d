package com.torbeno.android.kkdz.data.bean.req;

import com.torbeno.android.agnetty.base.bean.BaseRequest;

public class CheckUpgradeReq extends BaseRequest {

    private int clientVersion;
    private String osType;

    public void setClientVersion(int clientVersion) {
        this.clientVersion = clientVersion;
        add("clientVersion", String.valueOf(clientVersion));
    }

    public void setOsType(String osType) {
        this.osType = osType;
        add("osType", osType);
    }

}
