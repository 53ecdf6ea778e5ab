/*
 * Stand-in for the Baidu map SDK (not served; there is no map here): initialising does nothing.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
