/*
 * Lists the service orders for one device, chosen by the "deviceId" extra, in a pull-to-refresh
 * list. The list is loaded once (page 1) when the screen opens. AddDeviceAdapter holds the
 * selections and reports total changes through its upPrice callback, which updates the price text.
 * Submitting with a positive total posts the selected ids with the employer id, and a returnValue
 * of "1" closes the screen.
 */
package com.fennevia.zhenhuixiu.activity.order;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telrolin.widget.CustomToast;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.CommonActivity;
import com.fennevia.zhenhuixiu.activity.order.adapter.AddDeviceAdapter;
import com.fennevia.zhenhuixiu.activity.order.entity.AddDeviceEntity;
import com.fennevia.zhenhuixiu.http.MyHttpClient;
import com.fennevia.zhenhuixiu.utils.LogUtil;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class DeviceListActivity extends CommonActivity {
    private PullToRefreshListView mainPullRefreshView;
    private TextView priceTxt;
    private TextView submitTxt;

    AddDeviceAdapter mAddDeviceAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);
        findTitle("设备服务");
        init();
        getEmployerDevice();
    }

    private void init() {
        mainPullRefreshView = (PullToRefreshListView) findViewById(R.id.main_pull_refresh_view);
        priceTxt = (TextView) findViewById(R.id.order_all_price);
        submitTxt = (TextView) findViewById(R.id.order_submit_txt);
        submitTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter is null until the first successful load, and a total of 0 means
                // nothing is selected. In both cases a toast is shown and no request is sent.
                if (mAddDeviceAdapter != null && mAddDeviceAdapter.getAllPrice() > 0) {
                    sendOrder();
                } else {
                    CustomToast.showToast(DeviceListActivity.this, "请选择服务");
                }
            }
        });
    }

    /**
     * Each load replaces the adapter. Its upPrice callback rewrites the total text from
     * getAllPrice whenever the adapter reports a change.
     */
    private void fillView(List<AddDeviceEntity> listData) {
        mAddDeviceAdapter = new AddDeviceAdapter(DeviceListActivity.this, listData);
        mAddDeviceAdapter.setIUPPrice(new AddDeviceAdapter.IUPPrice() {
            @Override
            public void upPrice() {
                priceTxt.setText(String.valueOf(mAddDeviceAdapter.getAllPrice()));
            }
        });
        mainPullRefreshView.setAdapter(mAddDeviceAdapter);
    }


    public void getEmployerDevice() {
        RequestParams requestParams = getCommonParams();
        requestParams.put("XdeviceId", getIntent().getStringExtra("deviceId"));
        // Only the first page is requested. No further pages are fetched.
        requestParams.put("pageNo", 1);
        MyHttpClient.post(this, "https://www.app-host.example/wx/m/app2/employerDeviceOrderList", requestParams, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    LogUtil.getLogger().d(response.toString());

                    // A missing "infoList" key throws and is caught, so the list keeps its old
                    // contents. The refresh indicator is still stopped below because that call is
                    // outside the try.
                    List<AddDeviceEntity> listData = com.alibaba.fastjson.JSONObject.parseArray(response.getString("infoList"), AddDeviceEntity.class);
                    fillView(listData);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                mainPullRefreshView.onRefreshComplete();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);

                mainPullRefreshView.onRefreshComplete();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // JSON-body failures go to the plain-text overload, so the refresh is ended in one
                // place.
                onFailure(statusCode, headers, (String) null, throwable);
            }
        });
    }

    public void sendOrder() {
        RequestParams requestParams = getCommonParams();
        requestParams.put("XdeviceId", getIntent().getStringExtra("deviceId"));
        requestParams.put("employerId", getIntent().getStringExtra("employerId"));
        requestParams.put("id", mAddDeviceAdapter.getAllIds());
        // The submit button is disabled while the order request is pending to block repeat taps.
        // Both the success and failure handlers turn it back on.
        submitTxt.setEnabled(false);
        MyHttpClient.post(this, "https://www.app-host.example/wx/m/app2/saleEmployerDeviceOrder", requestParams, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                submitTxt.setEnabled(true);
                try {
                    LogUtil.getLogger().d(response.toString());
                    // tipMsg is shown before returnValue is checked. If tipMsg is missing,
                    // getString throws, the check is skipped and the screen stays open.
                    CustomToast.showToast(DeviceListActivity.this, response.getString("tipMsg"));
                    if (response.getString("returnValue").equals("1")) {
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                submitTxt.setEnabled(true);
                // Every transport or HTTP failure ends up here and shows a generic order-failed
                // toast.
                CustomToast.showToast(DeviceListActivity.this, "下单失败");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                onFailure(statusCode, headers, (String) null, throwable);
            }
        });
    }
}
