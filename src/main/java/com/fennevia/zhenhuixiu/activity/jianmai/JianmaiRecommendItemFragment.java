/*
 * Builds a recommendation page: a banner of slides that scrolls by itself, with a row of dots,
 * above two product grids. Everything shown comes from a JianmaiHomeEntity, either passed to the
 * constructor or fetched again on pull-to-refresh. addData turns that entity into banner items and
 * grid adapters. It also sizes each grid to its full height so that the outer scroll view does the
 * scrolling. A broadcast receiver lives from onCreateView to onDestroyView. It passes favourite
 * changes to whichever grid adapters exist. The page-change listener keeps the highlighted dot in
 * step with the banner.
 */
package com.fennevia.zhenhuixiu.activity.jianmai;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telrolin.util.core.ScreenUtil;
import com.telrolin.widget.viewpager.AutoScrollViewPager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.jianmai.adapter.JianmaiItemAdapter;
import com.fennevia.zhenhuixiu.activity.jianmai.entity.JianmaiHomeEntity;
import com.fennevia.zhenhuixiu.adapter.ImagePagerAdapter;
import com.fennevia.zhenhuixiu.entity.AdEntity;
import com.fennevia.zhenhuixiu.fragment.CommonFragment;
import com.fennevia.zhenhuixiu.http.MyHttpClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 首页
 */
@SuppressLint("ValidFragment")
public class JianmaiRecommendItemFragment extends CommonFragment {

    /**
     * Gets its adapter and auto-scroll settings in fillAD, which can run again on every refresh.
     */
    private AutoScrollViewPager viewPager;// 图片容器
    private LinearLayout dotLayout;// 小圆点容器
    /**
     * Holds one ImageView per slide, in slide order; onPageSelected uses the same index to pick
     * the dot to highlight.
     */
    private List<View> dotViewsList = new ArrayList<View>();// 小圆点图片集合

    TextView hotLabelTxt, newLabelTxt;
    private GridView hotGridview;
    private GridView newGridview;
    private List<AdEntity.ImgInfoListEntity> imageList = new ArrayList<AdEntity.ImgInfoListEntity>();
    PullToRefreshScrollView mRefreshScrollview;
    /**
     * Null until given to the constructor or parsed from a refresh response; addData does nothing
     * while it is null.
     */
    JianmaiHomeEntity entity;
    JianmaiItemAdapter mHotAdapter, mNewAdapter;

    /**
     * Created with the fragment, but registered and unregistered with the fragment's view.
     */
    CollectionUpdateReceiver mCollectionUpdateReceiver = new CollectionUpdateReceiver();

    /**
     * Leaves entity null, so the page stays empty until a pull-to-refresh fetches data.
     */
    public JianmaiRecommendItemFragment() {

    }

