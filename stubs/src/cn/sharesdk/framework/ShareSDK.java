/*
 * Stand-in for ShareSDK (not served; there is no share or sign-in service here): initialising does
 * nothing, and getPlatform gives a Platform of that name (a Wechat for Wechat.NAME).
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {

    public static void initSDK(Context context) {
    }

    public static Platform getPlatform(String name) {
        if (Wechat.NAME.equals(name)) {
            return new Wechat();
        }
        return new Platform(name);
    }
}
