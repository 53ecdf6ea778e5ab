/*
 * Runs app start-up: on the first launch it shows a swipeable guide with indicator dots, and on
 * later launches it fades in a splash image and then asks the server for the latest version. Both
 * paths end in nextToDo, which either auto-logs in with the stored name and password or opens the
 * home page. A successful login chains into a user-info request, and toActivity then picks the
 * next screen from the stored user state. When an update is offered, a dialog starts the download
 * by broadcast, and DownloadStateReceiver shows progress in that same dialog. The download URL,
 * file-size fields and dialog views are shared between the update methods and the receiver.
 */
package com.fennevia.zhenhuixiu.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.telrolin.application.BaseApplication;
import com.telrolin.util.core.FileInfoUtils;
import com.telrolin.util.netstate.NetWorkUtil;
import com.telrolin.widget.CustomToast;
import com.telrolin.widget.dialog.Effectstype;
import com.telrolin.widget.dialog.NiftyDialogBuilder;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.login.InfoPerfectActivity;
import com.fennevia.zhenhuixiu.activity.login.InfoSupplyActivity;
import com.fennevia.zhenhuixiu.adapter.GuideAdapter;
import com.fennevia.zhenhuixiu.download.entity.GameListEntity;
import com.fennevia.zhenhuixiu.entity.CommonEntity;
import com.fennevia.zhenhuixiu.entity.UserInfoEntity;
import com.fennevia.zhenhuixiu.entity.VersionEntity;
import com.fennevia.zhenhuixiu.http.MyHttpClient;
import com.fennevia.zhenhuixiu.utils.LogUtil;
import com.fennevia.zhenhuixiu.utils.ToolUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Splash and guide screen that decides where the user goes after launch. All navigation paths
 * finish this activity after starting the next one, so it never stays on the back stack.
 */
@SuppressWarnings("deprecation")
public class SplashActivity extends CommonActivity {

    /**
     * Guide pager; it is only visible on the first launch, when the preference "isfirst" is still
     * true.
     */
    private ViewPager splashViewpager;
    private ImageView splashImage;
    /**
     * One dot view per entry of guideArr, filled by initGuidePager in page order so that index i
     * matches pager position i.
     */
    private List<View> dotViewsList = new ArrayList<View>();
    private LinearLayout dotLayout;
    /**
     * Set from the version response in checkVersion. Its hash is the preference key under which
     * the running download's task id is looked up, both when cancelling and in
     * DownloadStateReceiver.
     */
    private String downloadUrl = "";
    /**
     * Display string for the total size, appended after the downloaded amount in the progress
     * text. It falls back to the raw server value when that value does not parse as a number.
     */
    private String fileSize = "";
    /**
     * Server file size divided by 1024, used only to build fileSize.
     */
    private double mFileSize = 0;
    /**
     * Server file size as parsed, without division; it is the divisor for the progress bar
     * percentage.
     */
    private double mFileSize2 = 0;
    /**
     * Update dialog kept in a field so that DownloadStateReceiver can dismiss it when the download
     * completes.
     */
    private NiftyDialogBuilder dialogBuilder;
    /**
     * The next three views belong to the inflated update dialog and are assigned only in
     * updateDialog.
     */
    private ProgressBar progressBar;
    private TextView updateInfo;
    private TextView updateProgress;
    private RelativeLayout background;
    /**
     * Registered in onCreate on both launch paths and unregistered in onDestroy, so the two calls
     * always pair up.
     */
    private DownloadStateReceiver downloadStateReceiver = new DownloadStateReceiver();
    /**
     * Highlight drawable for each guide page; its length sets how many dots are created.
     */
    int[] guideArr = {R.drawable.guide_bg_point1,
            R.drawable.guide_bg_point2, R.drawable.guide_bg_point3};

