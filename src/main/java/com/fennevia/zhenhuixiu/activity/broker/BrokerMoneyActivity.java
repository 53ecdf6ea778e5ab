/*
 * Shows a paged list of promotion income records fetched from a server endpoint. The first page
 * loads on creation, and the list loads again on each pull gesture. The shared pageNo field drives
 * both the request and how results merge: page 1 builds a new adapter, and later pages append to
 * the existing one. On success the "infoList" array is parsed with fastjson into entities and
 * passed to fillAdapter. On failure pageNo is rolled back, so a failed pull-up asks for the same
 * page next time. BrokerMoneyItemAdapter keeps the accumulated rows and binds four text fields per
 * row through a cached ViewHolder.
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
import com.fennevia.zhenhuixiu.activity.broker.entity.BrokerMoneyEntity;
import com.fennevia.zhenhuixiu.http.MyHttpClient;
import com.fennevia.zhenhuixiu.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 我的推广收益明细
 */
public class BrokerMoneyActivity extends CommonActivity {
    PullToRefreshListView articleListView;
    BrokerMoneyItemAdapter mBrokerMoneyItemAdapter;
    /**
     * The 1-based page sent with the next request. Pull-down resets it to 1, pull-up raises it
     * before requesting, and a failed request above page 1 lowers it again.
     */
    int pageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_broker_article);

        findTitle("推广收益");

        // init has to run first, because addClick and getMyMoney both use articleListView, which
        // stays null until findViewById assigns it.
        init();
        addClick();
        getMyMoney();
    }

    private void init() {
        articleListView = (PullToRefreshListView) findViewById(R.id.main_pull_refresh_view);
    }

    private void fillAdapter(List<BrokerMoneyEntity> infoList) {
        // Appends only when a later page arrives and an adapter already exists. For example,
        // pageNo 3 with an adapter goes to addMore. pageNo 1, or any page when no adapter was ever
        // built, creates a new adapter, which is how pull-down drops the old rows.
        if (pageNo != 1 && mBrokerMoneyItemAdapter != null) {
            mBrokerMoneyItemAdapter.addMore(infoList);
            // addMore changes the backing list without telling the ListView, so this call is what
            // makes the new rows appear.
            mBrokerMoneyItemAdapter.notifyDataSetChanged();
        } else {
            mBrokerMoneyItemAdapter = new BrokerMoneyItemAdapter(this, infoList);
            articleListView.setAdapter(mBrokerMoneyItemAdapter);
        }
    }

    private void addClick() {
        articleListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNo = 1;
                getMyMoney();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The increment happens before the request, so the post carries the next page
                // number; onFailure undoes it if the request fails.
                pageNo++;
                getMyMoney();
            }
        });
    }

    private void getMyMoney() {
        showProgress();
        RequestParams requestParams = getCommonParams();

        // Only pageNo is added on top of the common parameters from CommonActivity, so the page
        // number is the only thing that changes between requests.
        requestParams.put("pageNo", pageNo);
        MyHttpClient.post(this, "https://www.app-service.example/wx/m/app2/myincomelist", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                hideProgress();
                try {
                    LogUtil.getLogger().d(response.toString());
                    // If "infoList" is missing, org.json getString throws JSONException. That is
                    // caught below, fillAdapter is skipped, and the list keeps its current rows.
                    List<BrokerMoneyEntity> brokerMoneyEntityList = com.alibaba.fastjson.JSONObject.parseArray(response.getString("infoList"), BrokerMoneyEntity.class);
                    fillAdapter(brokerMoneyEntityList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This sits outside the try so the refresh indicator stops even when parsing
                // throws.
                articleListView.onRefreshComplete();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                hideProgress();
                articleListView.onRefreshComplete();
                // Undoes the pull-up increment so the next pull-up retries the same page; for
                // example, a failed page 2 returns pageNo to 1. A failed page 1 leaves it at 1.
                if (pageNo > 1) {
                    pageNo--;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // The string-body failure is routed to the JSON variant with null, so both failure
                // kinds share one cleanup path that hides progress, ends the refresh and rolls
                // back the page.
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });
    }


    /**
     * Holds the rows in a growing list. Each row's position doubles as its item id, which is how
     * getItemId works.
     */
    public class BrokerMoneyItemAdapter extends BaseAdapter {
        private List<BrokerMoneyEntity> objects = new ArrayList<BrokerMoneyEntity>();
        private LayoutInflater layoutInflater;
        private Context context;


        public BrokerMoneyItemAdapter(Context context, List<BrokerMoneyEntity> objects) {
            this.context = context;
            // A null list from the caller becomes an empty ArrayList, so later addMore calls
            // always have a list to append to.
            this.objects = objects != null ? objects : new ArrayList<BrokerMoneyEntity>();
            this.layoutInflater = LayoutInflater.from(context);
        }

        /**
         * A null page is ignored. Entries are appended in server order with no duplicate check, so
         * a page that is fetched twice shows up twice.
         */
        public void addMore(List<BrokerMoneyEntity> mObject) {
            if (mObject != null) {
                for (BrokerMoneyEntity mBrokerMoneyEntity : mObject) {
                    objects.add(mBrokerMoneyEntity);
                }
            }
        }

        @Override
        public int getCount() {
            return null == objects ? 0 : objects.size();
        }

        @Override
        public BrokerMoneyEntity getItem(int position) {
            return objects.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A ViewHolder is built and tagged only on newly inflated rows. Recycled convertViews
            // reuse the tag, so findViewById runs once per row view rather than on every bind.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.activity_broker_level_item, null);
                ViewHolder holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            initializeViews(getItem(position), (ViewHolder) convertView.getTag());
            return convertView;
        }

        protected class ViewHolder {
            private TextView levelUsername;
            private TextView levelUsernum;
            private TextView levelUserMoney;
            private TextView levelUserLevel;

            public ViewHolder(View view) {
                levelUsername = (TextView) view.findViewById(R.id.level_username);
                levelUsernum = (TextView) view.findViewById(R.id.level_usernum);
                levelUserMoney = (TextView) view.findViewById(R.id.level_user_money);
                levelUserLevel = (TextView) view.findViewById(R.id.level_user_level);
            }

        }

        /**
         * Called on every getView, fresh or recycled, so all four fields are overwritten and no
         * text from a recycled row's previous entity is left behind.
         */
        private void initializeViews(BrokerMoneyEntity object, ViewHolder holder) {
            holder.levelUsername.setText(object.getName());
            holder.levelUsernum.setText(object.getTypeName());
            holder.levelUserMoney.setText(object.getAmount());
            holder.levelUserLevel.setText(object.getAddOn());
        }

        private void initializeViews(int position, ViewHolder holder) {
            holder.levelUsername.setText("充值分成");
            holder.levelUsernum.setText("用户下单");
            holder.levelUserMoney.setText("99元");
            holder.levelUserLevel.setText("09-11 17:17");
        }

    }
}
