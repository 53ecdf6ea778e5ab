/*
 * Loads the cash balance change list once when the screen opens and shows it as two-line rows
 * headed by a balance row. getBills posts page 1 with the common parameters. When returnValue is
 * "1" it appends the balance row and then one row per entry from every group into the shared rows
 * list. fillView then binds rows to the list view. It also runs on failure or when parsing throws,
 * so the progress ends in either a filled list or the empty-state text.
 */
package com.fennevia.zhenhuixiu.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telrolin.util.core.TimeUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.http.MyHttpClient;
import com.fennevia.zhenhuixiu.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 账单明细：余额和每一笔收支
 */
public class BillDetailActivity extends CommonActivity {

    private ListView listView;
    private TextView emptyInfo;
    /**
     * Each element holds two strings: index 0 goes to text1 and index 1 to text2. The balance row
     * leaves its second string empty.
     */
    private List<String[]> rows = new ArrayList<String[]>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
        findTitle("账单明细");
        listView = (ListView) findViewById(R.id.list);
        emptyInfo = (TextView) findViewById(R.id.empty_info);
        getBills();
    }

    private void getBills() {
        showProgress();
        RequestParams params = getCommonParams();
        // Only the first page is requested, and nothing on this screen asks for a later page.
        params.put("pageNo", "1");
        MyHttpClient.post(this, "https://www.repair-service.example/wx/m/app2/CashBalanceChangeList", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                hideProgress();
                try {
                    LogUtil.getLogger().d(response.toString());
                    // Any other returnValue leaves rows empty, so the empty text appears.
                    // getString throws when the key is absent, and the catch absorbs that.
                    if (response.getString("returnValue").equals("1")) {
                        // The balance row is added before any entry, so after a successful call it
                        // is always at position 0.
                        rows.add(new String[]{"余额：" + response.optString("balance") + "元", ""});
                        JSONArray groups = response.getJSONArray("infoList");
                        for (int i = 0; i < groups.length(); i++) {
                            // infoList is a list of groups, each with its own subInfoList, and
                            // both levels are flattened in order. For example, two groups with 3
                            // and 2 entries give 1 + 5 = 6 rows, counting the balance row.
                            JSONArray items = groups.getJSONObject(i).getJSONArray("subInfoList");
                            for (int m = 0; m < items.length(); m++) {
                                JSONObject item = items.getJSONObject(m);
                                rows.add(new String[]{item.optString("name") + "  " + item.optString("changeReason") + "  " + item.optString("amount"),
                                        TimeUtil.compareYD(item.optString("changeOn")) + " " + TimeUtil.compareDH(item.optString("changeOn"))
                                                + "  " + item.optString("relationLabel")});
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This call sits outside the try, so a JSON error part-way still shows the rows
                // added before the error.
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
                // Non-JSON failure bodies are routed into the JSONObject overload, so progress
                // hiding and view filling happen in one place.
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });
    }

    private void fillView() {
        // After a successful call the empty text never shows, because the balance row is always
        // present.
        emptyInfo.setVisibility(rows.size() == 0 ? View.VISIBLE : View.GONE);
        listView.setAdapter(new ArrayAdapter<String[]>(this, android.R.layout.simple_list_item_2, android.R.id.text1, rows) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView fills text1 with the array's toString, and both text views are
                // then overwritten with the two stored strings.
                View view = super.getView(position, convertView, parent);
                ((TextView) view.findViewById(android.R.id.text1)).setText(getItem(position)[0]);
                ((TextView) view.findViewById(android.R.id.text2)).setText(getItem(position)[1]);
                return view;
            }
        });
    }
}
