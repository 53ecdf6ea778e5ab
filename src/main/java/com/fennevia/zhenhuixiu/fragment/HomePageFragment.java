/*
 * Builds the home screen: a date title bar, an auto-scrolling ad banner with page dots, a
 * pending-order count badge, and a paged area whose pages depend on the user's role flags.
 * onCreateView binds the views and fills the date, then requests the profile; the profile response
 * calls addItem, which rebuilds the page adapter when the role flags change. onActivityCreated
 * registers the order-refresh receiver and loads the ads and the order count; onDestroy
 * unregisters the receiver. Each server call runs asynchronously through MyHttpClient, and its
 * callback updates the shared view fields.
 */
package com.fennevia.zhenhuixiu.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrolin.application.BaseApplication;
import com.telrolin.util.core.ScreenUtil;
import com.telrolin.util.core.TimeUtil;
import com.telrolin.widget.viewpager.AutoScrollViewPager;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.IncomeTrendsActivity;
import com.fennevia.zhenhuixiu.activity.ZixunActivity;
import com.fennevia.zhenhuixiu.activity.order.GetOrderActivity;
import com.fennevia.zhenhuixiu.adapter.ImagePagerAdapter;
import com.fennevia.zhenhuixiu.adapter.MyFragmentAdapter;
import com.fennevia.zhenhuixiu.application.MyApplication;
import com.fennevia.zhenhuixiu.entity.AdEntity;
import com.fennevia.zhenhuixiu.entity.FragmentEntity;
import com.fennevia.zhenhuixiu.entity.OrderListEntity;
import com.fennevia.zhenhuixiu.entity.UserInfoEntity;
import com.fennevia.zhenhuixiu.http.MyHttpClient;
import com.fennevia.zhenhuixiu.utils.LogUtil;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Holds the view references, the current page adapter and the last profile in fields. Network
 * callbacks and click listeners update the views through these fields, so they must be bound in
 * onCreateView before any request is sent.
 */
public class HomePageFragment extends CommonFragment {

    private AutoScrollViewPager viewPager;
    private LinearLayout dotLayout;
    private Button newDynamic;
    private Button newNotice;
    public TextView saleBtn;
    public TextView consultBtn;
    public TextView engineerBtn;
    public View saleLine;
    public View consultLine;
    public View engineerLine;
    public AutoScrollViewPager listPager;
    TextView subTitle;
    public TextView title;
    public ImageButton back;
    public ImageButton go;
    /**
     * These three labels are the keys that tie a page to its tab. createFE stores them in the
     * adapter, the tab clicks look them up with getIndex, and changeCol compares against them, so
     * all three uses must see the same strings.
     */
    String saleLabel = "我是销售";
    String consultLabel = "我是咨询";
    String engineerLabel = "我是师傅";
    /**
     * Replaced as a whole by addItem whenever the page set is rebuilt. It stays null until the
     * first profile response arrives.
     */
    MyFragmentAdapter myFragmentAdapter;
    private Button countBtn;
    /**
     * The profile the current pages were built from. addItem compares its five role flags with
     * each new profile and rebuilds the pages only when one of them differs.
     */
    UserInfoEntity currentUserInfoEntity;
    /**
     * 广告条
     */
    private List<AdEntity.ImgInfoListEntity> imageList = new ArrayList<AdEntity.ImgInfoListEntity>();
    /**
     * One dot view per banner image, in the same order as imageList, so a banner position reduced
     * modulo the list size indexes the dot to light.
     */
    private List<View> dotViewsList = new ArrayList<View>();
    private LinearLayout pageLableLayout;
    private LinearLayout pageLineLayout;
    private NewOrderRefreshReceiver newOrderRefreshReceiver = new NewOrderRefreshReceiver();

