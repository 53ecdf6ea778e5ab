package com.fennevia.zhenhuixiu.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 每分钟（TIME_TICK）确保推送服务 MyService 在运行
 */
public class MyBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // TIME_TICK reaches only receivers registered in code, not ones declared in the manifest.
        if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
            // Starting a service that is already running creates no second instance.
            context.startService(new Intent(context, MyService.class));
        }
    }
}