    /**
     * Chooses between the guide and the splash based on the "isfirst" preference, which defaults
     * to true when it has never been written. Both branches call requestWindowFeature before
     * setContentView, as the platform requires. Only the splash branch leads to checkVersion; the
     * guide branch waits for the adapter's click callback instead.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // 判断用户是否打开过APP，打开过的话加载闪屏页，否则加载引导页
        Boolean isFirst = BaseApplication.getApplication().getPreferenceConfig().getBoolean("isfirst",
                true);

        if (isFirst == true) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            super.onCreate(savedInstanceState, false);
            setContentView(R.layout.activity_splash);
            assignViews();
            findViewById(R.id.splach_copyright).setVisibility(View.INVISIBLE);
            splashImage.setVisibility(View.GONE);
            splashViewpager.setVisibility(View.VISIBLE);
            dotLayout.setVisibility(View.VISIBLE);
            initGuidePager();
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            super.onCreate(savedInstanceState, false);
            setContentView(R.layout.activity_splash);
            assignViews();
            background.setBackgroundColor(getResources().getColor(R.color.white));
            splashImage.setVisibility(View.VISIBLE);
            splashViewpager.setVisibility(View.GONE);
            dotLayout.setVisibility(View.GONE);
            showAnimation();
        }
        // The action string must match the one used by the download sender for progress broadcasts
        // to reach this screen.
        registerReceiver(downloadStateReceiver, new IntentFilter(
                "download_state_refresh"));
    }

    /**
     * Looks up the views shared by both launch paths. It must run after setContentView, or every
     * lookup returns null.
     */
    private void assignViews() {
        splashViewpager = (ViewPager) findViewById(R.id.splash_viewpager);
        splashImage = (ImageView) findViewById(R.id.splash_image);
        dotLayout = (LinearLayout) findViewById(R.id.dotLayout);
        background = (RelativeLayout) findViewById(R.id.background);
    }

    private void initGuidePager() {
        // The adapter calls back when the user finishes the guide. Writing "isfirst" = false
        // before moving on makes the next launch take the splash path.
        splashViewpager.setAdapter(new GuideAdapter(this, new GuideAdapter.ISplashAdapter() {
            @Override
            public void doOnClick() {
                getCoreApplication().getPreferenceConfig().setBoolean("isfirst", false);
                nextToDo();
            }
        }));

        // Creates one dot per guideArr entry with 25px margins on each side, so adjacent dots end
        // up 50px apart.
        for (int i = 0, size = guideArr.length; i < size; i++) {
            ImageView dotView = new ImageView(SplashActivity.this);
            // 小圆点布局时的规则
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 25; // 小圆点之间的间隔
            params.rightMargin = 25; // 小圆点之间的间隔
            params.gravity = Gravity.CENTER_VERTICAL; // 设置layout中的状态
            dotLayout.addView(dotView, params);
            dotViewsList.add(dotView);
        }

        // Initial state: dot 0 shows its page-specific highlight and the rest show the normal
        // drawable, matching pager position 0.
        for (int i = 0, size = dotViewsList.size(); i < size; i++) {
            if (i == 0) {
                dotViewsList.get(i).setBackgroundResource(guideArr[i]);
            } else {
                dotViewsList.get(i).setBackgroundResource(R.drawable.splash_guide_normal);
            }
        }
        // 设置监听
        splashViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Recolours every dot on each page change. For example, with three dots and
                // position 2, dots 0 and 1 get the normal drawable and dot 2 gets guideArr[2].
                for (int i = 0, size = dotViewsList.size(); i < size; i++) {
                    if(i==position){
                        dotViewsList.get(position).setBackgroundResource(guideArr[i]);
                    } else {
                        dotViewsList.get(i).setBackgroundResource(R.drawable.splash_guide_normal);
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /***
     * 延迟后自动登录，无保存账号时进入首页
     */
    private void nextToDo() {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                String loginname = getCoreApplication().getPreferenceConfig().getString(
                        "loginname", "");
                String mPassword = getCoreApplication().getPreferenceConfig().getString(
                        "password", "");
                if (loginname.length() > 0 && mPassword.length() > 0) {
                    toLogin(loginname, mPassword);
                } else {
                    toHomeActivity(null);
                }

            }
        }, 500);
    }

