/*
 * Shows an area picker over a half-transparent background, with a cancel control that closes the
 * screen. Picking takes two steps: the first tap, with no list cached, posts to the
 * province-and-city endpoint. That builds provinceArrayList with a made-up "全国" entry at index 0
 * followed by the server's provinces and cities, then calls onAddress3Picker again. The second
 * call opens AddressPickTask with the county level hidden. The chosen area is shown in
 * allPrivinceTxt and its id kept in cityId, and finish plays a fade-out animation.
 */
package com.fennevia.zhenhuixiu.activity.jianmai;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;

import com.telrolin.widget.CustomToast;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.CommonActivity;
import com.fennevia.zhenhuixiu.activity.huimai.AddressPickTask;
import com.fennevia.zhenhuixiu.http.MyHttpClient;
import com.fennevia.zhenhuixiu.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class JianmaiOrderActivity extends CommonActivity implements View.OnClickListener {
    TextView allPrivinceTxt;
    /**
     * Null until a response has been parsed; after that it works as a cache, so later taps open
     * the picker without a request.
     */
    ArrayList<Province> provinceArrayList = null;
    /**
     * Empty string after picking "全国", the picked city's id otherwise, and null before any pick.
     */
    String cityId = null;
    private final String QUANGUO = "全国";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jianmai_order_activity);
        RelativeLayout bg = (RelativeLayout) findViewById(R.id.jianmai_order_layout);
        // The translucent background lets the screen beneath show through.
        bg.setBackgroundColor(getResources().getColor(R.color.half_transparent));
        init();
        addListener();
        getHuimaiDetail();
    }

    private void init() {
        allPrivinceTxt = (TextView) findViewById(R.id.jianmai_user_area);
    }

    private void fillView() {
    }

    public void getHuimaiDetail() {
    }

    private void addListener() {
        findViewById(R.id.jianmai_order_cancel).setOnClickListener(this);
        findViewById(R.id.jianmai_user_area).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jianmai_user_area:
                onAddress3Picker();
                break;
            case R.id.jianmai_order_cancel:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Posts the common parameters plus idProduct to the recommendation endpoint. Both callbacks
     * only defer to the base handler, so the result is not used here.
     */
    public void addRecommand() {
        RequestParams params = getCommonParams();
        params.put("idProduct", "");
        params.put("idProduct", "");
        params.put("idProduct", "");
        MyHttpClient.post(this, "https://www.shop-service.example/mall//service/recommandService/addRecommand", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });
    }

    public void onAddress3Picker() {
        if (provinceArrayList == null) {
            // Load the area list first; the picker is opened again once it arrives
            getAllPrivince();
        } else {
            AddressPickTask task = new AddressPickTask(this, provinceArrayList);
            // Only province and city levels are offered.
            task.setHideCounty(true);
            task.setCallback(new AddressPickTask.Callback() {
                @Override
                public void onAddressInitFailed() {
                    CustomToast.showToast(JianmaiOrderActivity.this, "数据初始化失败");
                }

                @Override
                public void onAddressPicked(Province province, City city, County county) {
                    // For "全国" only the province name is shown and the city is ignored. Otherwise
                    // the names are joined with no separator, e.g. province A and city B show
                    // "AB", and cityId becomes B's id.
                    if (province.getAreaName().equals("全国")) {
                        allPrivinceTxt.setText(province.getAreaName());
                        cityId = "";
                    } else {
                        allPrivinceTxt.setText(province.getAreaName() + city.getAreaName());
                        cityId = city.getAreaId();
                    }
                }
            });
            // The initial selection is index 0 and its first city, which is always the made-up
            // "全国" entry with its single city, so both get(0) calls find an element.
            task.execute(provinceArrayList.get(0).getAreaName(), provinceArrayList.get(0).getCities().get(0).getAreaName());
        }
    }

    /**
     * Expects an infoList array whose objects hold id, name and a subInfoList of {id, name}
     * cities; each city records its province's id. A missing key throws into the catch after
     * provinceArrayList has been set, so the next tap opens the picker with the entries built so
     * far instead of reloading.
     */
    public void getAllPrivince() {
        RequestParams params = getCommonParams();
        MyHttpClient.post(this, "https://www.shop-service.example/wx/api/app/engineer/provinceandcitylist", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    LogUtil.getLogger().d(response.toString());
                    provinceArrayList = new ArrayList<>();
                    Province mProvince1 = new Province();
                    // The made-up province and its city share the id "-1".
                    mProvince1.setAreaId("-1");
                    mProvince1.setAreaName("全国");
                    List<City> cities1 = new ArrayList<City>();
                    City mCity1 = new City();
                    mCity1.setProvinceId(mProvince1.getAreaId());
                    mCity1.setAreaId("-1");
                    mCity1.setAreaName("全国");
                    cities1.add(mCity1);
                    mProvince1.setCities(cities1);
                    provinceArrayList.add(mProvince1);
                    JSONArray infoListArr = response.getJSONArray("infoList");
                    for (int i = 0, len = infoListArr.length(); i < len; i++) {
                        Province mProvince = new Province();
                        JSONObject mJsonObject = infoListArr.getJSONObject(i);
                        JSONArray subInfoListArr = mJsonObject.getJSONArray("subInfoList");
                        mProvince.setAreaId(mJsonObject.getString("id"));
                        mProvince.setAreaName(mJsonObject.getString("name"));
                        List<City> cities = new ArrayList<City>();
                        for (int j = 0, jlen = subInfoListArr.length(); j < jlen; j++) {
                            JSONObject cityObj = subInfoListArr.getJSONObject(j);
                            City mCity = new City();
                            mCity.setProvinceId(mProvince.getAreaId());
                            mCity.setAreaId(cityObj.getString("id"));
                            mCity.setAreaName(cityObj.getString("name"));
                            cities.add(mCity);
                        }
                        mProvince.setCities(cities);
                        provinceArrayList.add(mProvince);
                    }
                    // Now that the list is non-null, this call opens the picker.
                    onAddress3Picker();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });
    }


    @Override
    public void finish() {
        super.finish();
        // No enter animation is given; the exit uses the fade-down animation.
        overridePendingTransition(0, R.anim.alpha_down);
    }
}
