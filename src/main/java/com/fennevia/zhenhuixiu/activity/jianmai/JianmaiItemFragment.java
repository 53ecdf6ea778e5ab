/*
 * Shows one scope's products in a pull-to-refresh list, with a banner header built from the first
 * page's slides. getProductList posts the page number, idScope and a page size of 10. On page 1
 * the response rebuilds the banner through fillAD, and fillAdapter either replaces the adapter
 * (page 1) or appends to it. Pull-down and pull-up each wait two seconds in an AsyncTask, then
 * reset or advance currentPage and reload; a failed load moves the page back by one. A broadcast
 * receiver, registered in onCreateView and removed in onDestroyView, pushes collection changes
 * into the current adapter.
 */
package com.fennevia.zhenhuixiu.activity.jianmai;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.jianmai.adapter.JianmaiItem2Adapter;
import com.fennevia.zhenhuixiu.activity.jianmai.entity.JianmaiBannerEntity;
import com.fennevia.zhenhuixiu.activity.jianmai.entity.JianmaiHomeEntity;
import com.fennevia.zhenhuixiu.activity.jianmai.entity.JianmaiProductsEntity;
import com.fennevia.zhenhuixiu.entity.AdEntity;
import com.fennevia.zhenhuixiu.fragment.CommonFragment;
import com.fennevia.zhenhuixiu.http.MyHttpClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Lint's check on non-default fragment constructors is suppressed because of the one-argument
 * constructor. That constructor also copies idScope into the arguments Bundle, so a fragment
 * re-created through the empty constructor gets it back in onCreateView.
 */
@SuppressLint("ValidFragment")
public class JianmaiItemFragment extends CommonFragment {
    private PullToRefreshListView listView;
    private JianmaiItem2Adapter myAdapter;
    /**
     * 1-based page of the last request, shared by both refresh tasks and the HTTP callbacks; page
     * 1 means the adapter and banner are rebuilt rather than extended.
     */
    private int currentPage = 1;
    private TextView emptyInfo;
    JianmaiBannerView jianmaiBannerView;
    ListView mListView;
    /**
     * Created with the fragment so the very instance registered in onCreateView is the one
     * unregistered in onDestroyView.
     */
    CollectionUpdateReceiver mCollectionUpdateReceiver = new CollectionUpdateReceiver();
    /**
     * Sent as the idScope request parameter; it stays null if the empty constructor is used and no
     * arguments are set.
     */
    String idScope;

    public JianmaiItemFragment() {

    }

