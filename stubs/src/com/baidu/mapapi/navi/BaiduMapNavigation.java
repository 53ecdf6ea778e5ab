/*
 * Stand-in for the Baidu map SDK (not served): navigation hands over to the Baidu Map app, which is
 * never installed here, so openBaiduMapNavi always throws BaiduMapAppNotSupportNaviException.
 */
package com.baidu.mapapi.navi;

import android.content.Context;

public class BaiduMapNavigation {

    public static void openBaiduMapNavi(NaviParaOption option, Context context)
            throws BaiduMapAppNotSupportNaviException {
        throw new BaiduMapAppNotSupportNaviException("The Baidu Map app is not installed");
    }
}
