/*
 * Shows a paged list of the user's downline members fetched from a server endpoint, each row with
 * a name, a join time and a circular avatar. The first page loads on creation, and the list loads
 * again on each pull gesture. pageNo is shared by the request and the merge rule: page 1 builds a
 * new adapter, and later pages append to it. The success handler parses "infoList" with fastjson
 * into entities. The failure handlers stop the refresh and roll pageNo back so the same page is
 * requested again. BrokerSubordinateItemAdapter binds text and loads the avatar through Universal
 * Image Loader.
 */
package com.fennevia.zhenhuixiu.activity.broker;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telrolin.util.bitmap.Options;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.CommonActivity;
import com.fennevia.zhenhuixiu.activity.broker.entity.BrokerSubordinateEntity;
import com.fennevia.zhenhuixiu.http.MyHttpClient;
import com.fennevia.zhenhuixiu.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 我的下线
 */
public class BrokerSubordinateActivity extends CommonActivity {
    PullToRefreshListView subordinateListView;
    BrokerSubordinateItemAdapter mBrokerSubordinateItemAdapter;
    /**
     * The 1-based page for the next request. It is reset to 1 on pull-down, raised before a
     * pull-up request, and lowered again when a request above page 1 fails.
     */
    int pageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_broker_article);

        findTitle("我的用户");

        // init has to run before addClick and the first load, because both use
        // subordinateListView, which is null until it is assigned here.
        init();
        addClick();
        getMySubordinateList();
    }
    private void init() {
        subordinateListView = (PullToRefreshListView) findViewById(R.id.main_pull_refresh_view);
    }

    private void fillAdapter(List<BrokerSubordinateEntity> infoList) {
        // A later page is appended only when an adapter exists; for example, pageNo 2 with an
        // adapter goes to addMore. Page 1 replaces the adapter outright, which clears the rows on
        // pull-down.
        if (pageNo != 1 && mBrokerSubordinateItemAdapter != null) {
            mBrokerSubordinateItemAdapter.addMore(infoList);
            // addMore only changes the list, so this notification is what redraws the ListView
            // with the new rows.
            mBrokerSubordinateItemAdapter.notifyDataSetChanged();
        } else {
            mBrokerSubordinateItemAdapter = new BrokerSubordinateItemAdapter(this, infoList);
            subordinateListView.setAdapter(mBrokerSubordinateItemAdapter);
        }
    }

    private void addClick() {
        subordinateListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNo = 1;
                getMySubordinateList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Raised before the request so the post carries the new page number; onFailure
                // decrements it on error.
                pageNo++;
                getMySubordinateList();
            }
        });
    }



    private void getMySubordinateList() {
        showProgress();
        RequestParams requestParams = getCommonParams();

        requestParams.put("pageNo", pageNo);
        MyHttpClient.post(this, "https://www.app-service.example/wx/m/app2/mycustomeragent", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                hideProgress();
                try {
                    LogUtil.getLogger().d(response.toString());
                    // A missing "infoList" makes org.json getString throw JSONException. The catch
                    // below then skips fillAdapter, so the current rows stay as they were.
                    List<BrokerSubordinateEntity> brokerSubordinateEntityList = com.alibaba.fastjson.JSONObject.parseArray(response.getString("infoList"), BrokerSubordinateEntity.class);
                    fillAdapter(brokerSubordinateEntityList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Outside the try so the pull indicator is released whether or not parsing
                // succeeded.
                subordinateListView.onRefreshComplete();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                hideProgress();
                subordinateListView.onRefreshComplete();
                // Restores the page number that the pull-up raised, so a failed page 3 becomes 2
                // and the next pull-up asks for page 3 again. Page 1 is never lowered.
                if (pageNo > 1) {
                    pageNo--;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Forwards string-body failures to the JSON variant with a null body so the
                // cleanup and the page rollback live in one place.
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });

    }

    public class BrokerSubordinateItemAdapter extends BaseAdapter {
        private List<BrokerSubordinateEntity> objects = new ArrayList<BrokerSubordinateEntity>();
        private LayoutInflater layoutInflater;
        private Context context;


        public BrokerSubordinateItemAdapter(Context context, List<BrokerSubordinateEntity> objects) {
            this.context = context;
            // Keeps a reference to the caller's list rather than a copy, so addMore appends into
            // that same list.
            this.objects = objects;
            this.layoutInflater = LayoutInflater.from(context);
        }

        /**
         * Skips a null page and appends entries in order without checking for duplicates, so a
         * refetched page would appear twice.
         */
        public void addMore(List<BrokerSubordinateEntity> mObject) {
            if (mObject != null) {
                for (BrokerSubordinateEntity mBrokerLevelEntity : mObject) {
                    objects.add(mBrokerLevelEntity);
                }
            }
        }

        @Override
        public int getCount() {
            // A null backing list reports zero rows, so the ListView shows nothing instead of
            // asking for items.
            return null == objects ? 0 : objects.size();
        }

        @Override
        public BrokerSubordinateEntity getItem(int position) {
            return objects.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Only newly inflated rows get a new ViewHolder as their tag. Recycled views reuse the
            // cached one, so findViewById is not repeated on every scroll.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.activity_broker_subordinate_item, null);
                ViewHolder holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            initializeViews(getItem(position), (ViewHolder) convertView.getTag());
            return convertView;
        }

        protected class ViewHolder {
            private ImageView subordinateIcon;
            private TextView subordinateName;
            private TextView subordinateJoinTime;

            public ViewHolder(View view) {
                subordinateIcon = (ImageView) view.findViewById(R.id.subordinate_icon);
                subordinateName = (TextView) view.findViewById(R.id.subordinate_name);
                subordinateJoinTime = (TextView) view.findViewById(R.id.subordinate_join_time);
            }

        }

        private void initializeViews(BrokerSubordinateEntity object, ViewHolder holder) {
            holder.subordinateName.setText(object.getName());
            holder.subordinateJoinTime.setText(object.getJoinOn());
            // The display options copy Options.circularOptions and then set the loading, empty-URI
            // and failure placeholders all to defaultimage, so a row always shows that image until
            // its avatar loads. The options are rebuilt on every bind.
            ImageLoader.getInstance().displayImage(object.getImgUrl(),
                    holder.subordinateIcon,
                    new DisplayImageOptions.Builder().cloneFrom(Options.circularOptions).showImageOnLoading(R.drawable.defaultimage).showImageForEmptyUri(R.drawable.defaultimage).showImageOnFail(R.drawable.defaultimage).build());
        }

        private void initializeViews(ViewHolder holder) {
            holder.subordinateName.setText("莫愁湖");
            holder.subordinateJoinTime.setText("2017-09-11 15:57");
            ImageLoader.getInstance().displayImage("https://ss3.bdstatic.com/70cFv8Sh_Q1YnxGkpoWK1HF6hhy/it/u=3084119762,1643621201&fm=27&gp=0.jpg", holder.subordinateIcon, new DisplayImageOptions.Builder().cloneFrom(Options.circularOptions).showImageOnLoading(R.drawable.defaultimage).showImageForEmptyUri(R.drawable.defaultimage).showImageOnFail(R.drawable.defaultimage).build());
        }

    }
}
