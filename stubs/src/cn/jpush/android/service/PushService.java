/*
 * Stand-in for the JPush SDK's push service (not served; there is no push service here):
 * a plain Service that does nothing, so the app can start it.
 */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
