/*
 * Drives a two-page identity certification screen that starts a Baidu location lookup, fills the
 * pages with the user's profile from the server, and shows progress through step labels. onCreate
 * starts the location client, builds the pager (VerifyIdentityFragment at index 0,
 * InfoPerfectFragment at index 1) with swiping disabled, and posts a profile request. When the
 * profile arrives, fillFragment passes it to both pages and re-enables swiping only if both image
 * ids are present. Located city names are written to the shared static Constants.address. Back on
 * page 0 asks whether to abandon certification; back on page 1 returns to page 0.
 */
package com.fennevia.zhenhuixiu.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.telrolin.widget.MyViewPager;
import com.telrolin.widget.dialog.Effectstype;
import com.telrolin.widget.dialog.NiftyDialogBuilder;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.CommonActivity;
import com.fennevia.zhenhuixiu.adapter.MyFragmentAdapter;
import com.fennevia.zhenhuixiu.entity.FragmentEntity;
import com.fennevia.zhenhuixiu.entity.UserInfoEntity;
import com.fennevia.zhenhuixiu.http.MyHttpClient;
import com.fennevia.zhenhuixiu.utils.Constants;
import com.fennevia.zhenhuixiu.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 描述：信息认证
 */
public class InfoPerfectActivity extends CommonActivity {
    private String orderType = "";
    public MyViewPager listPager;
    private View step1bg;
    private View step2bg;
    private TextView step2name;
    private TextView step3name;
    private LocationClient mLocationClient;
    public MyLocationListener mMyLocationListener;
    /**
     * High-accuracy mode, applied to the location option in getLoctionAddress.
     */
    private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
    MyFragmentAdapter myFragmentAdapter;
    /**
     * Holds null until getUserInfo gets a response that parses; public so other code can read it.
     */
    public UserInfoEntity entity;