    public JianmaiItemFragment(String idScope) {
        this.idScope = idScope;
        Bundle args = new Bundle();
        args.putString("idScope", idScope);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.jianmai_item_fragment, null);
        if (getArguments() != null) {
            // Arguments take precedence over the field, because after re-creation only the Bundle
            // holds the value.
            idScope = getArguments().getString("idScope");
        }
        listView = (PullToRefreshListView) view.findViewById(R.id.main_pull_refresh_view);
        // The inner ListView is needed because header views are added to it, not to the
        // pull-to-refresh wrapper.
        mListView = listView.getRefreshableView();
        jianmaiBannerView = new JianmaiBannerView(getActivity());
        emptyInfo = (TextView) view.findViewById(R.id.empty_info);
        // The action string must match the broadcasts sent elsewhere; registration lasts only for
        // the view's lifetime.
        getActivity().registerReceiver(mCollectionUpdateReceiver, new IntentFilter("android.action.jianmai_collection_update"));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(mCollectionUpdateReceiver);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        addListener();
        getProductList(false);
    }

    /**
     * Turns slides into ad entries, keeping only those whose mpFile is non-empty. For example, 3
     * slides with one empty mpFile give 2 images and the banner header is shown; if every mpFile
     * is empty, the header is left out and the banner is filled with null.
     */
    private void fillAD(List<JianmaiBannerEntity> slidesList) {
        List<AdEntity.ImgInfoListEntity> imageList = new ArrayList<>();
        if (slidesList != null) {
            for (int i = 0; i < slidesList.size(); i++) {
                AdEntity.ImgInfoListEntity imgInfoListEntity = new AdEntity().new ImgInfoListEntity();
                imgInfoListEntity.setImgUrl(slidesList.get(i).getMpFile());
                imgInfoListEntity.setLinkUrl(slidesList.get(i).getLinkUrl());
                if (!TextUtils.isEmpty(slidesList.get(i).getMpFile())) {
                    imageList.add(imgInfoListEntity);
                }
            }
        }
        int itemsCount = mListView.getHeaderViewsCount();
        // The header is removed before it may be added again, so repeated page-1 loads never stack
        // a second banner.
        mListView.removeHeaderView(jianmaiBannerView);
        if (imageList.size() > 0) {
            mListView.addHeaderView(jianmaiBannerView);
            jianmaiBannerView.fillAD(imageList);
        } else {
            jianmaiBannerView.fillAD(null);
        }
    }

    private void fillAdapter(List<JianmaiProductsEntity> infoList) {
        // Callbacks can arrive after the fragment is detached; the adapter needs the activity and
        // its display width, so nothing is done then.
        if (getActivity() == null) {
            return;
        }
        // A fresh adapter on page 1 means a pull-down refresh drops every page loaded before.
        // infoList is null after a failed or unparsable response.
        if (myAdapter == null || currentPage == 1) {
            myAdapter = new JianmaiItem2Adapter(getActivity(), infoList, getActivity().getWindowManager().getDefaultDisplay().getWidth());
            myAdapter.setParams(getCommonParams());
            listView.setAdapter(myAdapter);
        } else {
            // Later pages are appended to the rows already shown.
            myAdapter.addMore(infoList);
        }
        // The list stays visible while the banner has slides, even without products
        if (myAdapter == null || myAdapter.getCount() == 0) {
            if (jianmaiBannerView.getCount() == 0) {
                listView.setVisibility(View.GONE);
                emptyInfo.setVisibility(View.VISIBLE);
            } else {
                listView.setVisibility(View.VISIBLE);
                emptyInfo.setVisibility(View.GONE);
            }
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyInfo.setVisibility(View.GONE);
        }
    }

    private void addListener() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                new HeaderRefreshTask().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                new FooterRefreshTask().execute();
            }
        });
    }

    /**
     * Waits two seconds off the main thread, then on the UI thread advances currentPage and loads
     * with isMore true so the rows are appended. An interrupt only ends the wait early.
     */
    private class FooterRefreshTask extends AsyncTask<Void, Void, String[]> {

        @Override
        protected String[] doInBackground(Void... params) {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            super.onPostExecute(result);
            currentPage++;
            getProductList(true);
        }
    }

    /**
     * Waits two seconds like the footer task, then reloads page 1, which replaces both the adapter
     * and the banner.
     */
    private class HeaderRefreshTask extends AsyncTask<Void, Void, String[]> {

        @Override
        protected String[] doInBackground(Void... params) {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            super.onPostExecute(result);
            currentPage = 1;
            getProductList(false);
        }
    }

    /**
     * With isMore false the page is forced back to 1, so only the pull-up path requests later
     * pages.
     */
    private void getProductList(boolean isMore) {
        if (!isMore) {
            currentPage = 1;
        }
        RequestParams params = getCommonParams();
        params.put("page", String.valueOf(currentPage));
        params.put("idScope", idScope);
        params.put("rows", "10");
        MyHttpClient.post(getActivity(), "https://www.shop-service.example/mall//manager/merProductManager/wxProductList.do", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // The refresh indicator is stopped before parsing so it also stops when parsing
                // throws.
                listView.onRefreshComplete();
                try {
                    JianmaiHomeEntity entity = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), JianmaiHomeEntity.class);
                    // Only the first page carries the banner; appended pages leave it as it is.
                    if (currentPage == 1) {
                        fillAD(entity.getSlides());
                    }
                    fillAdapter(entity.getRows());
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse failure is handled as a batch with no rows, so the list/empty-text
                    // visibility rules still run.
                    fillAdapter(null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                listView.onRefreshComplete();
                fillAdapter(null);
                // Steps back so the next pull-up asks for the same page again: if page 3 fails,
                // currentPage becomes 2 and the next pull-up requests 3 once more.
                if (currentPage > 1) {
                    currentPage--;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A plain-text failure body is routed to the JSON variant so both kinds of failure
                // share one handling path.
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });
    }

    /**
     * Passes the goods id and its favourite flag (0 when the extra is absent) to the adapter.
     * Broadcasts that arrive before the first adapter exists are dropped.
     */
    class CollectionUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (myAdapter != null) {
                myAdapter.update(intent.getStringExtra("collection_goods_id"), intent.getIntExtra("collection_goods_fav", 0));
            }
        }
    }
}
