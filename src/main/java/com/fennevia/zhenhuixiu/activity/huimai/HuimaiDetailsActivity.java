/*
 * Shows one record's details fetched from the server and lets the user call its contact. onCreate
 * binds the views in init, then requests the detail with getHuimaiDetail. That request's success
 * callback parses the JSON into a HuimaiDetailEntity and passes it to fillView, which writes the
 * text fields, stores the number in phone and fills the photo grid. Tapping the call button runs
 * callPhoneCount, which asks a second endpoint for the number, reloads the detail when the shown
 * number contains an asterisk, and dials the returned number. Both requests send the common
 * parameters plus the "id" extra from the launching intent.
 */
package com.fennevia.zhenhuixiu.activity.huimai;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telrolin.application.BaseApplication;
import com.telrolin.util.core.ScreenUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.CommonActivity;
import com.fennevia.zhenhuixiu.activity.huimai.entity.HuimaiDetailEntity;
import com.fennevia.zhenhuixiu.activity.order.adapter.PhotoAdapter;
import com.fennevia.zhenhuixiu.activity.order.view.NoScroolGridView;
import com.fennevia.zhenhuixiu.http.MyHttpClient;
import com.fennevia.zhenhuixiu.utils.LogUtil;
import com.fennevia.zhenhuixiu.utils.ToolUtil;

import org.apache.http.Header;
import org.json.JSONObject;

public class HuimaiDetailsActivity extends CommonActivity {

    private TextView huimaiTypeTxt, huimaiAddressTxt, huimaiUsernameTxt, huimaiPhoneTxt, huimaiTimeTxt, huimaiContentTxt;
    private Button huimaiCallBtn;
    private NoScroolGridView orderMediaGridviewview;
    /**
     * padding is the gap between grid cells; imageWidth starts at 80 dp but init replaces it with
     * a width derived from the screen size.
     */
    int padding = ScreenUtil.dip2px(10);
    int imageWidth = ScreenUtil.dip2px(80);
    /**
     * Holds the number last shown or fetched; stays null until the detail arrives, and
     * callPhoneCount reads it before overwriting it.
     */
    String phone = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huimai_detail);
        findTitle("信息详情");
        init();
        getHuimaiDetail();

    }

    private void init() {
        imageWidth = BaseApplication.getApplication()
                .getScreenSize()[0];
        // Fits three photos per row with four gaps (two edges and two between), so a 1080 px wide
        // screen with 30 px padding gives (1080 - 120) / 3 = 320 px per photo.
        imageWidth = (imageWidth - padding * 4) / 3;
        orderMediaGridviewview = (NoScroolGridView) findViewById(R.id.order_media_gridviewview);
        huimaiTypeTxt = (TextView) findViewById(R.id.huimai_type_txt);
        huimaiAddressTxt = (TextView) findViewById(R.id.huimai_address);
        huimaiUsernameTxt = (TextView) findViewById(R.id.huimai_username);
        huimaiPhoneTxt = (TextView) findViewById(R.id.huimai_phone);
        huimaiTimeTxt = (TextView) findViewById(R.id.huimai_time);
        huimaiContentTxt = (TextView) findViewById(R.id.huimai_content);
        huimaiCallBtn = (Button) findViewById(R.id.huimai_call_btn);
        huimaiCallBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callPhoneCount();
            }
        });
    }

    private void fillView(HuimaiDetailEntity mHuimaiDetailEntity) {
        huimaiTypeTxt.setText(mHuimaiDetailEntity.getServiceName());
        huimaiAddressTxt.setText(mHuimaiDetailEntity.getAddress());
        huimaiUsernameTxt.setText(mHuimaiDetailEntity.getName());
        huimaiPhoneTxt.setText(mHuimaiDetailEntity.getPhone());
        huimaiTimeTxt.setText(mHuimaiDetailEntity.getSendOn());
        huimaiContentTxt.setText(mHuimaiDetailEntity.getDescription());
        phone = mHuimaiDetailEntity.getPhone();

        // An empty or null resUrls hides the grid; otherwise the comma-separated string gives one
        // cell per entry, so "a.jpg,b.jpg" gives two cells.
        if (TextUtils.isEmpty(mHuimaiDetailEntity.getResUrls())) {
            orderMediaGridviewview.setVisibility(View.GONE);
        } else {
            orderMediaGridviewview.setVisibility(View.VISIBLE);
            String[] urlArr = mHuimaiDetailEntity.getResUrls().split(",");
            PhotoAdapter mPhotoAdapter = new PhotoAdapter(this, urlArr);
            mPhotoAdapter.setImageWidth(imageWidth);
            orderMediaGridviewview.setAdapter(mPhotoAdapter);
        }
    }

    public void getHuimaiDetail() {
        RequestParams params = getCommonParams(); // 默认的基本参数

        params.put("id", getIntent().getStringExtra("id"));
        MyHttpClient.post(this, "https://www.fixservice.example/wx/api/app/engineer/orderinfo", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    LogUtil.getLogger().d(response.toString());
                    // The response is turned back into text and parsed with fastjson so its fields
                    // map onto the entity; an exception here skips fillView and hideProgress and
                    // is only printed.
                    HuimaiDetailEntity mHuimaiDetailEntity = com.alibaba.fastjson.JSONObject.parseObject(response.toString(),
                            HuimaiDetailEntity.class);
                    fillView(mHuimaiDetailEntity);
                    hideProgress();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Failures that arrive with a JSON body are routed to the string overload, so the
                // progress indicator is hidden on either failure path.
                onFailure(statusCode, headers, (String) null, throwable);
            }
        });
    }

    public void callPhoneCount() {
        RequestParams params = getCommonParams(); // 默认的基本参数

        params.put("id", getIntent().getStringExtra("id"));
        MyHttpClient.post(this, "https://www.fixservice.example/wx/api/app/engineer/getorderphone", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    LogUtil.getLogger().d(response.toString());

                    // 号码被遮挡时重新加载详情以显示完整号码
                    if (phone != null && phone.indexOf("*") != -1) {
                        getHuimaiDetail();
                    }
                    // The asterisk check above uses the number shown before this call. The reload
                    // is asynchronous, so the number assigned here is the one dialled, and
                    // fillView replaces it later with the reloaded value. getString throws if
                    // "phone" is missing; that lands in the catch and nothing is dialled.
                    phone = response.getString("phone");
                    ToolUtil.callPhone(HuimaiDetailsActivity.this, phone);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A failed lookup only reaches the base handler; nothing is dialled and no message
                // is shown.
                super.onFailure(statusCode, headers, responseString, throwable);

            }
        });
    }
}
