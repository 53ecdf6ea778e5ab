/*
 * An Android service that refuses binding and, when created, only writes one debug log line; it
 * does no other work.
 */
package com.fennevia.zhenhuixiu.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.fennevia.zhenhuixiu.utils.LogUtil;

public class MyService extends Service {
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service can only be started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.getLogger().d("-----------------com.zhhx.engineer.push********************");
    }
}
