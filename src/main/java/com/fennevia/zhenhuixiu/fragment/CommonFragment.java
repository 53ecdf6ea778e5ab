/*
 * Supplies a base fragment with shared behaviour: the session request parameters, an app update
 * flow, a photo source menu, and labels for dates. Updating runs in a fixed order. checkVersion
 * posts the session parameters and compares the reply with the installed versionCode. updateDialog
 * and checkWifiDown then send a download-start broadcast, and DownloadStateReceiver reads progress
 * broadcasts back. The receiver matches a progress broadcast to this download by a task id stored
 * in preferences under a hash of downloadUrl. The update code shares the dialog, view and size
 * fields, so progress handling assumes updateDialog has already filled them.
 */
package com.fennevia.zhenhuixiu.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telrolin.activity.BaseFragment;
import com.telrolin.util.core.FileInfoUtils;
import com.telrolin.util.core.TimeUtil;
import com.telrolin.util.netstate.NetWorkUtil;
import com.telrolin.widget.CustomToast;
import com.telrolin.widget.dialog.Effectstype;
import com.telrolin.widget.dialog.NiftyDialogBuilder;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.altetra.pmc.PopupMenuCompat;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.download.entity.GameListEntity;
import com.fennevia.zhenhuixiu.entity.VersionEntity;
import com.fennevia.zhenhuixiu.http.MyHttpClient;
import com.fennevia.zhenhuixiu.utils.LogUtil;
import com.fennevia.zhenhuixiu.utils.ToolUtil;

import java.sql.Date;
import java.util.Calendar;

import org.apache.http.Header;
import org.json.JSONObject;

public class CommonFragment extends BaseFragment {

    public int currentVersion = 0;
    private String downloadUrl = "";
    private String fileSize = "";

    private TextView updateInfo;
    private TextView updateProgress;
    private NiftyDialogBuilder dialogBuilder;
    private ProgressBar progressBar;
    /**
     * Holds the raw numeric size from the server, before the division by 1024, and is the divisor
     * for the progress percentage. It keeps its previous value, initially 0, when the server size
     * does not parse.
     */
    private double mFileSize2 = 0;