    /**
     * Indexed by Date.getDay(), which gives 0 for Sunday through 6 for Saturday, so only the first
     * seven entries are reached.
     */
    private static final String[] weekArr = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};
    private static final String[] orderTypeOptionArr = new String[]{"维修", "维修", "回收", "清洗",
            "清洗", "清洗", "清洗", "清洗", "清洗", "清洗"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without a parent, so the layout's root layout parameters are not applied from
        // the container.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_homepage_fragment, null);
        viewPager = (AutoScrollViewPager) view.findViewById(R.id.auto_scroll_viewpager);
        dotLayout = (LinearLayout) view.findViewById(R.id.dotLayout);
        pageLableLayout = (LinearLayout) view.findViewById(R.id.page_lable_layout);
        pageLineLayout = (LinearLayout) view.findViewById(R.id.page_line_layout);
        newDynamic = (Button) view.findViewById(R.id.new_dynamic);
        newNotice = (Button) view.findViewById(R.id.new_notice);
        countBtn = (Button) view.findViewById(R.id.order_count_btn);
        saleBtn = (TextView) view.findViewById(R.id.sale_btn);

        consultBtn = (TextView) view.findViewById(R.id.consult_btn);
        engineerBtn = (TextView) view.findViewById(R.id.engineer_btn);
        saleLine = (View) view.findViewById(R.id.sale_line);
        consultLine = (View) view.findViewById(R.id.consult_line);
        engineerLine = (View) view.findViewById(R.id.engineer_line);
        listPager = (AutoScrollViewPager) view.findViewById(R.id.fragment_order_list);

        subTitle = (TextView) view.findViewById(R.id.sub_title);
        title = (TextView) view.findViewById(R.id.title);
        back = (ImageButton) view.findViewById(R.id.back);
        go = (ImageButton) view.findViewById(R.id.go);
        // The title bar is reused here: the right button shows the dynamics icon and opens the
        // income-trends screen, and the left button opens the information screen.
        go.setImageResource(R.drawable.dongtai);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ZixunActivity.class);
                startActivity(intent);
                // Opening the information screen counts as reading it, so its new-notice badge is
                // hidden. hasNewInformation can show it again later.
                if (newNotice.getVisibility() == View.VISIBLE) {
                    newNotice.setVisibility(View.GONE);
                }
            }
        });


        //切换标签
        saleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Maps the label to its position in the current adapter. This works whichever role
                // pages exist, because the position of a label changes with the role set.
                listPager.setCurrentItem(myFragmentAdapter.getIndex(saleLabel));
            }
        });
        consultBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listPager.setCurrentItem(myFragmentAdapter.getIndex(consultLabel));
            }
        });
        engineerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listPager.setCurrentItem(myFragmentAdapter.getIndex(engineerLabel));
            }
        });
        View.OnClickListener incomeTrendsClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), IncomeTrendsActivity.class);
                startActivity(intent);
                // Clears the new-dynamic badge in the same way the back button clears the notice
                // badge.
                if (newDynamic.getVisibility() == View.VISIBLE) {
                    newDynamic.setVisibility(View.GONE);
                }
            }
        };
        go.setOnClickListener(incomeTrendsClick);
        // The date text is filled at once. The role pages are only built later, when the
        // asynchronous profile request answers, so listPager has no adapter until then.
        showData();
        getMyInfo();
        countBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), GetOrderActivity.class);
                startActivity(intent);
            }
        });


        // Keeps the tab highlight in step with swipes: each selected page's label is passed to
        // changeCol. Exceptions are printed and ignored, so a failed lookup leaves the previous
        // highlight.
        listPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                try {
                    changeCol(myFragmentAdapter.getLabel(position));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrolled(int positionOffset, float positionOffsetPixels, int positionOffsetPixels2) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        return view;
    }

    /**
     * Builds the role pages from a profile. A null profile, which comes from a failed or
     * unparsable response, gives a single engineer page with the tab strip hidden. A real profile
     * rebuilds the pages only when it is the first one or a role flag has changed, which keeps the
     * existing page fragments on repeated refreshes. A Flag is treated as set only when it equals
     * the string "1".
     */
    private void addItem(UserInfoEntity mUserInfoEntity) {
        // The profile callback may arrive after the fragment has left its activity. In that case
        // there is no context for the adapter, so nothing is built.
        if (getActivity() == null) {
            return;
        }
        if (mUserInfoEntity == null) {
            currentUserInfoEntity = null;
            List<FragmentEntity> mlistFragmentEntity = new ArrayList<FragmentEntity>();
            mlistFragmentEntity.add(createFE(engineerLabel, new HomePageEngineerFragment()));
            engineerBtn.setVisibility(View.GONE);
            engineerLine.setVisibility(View.GONE);
            pageLableLayout.setVisibility(View.GONE);
            pageLineLayout.setVisibility(View.GONE);
            myFragmentAdapter = new MyFragmentAdapter(getActivity(), mlistFragmentEntity);
            listPager.setAdapter(myFragmentAdapter);
            listPager.setOffscreenPageLimit(mlistFragmentEntity.size());
            listPager.setCurrentItem(0);
            changeCol(myFragmentAdapter.getLabel(0));
        } else {

            // Any differing flag, or no earlier profile, forces a rebuild. Calling equals on a
            // null flag throws, and getMyInfo catches that and falls back to addItem(null).
            if ((currentUserInfoEntity == null || !currentUserInfoEntity.getIsCompanyAdviser().equals(mUserInfoEntity.getIsCompanyAdviser()) ||
                    !currentUserInfoEntity.getIsCompanyEngineer().equals(mUserInfoEntity.getIsCompanyEngineer()) ||
                    !currentUserInfoEntity.getIsEngineer().equals(mUserInfoEntity.getIsEngineer()) ||
                    !currentUserInfoEntity.getIsAdviser().equals(mUserInfoEntity.getIsAdviser()) ||
                    !currentUserInfoEntity.getIsCompanyConsult().equals(mUserInfoEntity.getIsCompanyConsult()))
                    ) {

                currentUserInfoEntity = mUserInfoEntity;
                List<FragmentEntity> mlistFragmentEntity = new ArrayList<FragmentEntity>();
                if (mUserInfoEntity.getIsCompanyAdviser().equals("1")) {
                    mlistFragmentEntity.add(createFE(saleLabel, new HomePageSaleFragment()));
                    saleBtn.setVisibility(View.VISIBLE);
                    saleLine.setVisibility(View.VISIBLE);
                } else {
                    saleBtn.setVisibility(View.GONE);
                    saleLine.setVisibility(View.GONE);
                }
                if (mUserInfoEntity.getIsCompanyConsult().equals("1")) {
                    mlistFragmentEntity.add(createFE(consultLabel, new HomePageConsultsFragment()));
                    consultBtn.setVisibility(View.VISIBLE);
                    consultLine.setVisibility(View.VISIBLE);
                } else {
                    consultBtn.setVisibility(View.GONE);
                    consultLine.setVisibility(View.GONE);
                }
                // An engineer page is added when either engineer flag is "1", always as the last
                // page after the sale and consult pages.
                if (mUserInfoEntity.getIsEngineer().equals("1") || mUserInfoEntity.getIsCompanyEngineer().equals("1")) {

                    // Hides the tab strip only for a pure individual engineer: IsEngineer "1", no
                    // sale or consult page, and IsCompanyEngineer "0". A single page then needs no
                    // tabs. For example, IsCompanyEngineer "1" with no other roles still shows the
                    // strip with one engineer tab.
                    if (!mUserInfoEntity.getIsEngineer().equals("1") || mlistFragmentEntity.size() != 0 || !mUserInfoEntity.getIsCompanyEngineer().equals("0")) {
                        engineerBtn.setVisibility(View.VISIBLE);
                        engineerLine.setVisibility(View.VISIBLE);
                        pageLableLayout.setVisibility(View.VISIBLE);
                        pageLineLayout.setVisibility(View.VISIBLE);
                    } else {
                        engineerBtn.setVisibility(View.GONE);
                        engineerLine.setVisibility(View.GONE);
                        pageLableLayout.setVisibility(View.GONE);
                        pageLineLayout.setVisibility(View.GONE);
                    }
                    mlistFragmentEntity.add(createFE(engineerLabel, new HomePageEngineerFragment()));
                } else {
                    engineerBtn.setVisibility(View.GONE);
                    engineerLine.setVisibility(View.GONE);
                }
                // With no role flag set, the user still gets an engineer page so the pager is
                // never empty, and the strip is hidden.
                if (mlistFragmentEntity.size() == 0) {
                    mlistFragmentEntity.add(createFE(engineerLabel, new HomePageEngineerFragment()));
                    engineerBtn.setVisibility(View.GONE);
                    engineerLine.setVisibility(View.GONE);
                    pageLableLayout.setVisibility(View.GONE);
                    pageLineLayout.setVisibility(View.GONE);
                }
                myFragmentAdapter = new MyFragmentAdapter(getActivity(), mlistFragmentEntity);
                listPager.setAdapter(myFragmentAdapter);
                // The offscreen limit equals the page count, so every role page stays alive while
                // swiping between tabs.
                listPager.setOffscreenPageLimit(mlistFragmentEntity.size());
                listPager.setCurrentItem(0);
                // Highlights the first page's tab directly rather than relying on the page-change
                // listener.
                changeCol(myFragmentAdapter.getLabel(0));
            }
        }
    }

    /**
     * Pairs a fragment with its tab label, so the adapter can translate between positions and
     * labels.
     */
    private FragmentEntity createFE(String type, Fragment fragment) {
        FragmentEntity fe = new FragmentEntity();
        fe.setFragmentLabel(type);
        fe.setmFragment(fragment);
        return fe;
    }


    /**
     * Sets the title from the current time through TimeUtil and the subtitle to the weekday name.
     * For a Wednesday, getDay returns 3, which selects weekArr[3].
     */
    public void showData() {
        title.setText(TimeUtil.compareNowTime(System.currentTimeMillis()));
        Date date = new Date(System.currentTimeMillis());
        subTitle.setText(weekArr[date.getDay()]);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Paired with the unregister in onDestroy. Any "historyOrderRefresh" broadcast reloads the
        // pending-order count.
        getActivity().registerReceiver(newOrderRefreshReceiver, new IntentFilter("historyOrderRefresh"));

        getAdList();
        getOrderList();
    }

    /**
     * 填充广告
     */
    private void fillAD(List<AdEntity.ImgInfoListEntity> imageList) {

        // Banner pages span the full display width and are 80dp tall, converted to pixels.
        android.view.ViewGroup.LayoutParams lp = new android.view.ViewGroup.LayoutParams(getActivity().getWindowManager().getDefaultDisplay().getWidth(), ScreenUtil.dip2px(80));
        // An empty or missing list leaves the banner and its dots as they were.
        if (imageList == null || imageList.size() <= 0) {

        } else {
            // A new adapter is set on every call, then the banner scrolls automatically every 3500
            // ms.
            viewPager.setAdapter(new ImagePagerAdapter(getActivity(), imageList, lp).setInfiniteLoop(true));
            viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
            viewPager.setInterval(3500);//启动自动播放
            viewPager.startAutoScroll();
            viewPager.setBorderAnimation(false);

            // The old dots are removed first so that repeated calls do not pile up extra dots.
            dotLayout.removeAllViews();
            dotViewsList.clear();
            /**
             * 添加点
             */
            for (int i = 0, size = imageList.size(); i < size; i++) {
                ImageView dotView = new ImageView(getActivity());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Layout parameter margins are in pixels, so the dots are 8 px apart whatever the
                // screen density.
                params.leftMargin = 4;
                params.rightMargin = 4;
                dotLayout.addView(dotView, params);
                dotViewsList.add(dotView);
            }

            /**
             * 设置点的初始背景
             */
            for (int i = 0, size = dotViewsList.size(); i < size; i++) {
                if (i == 0) {
                    dotViewsList.get(0).setBackgroundResource(R.drawable.dot_focus);
                } else {
                    dotViewsList.get(i).setBackgroundResource(R.drawable.dot_blur);
                }

            }
        }


    }

    /**
     * Called from outside the fragment to reload the pending-order badge count.
     */
    public void refreshOrder() {
        getOrderList();
    }

    /**
     * Fetches the banner images. Only a response whose returnValue is "1" replaces imageList and
     * redraws the banner. Failures and parse errors leave the current banner showing.
     */
    private void getAdList() {

        RequestParams params = getCommonParams();
        MyHttpClient.post(getActivity(), "https://www.repair-service.example/wx/m/app2/home", params,
                new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        try {
                            LogUtil.getLogger().d(response.toString());
                            AdEntity entity = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), AdEntity.class);
                            if (entity.getReturnValue().equals("1")) {
                                imageList = entity.getImgInfoList();
                                fillAD(imageList);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                    }
                });
    }

    /**
     * Fetches the user profile that decides which role pages exist. Both a parse exception and an
     * HTTP failure call addItem(null), so the screen always ends up with at least the engineer
     * page.
     */
    private void getMyInfo() {
        RequestParams params = getCommonParams();
        MyHttpClient.post(getActivity(), "https://www.repair-service.example/wx/m/app2/myinfo", params,
                new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        try {
                            LogUtil.getLogger().d(response.toString());
                            // The catch below also catches exceptions thrown inside addItem, so a
                            // problem while building pages also falls back to the null-profile
                            // layout.
                            UserInfoEntity mUserInfoEntity = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), UserInfoEntity.class);
                            addItem(mUserInfoEntity);
                        } catch (Exception e) {
                            addItem(null);
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        addItem(null);
                    }
                });
    }

    public void getUserInfo() {
        try {
            if (getCoreApplication().getPreferenceConfig().getString("userworkstate", "").equals("1") || !isLogin()) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Refreshes each role page by its concrete fragment type, then the date, the profile and the
     * order count. The profile reply is asynchronous, so any rebuild of pages caused by a role
     * change happens after the page refreshes above. myFragmentAdapter must already be set when
     * this runs.
     */
    public void refreshData() {
        for (int i = 0; i < myFragmentAdapter.getCount(); i++) {
            if (myFragmentAdapter.getItem(i) instanceof HomePageSaleFragment) {
                ((HomePageSaleFragment) myFragmentAdapter.getItem(i)).getSalehome();
            } else if (myFragmentAdapter.getItem(i) instanceof HomePageConsultsFragment) {
                ((HomePageConsultsFragment) myFragmentAdapter.getItem(i)).refreshOrder();
                ((HomePageConsultsFragment) myFragmentAdapter.getItem(i)).showData();
            } else if (myFragmentAdapter.getItem(i) instanceof HomePageEngineerFragment) {
                ((HomePageEngineerFragment) myFragmentAdapter.getItem(i)).getUserInfo();
                ((HomePageEngineerFragment) myFragmentAdapter.getItem(i)).refreshOrder();
                ((HomePageEngineerFragment) myFragmentAdapter.getItem(i)).showData();
            }
        }
        showData();
        getMyInfo();
        getOrderList();
    }

    /**
     * Logged in means both the stored login name and the stored password are non-empty.
     */
    public boolean isLogin() {
        String loginName = BaseApplication.getApplication().getPreferenceConfig().getString("loginname", "");
        String loginPwd = BaseApplication.getApplication().getPreferenceConfig().getString("password", "");
        return !(TextUtils.isEmpty(loginName) || TextUtils.isEmpty(loginPwd));
    }

    /**
     * Decides whether to show the new-dynamic badge. An empty checkpoint shows it at once without
     * asking the server. Otherwise the checkpoint is sent as "checkOn", and the badge shows only
     * if the server returns "1" for both returnValue and hasNewOrderFinshed.
     */
    public void hasNewDynamic(String data) {

        try {
            if (TextUtils.isEmpty(data)) {
                newDynamic.setVisibility(View.VISIBLE);
            } else {
                RequestParams params = getCommonParams();
                params.put("checkOn", data);
                MyHttpClient.post(getActivity(), "https://www.repair-service.example/wx/m/app2/newOrderFinshed", params,
                        new JsonHttpResponseHandler() {

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                super.onSuccess(statusCode, headers, response);
                                try {
                                    LogUtil.getLogger().d(response.toString());
                                    // isNull is true for a missing key as well as a JSON null, so
                                    // either case becomes "" and counts as no news.
                                    String returnValue = response.isNull("returnValue") ? "" : response.getString("returnValue");
                                    String hasNew = response.isNull("hasNewOrderFinshed") ? "" : response.getString("hasNewOrderFinshed");

                                    if (returnValue.equals("1") && hasNew.equals("1")) {
                                        newDynamic.setVisibility(View.VISIBLE);
                                    } else {
                                        // INVISIBLE rather than GONE keeps the badge's space, so
                                        // the surrounding layout does not shift.
                                        newDynamic.setVisibility(View.INVISIBLE);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                                super.onFailure(statusCode, headers, throwable, errorResponse);
                            }
                        });
            }
            // Saves the current time as the new checkpoint right after sending the request, before
            // any reply, and also when no request was sent.
            MyApplication.getApplication().getPreferenceConfig().setString("income_update_state_time", TimeUtil.compareTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        } catch (Exception e) {
        }
    }

    /**
     * Works like hasNewDynamic for the notice badge, with the key hasNewInformation. Here the
     * timestamp is saved before the check runs, under "information_update_state_new".
     */
    public void hasNewInformation(String data) {
        try {
            MyApplication.getApplication().getPreferenceConfig().setString("information_update_state_new", TimeUtil.compareTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
            if (TextUtils.isEmpty(data)) {
                newNotice.setVisibility(View.VISIBLE);
            } else {
                RequestParams params = getCommonParams();
                params.put("checkOn", data);
                MyHttpClient.post(getActivity(), "https://www.repair-service.example/wx/m/app2/newInformation", params,
                        new JsonHttpResponseHandler() {

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                super.onSuccess(statusCode, headers, response);
                                try {
                                    LogUtil.getLogger().d(response.toString());
                                    String returnValue = response.isNull("returnValue") ? "" : response.getString("returnValue");
                                    String hasNewInformation = response.isNull("hasNewInformation") ? "" : response.getString("hasNewInformation");
                                    if (returnValue.equals("1") && hasNewInformation.equals("1")) {
                                        newNotice.setVisibility(View.VISIBLE);
                                    } else {
                                        newNotice.setVisibility(View.INVISIBLE);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                                super.onFailure(statusCode, headers, throwable, errorResponse);
                            }
                        });
            }
        } catch (Exception e) {
        }
    }

    /**
     * 切换标签
     *
     * @param type
     */
    private void changeCol(String type) {
        // Resets all three tabs to the grey text and line colors, then colors only the tab whose
        // label matches. An unknown label leaves every tab grey.
        saleBtn.setTextColor(getResources().getColor(R.color.c999999));
        consultBtn.setTextColor(getResources().getColor(R.color.c999999));
        engineerBtn.setTextColor(getResources().getColor(R.color.c999999));
        saleLine.setBackgroundColor(getResources().getColor(R.color.ce3e3e3));
        consultLine.setBackgroundColor(getResources().getColor(R.color.ce3e3e3));
        engineerLine.setBackgroundColor(getResources().getColor(R.color.ce3e3e3));
        if (type.equals(saleLabel)) {
            saleBtn.setTextColor(getResources().getColor(R.color.com_titlebar));
            saleLine.setBackgroundColor(getResources().getColor(R.color.com_titlebar));
        } else if (type.equals(consultLabel)) {
            consultBtn.setTextColor(getResources().getColor(R.color.com_titlebar));
            consultLine.setBackgroundColor(getResources().getColor(R.color.com_titlebar));
        } else if (type.equals(engineerLabel)) {
            engineerBtn.setTextColor(getResources().getColor(R.color.com_titlebar));
            engineerLine.setBackgroundColor(getResources().getColor(R.color.com_titlebar));
        }
    }

    /**
     * Fetches the waiting orders and shows their count on the badge. For example, 5 entries in
     * infoList show "5". A null entity, a null list or an empty list hides the badge and sets its
     * text to "0". HTTP failures and parse errors leave the badge unchanged.
     */
    private void getOrderList() {
        RequestParams params = getCommonParams();
        MyHttpClient.post(getActivity(), "https://www.repair-service.example/wx/m/app2/waitorderlist", params,
                (new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headerArr, JSONObject jsonObj) {
                        super.onSuccess(statusCode, headerArr, jsonObj);
                        try {
                            LogUtil.getLogger().d(jsonObj.toString());
                            OrderListEntity orderListEntity = com.alibaba.fastjson.JSONObject.parseObject(jsonObj.toString(), OrderListEntity.class);
                            if (orderListEntity == null || orderListEntity.getInfoList() == null || orderListEntity.getInfoList().size() == 0) {
                                countBtn.setVisibility(View.INVISIBLE);
                                countBtn.setText(String.valueOf(0));
                            } else {
                                countBtn.setVisibility(View.VISIBLE);
                                countBtn.setText(String.valueOf(orderListEntity.getInfoList().size()));
                            }

                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] header, Throwable paramThrowable, JSONObject jsonObj) {
                        super.onFailure(statusCode, header, paramThrowable, jsonObj);
                    }
                }));
    }

    /**
     * Reloads the order count on each broadcast it is registered for.
     */
    class NewOrderRefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            getOrderList();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses getActivity(), so it relies on the fragment still being attached when onDestroy
        // runs.
        getActivity().unregisterReceiver(newOrderRefreshReceiver);

    }

    /**
     * Fragment的适配器
     */

    /**
     * 广告点监听器
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Lights the dot for the shown banner image. The modulo maps any page index onto the dots:
         * with 3 images, index 7 gives dot 1. The empty-list check prevents a division by zero.
         */
        @Override
        public void onPageSelected(int index) {
            if (imageList != null && imageList.size() > 0) {
                int pos = index % imageList.size();
                /**
                 * 设置图片的主内容区域点亮
                 */
                for (int i = 0, size = dotViewsList.size(); i < size; i++) {
                    if (i == pos) {
                        dotViewsList.get(pos).setBackgroundResource(R.drawable.dot_focus);
                    } else {
                        dotViewsList.get(i).setBackgroundResource(R.drawable.dot_blur);
                    }

                }
            }
        }

        @Override
        public void onPageScrolled(int i, float v, int i2) {

        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }
}
