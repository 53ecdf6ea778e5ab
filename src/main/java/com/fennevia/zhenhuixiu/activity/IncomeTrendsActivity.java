/*
 * Fetches the platform's recent income records once when the screen opens and lists each as a
 * two-line row. getIncomeTrends posts the common parameters and parses the reply with fastjson
 * into IncomeTrendsEntity. It keeps the entity's list only when returnValue is "1" and the list
 * exists. fillView runs after success, a parse error or a failure alike. It toggles the empty text
 * by list size and builds an adapter that formats each record.
 */
package com.fennevia.zhenhuixiu.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.entity.IncomeTrendsEntity;
import com.fennevia.zhenhuixiu.http.MyHttpClient;
import com.fennevia.zhenhuixiu.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 收入动态：平台上最近完成的订单和师傅的收入
 */
public class IncomeTrendsActivity extends CommonActivity {

    private ListView listView;
    private TextView emptyInfo;
    /**
     * This starts as an empty list so that fillView works even when the request fails. On success
     * the parsed list replaces it whole rather than being merged into it.
     */
    private List<IncomeTrendsEntity.InfoListEntity> infoList = new ArrayList<IncomeTrendsEntity.InfoListEntity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
        findTitle("收入动态");
        listView = (ListView) findViewById(R.id.list);
        emptyInfo = (TextView) findViewById(R.id.empty_info);
        getIncomeTrends();
    }

    private void getIncomeTrends() {
        showProgress();
        MyHttpClient.post(this, "https://www.repair-service.example/wx/m/app2/incometrends", getCommonParams(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                hideProgress();
                try {
                    LogUtil.getLogger().d(response.toString());
                    // The reply is converted to typed entities by fastjson instead of being read
                    // field by field from the org.json object.
                    IncomeTrendsEntity entity = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), IncomeTrendsEntity.class);
                    // When returnValue is not "1" or infoList is absent, the initial empty list
                    // stays, and the empty text is shown.
                    if (entity.getReturnValue().equals("1") && entity.getInfoList() != null) {
                        infoList = entity.getInfoList();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This runs outside the try, so a parse failure still ends with the empty-state
                // view instead of a blank list.
                fillView();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                hideProgress();
                fillView();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // String-body failures reuse the JSON failure path, so progress is hidden and the
                // view filled in one place.
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });
    }

    private void fillView() {
        emptyInfo.setVisibility(infoList.size() == 0 ? View.VISIBLE : View.GONE);
        listView.setAdapter(new ArrayAdapter<IncomeTrendsEntity.InfoListEntity>(this, android.R.layout.simple_list_item_2, android.R.id.text1, infoList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView inflates or recycles simple_list_item_2 and puts toString into
                // text1, and both lines are then overwritten.
                View view = super.getView(position, convertView, parent);
                IncomeTrendsEntity.InfoListEntity item = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(item.getUserName() + " 完成 "
                        + item.getParentServiceName() + item.getServiceName() + "  +" + item.getAmount() + "元");
                ((TextView) view.findViewById(android.R.id.text2)).setText(item.getOrderBeginOn() + "  "
                        + item.getPayMethodLabel() + "  " + item.getAddress());
                // The first line is the user name, then " 完成 ", then the parent service name
                // directly followed by the service name, then "+amount元". For example, an amount
                // of 50 ends the line with "+50元".
                return view;
            }
        });
    }
}
