// Stand-in for Baidu location (com.baidu.location, not served): the listener of fixes.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