    private DownloadStateReceiver downloadStateReceiver = new DownloadStateReceiver();
    /**
     * Cached per process: these are filled once on first use by todayStr and tomorrowStr and only
     * change when initDataStr is called again.
     */
    public static String TODAY_STR = "";
    public static String TOMORROW_STR = "";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The receiver is unregistered in onDestroy. Android throws when unregistering a receiver
        // that was never registered, so these two calls must stay paired.
        getActivity().registerReceiver(downloadStateReceiver, new IntentFilter("download_state_refresh"));
    }

    /**
     * Preference keys missing from the config are sent as empty strings. The userId preference is
     * sent twice, under both userId and idUser.
     */
    public RequestParams getCommonParams() {
        RequestParams params = new RequestParams();
        params.put("loginName", getCoreApplication().getPreferenceConfig().getString("loginname", ""));
        params.put("password", getCoreApplication().getPreferenceConfig().getString("password", ""));
        params.put("token", getCoreApplication().getPreferenceConfig().getString("token", ""));
        params.put("userId", getCoreApplication().getPreferenceConfig().getString("userId", ""));
        params.put("idUser", getCoreApplication().getPreferenceConfig().getString("userId", ""));
        params.put("loginId", getCoreApplication().getPreferenceConfig().getString("loginId", ""));
        params.put("clientType", "android");
        LogUtil.getLogger().d("loginName--->  " + getCoreApplication().getPreferenceConfig().getString("loginname", ""));
        LogUtil.getLogger().d("userId--->  " + getCoreApplication().getPreferenceConfig().getString("userId", ""));
        LogUtil.getLogger().d("loginId--->  " + getCoreApplication().getPreferenceConfig().getString("loginId", ""));
        return params;
    }

    public void checkVersion() {
        RequestParams params = getCommonParams();
        MyHttpClient.post(getActivity(), "https://www.update-service.example/wx/m/app2/getversion", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    LogUtil.getLogger().d((response == null ? "" : response.toString()));
                    // A null response gets past the log line above but throws here, and the outer
                    // catch swallows it, so no dialog or toast appears.
                    VersionEntity versionInfo = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), VersionEntity.class);
                    int localVersion = 0;
                    try {
                        // If the package lookup fails, localVersion stays 0, so any positive
                        // server version counts as newer.
                        localVersion = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionCode;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    downloadUrl = versionInfo.getVersionUrl();
                    try {
                        // The server size is divided by 1024 and suffixed with "M"; for example
                        // "20480" becomes 20.0 before ToolUtil.d4d formats it. If parsing fails,
                        // the raw server string is shown unchanged.
                        double d = Double.parseDouble(versionInfo.getFileSize());
                        mFileSize2 = Double.parseDouble(versionInfo.getFileSize());
                        d = d / 1024;
                        fileSize = String.valueOf(ToolUtil.d4d(d)) + "M";
                    } catch (Exception e) {
                        fileSize = versionInfo.getFileSize();
                    }

                    // An update is offered only when a download URL exists and the server version
                    // is higher. The update is forced when the server version equals its
                    // minVersion.
                    if (versionInfo.getVersionUrl().length() > 0 && localVersion < versionInfo.getVersion()) {
                        updateDialog(versionInfo.getVersion() == versionInfo.getMinVersion() ? true : false, versionInfo);
                    } else {
                        CustomToast.showToast(getCoreApplication(), "已是最新版本无需升级");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                LogUtil.getLogger().d((errorResponse == null ? "" : errorResponse.toString()));
            }
        });
    }

    /**
     * When must is true, each way of declining, whether here or in the network prompt, exits the
     * application through the app manager. The dialog cannot be dismissed by touch or back, so
     * only its buttons close it.
     */
    public void updateDialog(final boolean must, final VersionEntity versionInfo) {

        dialogBuilder = NiftyDialogBuilder.getInstance(getActivity());
        View customView = LayoutInflater.from(getActivity()).inflate(R.layout.public_update_dialog, null);
        progressBar = (ProgressBar) customView.findViewById(R.id.item_progress);
        updateInfo = ((TextView) customView.findViewById(R.id.update_info));
        updateProgress = ((TextView) customView.findViewById(R.id.update_progress));
        updateInfo.setText(versionInfo.getVersionInfo());

        dialogBuilder.withTitle(getString(R.string.new_version) + versionInfo.getVersion()).withMessage(null).setCustomView(customView, getActivity()).setTitleTextColor(R.color.dividerline2).setTopLayoutBg(R.drawable.dialog_title_bg_white).withDividerColor("#efeff4").isCancelableOnTouchOutside(false).isCancelable(false).withDuration(300).withEffect(Effectstype.SlideBottom).withButton1Drawable(R.drawable.btn_right_selector).withButton2Drawable(R.drawable.btn_left_selector).withButton1Text(getString(R.string.update_later)).withButton2Text(getString(R.string.update_now)).setButton1Click(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Button 1 changes role after "update now": its text becomes update_cancel, and
                // only then does a click broadcast a download cancel.
                if (((Button) view).getText().equals(getString(R.string.update_cancel))) {
                    //取消下载操作
                    Intent intentCancel = new Intent("zhenhuixiucom.fennevia.zhhx.download.cancel");
                    // The task id is read from preferences under the hash of downloadUrl,
                    // defaulting to -10, and is narrowed to int for the cancel broadcast.
                    intentCancel.putExtra("taskToken", (int) getCoreApplication().getPreferenceConfig().getLong(new HashCodeFileNameGenerator().generate(downloadUrl), -10L));
                    intentCancel.putExtra("downloadUrl", downloadUrl);
                    intentCancel.putExtra("packageName", "com.fennevia.zhhx");
                    getActivity().sendBroadcast(intentCancel);
                }
                if (must) {
                    getCoreApplication().getAppManager().AppExit(getCoreApplication(), true);
                }
                dialogBuilder.dismiss();
            }
        }).setButton2Click(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After starting the download, the dialog is retitled, button 1 becomes the cancel
                // button, and button 2's text is emptied.
                if (versionInfo.getVersionUrl().length() > 0) {
                    checkWifiDown(must, versionInfo);
                    dialogBuilder.withTitle(getString(R.string.updating)).withButton1Text(getString(R.string.update_cancel)).withButton2Text("");

                }
            }
        }).show();
    }

    /**
     * Starts the download by broadcast rather than a direct call, flagged as an update, with the
     * package name and URL wrapped in a GameListEntity. The dialog then hides the release notes
     * and shows the progress text that DownloadStateReceiver fills in.
     */
    private void updateApp(VersionEntity versionInfo) {
        GameListEntity gameListEntity = new GameListEntity();
        gameListEntity.setPackpagename("com.fennevia.zhhx");
        gameListEntity.setDownurl(versionInfo.getVersionUrl());

        //调用下载
        Intent intent = new Intent("zhenhuixiucom.fennevia.zhhx.download.start");
        intent.putExtra("appName", getString(R.string.app_name));
        intent.putExtra("downloadUrl", versionInfo.getVersionUrl());
        intent.putExtra("gameListEntity", gameListEntity);
        intent.putExtra("isUpdate", true);
        getActivity().sendBroadcast(intent);

        updateInfo.setVisibility(View.GONE);
        updateProgress.setVisibility(View.VISIBLE);
    }

    /**
     * On Wi‑Fi the download starts immediately. On other networks a second prompt asks first, and
     * its cancel button exits the app when the update is forced.
     */
    private void checkWifiDown(final boolean must, final VersionEntity versionInfo) {
        if (NetWorkUtil.isWifiConnected(getActivity())) {
            updateApp(versionInfo);
        } else {
            // This local builder shadows the dialogBuilder field, so dismissing it here does not
            // close the update dialog.
            final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(getActivity());
            dialogBuilder.withTitle(null).withTitleColor("#000000")
                    .withMessage(getString(R.string.download_network_change)).isCancelableOnTouchOutside(false).isCancelable(false).withDuration(300).withEffect(Effectstype.SlideBottom).withButton1Text(getString(R.string.cancel)).withButton2Text(getString(R.string.go_on))
                    .setButton1Click(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (must) {
                                getCoreApplication().getAppManager().AppExit(getCoreApplication(), true);
                            }
                            dialogBuilder.dismiss();
                        }
                    }).setButton2Click(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateApp(versionInfo);
                    dialogBuilder.dismiss();
                }
            }).show();
        }
    }

    private class DownloadStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The stored id defaults to -10 and a missing taskId extra to -1, so a broadcast
            // without an id never matches an unsaved task.
            long currentTaskId = getCoreApplication().getPreferenceConfig().getLong(new HashCodeFileNameGenerator().generate(downloadUrl), -10L);
            long taskId = intent.getLongExtra("taskId", -1);
            if (currentTaskId == taskId) {
                String state = intent.getStringExtra("state");
                long downloadedLength = intent.getLongExtra("downloadedLength", 0);
                double percent;
                switch (state) {
                    case "download_started":
                        break;
                    case "download_process":
                        // The downloaded part is shown in a coloured font tag rendered by
                        // Html.fromHtml, followed by "/" and the formatted total from
                        // checkVersion.
                        String showProgress = "<font color=#00dd9c>" + FileInfoUtils.FormetFileSize(downloadedLength) + "</font>" + "/" + fileSize;
                        percent = intent.getDoubleExtra("percent", 0);
                        try {
                            // The percent extra is always replaced: on success by the downloaded
                            // size over mFileSize2 times 100, on failure by 0. The result is
                            // meaningful only when FormetFileSize2 reports the same unit as the
                            // server's raw size.
                            double downInt = Double.parseDouble(FileInfoUtils.FormetFileSize2(downloadedLength));
                            percent = downInt / mFileSize2 * 100;
                            updateProgress.setText(Html.fromHtml(showProgress));

                        } catch (Exception e) {
                            e.printStackTrace();
                            percent = 0;
                        }
                        System.out.println("onReceive percent2 = " + percent);
                        progressBar.setProgress((int) percent);
                        break;
                    case "download_finished":
                        break;
                    case "download_paused":
                        break;
                    case "download_completed":
                        // The update dialog closes only on download_completed. Every other state,
                        // apart from progress, is received and ignored.
                        dialogBuilder.dismiss();
                        CustomToast.showToast(getActivity(), "下载成功");
                        break;
                    case "download_rebuild_finished":
                        break;
                    case "download_connection_Lost":
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(downloadStateReceiver);
    }

    /**
     * Menu items are matched by their title text, so the titles in R.menu.user_photo must equal
     * these two strings exactly. Any other item is ignored but still reported as handled by
     * returning true.
     */
    public void showPhotoPopu(View v) {
        PopupMenuCompat menu = PopupMenuCompat.newInstance(getActivity(), v);
        menu.inflate(R.menu.user_photo);
        menu.setOnMenuItemClickListener(new PopupMenuCompat.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getTitle().equals("拍照")) {
                    doCamera(true, 300, 300);
                } else if (menuItem.getTitle().equals("相册")) {
                    doGallery(true, 300, 300);
                }
                return true;
            }
        });
        menu.show();
    }


    /**
     * Same menu as the one-argument form, except that size is passed as an extra argument to
     * doCamera and doGallery.
     */
    public void showPhotoPopu(View v, final int size) {
        PopupMenuCompat menu = PopupMenuCompat.newInstance(getActivity(), v);
        menu.inflate(R.menu.user_photo);
        menu.setOnMenuItemClickListener(new PopupMenuCompat.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getTitle().equals("拍照")) {
                    doCamera(true, 300, 300, size);
                } else if (menuItem.getTitle().equals("相册")) {
                    doGallery(true, 300, 300, size);
                }
                return true;
            }
        });
        menu.show();
    }


    /**
     *
     * @param dateStr 日历上实际时间
     * @return 页面需要展示的时间
     */
    public static String getAddTime(String dateStr){
        // This is a prefix match, so dateStr must begin with the same yyyy-MM-dd text that
        // initDataStr produces. The first branch gets the label for today, and the second gets the
        // one for the day before.
        if (dateStr.startsWith(todayStr())) {
            return "今天";
        }else if(dateStr.startsWith(tomorrowStr())){
            return "昨天";
        }else{
            // For a value shaped like yyyy-MM-dd HH:mm, characters 5 to 9 give the MM-dd part. A
            // string shorter than 10 characters throws StringIndexOutOfBoundsException, and a null
            // dateStr throws at startsWith.
            return dateStr.substring(5,10);
        }
    }

    public static String todayStr(){
        if (TextUtils.isEmpty(TODAY_STR)) {
            initDataStr(1);
        }
        return TODAY_STR;
    }

    /**
     * Returns the cached string for the day before today, which initDataStr builds when type is
     * not 1.
     */
    public static String tomorrowStr(){
        if (TextUtils.isEmpty(TOMORROW_STR)) {
            initDataStr(2);
        }
        return TOMORROW_STR;
    }

    /**
     * Type 1 fills TODAY_STR. Any other value moves a Calendar back one day and fills
     * TOMORROW_STR. Both pass a millisecond time and the pattern "yyyy-MM-dd" to
     * TimeUtil.compareTime.
     */
    public static void initDataStr(int type){

        // The java.sql.Date here is used only as a java.util.Date for Calendar.setTime.
        Date date = new Date(System.currentTimeMillis());
        if (type == 1) {
            TODAY_STR = TimeUtil.compareTime(System.currentTimeMillis(), "yyyy-MM-dd");
        }else{
            // 计算昨天的日期
            Calendar ca = Calendar.getInstance();
            ca.setTime(date);
            ca.add(Calendar.DATE, -1);
            TOMORROW_STR = TimeUtil.compareTime(ca.getTime().getTime(), "yyyy-MM-dd");
        }

    }

}
