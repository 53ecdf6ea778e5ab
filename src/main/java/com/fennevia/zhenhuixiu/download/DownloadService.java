/*
 * Downloads a package file in the background when it receives a start broadcast, and reports
 * progress, completion or failure through DOWNLOAD_STATE_REFRESH broadcasts tagged with a task id.
 * A cancel broadcast marks that url in a shared flag map. The worker thread checks the map between
 * chunks and after finishing, and deletes the partial file when the url was cancelled. Because the
 * receiver is registered in onCreate and removed in onDestroy, broadcasts are heard only while the
 * service is running.
 */
package com.fennevia.zhenhuixiu.download;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;

import com.telrolin.application.BaseApplication;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.fennevia.zhenhuixiu.download.appConstants.AppConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 下载服务：收到开始广播后下载安装包，以 download_state_refresh 广播进度和结果；收到取消广播后停止
 */
public class DownloadService extends Service {
    /**
     * Maps each url to its cancel flag. The receiver writes it on the main thread and worker
     * threads read it, so every access synchronizes on the map itself.
     */
    private final Map<String, Boolean> cancelled = new HashMap<String, Boolean>();
    /**
     * Last id handed out, read and written only on the receiver's thread inside start.
     */
    private long lastTaskId = 0;

    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String downloadUrl = intent.getStringExtra("downloadUrl");
            // The filter lists only the start and cancel actions, so any other action reaching
            // here is the cancel case.
            if (AppConstants.DOWNLOAD_STATE_TO_START.equals(intent.getAction())) {
                start(downloadUrl, intent.getStringExtra("appName"),
                        intent.getBooleanExtra("isUpdate", false));
            } else {
                synchronized (cancelled) {
                    // A cancel for a url that never started still stores true, but a later start
                    // for that url resets it to false.
                    cancelled.put(downloadUrl, true);
                }
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(AppConstants.DOWNLOAD_STATE_TO_START);
        filter.addAction(AppConstants.DOWNLOAD_STATE_TO_CANCEL);
        // Android 13 and later accept an export flag here; RECEIVER_NOT_EXPORTED keeps broadcasts
        // from other apps out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(downloadReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(downloadReceiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate. Without it the receiver would outlive the
        // service and leak.
        unregisterReceiver(downloadReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind to this service and can only drive it through
        // broadcasts.
        return null;
    }

    private void start(final String downloadUrl, String appName, final boolean isUpdate) {
        // Ids are strictly increasing even within one millisecond: two starts at time 1000 get
        // 1000 and then 1001.
        final long taskId = Math.max(System.currentTimeMillis(), lastTaskId + 1);
        lastTaskId = taskId;
        // Stores the newest task id under a key derived from the url's hash, so a second start for
        // the same url overwrites the first one's id.
        BaseApplication.getApplication().getPreferenceConfig().setLong(
                new HashCodeFileNameGenerator().generate(downloadUrl), taskId);
        synchronized (cancelled) {
            // Reset before the thread starts, so a cancel left over from an earlier run does not
            // stop this download at once.
            cancelled.put(downloadUrl, false);
        }
        // getName keeps only the last path part, so an appName such as "a/b" saves "b.apk"
        // directly in the app's external files folder.
        final File file = new File(getExternalFilesDir(null), new File(appName + ".apk").getName());
        new Thread() {
            @Override
            public void run() {
                try {
                    download(taskId, downloadUrl, file);
                    // A cancelled download returns here without sending a completion or failure
                    // state. It only removes the partial file.
                    if (isCancelled(downloadUrl)) {
                        file.delete();
                        return;
                    }
                    // Reports the final size on disk as the downloaded length.
                    sendState(taskId, AppConstants.DOWNLOAD_COMPLETED, file.length());
                    if (isUpdate) {
                        Intent install = new Intent(Intent.ACTION_VIEW);
                        install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                        // Starting an activity from a service context needs NEW_TASK, because
                        // there is no activity task to join.
                        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(install);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure, from connecting to writing or installing, is reported as a lost
                    // connection, together with the bytes written so far.
                    sendState(taskId, AppConstants.DOWNLOAD_CONNECTION_LOST, file.length());
                }
            }
        }.start();
    }

    private void download(long taskId, String downloadUrl, File file) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(downloadUrl).openConnection();
        InputStream in = connection.getInputStream();
        // Content length is -1 when the server does not send it, which is why the percent below
        // falls back to 0.
        long total = connection.getContentLength();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            long downloaded = 0;
            int read;
            // Reading comes before the cancel check. After a cancel, one more chunk is read but
            // not written, and the loop ends.
            while ((read = in.read(buffer)) != -1 && !isCancelled(downloadUrl)) {
                out.write(buffer, 0, read);
                downloaded += read;
                Intent intent = stateIntent(taskId, AppConstants.DOWNLOAD_PROCESS, downloaded);
                // One broadcast per chunk of up to 8192 bytes. For 20000 bytes, reads of 8192,
                // 8192 and 3616 report 40.96, 81.92 and 100.0 percent.
                intent.putExtra(AppConstants.PERCENT, total > 0 ? downloaded * 100.0 / total : 0);
                sendBroadcast(intent);
            }
        } finally {
            out.close();
            in.close();
            connection.disconnect();
        }
    }

    private boolean isCancelled(String downloadUrl) {
        synchronized (cancelled) {
            // A url missing from the map yields null, which this comparison treats as not
            // cancelled.
            return Boolean.TRUE.equals(cancelled.get(downloadUrl));
        }
    }

    private Intent stateIntent(long taskId, String state, long downloadedLength) {
        // Every state broadcast carries the task id, state and length, so receivers can tell tasks
        // apart.
        Intent intent = new Intent(AppConstants.DOWNLOAD_STATE_REFRESH);
        intent.putExtra("taskId", taskId);
        intent.putExtra("state", state);
        intent.putExtra(AppConstants.DOWNLOAD_LENGHT, downloadedLength);
        return intent;
    }

    private void sendState(long taskId, String state, long downloadedLength) {
        sendBroadcast(stateIntent(taskId, state, downloadedLength));
    }
}
