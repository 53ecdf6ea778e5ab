package com.fennevia.zhenhuixiu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.login.VerifyIdentityFragment;
import com.telrolin.widget.CustomToast;

/**
 * 选择地址. There is no map here: the screen locates the device once (LocationClient), shows the
 * position and puts its address into an editable field; "确定" hands back the (possibly edited)
 * address with the located province/city/district and latitude/longitude. Without a position it
 * cannot be confirmed ("重新定位" tries again).
 * <p>
 * Extra: isSendBroadcast (boolean, default false).
 * <p>
 * Handing back, the same for every caller:
 * <ul>
 * <li>static fields of login/VerifyIdentityFragment (mAddress, latitude, longitude,
 * mAddressComponent), read by its refreshAddress();</li>
 * <li>broadcast "service_range_sult" with String extras address, lat, lon, provinceName, cityName,
 * areaName (read by OrderCompanySendActivity, OrderSendActivity, ActivityCreateHuimai; it also
 * makes the certification forms refresh the address);</li>
 * <li>with isSendBroadcast also broadcast "zhhx_change_address" with the same extras (read by
 * login/InfoSupplyActivity);</li>
 * <li>setResult(RESULT_OK) with the same extras, for a caller that starts it for a result.</li>
 * </ul>
 */
public class BaiduMapActivity extends CommonActivity {

    /**
     * Receivers match these exact strings, so they must stay as spelled.
     */
    public static final String ACTION_ADDRESS = "service_range_sult";
    public static final String ACTION_CHANGE_ADDRESS = "zhhx_change_address";

    private TextView locationText;
    private EditText addressEdit;
    private LocationClient locationClient;

    private boolean located;
    private double latitude;
    private double longitude;
    private String province = "";
    private String city = "";
    private String district = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baidu_map);
        findTitle("选择地址");

        locationText = (TextView) findViewById(R.id.map_location);
        addressEdit = (EditText) findViewById(R.id.map_address);
        findViewById(R.id.map_relocate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                locate();
            }
        });
        findViewById(R.id.map_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });

        locationClient = new LocationClient(getApplicationContext());
        locationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                onLocation(location);
            }
        });
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // The lat and lon handed back are in this coordinate system.
        option.setCoorType("gcj02");
        // Span 0 gives one fix per start(), so each retry through locate() starts the client
        // again.
        option.setScanSpan(0);
        // Without this, getProvince, getCity, getDistrict and getAddrStr come back empty.
        option.setIsNeedAddress(true);
        locationClient.setLocOption(option);
        locate();
    }

    private void locate() {
        locationText.setText("正在定位…");
        locationClient.start();
    }

    private void onLocation(BDLocation location) {
        // Stopped after every answer, good or bad, so the client does not keep running. A later
        // locate() restarts it.
        locationClient.stop();
        // A null location, or a latitude or longitude within 1e-6 degrees of zero, counts as a
        // failed fix.
        if (location == null || Math.abs(location.getLatitude()) < 1e-6
                || Math.abs(location.getLongitude()) < 1e-6) {
            // A failed retry keeps the earlier good position and its text.
            if (!located) {
                locationText.setText("定位失败，请点击“重新定位”");
            }
            return;
        }
        located = true;
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        province = orEmpty(location.getProvince());
        city = orEmpty(location.getCity());
        district = orEmpty(location.getDistrict());
        String addr = orEmpty(location.getAddrStr());
        // Fallback, e.g. province, city and district joined. If all are empty, the text shows
        // "lat,lon".
        if (addr.length() == 0) {
            addr = province + city + district;
        }
        locationText.setText("当前位置：" + (addr.length() > 0 ? addr : latitude + "," + longitude));
        // The field is filled only while it is blank after trimming, so a relocate never
        // overwrites what the user typed.
        if (addressEdit.getText().toString().trim().length() == 0) {
            addressEdit.setText(addr);
        }
    }

    private void confirm() {
        String address = addressEdit.getText().toString().trim();
        // The position is checked first, so with no fix the user is told to relocate even if an
        // address was typed.
        if (!located) {
            CustomToast.showToast(this, "暂未获取到当前位置，请重新定位");
            return;
        }
        if (TextUtils.isEmpty(address)) {
            CustomToast.showToast(this, "请输入详细地址");
            return;
        }

        VerifyIdentityFragment.mAddress = address;
        VerifyIdentityFragment.latitude = latitude;
        VerifyIdentityFragment.longitude = longitude;
        // Built from the located parts only; the component's other fields stay at their defaults.
        ReverseGeoCodeResult.AddressComponent component = new ReverseGeoCodeResult.AddressComponent();
        component.province = province;
        component.city = city;
        component.district = district;
        VerifyIdentityFragment.mAddressComponent = component;

        sendBroadcast(putAddress(new Intent(ACTION_ADDRESS), address));
        if (getIntent().getBooleanExtra("isSendBroadcast", false)) {
            sendBroadcast(putAddress(new Intent(ACTION_CHANGE_ADDRESS), address));
        }
        setResult(RESULT_OK, putAddress(new Intent(), address));
        finish();
    }

    private Intent putAddress(Intent intent, String address) {
        // Only the two broadcasts have an action. They are limited to this app's package. The
        // result intent has no action and gets no package.
        if (intent.getAction() != null) {
            intent.setPackage(getPackageName());
        }
        intent.putExtra("address", address);
        // Latitude and longitude go out as Strings, so receivers must read them with
        // getStringExtra.
        intent.putExtra("lat", String.valueOf(latitude));
        intent.putExtra("lon", String.valueOf(longitude));
        intent.putExtra("provinceName", province);
        intent.putExtra("cityName", city);
        intent.putExtra("areaName", district);
        return intent;
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    @Override
    protected void onDestroy() {
        if (locationClient != null) {
            locationClient.stop();
        }
        super.onDestroy();
    }
}
