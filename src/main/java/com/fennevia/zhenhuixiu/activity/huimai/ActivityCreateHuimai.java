/*
 * A publish screen that collects a service location, a description with media and a push-to-all
 * choice, then posts a paid order. onCreate reads the chosen main and second service type from the
 * Intent, builds the quote view, starts Baidu location and fetches the prices. The location fields
 * are shared: MyLocationListener and ServiceDataReceiver both write them, and whichever runs last
 * wins. Submitting runs checkData, then getUserInfo compares the balance with the price, then
 * sendHuimai uploads each media file in turn through serverMediaId. createHuimai posts the order
 * once the last upload returns.
 */
package com.fennevia.zhenhuixiu.activity.huimai;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.telrolin.widget.CustomToast;
import com.telrolin.widget.dialog.Effectstype;
import com.telrolin.widget.dialog.NiftyDialogBuilder;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.BaiduMapActivity;
import com.fennevia.zhenhuixiu.activity.RechargeActivity;
import com.fennevia.zhenhuixiu.activity.common.activity.MediaActivity;
import com.fennevia.zhenhuixiu.activity.common.view.ICameraCallBack;
import com.fennevia.zhenhuixiu.activity.order.view.OrderQuoteView;
import com.fennevia.zhenhuixiu.http.MyHttpClient;
import com.fennevia.zhenhuixiu.utils.LogUtil;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 发布汇麦界面
 */
public class ActivityCreateHuimai extends MediaActivity implements ICameraCallBack, View.OnClickListener {

    /**
     * Container that receives the OrderQuoteView built in init.
     */
    LinearLayout descLayout;
    /**
     * Callback handed in by getPhotoPath; later photo results and deletions are forwarded to it,
     * so it stays null until the first getPhotoPath call.
     */
    ICameraCallBack mICameraCallBack;
    OrderQuoteView mOrderQuoteView;

    private LocationClient        mLocationClient;
    public MyLocationListener     mMyLocationListener;
    /**
     * High-accuracy mode, used together with tTimer (60000 ms, so one request every 60 s) when the
     * location client is configured.
     */
    private LocationClientOption.LocationMode tempMode    = LocationClientOption.LocationMode.Hight_Accuracy;
    int tTimer  = 60000;
    private TextView huimaiAddressTxt, huimaiTypeTxt, huimaiAllTxt, huimaiSingleTxt;
    /**
     * Starts true, so the order is pushed to all by default; it decides the needNotify parameter
     * and whether notifyPrice is added in the balance check.
     */
    boolean allIsSelcet = true;
    private EditText huimaiDetailAddress;
    private Button createSubmitBtn;
    private LinearLayout huimaiAddressLayout;
    /**
     * Null until the location listener or the address broadcast fills them; createHuimai sends
     * whatever they hold at that moment.
     */
    String lat,lng,provinceName,cityName,areaName;
    /**
     * Created at field initialisation so the same instance is registered in onCreate and
     * unregistered in onDestroy.
     */
    private ServiceDataReceiver serviceDataReceiver = new ServiceDataReceiver();

