/*
 * Lists the user's recommendation orders in a pull-to-refresh list, ten rows per page. Pull-down
 * resets currentPage to 1 and pull-up increments it, then getRecommendList posts that page. The
 * response's rows array is parsed into entities, and fillView either builds a fresh adapter on
 * page 1 or appends to the current one. A failed request steps the page back, and the empty-text
 * view replaces the list whenever the adapter has no rows.
 */
package com.fennevia.zhenhuixiu.activity.jianmai;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telrolin.util.log.LogUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.CommonActivity;
import com.fennevia.zhenhuixiu.activity.jianmai.adapter.JianmaiReItemAdapter;
import com.fennevia.zhenhuixiu.activity.jianmai.entity.JianmaiOrderItemEntity;
import com.fennevia.zhenhuixiu.http.MyHttpClient;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class JianmaiRecommendActivity extends CommonActivity {

    private PullToRefreshListView listView;
    private JianmaiReItemAdapter myAdapter;
    /**
     * 1-based page of the last request; changed by the refresh listener before each load and
     * rolled back on failure.
     */
    private int currentPage = 1;
    private TextView emptyInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jianmai_recommend_activity);
        findTitle("我的推荐");
        init();
        addListener();
        getRecommendList();
    }

    private void init() {
        listView = (PullToRefreshListView) findViewById(R.id.main_pull_refresh_view);
        emptyInfo = (TextView) findViewById(R.id.empty_info);
    }

    private void fillView(List<JianmaiOrderItemEntity> infoList) {
        // Appending needs both an existing adapter and a page past 1; any page-1 load builds a new
        // adapter, so pull-down drops the pages loaded before.
        if (myAdapter != null && currentPage != 1) {
            myAdapter.addMore(infoList);
        } else {
            myAdapter = new JianmaiReItemAdapter(this, infoList);
            listView.setAdapter(myAdapter);
        }
        if (myAdapter == null || myAdapter.getCount() == 0) {
            listView.setVisibility(View.GONE);
            emptyInfo.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyInfo.setVisibility(View.GONE);
        }
    }

    public void getRecommendList() {
        RequestParams params = getCommonParams();
        params.put("page", String.valueOf(currentPage));
        params.put("rows", "10");
        MyHttpClient.post(this, "https://www.shop-service.example/mall/api/order/recommandOrder", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    listView.onRefreshComplete();
                    LogUtil.getLogger().d(response.toString());
                    // Only the rows array is read; if it is missing the exception skips fillView
                    // and hideProgress alike.
                    List<JianmaiOrderItemEntity> recommendList = com.alibaba.fastjson.JSONObject.parseArray(response.getJSONArray("rows").toString(), JianmaiOrderItemEntity.class);
                    fillView(recommendList);
                    hideProgress();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                hideProgress();
                listView.onRefreshComplete();
                // Rolls back the increment from the pull-up, so the next pull-up asks for the same
                // page again.
                if (currentPage > 1) {
                    currentPage--;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // A JSON failure body is routed to the string variant so both failures share one
                // handling path.
                onFailure(statusCode, headers, (String) null, throwable);
            }
        });
    }

    private void addListener() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page changes at once and the request goes out without any delay.
                currentPage = 1;
                getRecommendList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                currentPage++;
                getRecommendList();
            }
        });
    }
}
