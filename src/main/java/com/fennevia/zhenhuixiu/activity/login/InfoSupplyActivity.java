/*
 * Collects a service address and a service range, then sends the range to the server before
 * letting the user into the home screen. The address is picked on the map screen and the range on
 * AuthServerActivity. Both come back only as broadcasts: AddressReceiver and ServiceDataReceiver
 * fill the fields that checkData tests. A Baidu location client runs alongside, only to store the
 * current city in Constants.address. The receivers and the location client are set up in onCreate
 * and released in onDestroy, so each registration has its matching removal there.
 */
package com.fennevia.zhenhuixiu.activity.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.telrolin.application.BaseApplication;
import com.telrolin.widget.CustomToast;
import com.telrolin.widget.dialog.Effectstype;
import com.telrolin.widget.dialog.NiftyDialogBuilder;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.BaiduMapActivity;
import com.fennevia.zhenhuixiu.activity.CommonActivity;
import com.fennevia.zhenhuixiu.activity.HomePageActivity;
import com.fennevia.zhenhuixiu.http.MyHttpClient;
import com.fennevia.zhenhuixiu.utils.Constants;
import com.fennevia.zhenhuixiu.utils.LogUtil;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 描述：服务范围和地址
 */
public class InfoSupplyActivity extends CommonActivity {
    /**
     * Created in getLoctionAddress. It is stopped once a city arrives, and again in onDestroy.
     */
    private LocationClient mLocationClient;
    public MyLocationListener mMyLocationListener;
    private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
    private TextView location;
    private TextView server;
    /**
     * Set only by AddressReceiver; checkData treats an empty latitude as no address chosen yet.
     */
    String latitude;
    String longitude;