    /**
     * initView must run before fillView, which uses listPager, and fillView must run before
     * onResume, which reads myFragmentAdapter.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_perfect);
        getLoctionAddress();
        initView();
        fillView();
        findTitle("信息认证", 4, 0, null);
        addListener();
        getUserInfo();
    }

    /**
     * Unregisters the listener and stops the client created in getLoctionAddress, so location
     * callbacks stop once the screen is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mLocationClient.unRegisterLocationListener(mMyLocationListener);
        mLocationClient.stop();
    }

    private void initView() {
        step1bg = findViewById(R.id.step_1_bg);
        step2bg = findViewById(R.id.step_2_bg);
        step2name = (TextView) findViewById(R.id.step_2_name);
        step3name = (TextView) findViewById(R.id.step_3_name);
        listPager = (MyViewPager) findViewById(R.id.pager);
        // Swiping starts disabled and is enabled only in fillFragment, once both image ids are
        // non-empty.
        listPager.setDisableScroll(true);
    }

    //填充页面数据
    private void fillView() {
        List<FragmentEntity> mListFragmentEntity = new ArrayList<FragmentEntity>();
        FragmentEntity fragmentEntity;
        fragmentEntity = new FragmentEntity();
        fragmentEntity.setFragmentLabel("2");
        fragmentEntity.setmFragment(new InfoPerfectFragment());

        FragmentEntity fragmentEntity1;
        fragmentEntity1 = new FragmentEntity();
        fragmentEntity1.setFragmentLabel("3");
        fragmentEntity1.setmFragment(new VerifyIdentityFragment());
        // VerifyIdentityFragment is added first, so it is page 0 and InfoPerfectFragment is page
        // 1; the casts in onResume and fillFragment depend on this order.
        mListFragmentEntity.add(fragmentEntity1);
        mListFragmentEntity.add(fragmentEntity);
        myFragmentAdapter = new MyFragmentAdapter(this, mListFragmentEntity);
        listPager.setAdapter(myFragmentAdapter);
        // A limit of 2 keeps the other page alive off screen, so its fragment state survives
        // switching pages.
        listPager.setOffscreenPageLimit(2);
        listPager.setCurrentItem(0);
    }

    private void addListener() {
        // Same rule as onBackPressed: on page 0 ask before leaving, otherwise go back to page 0.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listPager.getCurrentItem() == 0) {
                    exitDialog();
                } else {
                    listPager.setCurrentItem(0);
                }
            }
        });
        listPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Page 0 marks step 2 as current and greys step 3; page 1 colours step 3 and its
                // icon with the theme colour.
                switch (position) {
                    case 0:
                        step2bg.setBackgroundResource(R.color.step_name_color_pressed);
                        step2name.setTextColor(getResources().getColor(R.color.theme_color));
                        step3name.setTextColor(getResources().getColor(R.color.step_name_color_pressed));
                        step3name.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_shenfenyanzheng, 0, 0);
                        break;
                    case 1:
                        step2bg.setBackgroundResource(R.color.theme_color);
                        step3name.setTextColor(getResources().getColor(R.color.theme_color));
                        step3name.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_shenfenyanzheng_h, 0, 0);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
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
        mLocationClient.start();
    }

    @Override
    public void onResume() {
        // The overridden onResume then makes page 0 reload the address and page 1 reload its data,
        // using the index order set in fillView.
        super.onResume();
        ((VerifyIdentityFragment) myFragmentAdapter.getItem(0)).refreshAddress();
        ((InfoPerfectFragment) myFragmentAdapter.getItem(1)).refreshData();
    }

    /**
     * Runs on each location fix and writes the result to the shared Constants.address rather than
     * to this activity.
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A missing or empty city resets the address to an empty string and leaves the client
            // running, so the next scan retries.
            if (location.getCity() == null || location.getCity().length() <= 0) {
                Constants.address = "";
            } else {
                LogUtil.getLogger().d(location.getCity());
                // Every 市 is removed, so a city such as 深圳市 is stored as 深圳; the client is stopped
                // only after a usable city.
                Constants.address = location.getCity().replace("市", "");
                mLocationClient.stop();
            }
        }
    }

    /**
     * Shows a confirm dialog; confirming leaves the screen, cancelling only closes the dialog.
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
                        // Broadcasts a home-screen update with bottomIndex 5 before finishing, so
                        // the receiving screen can react to abandoned certification.
                        intent.setAction("action_zhhx_update_homeactivity");
                        intent.putExtra("bottomIndex", 5);
                        sendBroadcast(intent);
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
        if (listPager.getCurrentItem() == 0) {
            exitDialog();
        } else {
            listPager.setCurrentItem(0);
        }
    }

    public void getUserInfo() {
        RequestParams params = getCommonParams();
        // Sends the shared request parameters from getCommonParams; the response is handled on
        // success only.
        MyHttpClient.post(this, "https://www.repairapp.example/wx/m/app2/myinfo", params, new JsonHttpResponseHandler() {
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    LogUtil.getLogger().d(response.toString());
                    // Parses the raw JSON text into UserInfoEntity with fastjson; any error during
                    // parsing or filling is caught and printed, so the pages stay unfilled.
                    entity = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), UserInfoEntity.class);
                    if (entity != null) {
                        // Stores photo, deposit, star count and state in preferences before
                        // filling the pages.
                        getCoreApplication().getPreferenceConfig().setString("userphoto", entity.getHeadImgUrl());
                        getCoreApplication().getPreferenceConfig().setString("userdeposit", entity.getDeposit());
                        getCoreApplication().getPreferenceConfig().setString("userlevel", entity.getStarCount());
                        getCoreApplication().getPreferenceConfig().setString("userstate", entity.getState());
                        fillFragment(entity);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Only calls the parent handler, so a failed request leaves the pages empty and
            // swiping disabled.
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }

        });
    }

    private void fillFragment(UserInfoEntity entity) {
        // Stores the head and ID card image ids in static fields of VerifyIdentityFragment, which
        // the check below reads back.
        VerifyIdentityFragment.imgUrl1 = entity.getHeadImgId();
        VerifyIdentityFragment.imgUrl2 = entity.getIdCardImgId();
        ((InfoPerfectFragment) myFragmentAdapter.getItem(1)).setImageRes(entity.getHeadImgUrl(), entity.getIdCardImgUrl());
        ((VerifyIdentityFragment) myFragmentAdapter.getItem(0)).fillData(entity);
        // Both ids must be non-empty; for example an empty ID card id keeps swiping disabled, so
        // the user stays on page 0 until it is supplied.
        if (!TextUtils.isEmpty(VerifyIdentityFragment.imgUrl1) && !TextUtils.isEmpty(VerifyIdentityFragment.imgUrl2)) {
            listPager.setDisableScroll(false);
        }
    }
}
