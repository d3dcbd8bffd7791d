/* Stand-in for Baidu location's LocationClientOption: the options are kept, the device decides. */
package com.baidu.location;

public class LocationClientOption {
    private String mAddrType;

    public void setAddrType(String addrType) {
        mAddrType = addrType;
    }
}