    /**
     * Keeps the entity so that onActivityCreated can show it at once through addData.
     */
    public JianmaiRecommendItemFragment(JianmaiHomeEntity entity) {
        this.entity = entity;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.jianmai_recommend_item_fragment, null);
        mRefreshScrollview = (PullToRefreshScrollView) view.findViewById(R.id.main_pull_refresh_view);
        hotGridview = (GridView) view.findViewById(R.id.goods_hot_gridview);
        hotLabelTxt = (TextView) view.findViewById(R.id.goods_hot_label);
        newLabelTxt = (TextView) view.findViewById(R.id.goods_new_label);
        newGridview = (GridView) view.findViewById(R.id.goods_new_gridview);
        viewPager = (AutoScrollViewPager) view.findViewById(R.id.auto_scroll_viewpager);
        dotLayout = (LinearLayout) view.findViewById(R.id.dotLayout);
        // Listens for favourite changes to products; the matching unregister is in onDestroyView,
        // so each created view registers exactly once.
        getActivity().registerReceiver(mCollectionUpdateReceiver, new IntentFilter("android.action.jianmai_collection_update"));
        // Only pulling down from the top starts a refresh.
        mRefreshScrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register in onCreateView, so the receiver is not left registered after
        // the view is gone.
        getActivity().unregisterReceiver(mCollectionUpdateReceiver);
    }

    /**
     * Rebuilds the banner and both grids from entity. Any exception while doing so is printed, and
     * the grids already set are left as they are.
     */
    private void addData() {
        try {
            if (entity != null) {
                //广告位
                if (entity.getSlides() != null) {
                    // The list is cleared before refilling so that a refresh does not add the new
                    // slides after the old ones.
                    imageList.clear();
                    AdEntity.ImgInfoListEntity imgInfoListEntity;
                    for (int i = 0; i < entity.getSlides().size(); i++) {
                        imgInfoListEntity = new AdEntity().new ImgInfoListEntity();
                        imgInfoListEntity.setImgUrl(entity.getSlides().get(i).getMpFile());
                        imgInfoListEntity.setLinkUrl(entity.getSlides().get(i).getLinkUrl());
                        imageList.add(imgInfoListEntity);
                    }
                    fillAD(imageList);
                }
                // Entry 0 of the product map feeds the first grid and entry 1 the second; an empty
                // map leaves both grids untouched.
                if (entity.getProductMap() != null && entity.getProductMap().size() > 0) {
                    mHotAdapter = new JianmaiItemAdapter(getActivity(), entity.getProductMap().get(0).getProducts(), true,
                            getActivity().getWindowManager().getDefaultDisplay().getWidth());
                    mHotAdapter.setParams(getCommonParams());
                    // Number of rows in a two-column grid, rounded up: 5 items give 5/2 + 5%2 = 2
                    // + 1 = 3 rows.
                    int count = (mHotAdapter.getCount() / 2 + mHotAdapter.getCount() % 2);
                    // Height of one cell: half the screen width less 30dp of padding, plus 77dp
                    // for the area below the picture. If 30dp is 90px and 77dp is 231px on a
                    // 1080px-wide screen, the cell is (1080-90)/2 + 231 = 726px.
                    int imageHeight = (getActivity().getWindowManager().getDefaultDisplay().getWidth() - ScreenUtil.dip2px(30)) / 2 + ScreenUtil.dip2px(47 + 30);
                    // Fixed total height: rows times cell height, a 10dp gap between rows and 20dp
                    // extra. With 3 rows of 726px this is 2178 + 2×gap + 20dp, so the grid shows
                    // every row inside the scroll view.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            imageHeight * count + ScreenUtil.dip2px(10) * (count - 1) + ScreenUtil.dip2px(20));

                    hotGridview.setAdapter(mHotAdapter);
                    hotGridview.setLayoutParams(lp);
                    // The label is the scope name plus a fixed suffix, drawn in a colour set
                    // through an HTML font tag.
                    hotLabelTxt.setText(Html.fromHtml("<font color='#fd9246'>" +
                            entity.getProductMap().get(0).getNameScope() + "商品" + "</font>"));
                    // The second grid and its label are filled only when a second product-map
                    // entry exists; otherwise they keep whatever they showed before.
                    if (entity.getProductMap().size() > 1) {
                        newLabelTxt.setText(Html.fromHtml("<font color='#3e7df9'>" +
                                entity.getProductMap().get(1).getNameScope() + "上架" + "</font>"));
                        mNewAdapter = new JianmaiItemAdapter(getActivity(), entity.getProductMap().get(1).getProducts(), true,
                                getActivity().getWindowManager().getDefaultDisplay().getWidth());
                        mNewAdapter.setParams(getCommonParams());
                        count = (mNewAdapter.getCount() / 2 + mNewAdapter.getCount() % 2);
                        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                imageHeight * count + ScreenUtil.dip2px(10) * (count - 1) + ScreenUtil.dip2px(20));

                        newGridview.setAdapter(mNewAdapter);
                        newGridview.setLayoutParams(lp);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the data from construction first, then attaches the refresh listener that reloads it
     * from the server.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        addData();
        // Both callbacks reload the page. With the mode set in onCreateView, pull-down is the
        // gesture that fires.
        mRefreshScrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getJianmaiHome();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getJianmaiHome();
            }
        });

    }

    /**
     * 广告轮询
     *
     * @param imageList
     */
    private void fillAD(List<AdEntity.ImgInfoListEntity> imageList) {
        // Each slide gets the full screen width and a height of 160dp.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(getActivity().getWindowManager().getDefaultDisplay().getWidth(),
                ScreenUtil.dip2px(160));
        if (imageList != null && imageList.size() > 0) {
            ImagePagerAdapter mImagePagerAdapter = new ImagePagerAdapter(getActivity(), imageList, lp);
            // Infinite looping lets the pager keep moving forward, which is why onPageSelected
            // folds the position back onto the slide count.
            mImagePagerAdapter.setInfiniteLoop(true);
            mImagePagerAdapter.setmIViewClick(new ImagePagerAdapter.IViewClick() {

                @Override
                public void cViewClick(String linkUrl) {
                    try {
                        // The product id is the text after the last '=' in the link, so
                        // "...?id=123" gives "123". A link without '=' passes through whole, and a
                        // null link throws, which the catch below prints.
                        int lindex = linkUrl.lastIndexOf("=");
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), JianmaiDetailsActivity.class);
                        intent.putExtra("idProduct", linkUrl.substring(lindex + 1, linkUrl.length()));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            viewPager.setAdapter(mImagePagerAdapter);
            // Keeps the dots in step with the current slide; the first dot is highlighted below,
            // before any page change is reported.
            viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
            viewPager.setInterval(3500);
            viewPager.startAutoScroll();
            viewPager.setBorderAnimation(false);
            // 添加小圆点
            dotLayout.removeAllViews();
            dotViewsList.clear();
            int itemCount = imageList.size();
            for (int i = 0; i < itemCount; i++) {
                ImageView dotView = new ImageView(getActivity());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.leftMargin = 4;
                params.rightMargin = 4;
                // 默认 第一个点是选中状态
                dotLayout.addView(dotView, params);
                dotViewsList.add(dotView);
            }
            // Dot 0 starts highlighted, matching the first slide shown; every other dot starts
            // dimmed.
            int viewCount = dotViewsList.size();
            for (int i = 0; i < viewCount; i++) {
                if (i == 0) {
                    dotViewsList.get(0).setBackgroundResource(
                            R.drawable.dot_focus);
                } else {
                    dotViewsList.get(i).setBackgroundResource(
                            R.drawable.dot_blur);
                }
            }
        }
    }

    /**
     * 获取酱脉推荐页面的数据
     */
    private void getJianmaiHome() {
        // Sends the shared request parameters plus rows=1 and reloads the whole page from the
        // response.
        RequestParams params = getCommonParams();
        final int rows = 1;
        params.put("rows", rows);
        MyHttpClient.post(getActivity(), "https://www.mall-service.example/mall//manager/merProductManager/wxIndex.do", params,
                new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        try {
                            // The response is parsed with fastjson into a new entity, replacing
                            // the old one. addData then redraws the banner and grids before the
                            // refresh spinner is stopped.
                            entity = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), JianmaiHomeEntity.class);
                            addData();
                            mRefreshScrollview.onRefreshComplete();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        // Ends the pull-to-refresh state, so a failed request still stops the
                        // spinner.
                        mRefreshScrollview.onRefreshComplete();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        // Failures with a plain-text body are sent to the JSON variant with a null
                        // body, so both kinds end the refresh the same way.
                        onFailure(statusCode, headers, throwable, (JSONObject) null);
                    }
                });

    }

    /**
     * Highlights the dot for the slide now showing and dims the rest.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        public void onPageScrollStateChanged(int arg0) {
        }

        public void onPageScrolled(int position, float arg1, int arg2) {
        }

        public void onPageSelected(int position) {
            if (imageList != null) {
                if (imageList.size() > 0) {
                    // The position is reduced modulo the slide count: position 7 with 3 slides
                    // highlights dot 1.
                    int pos = position % imageList.size();
                    int count = dotViewsList.size();
                    for (int i = 0; i < count; i++) {
                        if (i == pos) {
                            dotViewsList.get(pos).setBackgroundResource(
                                    R.drawable.dot_focus);
                        } else {
                            dotViewsList.get(i).setBackgroundResource(
                                    R.drawable.dot_blur);
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads a product id and a favourite value, which is 0 when the extra is missing, and passes
     * them to each grid adapter that has been created.
     */
    class CollectionUpdateReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            if (mHotAdapter != null) {
                mHotAdapter.update(intent.getStringExtra("collection_goods_id"), intent.getIntExtra("collection_goods_fav", 0));
            }
            if (mNewAdapter != null) {
                mNewAdapter.update(intent.getStringExtra("collection_goods_id"), intent.getIntExtra("collection_goods_fav", 0));
            }
        }
    }

}
