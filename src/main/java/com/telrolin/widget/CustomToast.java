/*
 * Shows a short toast from any thread: calls made off the main thread are reposted to the main
 * looper. The toast still held in the shared static field is cancelled first, so only the newest
 * message stays on screen.
 */
package com.telrolin.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.telrolin.R;

/**
 * Short toasts; a new toast replaces the one still on screen instead of queueing behind it.
 */
public class CustomToast {

    /**
     * This field is shared by all callers. It is read and written only on the main thread, because
     * showToast reposts itself there first.
     */
    private static Toast lastToast;

    public static void showToast(final Context context, final String message) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        // The reposted call re-enters showToast and passes this check on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showToast(context, message);
                }
            });
            return;
        }
        if (lastToast != null) {
            lastToast.cancel();
        }
        Toast toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
        // getView may return null, and then the default toast look is kept.
        View view = toast.getView();
        if (view != null) {
            view.setBackgroundResource(R.drawable.toast_frame);
        }
        toast.show();
        lastToast = toast;
    }
}
