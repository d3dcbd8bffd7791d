/* Stand-in for Baidu location's LocationClientOption: accepted; the stand-in client looks up no addresses. */
package com.baidu.location;

public class LocationClientOption {

    public void setAddrType(String addrType) {
    }
}
