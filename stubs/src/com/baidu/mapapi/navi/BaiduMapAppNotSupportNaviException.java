/*
 * Stand-in for the Baidu map SDK (not served): thrown when the Baidu Map app cannot navigate
 * (here always, as the app is never installed).
 */
package com.baidu.mapapi.navi;

public class BaiduMapAppNotSupportNaviException extends Exception {

    private static final long serialVersionUID = 1L;

    public BaiduMapAppNotSupportNaviException(String message) {
        super(message);
    }
}