    /***
     * 显示动画效果
     */
    private void showAnimation() {
        // Loads the fade-in animation and applies a linear interpolator so the alpha changes at a
        // constant rate. The listener is attached after startAnimation, but it still receives
        // onAnimationEnd, which triggers checkVersion.
        Animation mAlphaIn = AnimationUtils.loadAnimation(this, R.anim.alpha_in);
        LinearInterpolator linOut = new LinearInterpolator();
        mAlphaIn.setInterpolator(linOut);
        splashImage.startAnimation(mAlphaIn);
        mAlphaIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                checkVersion();
            }
        });
    }

    /***
     * 自动登录
     */
    private void toLogin(final String loginname, final String password) {
        RequestParams params = getCommonParams();
        params.put("loginName", loginname);
        params.put("password", password);
        MyHttpClient.post(this, "https://www.app-server.example/wx/m/app2/login", params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        try {
                            CommonEntity commonEntity = com.alibaba.fastjson.JSONObject.parseObject(
                                    response.toString(), CommonEntity.class);
                            // The comparison is a string compare against "1", so a missing
                            // returnValue throws and lands in the catch below.
                            if (commonEntity.getReturnValue().equals("1")) {
                                getUserInfo(commonEntity);
                            } else {
                                CustomToast.showToast(getApplicationContext(),
                                        commonEntity.getTipMsg());
                                saveUserMsg(null);
                                toHomeActivity(null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            saveUserMsg(null);
                            toHomeActivity(null);
                        }
                    }

                    // The JSON-body failure callback, which clears the saved session and goes
                    // home.
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        saveUserMsg(null);
                        toHomeActivity(null);
                    }

                    // The text-body failure is routed to the JSON overload with a null body, so
                    // both kinds of failure share one cleanup path.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        onFailure(statusCode, headers, throwable, (JSONObject) null);
                    }
                });
    }

    /***
     * 获取用户信息，根据不同的接单状态跳转到不同页面
     * */
    public void getUserInfo(final CommonEntity mCommonEntity) {
        MyHttpClient.post(this, "https://www.app-server.example/wx/m/app2/myinfo", getCommonParams(),
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        try {
                            LogUtil.getLogger().d(response.toString());
                            UserInfoEntity userInfo = com.alibaba.fastjson.JSONObject.parseObject(
                                    response.toString(), UserInfoEntity.class);
                            if (userInfo != null) {
                                // The next writes store profile fields under their preference
                                // keys. "userstate" must be written before toActivity, because
                                // toActivity reads it back from preferences rather than from
                                // userInfo.
                                getCoreApplication().getPreferenceConfig().setString(
                                        "userphoto", userInfo.getHeadImgUrl());
                                getCoreApplication().getPreferenceConfig().setString(
                                        "userdeposit", userInfo.getDeposit());
                                getCoreApplication().getPreferenceConfig().setString(
                                        "userlevel", userInfo.getStarCount());
                                getCoreApplication().getPreferenceConfig().setString(
                                        "userstate", userInfo.getState());
                                getCoreApplication().getPreferenceConfig().setString(
                                        "offer_price_need_min_balance",
                                        userInfo.getOfferPriceNeedMinBalance());
                                getCoreApplication().getPreferenceConfig().setString(
                                        "isCompanyAdviser",
                                        userInfo.getIsCompanyAdviser());
                                getCoreApplication().getPreferenceConfig().setString(
                                        "isCompanyConsult",
                                        userInfo.getIsCompanyConsult());
                                // Passes the login response along so that its upload-position
                                // settings reach the next screen as extras.
                                toActivity(mCommonEntity, userInfo.getZmState(),userInfo.getName(),userInfo.getIdCardNo());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            toHomeActivity(null);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        toHomeActivity(null);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
                        onFailure(statusCode, headers, (String) null, throwable);
                    }
                });
    }

    /**
     * Routes on two values. If the stored "userstate" is "2" and zmStatus is "1", it registers the
     * push alias and opens the home page. If the state is "2" but zmStatus is anything else, it
     * opens InfoSupplyActivity. Any other state opens InfoPerfectActivity with classCode "1". A
     * missing "userstate" defaults to "0" and so takes the InfoPerfectActivity branch.
     */
    private void toActivity(final CommonEntity commEntity, String zmStatus,String name,String idCardNo) {
        if (getCoreApplication().getPreferenceConfig()
                .getString("userstate", "0").equals("2")) {
            if (zmStatus.equals("1")) {
                // Uses the stored userId both as the push alias and as the only tag, so pushes can
                // be addressed to this user.
                Set<String> tags = new HashSet<String>();
                tags.add(getCoreApplication().getPreferenceConfig().getString("userId", ""));
                JPushInterface.setAliasAndTags(getApplicationContext(),
                        getCoreApplication().getPreferenceConfig().getString("userId", ""), tags,
                        new TagAliasCallback() {

                            @Override
                            public void gotResult(int arg0, String arg1,
                                                  Set<String> arg2) {
                                // The callback only logs the result code; navigation does not wait
                                // for the registration result.
                                LogUtil.getLogger().d(arg0);
                            }
                        });
                // Forwards the login response's upload-position settings to the home page, the
                // same extras that toHomeActivity sets.
                Intent intent = new Intent(this, HomePageActivity.class);
                intent.putExtra("needUploadPosition",
                        commEntity.getNeedUploadPosition());
                intent.putExtra("uploadPositionSpan",
                        commEntity.getUploadPositionSpan());
                startActivity(intent);
                SplashActivity.this.finish();
            } else {
                // Pre-fills the supplementary-info screen with the profile's name and ID card
                // number.
                Intent intent = new Intent(this, InfoSupplyActivity.class);
                intent.putExtra("needUploadPosition",
                        commEntity.getNeedUploadPosition());
                intent.putExtra("uploadPositionSpan",
                        commEntity.getUploadPositionSpan());
                intent.putExtra("name", name);
                intent.putExtra("idCardNo", idCardNo);
                startActivity(intent);
                SplashActivity.this.finish();
            }
        } else {
            // Opens the profile-completion screen; the fromLogin flag and classCode "1" tell it
            // how it was reached.
            Intent pushIntent = new Intent();
            pushIntent.setClass(SplashActivity.this,
                    InfoPerfectActivity.class);
            pushIntent.putExtra("classCode", "1");
            pushIntent.putExtra("fromLogin", true);
            pushIntent.putExtra("name", name);
            pushIntent.putExtra("idCardNo", idCardNo);
            // FLAG_ACTIVITY_NEW_TASK together with SINGLE_TOP lets this start reuse a matching top
            // instance instead of stacking a duplicate.
            pushIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            pushIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(pushIntent);
            SplashActivity.this.finish();
        }
    }

    /***
     * 检测更新版本
     */
    public void checkVersion() {
        LogUtil.getLogger().d("******checkVersion**********");
        RequestParams params = getCommonParams();
        params.put("clientType", "android");
        MyHttpClient.post(this, "https://www.app-server.example/wx/m/app2/getversion", params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        try {
                            LogUtil.getLogger().d(
                                    response == null ? "" : response.toString());
                            final VersionEntity versionInfo = com.alibaba.fastjson.JSONObject
                                    .parseObject(response.toString(), VersionEntity.class);
                            // Stays 0 if the package lookup fails, which makes any positive server
                            // version count as newer.
                            int mVersion = 0;
                            boolean forceUpdate = false;
                            try {
                                mVersion = getPackageManager().getPackageInfo(
                                        getPackageName(), 0).versionCode;
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                            // Stored before the size parsing so that the dialog, the cancel
                            // broadcast and the receiver all use the same URL.
                            downloadUrl = versionInfo.getVersionUrl();
                            try {
                                // Example: a server size of "12800" parses to 12800 for mFileSize2
                                // and 12.5 for mFileSize. ToolUtil.d4d formats 12.5, and "M" is
                                // appended to the result. A non-numeric size skips the division
                                // and is shown as sent.
                                mFileSize = Double.parseDouble(versionInfo.getFileSize());
                                mFileSize2 = Double.parseDouble(versionInfo.getFileSize());
                                mFileSize = mFileSize / 1024;
                                fileSize = String.valueOf(ToolUtil.d4d(mFileSize)) + "M";
                            } catch (Exception ex) {
                                fileSize = versionInfo.getFileSize();
                            }
                            // An update is offered only when a URL is present and the server
                            // version is higher than the installed one. For example, with
                            // installed 5 and server 7 it is offered; with installed 7 and server
                            // 7 the code goes straight to nextToDo.
                            if (versionInfo.getVersionUrl().length() > 0
                                    && mVersion < versionInfo.getVersion()) {
                                // The update is forced only when the server's version equals its
                                // minVersion. For example, version 7 with minVersion 7 is forced,
                                // while version 7 with minVersion 6 is optional.
                                if (versionInfo.getVersion() == versionInfo
                                        .getMinVersion()) {
                                    forceUpdate = true;
                                }
                                updateDialog(forceUpdate, versionInfo);
                            } else {
                                nextToDo();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            nextToDo();
                        }
                    }

                    // The failure overloads for JSON object, JSON array and text bodies all
                    // continue start-up with nextToDo.
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        LogUtil.getLogger().d(
                                errorResponse == null ? "" : errorResponse.toString());
                        nextToDo();
                    }

                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONArray errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        nextToDo();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString,
                                throwable);
                        nextToDo();
                    }
                });
    }

    /***
     * 版本更新提示框
     */
    public void updateDialog(final boolean forceUpdate, final VersionEntity versionInfo) {
        dialogBuilder = NiftyDialogBuilder.getInstance(this);
        View storedialogview = LayoutInflater.from(this).inflate(
                R.layout.public_update_dialog, null);
        progressBar = (ProgressBar) storedialogview
                .findViewById(R.id.item_progress);
        updateInfo = (TextView) storedialogview.findViewById(R.id.update_info);
        updateProgress = (TextView) storedialogview
                .findViewById(R.id.update_progress);
        // Release notes shown until updateApp swaps this view for the progress text.
        updateInfo.setText(versionInfo.getVersionInfo());
        dialogBuilder
                .withTitle(getString(R.string.new_version)
                        + versionInfo.getVersion()).withMessage(null)// 描述
                .setCustomView(storedialogview, this)
                .setTitleTextColor(R.color.dividerline2)
                .setTopLayoutBg(R.drawable.dialog_title_bg_white)
                .withDividerColor("#efeff4").isCancelableOnTouchOutside(false)
                .isCancelable(false).withDuration(300)
                .withEffect(Effectstype.SlideBottom)
                .withButton1Drawable(R.drawable.btn_right_selector)
                .withButton2Drawable(R.drawable.btn_left_selector)
                .withButton1Text(getString(R.string.update_later))// 左边的btn为btn1
                .withButton2Text(getString(R.string.update_now))// 右边的btn为btn2
                .setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Button 1's role depends on its current text. It only sends the cancel
                        // broadcast once button 2 has relabelled it to the cancel text, meaning a
                        // download has started.
                        Button btn = (Button) v;
                        if (btn.getText().equals(
                                getString(R.string.update_cancel))) {
                            Intent intentCancel = new Intent(
                                    "zhenhuixiucom.fennevia.zhhx.download.cancel");
                            // The stored task id is looked up under the hashed download URL, with
                            // -10 when no id was saved, and narrowed to int for the extra.
                            intentCancel.putExtra("taskToken", (int) getCoreApplication()
                                    .getPreferenceConfig().getLong(
                                            new HashCodeFileNameGenerator()
                                                    .generate(downloadUrl),
                                            (long) -10));
                            intentCancel.putExtra("downloadUrl", downloadUrl);
                            intentCancel.putExtra("packageName", "com.fennevia.zhhx");
                            sendBroadcast(intentCancel);
                        }
                        // Declining or cancelling a forced update exits the app. An optional
                        // update continues with the normal start-up in nextToDo.
                        if (forceUpdate) {
                            getCoreApplication().getAppManager().AppExit(
                                    getCoreApplication(), true);
                        } else {
                            nextToDo();
                        }
                        dialogBuilder.dismiss();
                    }
                }).setButton2Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Guards against starting a download without a URL. In that case the
                        // dialog stays unchanged.
                        if (versionInfo.getVersionUrl().length() > 0) {
                            checkWifiDown(forceUpdate, versionInfo);
                            // Relabels the dialog after the download request so that button 1 now
                            // cancels the download, which the button 1 handler checks through this
                            // text.
                            dialogBuilder
                                    .withTitle(getString(R.string.updating))
                                    .withButton1Text(
                                            getString(R.string.update_cancel))
                                    .withButton2Text("");
                        }
                    }
                }).show();
    }

    /**
     * Starts the download by broadcast rather than by a direct call. The package name and URL
     * travel in a GameListEntity, and isUpdate marks the download as an app update. The dialog
     * then switches from release notes to the progress text that DownloadStateReceiver fills in.
     */
    private void updateApp(VersionEntity versionInfo) {
        GameListEntity gameListEntity = new GameListEntity();
        gameListEntity.setPackpagename("com.fennevia.zhhx");
        gameListEntity.setDownurl(versionInfo.getVersionUrl());
        Intent intentStart = new Intent("zhenhuixiucom.fennevia.zhhx.download.start");
        // Example: app name "X" with version 7 becomes "X_7_" followed by the current time in
        // milliseconds, so repeated requests get distinct names.
        intentStart.putExtra(
                "appName",
                getString(R.string.app_name) + "_" + versionInfo.getVersion() + "_"
                        + System.currentTimeMillis());
        intentStart.putExtra("downloadUrl", downloadUrl);
        intentStart.putExtra("gameListEntity", gameListEntity);
        intentStart.putExtra("isUpdate", true);
        sendBroadcast(intentStart);
        updateInfo.setVisibility(View.GONE);
        updateProgress.setVisibility(View.VISIBLE);
    }

    /**
     * On Wi-Fi it downloads immediately. Otherwise it first asks for confirmation, where "go on"
     * starts the download and "cancel" exits the app only when the update is forced.
     */
    private void checkWifiDown(final boolean forceUpdate, final VersionEntity versionInfo) {
        if (NetWorkUtil.isWifiConnected(this)) {
            updateApp(versionInfo);
        } else {
            final NiftyDialogBuilder wifiDialogBuilder = NiftyDialogBuilder
                    .getInstance(this);
            wifiDialogBuilder
                    .withTitle(null)// no title
                    .withTitleColor("#000000")
                    .withMessage(
                            getString(R.string.download_network_change))// 描述
                    .isCancelableOnTouchOutside(false).isCancelable(false)
                    .withDuration(300).withEffect(Effectstype.SlideBottom)
                    .withButton1Text(getString(R.string.cancel))// 左边的btn为btn1
                    .withButton2Text(getString(R.string.go_on))// 右边的btn为btn2
                    .setButton1Click(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (forceUpdate) {
                                getCoreApplication().getAppManager().AppExit(
                                        getCoreApplication(), true);
                            }
                            wifiDialogBuilder.dismiss();
                        }
                    }).setButton2Click(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            updateApp(versionInfo);
                            wifiDialogBuilder.dismiss();
                        }
                    });
            wifiDialogBuilder.show();
        }
    }

    /**
     * Unregisters the receiver registered in onCreate so it is not leaked after the activity ends.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(downloadStateReceiver);
    }

    /**
     * Receives download state broadcasts. It acts only on those whose taskId matches the id stored
     * under the hashed downloadUrl. Because the stored default is -10 and the missing-extra
     * default is -1, a broadcast without a task id never matches when no id has been saved.
     */
    private class DownloadStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            long currentTaskId = getCoreApplication().getPreferenceConfig().getLong(
                    new HashCodeFileNameGenerator().generate(downloadUrl),
                    (long) -10);
            if (currentTaskId == intent.getLongExtra("taskId", -1)) {
                String state = intent.getStringExtra("state");
                long downloadedLength = intent.getLongExtra("downloadedLength", 0);
                switch (state) {
                    case "download_process":
                        // Shows progress as the downloaded size in green, then "/" and the total
                        // from fileSize.
                        String content = "<font color=#00dd9c>"
                                + FileInfoUtils.FormetFileSize(downloadedLength)
                                + "</font>/" + fileSize;
                        updateProgress.setText(Html.fromHtml(content));
                        double percent = intent.getDoubleExtra("percent", 0);
                        double percent2;
                        // Example: if the parsed downloaded size is 25 and mFileSize2 is 100, then
                        // percent2 is 25. A parse failure shows 0 instead of breaking the progress
                        // update.
                        try {
                            double p3 = Double.parseDouble(FileInfoUtils
                                    .FormetFileSize2(downloadedLength));
                            double p4 = mFileSize2;
                            percent2 = (p3 / p4) * 100;
                            LogUtil.getLogger().d(
                                    "p3=" + p3 + "downloadLength=" + downloadedLength
                                            + "*percent2=" + percent2 + "*mFileSize2="
                                            + mFileSize2);
                        } catch (Exception e) {
                            percent2 = 0;
                        }
                        // The percentage is truncated to an int before it is set on the bar.
                        progressBar.setProgress((int) percent2);
                        break;
                    case "download_started":
                        break;
                    case "download_finished":
                        break;
                    case "download_paused":
                        break;
                    case "download_rebuild_finished":
                        break;
                    case "download_connection_Lost":
                        break;
                    case "download_completed":
                        // On completion it dismisses the update dialog and shows a "download
                        // succeeded" toast.
                        dialogBuilder.dismiss();
                        CustomToast.showToast(getApplicationContext(), "下载成功");
                        break;
                    default:
                        break;
                }

            }

        }

    }

    /**
     * Opens the home page with upload-position extras. These come from the entity when one is
     * given; with null they default to "0" and "60000", which is what every null call in this
     * class passes.
     */
    private void toHomeActivity(CommonEntity commentity) {
        Intent intent = new Intent();
        intent.setClass(SplashActivity.this, HomePageActivity.class);
        if (commentity != null) {
            intent.putExtra("needUploadPosition",
                    commentity.getNeedUploadPosition());
            intent.putExtra("uploadPositionSpan",
                    commentity.getUploadPositionSpan());
        } else {
            intent.putExtra("needUploadPosition", "0");
            intent.putExtra("uploadPositionSpan", "60000");
        }
        SplashActivity.this.startActivity(intent);
        SplashActivity.this.finish();
    }

    /**
     * With null it clears the session, profile and credential keys to empty strings, so the next
     * nextToDo skips auto-login. With an entity it stores the login response fields, including the
     * share link and image URL, and leaves the stored login name and password as they are.
     */
    private void saveUserMsg(CommonEntity commentity) {
        if (commentity == null) {
            getCoreApplication().getPreferenceConfig().setString("token", "");
            getCoreApplication().getPreferenceConfig().setString("userId", "");
            getCoreApplication().getPreferenceConfig().setString("loginId", "");
            getCoreApplication().getPreferenceConfig().setString("userworkstate", "");
            getCoreApplication().getPreferenceConfig().setString("userstate", "");
            getCoreApplication().getPreferenceConfig().setString("userlevel", "");
            getCoreApplication().getPreferenceConfig()
                    .setString("userdeposit", "");
            getCoreApplication().getPreferenceConfig().setString("loginname", "");
            getCoreApplication().getPreferenceConfig().setString("password", "");
            getCoreApplication().getPreferenceConfig().setString("isCompanyAdviser", "");
            getCoreApplication().getPreferenceConfig().setString("isCompanyConsult", "");
            getCoreApplication().getPreferenceConfig().setString("offer_price_need_min_balance", "");
        } else {
            getCoreApplication().getPreferenceConfig().setString("token",
                    commentity.getToken());
            getCoreApplication().getPreferenceConfig().setString("userId",
                    commentity.getUserId());
            getCoreApplication().getPreferenceConfig().setString("loginId",
                    commentity.getLoginId());
            getCoreApplication().getPreferenceConfig().setString("userworkstate",
                    commentity.getWorkStatus());
            getCoreApplication().getPreferenceConfig().setString("userstate",
                    commentity.getState());
            getCoreApplication().getPreferenceConfig().setString("app_share_link",
                    commentity.getShareLink());
            getCoreApplication().getPreferenceConfig().setString(
                    "app_share_image_url", commentity.getShareImgUrl());
            getCoreApplication().getPreferenceConfig().setString("isCompanyAdviser",
                    commentity.getIsCompanyAdviser());
            getCoreApplication().getPreferenceConfig().setString("isCompanyConsult",
                    commentity.getIsCompanyConsult());
            getCoreApplication().getPreferenceConfig().setString("offer_price_need_min_balance", commentity.getOfferPriceNeedMinBalance());
        }

    }

}
