/*
 * Stand-in for the Baidu location SDK (not served): receives the locations LocationClient delivers.
 */
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