    AddressReceiver mAddressReceiver = new AddressReceiver();
    ServiceDataReceiver serviceDataReceiver = new ServiceDataReceiver();
    private Button submitBtn;
    /**
     * Set only by ServiceDataReceiver, and null until a range broadcast arrives, so checkData
     * refuses to submit before then.
     */
    String rangeId;
    String rangeName;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_perfect2);
        // The receivers are registered before initView assigns the views they write to. This holds
        // because onReceive runs on the main thread, so it cannot run until onCreate has returned.
        registerReceiver(mAddressReceiver, new IntentFilter("zhhx_change_address"));
        registerReceiver(serviceDataReceiver, new IntentFilter("service_range_sult"));
        getLoctionAddress();
        initView();
        findTitle("服务范围和地址");
        addListener();
    }

    private void initView() {
        location = (TextView) findViewById(R.id.location);
        server = (TextView) findViewById(R.id.server);
        submitBtn = (Button) findViewById(R.id.submitBtn);
    }

    private void addListener() {
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkData();
            }
        });

        // The title bar's back button and the system back key both go through exitDialog, so
        // leaving by either asks first.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog();
            }
        });
        // Passes the current rangeId, which is null before any choice. The chosen range comes back
        // through ServiceDataReceiver, since startActivity returns no result.
        server.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(InfoSupplyActivity.this, AuthServerActivity.class);
                intent.putExtra("rangeId", rangeId);
                startActivity(intent);
            }
        });
        location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chosen address comes back through AddressReceiver, since startActivity
                // returns no result.
                Intent intent = new Intent();
                intent.putExtra("isSendBroadcast", true);
                intent.setClass(InfoSupplyActivity.this, BaiduMapActivity.class);
                startActivity(intent);
            }
        });
    }

    private void getLoctionAddress() {
        mLocationClient = new LocationClient(getApplicationContext()); //声明LocationClient类
        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener); //注册监听函数
        LocationClientOption option = new LocationClientOption();
        //可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setLocationMode(tempMode);
        //可选，设置坐标类型，默认gcj02，gcj02国测局加密，bd09百度墨卡托， bd09ll百度经纬度
        option.setCoorType("gcj02");
        //可选，设置发起定位请求的间隔，int类型，单位ms，如果设置为0，则代表单次定位，即仅定位一次，默认为0，如果设置非0，需设置1000ms以上才有效
        option.setScanSpan(60000);
        //可选，设置是否需要地址信息
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
        // With the 60000 ms scan span the client keeps reporting once a minute until the listener
        // sees a non-empty city and stops it.
        mLocationClient.start();
    }

    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A missing or empty city clears Constants.address and leaves the client running, so
            // the next report a minute later tries again.
            if (location.getCity() == null || location.getCity().length() <= 0) {
                Constants.address = "";
            } else {
                LogUtil.getLogger().d(location.getCity());
                // Every '市' is removed; for example '北京市' is stored as '北京'.
                Constants.address = location.getCity().replace("市", "");
                mLocationClient.stop();
            }
        }
    }

    /**
     * Confirming abandons the flow without submitting: it opens HomePageActivity and finishes this
     * screen. Cancelling only dismisses the dialog and keeps any chosen address and range.
     */
    public void exitDialog() {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
        dialogBuilder.withTitle("温馨提醒").withTitleColor("#ffffff").withMessage("您放弃认证？")
                .isCancelableOnTouchOutside(true).isCancelable(true).withDuration(700)
                .withEffect(Effectstype.SlideBottom).withButton1Text("确定")
                .withButton2Text("取消").setButton1Click(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                        Intent intent = new Intent();
                        intent.setClass(InfoSupplyActivity.this, HomePageActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }).setButton2Click(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogBuilder.dismiss();
            }
        }).show();
    }

    @Override
    public void onBackPressed() {
        exitDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases what onCreate set up: the location listener and client, then both receivers. A
        // receiver left registered would leak this activity.
        mLocationClient.unRegisterLocationListener(mMyLocationListener);
        mLocationClient.stop();
        unregisterReceiver(mAddressReceiver);
        unregisterReceiver(serviceDataReceiver);
    }

    class AddressReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without an address are ignored, so an earlier choice stays. lat and lon
            // are taken as given and may be null, which keeps checkData refusing.
            if (!TextUtils.isEmpty(intent.getStringExtra("address"))) {
                location.setText(intent.getStringExtra("address"));
                latitude = intent.getStringExtra("lat");
                longitude = intent.getStringExtra("lon");
                location.setTextColor(getResources().getColor(R.color.black));
            }
        }
    }

    /**
     * Checks the address first, then the range, and prompts for the first one missing. For
     * example, with an address but no range the user sees the range prompt and nothing is sent.
     */
    private void checkData() {
        if (TextUtils.isEmpty(latitude)) {
            CustomToast.showToast(this, "请选择地址");
        } else if (TextUtils.isEmpty(rangeId)) {
            CustomToast.showToast(this, "请选择服务范围");
        } else {
            sendVerifyInfo();
        }
    }

    class ServiceDataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Needs a non-empty rangeName. The id is copied as it comes, so a broadcast without
            // rangeId leaves rangeId null and submission still blocked.
            if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("rangeName"))) {
                rangeName = intent.getStringExtra("rangeName");
                rangeId = intent.getStringExtra("rangeId");
                server.setText(rangeName);
                server.setTextColor(getResources().getColor(R.color.black));
            }
        }
    }

    /**
     * Posts the range id as serviceRange, on top of the params from getCommonParams().
     */
    private void sendVerifyInfo() {
        showProgress();
        RequestParams params = getCommonParams();
        params.put("serviceRange", rangeId);
        MyHttpClient.post(this, "https://www.repairapp.example/wx/m/app2/setservicerange", params,
                new JsonHttpResponseHandler() {
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        hideProgress();
                        // Any returnValue other than '1' shows the server's tipMsg and keeps the
                        // user on this screen to try again.
                        if (!"1".equals(response.optString("returnValue"))) {
                            CustomToast.showToast(InfoSupplyActivity.this, response.optString("tipMsg"));
                            return;
                        }
                        // On success the saved userstate becomes '0' before the home screen opens
                        // and this screen finishes.
                        BaseApplication.getApplication().getPreferenceConfig().setString("userstate", "0");
                        LogUtil.getLogger().d(response.toString());
                        Intent intent = new Intent();
                        intent.setClass(InfoSupplyActivity.this, HomePageActivity.class);
                        startActivity(intent);
                        finish();
                    }

                    public void onFailure(int statusCode, Header[] headers, String responseString,
                                          Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        hideProgress();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                          JSONObject errorResponse) {
                        // The JSON failure is forwarded to the string variant so hideProgress runs
                        // in one place. Without this, a JSON error body would leave the progress
                        // indicator showing.
                        onFailure(statusCode, headers, (String) null, throwable);
                    }

                });
    }
}
