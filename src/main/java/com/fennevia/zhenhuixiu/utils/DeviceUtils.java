/*
 * Opens the system dialer prefilled with a given number, or shows a toast when the device reports
 * no telephony. Any exception is caught and only its stack trace is printed.
 */
package com.fennevia.zhenhuixiu.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.telrolin.widget.CustomToast;

public class DeviceUtils {
    // 调用系统拨打电话功能
    public static void callPhone(Context context, String phoneNum) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
                CustomToast.showToast(context, "您使用的设备无电话功能");
            } else {
                // ACTION_DIAL only opens the dialer with the number filled in. It does not place
                // the call, so it needs no call permission.
                Uri uri = Uri.parse("tel:" + phoneNum);
                Intent it = new Intent(Intent.ACTION_DIAL, uri);
                context.startActivity(it);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
