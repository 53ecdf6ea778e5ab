/*
 * Lists the user's credit balance and its history of changes from the first page of huibilist.
 * onCreateView only finds the views. onActivityCreated posts the request, and every outcome ends
 * in fillView, which shows the empty hint or sets an adapter over rows. rows holds two strings per
 * entry and is cleared only when a reply with returnValue 1 arrives.
 */
package com.fennevia.zhenhuixiu.activity.finance;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.fragment.CommonFragment;
import com.fennevia.zhenhuixiu.http.MyHttpClient;
import com.fennevia.zhenhuixiu.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 信用（惠币）明细：余额和每一笔增减
 */
public class HuiBiFragment extends CommonFragment {

    private TextView balance;
    private TextView emptyInfo;
    private ListView listView;
    /**
     * Each element is {label plus amount, changeOn}, shown as the two lines of simple_list_item_2.
     */
    private List<String[]> rows = new ArrayList<String[]>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so no layout params from the container are applied to the root
        // view.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_huibi, null);
        balance = (TextView) view.findViewById(R.id.huibi_balance);
        emptyInfo = (TextView) view.findViewById(R.id.empty_info);
        listView = (ListView) view.findViewById(R.id.list);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        RequestParams params = getCommonParams();
        // Only page 1 is ever requested.
        params.put("pageNo", "1");
        MyHttpClient.post(getActivity(), "https://www.repair-service.example/wx/m/app2/huibilist", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    LogUtil.getLogger().d(response.toString());
                    // getString throws if returnValue is missing. The catch absorbs that, and
                    // fillView still runs after it.
                    if (response.getString("returnValue").equals("1")) {
                        rows.clear();
                        balance.setText("当前信用：" + response.optString("balance"));
                        JSONArray list = response.getJSONArray("infoList");
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject item = list.getJSONObject(i);
                            // Example: label A and amount +5 give the first line "A  +5", with two
                            // spaces between them; changeOn becomes the second line.
                            rows.add(new String[]{item.optString("label") + "  " + item.optString("amount"), item.optString("changeOn")});
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Placed outside the try so the list refreshes even when parsing stops partway,
                // showing the rows added before the error.
                fillView();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // rows is left as it was, so on a first load that fails the empty hint appears.
                fillView();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });
    }

    private void fillView() {
        // The hint depends only on the size of rows, so an empty infoList and a failed request
        // look the same.
        emptyInfo.setVisibility(rows.size() == 0 ? View.VISIBLE : View.GONE);
        listView.setAdapter(new ArrayAdapter<String[]>(getActivity(), android.R.layout.simple_list_item_2, android.R.id.text1, rows) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView inflates or reuses the two-line row and fills text1 from the
                // array's toString. Both text views are then overwritten from the String[].
                View view = super.getView(position, convertView, parent);
                ((TextView) view.findViewById(android.R.id.text1)).setText(getItem(position)[0]);
                ((TextView) view.findViewById(android.R.id.text2)).setText(getItem(position)[1]);
                return view;
            }
        });
    }
}
