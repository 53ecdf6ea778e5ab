/*
 * Lists shareable articles page by page in a pull-to-refresh list and opens a tapped article in
 * WebActivity with sharing enabled. getArticleList posts the current pageNo. On success it clears
 * both lists for page 1, appends each article's title and url, and notifies the adapter. Pulling
 * down resets to page 1, and pulling up advances a page. A failure rolls back the increment so the
 * same page is asked for again.
 */
package com.fennevia.zhenhuixiu.activity.broker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.CommonActivity;
import com.fennevia.zhenhuixiu.activity.WebActivity;
import com.fennevia.zhenhuixiu.http.MyHttpClient;
import com.fennevia.zhenhuixiu.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 文章分享：可分享的文章（title, url），点开在网页里看并分享
 */
public class BrokerArticleActivity extends CommonActivity {
    PullToRefreshListView articleListView;
    ArrayAdapter<String> mArticleAdapter;
    /**
     * titles and urls are parallel: index i of each describes the same article. They must always
     * be cleared and appended together, or clicks would open the wrong url.
     */
    List<String> titles = new ArrayList<String>();
    List<String> urls = new ArrayList<String>();
    /**
     * This is the page to request next. A value of 1 replaces the lists, and a higher value
     * appends to them.
     */
    int pageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_broker_article);

        findTitle("文章分享");

        articleListView = (PullToRefreshListView) findViewById(R.id.main_pull_refresh_view);
        // The adapter wraps the titles list itself, so mutating titles and calling
        // notifyDataSetChanged refreshes the rows.
        mArticleAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles);
        articleListView.setAdapter(mArticleAdapter);
        addClick();
        getArticleList();
    }

    private void addClick() {
        articleListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNo = 1;
                getArticleList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page advances before the request is sent, and onFailure undoes this so that
                // a failed load-more retries the same page.
                pageNo++;
                getArticleList();
            }
        });
        articleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(BrokerArticleActivity.this, WebActivity.class);
                // The click position is one greater than the list index, because the
                // pull-to-refresh list places a header row before the items.
                intent.putExtra("titleName", titles.get(position - 1));
                intent.putExtra("serverUrl", urls.get(position - 1));
                intent.putExtra("showBottom", false);
                // The web screen is opened without its bottom bar and with the share action on.
                intent.putExtra("showShare", true);
                startActivity(intent);
            }
        });
    }

    private void getArticleList() {
        showProgress();
        RequestParams requestParams = getCommonParams();

        requestParams.put("pageNo", pageNo);
        MyHttpClient.post(this, "https://www.app-service.example/wx/m/app2/agentarticlelist", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                hideProgress();
                try {
                    LogUtil.getLogger().d(response.toString());
                    JSONArray infoList = response.getJSONArray("infoList");
                    // The lists are cleared only once a reply has arrived, so a failed refresh
                    // keeps the old articles visible.
                    if (pageNo == 1) {
                        titles.clear();
                        urls.clear();
                    }
                    for (int i = 0; i < infoList.length(); i++) {
                        titles.add(infoList.getJSONObject(i).getString("title"));
                        urls.add(infoList.getJSONObject(i).getString("url"));
                    }
                    mArticleAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This ends the pull gesture's refreshing state whether or not parsing succeeded.
                articleListView.onRefreshComplete();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                hideProgress();
                articleListView.onRefreshComplete();
                // The rollback leaves page 1 at 1. For example, if page 3 fails, pageNo becomes 2,
                // and the next pull-up asks for page 3 again.
                if (pageNo > 1) {
                    pageNo--;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });
    }
}
