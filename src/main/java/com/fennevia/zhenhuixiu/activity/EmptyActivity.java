package com.fennevia.zhenhuixiu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Target of a push notification that has nothing of its own to open (push/MyReceiver, classCode 4
 * without a link: no extras, FLAG_ACTIVITY_NEW_TASK). It shows nothing and closes at once, so the
 * tap brings the app forward: the app's task when it is running, otherwise the launcher screen.
 * Should it ever be given a serverUrl, it passes its extras (serverUrl, showBottom, showShare) on
 * to WebActivity instead. Nothing is handed back.
 */
public class EmptyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent next = null;
        // A serverUrl takes priority. All extras are copied, so WebActivity receives serverUrl,
        // showBottom and showShare unchanged.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("serverUrl"))) {
            next = new Intent(this, WebActivity.class);
            next.putExtras(getIntent());
        } else if (isTaskRoot()) {
            // Nothing of the app is open below this screen: open the app itself.
            next = getPackageManager().getLaunchIntentForPackage(getPackageName());
        }
        // With no serverUrl and other app screens below, nothing is started; finishing reveals
        // those screens.
        if (next != null) {
            startActivity(next);
        }
        // Always finishes, so this screen never stays in the back stack.
        finish();
    }
}
