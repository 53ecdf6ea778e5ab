/*
 * Shows the broker ranking, with each row giving a name, a customer count, an income and a level,
 * in a pull-to-refresh list loaded page by page. getLevelList posts the current pageNo and parses
 * the reply into BrokerInfoListEntity. fillAdapter then either builds a new adapter for page 1 or
 * appends to the existing one. Pull down resets to page 1, and pull up advances a page. A failure
 * rolls the page back so the same page is requested next.
 */
package com.fennevia.zhenhuixiu.activity.broker;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.CommonActivity;
import com.fennevia.zhenhuixiu.activity.broker.entity.BrokerInfoListEntity;
import com.fennevia.zhenhuixiu.activity.broker.entity.BrokerLevelEntity;
import com.fennevia.zhenhuixiu.http.MyHttpClient;
import com.fennevia.zhenhuixiu.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 用户等级：经纪人推广排行（用户数、收益、等级）
 */
public class BrokerLevelActivity extends CommonActivity {
    PullToRefreshListView levelListView;
    /**
     * This adapter is recreated for page 1 and extended on later pages.
     */
    BrokerLevelItemAdapter mBrokerLevelItemAdapter;
    /**
     * This is the page sent with the next request. It is reset by pull-down, advanced by pull-up
     * and rolled back after a failure.
     */
    int pageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_broker_article);

        findTitle("用户等级");

        levelListView = (PullToRefreshListView) findViewById(R.id.main_pull_refresh_view);
        addClick();
        getLevelList();
    }

    private void fillAdapter(List<BrokerLevelEntity> infoList) {
        // Page 1, or a state with no adapter yet, builds a fresh adapter and drops the earlier
        // rows. Later pages append instead. For example, two pages of 10 items show 20 rows, and a
        // pull-down then shows only the new page 1.
        if (pageNo != 1 && mBrokerLevelItemAdapter != null) {
            mBrokerLevelItemAdapter.addMore(infoList);
            mBrokerLevelItemAdapter.notifyDataSetChanged();
        } else {
            // The adapter keeps the passed list itself, so later addMore calls grow this same list
            // object.
            mBrokerLevelItemAdapter = new BrokerLevelItemAdapter(this, infoList);
            levelListView.setAdapter(mBrokerLevelItemAdapter);
        }
    }

    private void addClick() {
        levelListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNo = 1;
                getLevelList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page advances before the request, and onFailure decrements it again if
                // loading fails.
                pageNo++;
                getLevelList();
            }
        });
    }

    private void getLevelList() {
        showProgress();
        RequestParams requestParams = getCommonParams();

        requestParams.put("pageNo", pageNo);
        MyHttpClient.post(this, "https://www.app-service.example/wx/m/app2/agentlevellist", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                hideProgress();
                try {
                    LogUtil.getLogger().d(response.toString());
                    BrokerInfoListEntity entity = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), BrokerInfoListEntity.class);
                    // No returnValue is checked, so whatever infoList parses to is handed to the
                    // adapter.
                    fillAdapter(entity.getInfoList());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This ends the pull gesture's refreshing state after success or a parse error
                // alike.
                levelListView.onRefreshComplete();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                hideProgress();
                levelListView.onRefreshComplete();
                // Page 1 never drops below 1. A failed page 4 sets pageNo to 3, so the next
                // pull-up asks for page 4 again.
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

    /**
     * Binds the list of BrokerLevelEntity rows to activity_broker_level_item views, one row per
     * entity in list order.
     */
    public class BrokerLevelItemAdapter extends BaseAdapter {
        private List<BrokerLevelEntity> objects = new ArrayList<BrokerLevelEntity>();
        private LayoutInflater layoutInflater;

        public BrokerLevelItemAdapter(Context context, List<BrokerLevelEntity> objects) {
            this.objects = objects;
            this.layoutInflater = LayoutInflater.from(context);
        }

        public void addMore(List<BrokerLevelEntity> mObject) {
            // A null page is ignored, so a load-more that returns no list adds no rows.
            if (mObject != null) {
                objects.addAll(mObject);
            }
        }

        @Override
        public int getCount() {
            // A page-1 reply with no infoList gives a null list here, and the screen shows zero
            // rows.
            return null == objects ? 0 : objects.size();
        }

        @Override
        public BrokerLevelEntity getItem(int position) {
            return objects.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply the positions, because entities carry no id that is used here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The layout is inflated only when no recycled view is offered, and a recycled view
            // just receives new text.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.activity_broker_level_item, null);
            }
            // Suffixes are appended to the count and the income. For example, a count of 12 and an
            // income of 35 show "12位用户" and "35元", while the level is set without a suffix.
            BrokerLevelEntity object = getItem(position);
            ((TextView) convertView.findViewById(R.id.level_username)).setText(object.getName());
            ((TextView) convertView.findViewById(R.id.level_usernum)).setText(object.getCustomerCount() + "位用户");
            ((TextView) convertView.findViewById(R.id.level_user_money)).setText(object.getIncome() + "元");
            ((TextView) convertView.findViewById(R.id.level_user_level)).setText(object.getLevel());
            return convertView;
        }
    }
}
