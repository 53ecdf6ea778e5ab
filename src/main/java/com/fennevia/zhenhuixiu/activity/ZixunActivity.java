/*
 * Shows the first page of information articles, and opening an item starts ZixunDetailActivity
 * with that article's id. getInformationList posts page 1. The parsed infoList replaces the field
 * whenever it is present. fillView shows titles with type and time beneath them. The item click
 * listener reads the same infoList field that the adapter was built from, so a tapped position
 * indexes the displayed item.
 */
package com.fennevia.zhenhuixiu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.entity.ZixunEntity;
import com.fennevia.zhenhuixiu.http.MyHttpClient;
import com.fennevia.zhenhuixiu.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 资讯列表（工作台左上角），点开资讯详情
 */
public class ZixunActivity extends CommonActivity {

    private ListView listView;
    private TextView emptyInfo;
    /**
     * This starts empty and is replaced by the parsed list. Clicks and the adapter both read this
     * field, so they see the same items.
     */
    private List<ZixunEntity.ZixunItem> infoList = new ArrayList<ZixunEntity.ZixunItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
        findTitle("资讯");
        listView = (ListView) findViewById(R.id.list);
        emptyInfo = (TextView) findViewById(R.id.empty_info);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ZixunActivity.this, ZixunDetailActivity.class);
                // The id is passed under the key "InformationId", which ZixunDetailActivity reads
                // back.
                intent.putExtra("InformationId", infoList.get(position).getInformationId());
                startActivity(intent);
            }
        });
        getInformationList();
    }

    private void getInformationList() {
        showProgress();
        RequestParams params = getCommonParams();
        // Only the first page is requested, and this screen never loads any further pages.
        params.put("pageNo", "1");
        MyHttpClient.post(this, "https://www.repair-service.example/wx/m/app2/informationlist", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                hideProgress();
                try {
                    LogUtil.getLogger().d(response.toString());
                    ZixunEntity entity = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), ZixunEntity.class);
                    // Unlike the other lists, returnValue is not checked: any reply that carries
                    // infoList is shown.
                    if (entity.getInfoList() != null) {
                        infoList = entity.getInfoList();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This runs outside the try, so parse errors still leave the empty-state text
                // visible.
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
                // String-body failures reuse the JSON failure path so that progress hiding and
                // view filling stay in one place.
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });
    }

    private void fillView() {
        // The empty text is visible only while infoList has no items, which includes every failure
        // case.
        emptyInfo.setVisibility(infoList.size() == 0 ? View.VISIBLE : View.GONE);
        listView.setAdapter(new ArrayAdapter<ZixunEntity.ZixunItem>(this, android.R.layout.simple_list_item_2, android.R.id.text1, infoList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The recycled or inflated two-line view is filled with the article title on top.
                View view = super.getView(position, convertView, parent);
                ZixunEntity.ZixunItem item = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(item.getInformationTitle());
                ((TextView) view.findViewById(android.R.id.text2)).setText(item.getInformationTypeName() + "  " + item.getInformationTime());
                return view;
            }
        });
    }
}