    /**
     * These defaults are overwritten in onCreate by the Intent extras, which are null when an
     * extra is absent.
     */
    String mainTypeId = "";
    String mainTypeName = "";
    String secondTypeId = "";
    String secondTypeName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_huimai);
        // Registered first so an address broadcast is never missed while the screen is alive;
        // onDestroy unregisters this same instance.
        registerReceiver(serviceDataReceiver, new IntentFilter("service_range_sult"));     //添加区域通知

        findTitle("我要发布");
        mainTypeId = getIntent().getStringExtra("mainTypeId");
        mainTypeName = getIntent().getStringExtra("mainTypeName");
        secondTypeId = getIntent().getStringExtra("secondTypeId");
        secondTypeName = getIntent().getStringExtra("secondTypeName");

        // init has to run before addClick and the setText below, since both use the views it looks
        // up.
        init();
        addClick();

        getLoctionAddress();

        huimaiTypeTxt.setText(mainTypeName + secondTypeName);

        // Runs asynchronously; until the reply arrives sendPrice and notifyPrice are 0, and the
        // labels show those zeros.
        getPrice();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(serviceDataReceiver);
        // The client always exists here, because onCreate always calls getLoctionAddress.
        mLocationClient.unRegisterLocationListener(mMyLocationListener);
        mLocationClient.stop();
    }

    private void addClick() {
        huimaiAllTxt.setOnClickListener(this);
        huimaiAddressLayout.setOnClickListener(this);
        createSubmitBtn.setOnClickListener(this);
    }

    /**
     * Creates the client, attaches the listener and starts repeated fixes; the listener stops the
     * client itself after the first fix that carries a city.
     */
    private void getLoctionAddress() {
         /*
          * 百度定位
          */
        mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener); // 注册监听函数

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(tempMode);// 设置定位模式
        // The coordinates later sent as lat and lng are in the gcj02 system chosen here.
        option.setCoorType("gcj02");// 设置返回的定位结果坐标系
        option.setScanSpan(tTimer);// 设置发起定位请求的间隔(ms)
        option.setIsNeedAddress(true);// 需要地址信息
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    private void init() {
        descLayout = (LinearLayout) findViewById(R.id.desc_layout);
        huimaiAddressTxt = (TextView) findViewById(R.id.huimai_address);
        huimaiTypeTxt = (TextView) findViewById(R.id.huimai_type_txt);
        huimaiAllTxt = (TextView) findViewById(R.id.huimai_all_txt);
        huimaiSingleTxt = (TextView) findViewById(R.id.huimai_single);
        createSubmitBtn = (Button) findViewById(R.id.huimai_create_submit_btn);
        huimaiDetailAddress = (EditText) findViewById(R.id.huimai_detail_address);
        huimaiAddressLayout = (LinearLayout) findViewById(R.id.huimai_address_layout);

        // The quote view is reused with its pricing, label and fault sections hidden, leaving the
        // description, audio and media parts; this activity acts as its camera callback.
        mOrderQuoteView = new OrderQuoteView(this);
        mOrderQuoteView.setPriceQuoteVisi(false);
        mOrderQuoteView.setTopLineVisible(false);
        mOrderQuoteView.setAudioTopLineVisible(false);
        mOrderQuoteView.setQuoteItemLabel2Visi(false);
        mOrderQuoteView.setQuoteLabelAddVisi(false);
        mOrderQuoteView.setQuoteLabelVisible(false);
        mOrderQuoteView.setQuoteItemFaultLayout(false);
        mOrderQuoteView.setmICameraCallBack(this);
        mOrderQuoteView.setAudioBg("#f5f5f5");
        mOrderQuoteView.setQuoteReasonLabel("服务信息");
        descLayout.addView(mOrderQuoteView);

        initPrice();
    }

    /**
     * Called twice: from init with the 0 defaults and again after getPrice succeeds; fromHtml
     * colours the amount red, e.g. notifyPrice 1000 renders as "1000.0".
     */
    private void initPrice() {
        huimaiAllTxt.setText(Html.fromHtml("推送给所有乐家帮用户" + "<font color='#ff0000'>" + String.valueOf (notifyPrice) + "</font>" + "元"));
        huimaiSingleTxt.setText(Html.fromHtml("本次发布需要支付" + "<font color='#ff0000'>" + String.valueOf (sendPrice) + "</font>" + "元"));
    }

    @Override
    public void onClick(View v) {
        Intent it = null;
        switch (v.getId()) {
            case R.id.huimai_address_layout:
                it = new Intent();
                it.setClass(this, BaiduMapActivity.class);
                // Started without expecting a result, so a picked address can only come back here
                // through the broadcast handled by ServiceDataReceiver.
                it.putExtra("isSendBroadcast", false);
                startActivity(it);
                break;

            case R.id.huimai_all_txt:
                // Because the flag starts true, the first tap turns push-to-all off; the drawable
                // is swapped to match the new state.
                allIsSelcet = !allIsSelcet;
                if (allIsSelcet) {
                    huimaiAllTxt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.huimai_all_selected, 0, 0, 0);
                } else {
                    huimaiAllTxt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.huimai_all_normal, 0, 0, 0);
                }
                break;

            case R.id.huimai_create_submit_btn:
                // Does not send directly; a valid form leads to the balance check first.
                checkData();
                break;

            default:
                break;
        }
    }

    @Override
    public void returnPhotoPath(String path) {
    }

    @Override
    public void delPhotoPath(String path) {
        // Forwards the deletion to the callback saved by getPhotoPath.
        mICameraCallBack.delPhotoPath(path);
    }

    @Override
    public void getPhotoPath(View v, ICameraCallBack mICameraCallBack) {
        // The caller's callback is kept so that onReturnImageUri can pass the chosen image back to
        // it after the media popup closes.
        this.mICameraCallBack = mICameraCallBack;
        showViewPopu(v);
    }

    @Override
    public void onReturnImageUri(String uris) {
        super.onReturnImageUri(uris);
        // Skipped until getPhotoPath has stored a callback.
        if (mICameraCallBack != null) {
            mICameraCallBack.returnPhotoPath(uris);
        }
    }

    /**
     * 媒体id的返回
     */
    @Override
    protected void serverMediaId(String mediaId, int MediaIndex, String filePath) {
        // Each finished upload records its resource id, then starts the next file; after the last
        // one the order is posted. Example with 3 files: after index 0, 3 > 1 uploads index 1;
        // after index 2, 3 > 3 is false and createHuimai runs.
        super.serverMediaId(mediaId, MediaIndex, filePath);
        mOrderQuoteView.getmQuoteEntity().setResIds(mediaId, filePath);
        if (mOrderQuoteView.getMediaList().size() > MediaIndex + 1) {
            uploadFile((String) mOrderQuoteView.getMediaList().get(MediaIndex + 1), MediaIndex + 1);
        } else {
            createHuimai();
        }
    }

    /**
     * Checks the detailed address first, then requires a description entity from the quote view;
     * only then does submission continue.
     */
    private void checkData() {
        if (TextUtils.isEmpty(huimaiDetailAddress.getText().toString())) {
            CustomToast.showToast(this, "请输入详细地址");
        } else if (mOrderQuoteView.getContent3() == null) {
            CustomToast.showToast(this, "请输入服务信息描述");
        } else {
            // Disabled to block repeated taps while the balance request is pending; every
            // getUserInfo response enables it again.
            createSubmitBtn.setEnabled(false);
            getUserInfo();
        }
    }

    /**
     * Reached only after the balance check passes; with no media the order is posted at once,
     * otherwise the upload chain in serverMediaId ends by posting it.
     */
    private void sendHuimai() {
        showProgress();
        createSubmitBtn.setEnabled(false);
        if (mOrderQuoteView.getMediaList().size() > 0) {
            uploadFile((String) mOrderQuoteView.getMediaList().get(0), 0);
        } else {
            createHuimai();
        }
    }

    public void createHuimai() {
        RequestParams rp = getCommonParams();

        // Same order type that getPrice uses, so the order matches the prices that were checked.
        rp.put("orderType", "1");
        rp.put("provinceName", provinceName);
        rp.put("cityName", cityName);
        rp.put("areaName", areaName);
        rp.put("address", huimaiDetailAddress.getText().toString());
        rp.put("lat", lat);
        rp.put("lng", lng);
        rp.put("serviceid", secondTypeId);
        rp.put("serviceClassId", mainTypeId);
        // Sends 1 when push-to-all is selected and 0 otherwise.
        rp.put("needNotify", allIsSelcet ? "1" : "0");

        // Without a description entity both fields are sent as empty strings.
        if (mOrderQuoteView.getContent3() != null) {
            rp.put("resIds", mOrderQuoteView.getContent3().getResIds());
            rp.put("description", mOrderQuoteView.getContent3().getDescription());
        } else {
            rp.put("resIds", "");
            rp.put("description", "");
        }

        MyHttpClient.post(this, "https://www.service.example/wx/api/app/engineer/sendorder", rp, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Re-enabled on any reply, whether the server accepts the order or not.
                createSubmitBtn.setEnabled(true);
                try {
                    LogUtil.getLogger().d(response.toString());
                    // A returnValue of 1 means accepted: the home screen is told to switch to
                    // bottom index 4 and this screen closes; otherwise the server's tipMsg is
                    // shown.
                    if (response.getString("returnValue").equals("1")) {
                        Intent hintent = new Intent("action_zhhx_update_homeactivity");
                        hintent.putExtra("bottomIndex", 4);
                        sendBroadcast(hintent);

                        CustomToast.showToast(ActivityCreateHuimai.this, "发布成功");
                        finish();
                    } else {
                        CustomToast.showToast(ActivityCreateHuimai.this, response.getString("tipMsg"));
                    }
                    hideProgress();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                hideProgress();
                createSubmitBtn.setEnabled(true);
                CustomToast.showToast(ActivityCreateHuimai.this, "发布失败");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // The JSON error variant delegates to the string variant, so both failure kinds
                // hide the progress, re-enable the button and show the same toast.
                onFailure(statusCode, headers, (String) null, throwable);
            }
        });
    }

    /**
     * Both stay 0 until getPrice succeeds, and getUserInfo compares the balance against them.
     */
    double sendPrice = 0;
    double notifyPrice = 0;
    public void getPrice() {
        RequestParams rp = getCommonParams();
        rp.put("orderType", "1");
        rp.put("serviceid", secondTypeId);
        rp.put("serviceClassId", mainTypeId);
        // On returnValue 1 the price strings are parsed to doubles and the labels are refreshed
        // through initPrice.
        MyHttpClient.post(this, "https://www.service.example/wx//api/app/engineer/SendOrderConfig", rp, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // The button is re-enabled here as well, so the price reply also leaves submission
                // possible.
                createSubmitBtn.setEnabled(true);
                try {
                    LogUtil.getLogger().d(response.toString());
                    if (response.getString("returnValue").equals("1")) {
                        sendPrice = Double.parseDouble(response.getString("sendPrice"));
                        notifyPrice = Double.parseDouble(response.getString("notifyPrice"));
                        initPrice();
                    } else {
                        CustomToast.showToast(ActivityCreateHuimai.this, response.getString("tipMsg"));
                    }
                    hideProgress();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                hideProgress();
                createSubmitBtn.setEnabled(true);
                CustomToast.showToast(ActivityCreateHuimai.this, "发布失败");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                onFailure(statusCode, headers, (String) null, throwable);
            }
        });
    }

    /**
     * Acts only when the broadcast carries a non-empty address; note that longitude is read from
     * the "lon" key into lng.
     */
    class ServiceDataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null){
                if (!TextUtils.isEmpty(intent.getStringExtra("address"))){
                    lat = intent.getStringExtra("lat");
                    lng = intent.getStringExtra("lon");
                    provinceName = intent.getStringExtra("provinceName");
                    cityName = intent.getStringExtra("cityName");
                    areaName = intent.getStringExtra("areaName");

                    huimaiAddressTxt.setText(provinceName + cityName + areaName);
                }
            }
        }
    }

    /**
     * Fixes without a city are ignored. The first fix with a city fills the shared fields and
     * stops the client, so later periodic fixes cannot overwrite an address picked on the map.
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Receive Location
            if (location.getCity() != null && location.getCity().length() > 0) {
                huimaiAddressTxt.setText(location.getProvince() + location.getCity() + location.getDistrict());

                lat = String.valueOf(location.getLatitude());
                lng = String.valueOf(location.getLongitude());
                provinceName = location.getProvince();
                cityName = location.getCity();
                areaName = location.getDistrict();

                mLocationClient.stop();
            }
        }
    }

    /**
     * Two-step confirmation: confirming opens showCreateDialog2, which offers recharge. The
     * amounts in this message are fixed text, not sendPrice or notifyPrice.
     */
    private void showCreateDialog() {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
        dialogBuilder.withTitle(null).withTitleColor("#ffffff").withMessage("本次发布您选择了推送给所有用户，费用分别为:<br/>本次发布：<font color='#ff0000'>50元</font>;" +
                "<br/>推送给所有用户：<font color='#ff0000'>1000元</font>;" +
                "<br/>合计：<font color='#ff0000'>1050元</font>").isCancelableOnTouchOutside(false).withDuration(700).withButtonDrawable(R.drawable.btn_left_selector).withEffect(Effectstype.SlideBottom)
                .withButton1Text("确定").withButton2Drawable(R.drawable.btn_right_selector).withButton2Text("取消").setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                        showCreateDialog2();
                    }
                }).setButton2Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                    }
                }).show();
    }

    /**
     * Its confirm button opens RechargeActivity; cancel only closes the dialog.
     */
    private void showCreateDialog2() {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
        dialogBuilder.withTitle(null).withTitleColor("#ffffff").withMessage("您的余额不足本次发布费用，请充值后再发送").isCancelableOnTouchOutside(false).withDuration(700).withButtonDrawable(R.drawable.btn_left_selector).withEffect(Effectstype.SlideBottom)
                .withButton1Text("确定").withButton2Drawable(R.drawable.btn_right_selector).withButton2Text("取消").setButton1Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBuilder.dismiss();
                Intent it = new Intent();
                it.setClass(ActivityCreateHuimai.this, RechargeActivity.class);
                startActivity(it);
            }
        }).setButton2Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBuilder.dismiss();
            }
        }).show();
    }

    /**
     * Fetches orderBalance and requires it to be strictly greater than the cost. Example: with
     * sendPrice 50 and notifyPrice 1000 and push-to-all on, a balance of 1050 fails and shows
     * arrearageDialog, while 1050.01 proceeds; with push-to-all off, anything above 50 proceeds.
     */
    public void getUserInfo() {

        MyHttpClient.post(this, "https://www.service.example/wx/m/app2/myinfo", getCommonParams(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, final JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Enabled again before deciding, because sendHuimai disables it anew and the
                // low-balance path must leave it usable.
                createSubmitBtn.setEnabled(true);
                try {
                    LogUtil.getLogger().d(response.toString());
                    double mBalanceValue = Double.parseDouble(response.getString("orderBalance"));

                    if (allIsSelcet) {
                        if (mBalanceValue > sendPrice + notifyPrice) {
                            sendHuimai();
                        } else {
                            arrearageDialog();
                        }
                    } else {
                        if (mBalanceValue > sendPrice) {
                            sendHuimai();
                        } else {
                            arrearageDialog();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // Only the string failure is handled here; it re-enables the button without
                // showing a message.
                createSubmitBtn.setEnabled(true);
            }
        });
    }

    /**
     * Offers recharge or cancel; this screen stays open either way, so the user can submit again
     * after recharging.
     */
    public void arrearageDialog() {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
        dialogBuilder.withTitle("乐家帮平台提醒").withTitleColor("#ffffff").withMessage("当前您的帐户余额不足，请尽快充值接单。").isCancelableOnTouchOutside(false).withDuration(700).withEffect(Effectstype.SlideBottom)
                .withButton1Text("去充值").withButton2Text("取消").setButton1Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent();
                it.setClass(ActivityCreateHuimai.this, RechargeActivity.class);
                startActivity(it);
                dialogBuilder.dismiss();
            }
        }).setButton2Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBuilder.dismiss();
            }
        }).show();
    }
}
