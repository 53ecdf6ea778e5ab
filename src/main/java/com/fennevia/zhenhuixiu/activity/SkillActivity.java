/*
 * Lists the names of the service ranges the user has selected, by matching ids passed in the
 * starting intent against the server's range list for a service type. getServiceRange posts the
 * offerServiceId extra as type. On success it keeps each range whose id appears in the
 * comma-separated rangeArr extra and that has a name. fillView then shows the collected names as
 * single-line rows, or the empty text when none match.
 */
package com.fennevia.zhenhuixiu.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.entity.AddressListEntity;
import com.fennevia.zhenhuixiu.http.MyHttpClient;
import com.fennevia.zhenhuixiu.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 我的技能：extras rangeArr（已选服务范围的 id，逗号分隔）、offerServiceId（服务类型），
 * 从服务范围列表里列出已选的项
 */
public class SkillActivity extends CommonActivity {

    private ListView listView;
    private TextView emptyInfo;
    /**
     * This collects the matched names in the response's order. Nothing clears it, so it relies on
     * a single request per screen.
     */
    private List<String> skills = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
        findTitle("我的技能");
        listView = (ListView) findViewById(R.id.list);
        emptyInfo = (TextView) findViewById(R.id.empty_info);
        getServiceRange();
    }

    private void getServiceRange() {
        showProgress();
        RequestParams params = getCommonParams();
        // The offerServiceId extra is sent as type, which selects the list of ranges returned.
        params.put("type", getIntent().getStringExtra("offerServiceId"));
        MyHttpClient.post(this, "https://www.repair-service.example/wx/m/app2/servicerange", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                hideProgress();
                try {
                    LogUtil.getLogger().d(response.toString());
                    AddressListEntity entity = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), AddressListEntity.class);
                    // A missing or empty rangeArr means no skills are listed even when the request
                    // succeeds.
                    String rangeArr = getIntent().getStringExtra("rangeArr");
                    if (entity.getReturnValue().equals("1") && entity.getInfoList() != null && !TextUtils.isEmpty(rangeArr)) {
                        for (AddressListEntity.InfoListEntity range : entity.getInfoList()) {
                            // Every range is checked against every id, so the order follows the
                            // response and not rangeArr. For example, "3, 7" against ranges 3, 5
                            // and 7 yields the names of 3 and 7. Trimming lets "3, 7" match
                            // despite the space. A repeated id adds the same name twice.
                            for (String id : rangeArr.split(",")) {
                                if (id.trim().equals(range.getServiceId()) && !TextUtils.isEmpty(range.getServiceName())) {
                                    skills.add(range.getServiceName());
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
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
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });
    }

    private void fillView() {
        emptyInfo.setVisibility(skills.size() == 0 ? View.VISIBLE : View.GONE);
        // simple_list_item_1 shows each string as it is, with no custom getView.
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, skills));
    }
}
