/*
 * Builds a service worker's home screen. The screen holds an auto-scrolling ad banner with page
 * dots, a title with today's date and a badge counting waiting orders. Below them is either an
 * expandable list of scheduled orders grouped by day or an info panel when there are none. Three
 * POST requests feed the screen: getAdList fills the banner, getWorkSchedule fills the list or the
 * panel, and getOrderList sets the badge. changeOrder posts an order status change and reloads the
 * schedule when it succeeds. Views are found in onCreateView before onActivityCreated starts the
 * requests, the two broadcast receivers and a ten-minute timer, and onDestroy tears those down.
 */
package com.fennevia.zhenhuixiu.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrolin.util.core.ListUtils;
import com.telrolin.util.core.ScreenUtil;
import com.telrolin.widget.CustomToast;
import com.telrolin.widget.dialog.Effectstype;
import com.telrolin.widget.dialog.NiftyDialogBuilder;
import com.telrolin.widget.viewpager.AutoScrollViewPager;
import com.diegocarloslima.fgelv.lib.FloatingGroupExpandableListView;
import com.diegocarloslima.fgelv.lib.WrapperExpandableListAdapter;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.BillDetailActivity;
import com.fennevia.zhenhuixiu.activity.IncomeTrendsActivity;
import com.fennevia.zhenhuixiu.activity.InvoiceActivity;
import com.fennevia.zhenhuixiu.activity.ServiceCompleteActivity;
import com.fennevia.zhenhuixiu.activity.WebActivity;
import com.fennevia.zhenhuixiu.activity.login.AuthActivity;
import com.fennevia.zhenhuixiu.activity.order.GetOrderActivity;
import com.fennevia.zhenhuixiu.adapter.ImagePagerAdapter;
import com.fennevia.zhenhuixiu.entity.AdEntity;
import com.fennevia.zhenhuixiu.entity.CommonEntity;
import com.fennevia.zhenhuixiu.entity.OrderInfoListEntity;
import com.fennevia.zhenhuixiu.entity.OrderInfoListEntity.InfoListEntity;
import com.fennevia.zhenhuixiu.entity.OrderListEntity;
import com.fennevia.zhenhuixiu.http.MyHttpClient;
import com.fennevia.zhenhuixiu.utils.LogUtil;
import com.fennevia.zhenhuixiu.widget.ExpandAnimation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 维修人员首页
 */
public class HomePageServiceFragment extends CommonFragment {

    /**
     * Title-bar buttons: onCreateView makes both visible, and addListener makes back open
     * IncomeTrendsActivity and go open BillDetailActivity.
     */
    private ImageButton back;
    private ImageButton go;
    private TextView title;

    // 广告栏
    private AutoScrollViewPager viewPager;
    /**
     * Holds one dot per banner image. fillAdapter rebuilds it together with dotViewsList, so index
     * i in the list is always the i-th child here.
     */
    private LinearLayout dotLayout;

    // 小黑点集合
    private List<View> dotViewsList = new ArrayList<View>();

    /**
     * Both adapters are replaced on every fillExpandAdapter call. The wrapper is what the
     * floating-group list view is given, and it forwards to myAdapter.
     */
    private WrapperExpandableListAdapter wrapperAdapter;
    private FloatingGroupExpandableListView listView;

    /**
     * Panel shown in place of the order list when the schedule comes back empty; fillInfo chooses
     * its image, text and button visibility.
     */
    private RelativeLayout infoLayout;
    private Button infoButton;
    private TextView infoContent;
    private ImageView infoImage;
    /**
     * Badge with the number of waiting orders, set by getOrderList and hidden when the count is
     * zero or the request fails; tapping it opens GetOrderActivity.
     */
    public TextView orderCount;

    private MyAdapter myAdapter;

    /**
     * getAdList replaces this list with the server's list. fillAdapter and MyOnPageChangeListener
     * both read it, so the dot count and the modulo in onPageSelected follow the latest ad load.
     */
    private List<AdEntity.ImgInfoListEntity> imageList = new ArrayList<AdEntity.ImgInfoListEntity>();

    /**
     * Created with the fragment, registered in onActivityCreated and unregistered in onDestroy.
     * Each must be registered before that unregister call, because Android throws
     * IllegalArgumentException when unregistering a receiver it does not hold.
     */
    private WorkPlaceRefreshReceiver workPlaceRefreshReceiver = new WorkPlaceRefreshReceiver();
    private NewOrderRefreshReceiver newOrderRefreshReceiver = new NewOrderRefreshReceiver();

    /**
     * Periodic badge refresh: delayTime is 10 * 60 * 1000 = 600000 ms, so the task runs every ten
     * minutes once scheduled.
     */
    Timer timer = new Timer();
    long delayTime = 10 * 60 * 1000;
    /**
     * The task runs on the Timer's own background thread, so it touches no views. It only posts
     * message 0 so that getOrderList and its view updates run on mhandler's thread.
     */
    TimerTask timerTask = new TimerTask() {

        @Override
        public void run() {
            mhandler.sendEmptyMessage(0);
        }
    };

    /**
     * When this is true, onResume fetches the order list once and clears the flag.
     */
    boolean isGetRoder = false;
    /**
     * A Handler built without a Looper argument binds to the looper of the thread that constructs
     * the fragment, normally the main thread. Any message reaching it triggers getOrderList, and
     * onDestroy removes queued what == 0 messages.
     */
    Handler mhandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            getOrderList();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null root, so the inflater does not apply the root's XML layout
        // parameters; the fragment's container lays the returned view out instead.
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.activity_homepage_fragment_service, null);
        back = (ImageButton) view.findViewById(R.id.back);
        go = (ImageButton) view.findViewById(R.id.go);
        title = (TextView) view.findViewById(R.id.title);

        viewPager = (AutoScrollViewPager) view
                .findViewById(R.id.auto_scroll_viewpager);
        dotLayout = (LinearLayout) view.findViewById(R.id.dotLayout);

        RelativeLayout advLayout = (RelativeLayout) view
                .findViewById(R.id.adv_layout);

        listView = (FloatingGroupExpandableListView) view
                .findViewById(R.id.sticky_list_headers_listview);
        // Passing null removes the default expand/collapse indicator beside each day header.
        listView.setGroupIndicator(null); // 去掉伸缩图标

        infoLayout = (RelativeLayout) view.findViewById(R.id.info_layout);
        infoImage = (ImageView) view.findViewById(R.id.info_image);
        infoContent = (TextView) view.findViewById(R.id.info_content);
        infoButton = (Button) view.findViewById(R.id.info_button);
        orderCount = (TextView) view.findViewById(R.id.orderCount);

        WindowManager wm = (WindowManager) getActivity().getSystemService(
                Context.WINDOW_SERVICE);
        // Screen width in pixels, used only to derive the banner height below.
        int width = wm.getDefaultDisplay().getWidth();

        // The banner keeps a fixed aspect: height is 0.3875 of the screen width, e.g. a 1080 px
        // wide screen gives (int) 418.5 = 418 px. The margins are 8 dp on the sides and bottom and
        // 52 dp on top, converted to pixels by ScreenUtil.dip2px.
        RelativeLayout.LayoutParams advParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, (int) (width * 0.3875));
        advParams.setMargins(ScreenUtil.dip2px(8), ScreenUtil.dip2px(52),
                ScreenUtil.dip2px(8), ScreenUtil.dip2px(8));
        advLayout.setLayoutParams(advParams);

        // 显示时间
        Date date = new Date();
        // Both formatters use the device's default locale. The title reads as year-month-day, a
        // space, then the full weekday name from the "EEEE" pattern, so a Chinese locale yields a
        // Chinese weekday name.
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf2 = new SimpleDateFormat("EEEE");
        String week = sdf2.format(date);
        String data = sdf1.format(date);
        title.setText(data + " " + week);

        // Both title-bar buttons are shown here and given this screen's icons.
        back.setVisibility(View.VISIBLE);
        go.setVisibility(View.VISIBLE);

        back.setImageResource(R.drawable.dongtai);
        go.setImageResource(R.drawable.money);

        // Listeners are attached as soon as the views are found. The second call in
        // onActivityCreated sets the same four listeners again, replacing these.
        addListener();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Requests are started only here, after onCreateView has found every view that their
        // callbacks update.
        super.onActivityCreated(savedInstanceState);

        getAdList();
        getWorkSchedule();
        checkVersion();
        addListener();
        // "workplacerefresh" reloads the order schedule and "historyOrderRefresh" reloads the
        // badge. Both receivers are registered on the activity, so onDestroy unregisters them from
        // that same activity.
        getActivity().registerReceiver(workPlaceRefreshReceiver,
                new IntentFilter("workplacerefresh"));
        getActivity().registerReceiver(newOrderRefreshReceiver,
                new IntentFilter("historyOrderRefresh"));
        // With a 1 ms first delay, the timer fires almost at once, so the badge is requested twice
        // at start: once by this call and once by the first tick.
        getOrderList();
        timer.schedule(timerTask, 1, delayTime);
    }

    /**
     * Called from getAdList only when the ad list is non-empty, so dot 0 below always exists. The
     * infinite-loop adapter lets the pager page past the last image, and the auto-scroll advances
     * every 3500 ms.
     */
    private void fillAdapter() {
        viewPager.setAdapter(new ImagePagerAdapter(getActivity(), imageList)
                .setInfiniteLoop(true));
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        // 设置滚动时间
        viewPager.setInterval(3500);
        // Start auto scroll
        viewPager.startAutoScroll();
        viewPager.setBorderAnimation(false);
        if (Build.VERSION.SDK_INT >= 11) {}

        // 添加小白点
        dotLayout.removeAllViews();
        // Clearing the container and the list together keeps them in step; otherwise a second ad
        // load would append dots and the page listener would index stale ones.
        dotViewsList.clear();

        for (int i = 0, size = imageList.size(); i < size; i++) {
            ImageView dotView = new ImageView(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // These margins are raw pixels, 4 px on each side, not dp.
            params.leftMargin = 4;
            params.rightMargin = 4;
            dotLayout.addView(dotView, params);
            dotViewsList.add(dotView);
        }
        // Dot 0 starts focused to match the pager's first page; later pages update the dots
        // through MyOnPageChangeListener.
        for (int i = 0, size = dotViewsList.size(); i < size; i++) {
            if (i == 0) {
                // 默认选中第一张
                dotViewsList.get(0).setBackgroundResource(R.drawable.dot_focus);
            } else {
                dotViewsList.get(i).setBackgroundResource(R.drawable.dot_blur);
            }
        }
    }

    /**
     * infoList must be non-empty, because MyAdapter's initData reads element 0; getWorkSchedule
     * checks this before calling. A new adapter per call means the group maps start empty each
     * time.
     */
    private void fillExpandAdapter(List<OrderInfoListEntity.InfoListEntity> infoList) {
        infoLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        myAdapter = new MyAdapter(infoList);
        wrapperAdapter = new WrapperExpandableListAdapter(myAdapter);
        listView.setAdapter(wrapperAdapter);
        // The group count equals the number of day headers, and expanding every group shows all
        // orders without a tap.
        for (int i = 0; i < wrapperAdapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }
    }

    /**
     * Shown when the schedule request succeeds with an empty list. A userstate of "0" prompts
     * authentication and shows the button that opens AuthActivity. Any other value, including a
     * missing one (default ""), shows the no-orders text with the button hidden.
     */
    private void fillInfo() {
        listView.setVisibility(View.GONE);

        if (getCoreApplication().getPreferenceConfig()
                .getString("userstate", "").equals("0")) {
            infoImage.setImageResource(R.drawable.icon_zhuce);
            infoContent.setText("认证后才能接单哦~");
            infoButton.setVisibility(View.VISIBLE);
        } else {
            infoImage.setImageResource(R.drawable.icon_dingdan);
            infoContent.setText("今天没有订单,加油哦~");
            infoButton.setVisibility(View.GONE);
        }

        infoLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Each of the four handlers starts an activity with no extras.
     */
    private void addListener() {
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),
                        IncomeTrendsActivity.class);
                startActivity(intent);
            }
        });
        go.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),
                        BillDetailActivity.class);
                startActivity(intent);
            }
        });
        infoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AuthActivity.class);
                startActivity(intent);
            }
        });
        orderCount.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), GetOrderActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Auto-scroll stops while the fragment is paused, so the banner does not keep paging off
     * screen; onResume restarts it.
     */
    @Override
    public void onPause() {
        super.onPause();
        viewPager.stopAutoScroll();
    }

    @Override
    public void onResume() {
        super.onResume();
        viewPager.startAutoScroll();
        // Clearing the flag before the fetch limits this refresh to one per setting of the flag.
        if (isGetRoder) {
            isGetRoder = false;
            getOrderList();
        }
    }

    /**
     * Cancelling the timer stops future ticks, and removing the what == 0 messages drops ticks
     * that were already posted but not yet handled, so getOrderList is not run after destroy. A
     * cancelled Timer rejects further schedule calls with IllegalStateException, so this instance
     * cannot restart its periodic refresh.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(workPlaceRefreshReceiver);
        getActivity().unregisterReceiver(newOrderRefreshReceiver);
        timer.cancel();
        mhandler.removeMessages(0);
    }

    /**
     * Confirmation dialog for a received payment. Confirming posts status "11" for orderId through
     * changeOrder with the common parameters, then closes the dialog; cancelling only closes it.
     */
    private void payOk(final String orderId) {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
                .getInstance(getActivity());
        dialogBuilder
                .withTitle(null)
                .withTitleColor("#ffae00")
                .withDividerColor("#11000000")
                .withMessage("您确认已经收到付款")
                .withIcon(getResources().getDrawable(R.drawable.ic_launcher))
                .isCancelableOnTouchOutside(true).isCancelable(true)
                .withDuration(700).withEffect(Effectstype.SlideBottom)
                .withButton1Text("确定").withButton2Text("取消")
                .setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RequestParams params = getCommonParams();
                        params.put("orderId", orderId);
                        params.put("status", "11");
                        changeOrder(params);
                        dialogBuilder.dismiss();
                    }
                }).setButton2Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                    }
                }).show();
    }

    /**
     * The four labels are both the displayed choices and the value sent. Tapping one posts status
     * "7" with that label text as the "label" parameter, so the server receives the exact display
     * string.
     */
    private void arriveTimeDialog(final String orderId) {
        final List<String> time = new ArrayList<String>();
        time.add("15分钟内");
        time.add("30分钟内");
        time.add("1小时内");
        time.add("2小时内");

        final LayoutInflater inflater = LayoutInflater.from(getActivity());
        View layout = inflater.inflate(R.layout.single_list, null);
        ListView view = (ListView) layout.findViewById(R.id.mylistview);
        // Bare adapter for four rows: getItem returns null and getItemId 0, and each row is
        // inflated fresh without reusing convertView.
        view.setAdapter(new BaseAdapter() {

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public int getCount() {
                return time.size();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = inflater.inflate(R.layout.single_list_item, null);
                TextView name = (TextView) view.findViewById(R.id.item_birth);
                name.setText(time.get(position));
                return view;
            }
        });

        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
                .getInstance(getActivity());
        dialogBuilder.withTitle("预计到达时间").withTitleColor("#ffffff")
                .withMessage(null).isCancelableOnTouchOutside(true)
                .isCancelable(true).withDuration(700)
                .withEffect(Effectstype.SlideBottom)
                .setCustomView(layout, getActivity()).show();
        // The click listener is attached after show(); the list only receives taps once the dialog
        // is displayed, so the order does not matter here.
        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                RequestParams params = getCommonParams();
                params.put("orderId", orderId);
                params.put("status", "7");
                params.put("label", time.get(position));
                changeOrder(params);
                dialogBuilder.dismiss();
            }
        });
    }

    /**
     * POSTs the common parameters to the home endpoint. On returnValue "1" the banner list is
     * replaced and, if it is non-empty, fillAdapter redraws the banner and dots. Parse errors or a
     * null returnValue throw inside the try and are only printed. A failed request does nothing
     * beyond the superclass handler, so the banner stays as it was.
     */
    private void getAdList() {
        MyHttpClient.post(getActivity(),
                "https://www.repairapp.example/wx/m/app2/home",
                getCommonParams(), new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        try {
                            LogUtil.getLogger().d(response.toString());
                            // The org.json response is turned back into a string and parsed again
                            // by fastjson into AdEntity; the same pattern is used by the other
                            // requests.
                            AdEntity entity = com.alibaba.fastjson.JSONObject.parseObject(
                                    response.toString(), AdEntity.class);
                            if (entity.getReturnValue().equals("1")) {
                                imageList = entity.getImgInfoList();
                                if (!ListUtils.isEmpty(imageList)) {
                                    fillAdapter();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable,
                                errorResponse);
                    }

                });
    }

    /**
     * Called from onActivityCreated, after a successful changeOrder, and on the "workplacerefresh"
     * broadcast. returnValue "1" with orders fills the grouped list; "1" with an empty list shows
     * the info panel; any other returnValue leaves the screen as it is.
     */
    private void getWorkSchedule() {
        MyHttpClient.post(getActivity(),
                "https://www.repairapp.example/wx/m/app2/workschedule",
                getCommonParams(), new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        try {
                            LogUtil.getLogger().d(response.toString());
                            OrderInfoListEntity entity = com.alibaba.fastjson.JSONObject.parseObject(
                                    response.toString(), OrderInfoListEntity.class);
                            if (entity.getReturnValue().equals("1")) {
                                if (!ListUtils.isEmpty(entity.getInfoList())) {
                                    fillExpandAdapter(entity.getInfoList());
                                } else {
                                    fillInfo();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable,
                                errorResponse);
                    }

                });
    }

    /**
     * Posts a status change built by payOk or arriveTimeDialog. The server's tipMsg is toasted
     * before returnValue is checked, so failure messages reach the user too. Success reloads the
     * schedule, so the row's status label and buttons reflect the new state.
     */
    private void changeOrder(RequestParams params) {
        MyHttpClient.post(getActivity(),
                "https://www.repairapp.example/wx/m/app2/changeorderstatus", params,
                new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        try {
                            LogUtil.getLogger().d(response.toString());
                            CommonEntity entity = com.alibaba.fastjson.JSONObject.parseObject(
                                    response.toString(), CommonEntity.class);
                            CustomToast.showToast(getCoreApplication(),
                                    entity.getTipMsg());

                            if (entity.getReturnValue().equals("1")) {
                                getWorkSchedule();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable,
                                errorResponse);
                    }
                });
    }

    /**
     * Updates only the badge. For example, three waiting orders set the text "3" and show it; zero
     * orders hide it. A null infoList throws in the size check, and the catch hides the badge.
     */
    private void getOrderList() {
        LogUtil.getLogger().d("getOrderList**************************");
        RequestParams params = getCommonParams();
        MyHttpClient.post(getActivity(),
                "https://www.repairapp.example/wx/m/app2/waitorderlist", params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        try {
                            OrderListEntity orderListEntity = com.alibaba.fastjson.JSONObject.parseObject(
                                    response.toString(), OrderListEntity.class);
                            if (orderListEntity != null
                                    && orderListEntity.getInfoList().size() > 0) {
                                orderCount
                                        .setText(String.valueOf(orderListEntity
                                                .getInfoList().size()));
                                orderCount.setVisibility(View.VISIBLE);
                            } else {
                                orderCount.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any parse or field error hides the badge instead of leaving an old
                            // count visible.
                            orderCount.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable,
                                errorResponse);
                        // A failed request also hides the badge.
                        orderCount.setVisibility(View.GONE);
                    }

                });
    }

    /**
     * View holder for an order row, stored as the row's tag so recycled rows skip the findViewById
     * lookups.
     */
    static class MyView {
        TextView itemTime;
        TextView itemName;
        TextView itemNo;
        TextView itemState;
        TextView itemTitle;
        TextView itemAddress;
        TextView itemPrice;
        TextView itemContact;

        Button button1;
        Button button2;

        View divider1;
        LinearLayout expandLayout;
        LinearLayout detailLayout;
        LinearLayout toolBar;
    }

    /**
     * View holder for a day header row; it caches only the header's text view.
     */
    class HeaderViewHolder {
        TextView text;
    }

    /**
     * Groups orders by their getOrderDay string: group positions run from 0 to headers.size() - 1,
     * and each group's children are keyed from 0 upward. The maps are filled once, by initData
     * from the constructor or from refreshAdapter.
     */
    public class MyAdapter extends BaseExpandableListAdapter {

        /**
         * headers maps a group position to the first order of that day; childs maps a group
         * position to its child-position-to-order map. The child field is scratch space used only
         * inside initData.
         */
        private Map<Integer, InfoListEntity> headers = new HashMap<Integer, InfoListEntity>();
        private Map<Integer, Map<Integer, InfoListEntity>> childs = new HashMap<Integer, Map<Integer, InfoListEntity>>();
        private List<InfoListEntity> data = new ArrayList<InfoListEntity>();
        private List<InfoListEntity> headerList = new ArrayList<InfoListEntity>();
        private final LayoutInflater mLayoutInflater;
        private Map<Integer, InfoListEntity> child;
        private List<InfoListEntity> infoList;

        public MyAdapter(List<InfoListEntity> infoList) {
            mLayoutInflater = LayoutInflater.from(getActivity());
            initData(infoList);
        }

        /**
         * Stores the list, runs initData on it against the existing maps, then asks the list view
         * to redraw.
         */
        public void refreshAdapter(List<InfoListEntity> infoList) {
            this.infoList = infoList;
            initData(infoList);
            notifyDataSetChanged();
        }

        /**
         * Precondition: data is non-empty, since get(0) throws on an empty list. A header is added
         * for the first order and for each order whose day differs from the order just before it.
         * A day that reappears after a different day therefore starts a second group.
         */
        private void initData(List<InfoListEntity> data) {
            // 获取头部数据
            String lastFirstType = data.get(0).getOrderDay(); // 初始值为第一个分组的item
            headerList.add(data.get(0));
            for (int i = 0, size = data.size(); i < size; i++) {
                if (!data.get(i).getOrderDay().equals(lastFirstType)) {
                    lastFirstType = data.get(i).getOrderDay();
                    LogUtil.getLogger().d(lastFirstType);
                    headerList.add(data.get(i));
                }
            }
            // Group positions follow header order, so group 0 is the first day seen in the list.
            for (int i = 0, size = headerList.size(); i < size; i++) {
                headers.put(i, headerList.get(i));
            }
            // For each header, scans all orders: a run of matching days fills a fresh map from key
            // 0, and childs.put keeps pointing at the current run's map. A non-matching order
            // starts a new map and resets count, so the last run of a day is the one stored.
            // Example with days [A, A, B]: group 0 gets {0: item0, 1: item1} and group 1 gets {0:
            // item2}.
            for (int j = 0, length = headerList.size(); j < length; j++) {
                int count = 0;
                child = new HashMap<Integer, InfoListEntity>();
                for (int i = 0, size = data.size(); i < size; i++) {
                    if (headerList.get(j).getOrderDay()
                            .equals(data.get(i).getOrderDay())) {
                        child.put(count, data.get(i));
                        LogUtil.getLogger().d(
                                j + "----->" + count + "---->"
                                        + data.get(i).getOrderDay());
                        childs.put(j, child);
                        count++;
                    } else {
                        child = new HashMap<Integer, InfoListEntity>();
                        count = 0;
                    }
                }
            }
        }

        @Override
        public int getGroupCount() {
            // One group per entry in headers.
            return headers.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return headers.get(groupPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are positions; hasStableIds returns false, so the list does not rely on them
            // across data changes.
            return groupPosition;
        }

        /**
         * Header rows show the day string of the group's first order and reuse convertView through
         * HeaderViewHolder.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            HeaderViewHolder holder;
            if (convertView == null) {
                holder = new HeaderViewHolder();
                convertView = mLayoutInflater.inflate(
                        R.layout.activity_work_list_item2, parent, false);
                holder.text = (TextView) convertView
                        .findViewById(R.id.item_title);
                convertView.setTag(holder);
            } else {
                holder = (HeaderViewHolder) convertView.getTag();
            }
            holder.text.setText(headers.get(groupPosition).getOrderDay());
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Each header's day matches at least the header's own order, so every group has a map
            // in childs and this lookup finds one.
            return childs.get(groupPosition).size();
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return childs.get(groupPosition).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        /**
         * Binds one order and wires its click handlers. The listeners are created on every bind
         * and capture that bind's status, orderId and entity, so a recycled row always acts on the
         * order it currently shows.
         */
        @Override
        public View getChildView(int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            MyView holder;
            if (convertView == null) {
                holder = new MyView();
                convertView = mLayoutInflater.inflate(
                        R.layout.activity_work_list_item1, parent, false);
                holder.itemTime = (TextView) convertView
                        .findViewById(R.id.item_time);
                holder.itemName = (TextView) convertView
                        .findViewById(R.id.item_name);
                holder.itemNo = (TextView) convertView
                        .findViewById(R.id.item_no);
                holder.itemState = (TextView) convertView
                        .findViewById(R.id.item_state);
                holder.itemTitle = (TextView) convertView
                        .findViewById(R.id.item_title);
                holder.itemAddress = (TextView) convertView
                        .findViewById(R.id.item_address);
                holder.itemPrice = (TextView) convertView
                        .findViewById(R.id.item_price);
                holder.itemContact = (TextView) convertView
                        .findViewById(R.id.item_user);

                holder.button1 = (Button) convertView
                        .findViewById(R.id.button1);
                holder.button2 = (Button) convertView
                        .findViewById(R.id.button2);
                holder.divider1 = (View) convertView
                        .findViewById(R.id.divider1);
                holder.expandLayout = (LinearLayout) convertView
                        .findViewById(R.id.expand_layout);
                holder.detailLayout = (LinearLayout) convertView
                        .findViewById(R.id.detail_layout);
                convertView.findViewById(R.id.tool_bar);
                convertView.setTag(holder);
            } else {
                holder = (MyView) convertView.getTag();
            }

            // Looks up the order by group and child position in the maps built by initData.
            final InfoListEntity infoList = childs.get(groupPosition).get(
                    childPosition);
            holder.itemTime.setText(infoList.getServiceBeginOn());
            holder.itemNo.setText(infoList.getOrderNo());
            holder.itemState.setText(infoList.getStatusName());
            holder.itemName.setText(infoList.getServiceName());
            holder.itemTitle.setText(infoList.getOrderTime());
            holder.itemAddress.setText(infoList.getAddress());
            holder.itemPrice.setText(infoList.getPrice());
            // The contact line is "contact phone" with one space; the phone is split back out of
            // this text further down.
            holder.itemContact.setText(infoList.getContact() + " "
                    + infoList.getPhone());

            // Status codes are compared as strings such as "6" or "16", and they select both the
            // button look here and the action in button1's click handler.
            final String status = infoList.getStatus();
            final String orderId = infoList.getOrderId();
            // Both buttons and the divider are hidden and button1 gets the blue background and
            // white text before the branches. A recycled row would otherwise keep the previous
            // order's visibility and gray style. Statuses other than 6, 9, 16, 7, 8, 10, 11 and 19
            // show no buttons.
            holder.button1.setVisibility(View.GONE);
            holder.button2.setVisibility(View.GONE);
            holder.divider1.setVisibility(View.GONE);

            holder.button1.setBackgroundResource(R.drawable.blue_button_bg);
            holder.button1.setTextColor(Color.parseColor("#ffffff"));

            if (status.equals("6")) {
                // 待支付订金---status=6
                holder.button1.setText("等待支付订金");
                // Status 6 shows a gray waiting-for-deposit label and masks the phone in the
                // contact line.
                holder.button1.setVisibility(View.VISIBLE);
                holder.button1.setTextColor(Color.parseColor("#e6e6e6"));
                holder.button1
                        .setBackgroundResource(R.drawable.hui_button_bg_normal);
                holder.button2.setVisibility(View.GONE);
                holder.itemContact.setText(infoList.getContact() + " "
                        + "***********");
            } else if (status.equals("9")) {
                // 待用户确认---status=9
                holder.button1.setText("等待用户确认");
                // Status 9 shows a gray waiting-for-user-confirmation label.
                holder.button1.setVisibility(View.VISIBLE);
                holder.button1.setTextColor(Color.parseColor("#e6e6e6"));
                holder.button1
                        .setBackgroundResource(R.drawable.hui_button_bg_normal);
                holder.button2.setVisibility(View.GONE);
            } else if (status.equals("16")) {
                // 出发---status=16
                holder.button1.setText("出发");
                // Status 16 shows an active button; its click opens arriveTimeDialog.
                holder.button1.setVisibility(View.VISIBLE);
                holder.button2.setVisibility(View.GONE);
            } else if (status.equals("7") || status.equals("8")) {
                // 报价---status=7 status=8
                holder.button1.setText("报价");
                // Statuses 7 and 8 show the quote button; button2's text is set but the button
                // stays hidden.
                holder.button1.setVisibility(View.VISIBLE);
                holder.button2.setText("支付完成?");
                holder.button2.setVisibility(View.GONE);
            } else if (status.equals("10") || status.equals("11")) {
                // 服务完成---status=10 status=11
                holder.button1.setVisibility(View.VISIBLE);
                // Statuses 10 and 11 show the service-complete button, which opens
                // ServiceCompleteActivity.
                holder.button1.setText("服务完成");
                holder.button2.setVisibility(View.GONE);
            } else if (status.equals("19")) {
                // 订单冻结---status=19
                holder.button1.setText("用戶申诉订单冻结");
                // Status 19 shows a gray frozen-by-appeal label; button1's click handler has no
                // branch for 19, so tapping it does nothing.
                holder.button1.setVisibility(View.VISIBLE);
                holder.button1.setTextColor(Color.parseColor("#e6e6e6"));
                holder.button1
                        .setBackgroundResource(R.drawable.hui_button_bg_normal);
                holder.button2.setVisibility(View.GONE);
            }

            // Every bind resets the toolbar to collapsed: a bottom margin of -130 px, GONE, and
            // the expand arrow on the address line. Expansion is not stored per order, so a row
            // scrolled away and back shows collapsed.
            final View toolbar = convertView.findViewById(R.id.tool_bar);
            ((LinearLayout.LayoutParams) toolbar.getLayoutParams()).bottomMargin = -130;
            toolbar.setVisibility(View.GONE);
            holder.itemAddress.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.icon_dizhi2, 0, R.drawable.icon_zhankai, 0);

            final TextView itemAddress = holder.itemAddress;
            // Each tap starts a 500 ms ExpandAnimation on the toolbar, and the arrow icon is
            // chosen from the animation's isVisible result.
            holder.expandLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final ExpandAnimation expandAni = new ExpandAnimation(
                            toolbar, 500);
                    toolbar.startAnimation(expandAni);

                    LogUtil.getLogger().d(expandAni.isVisible());
                    if (expandAni.isVisible()) {
                        // 展开
                        itemAddress.setCompoundDrawablesWithIntrinsicBounds(
                                R.drawable.icon_dizhi2, 0,
                                R.drawable.icon_zhankai, 0);
                    } else {
                        // 关闭
                        itemAddress.setCompoundDrawablesWithIntrinsicBounds(
                                R.drawable.icon_dizhi2, 0,
                                R.drawable.icon_shouqi, 0);
                    }
                }
            });

            // 联系人与电话以空格分隔，缺少电话时为空
            String[] contactParts = holder.itemContact.getText().toString()
                    .split(" ");
            // The phone is the second space-separated token of the contact line, e.g. "X 123"
            // gives "123", and a line with no space gives "". For status 6 the token is the mask,
            // but the click handler shows a toast for that status before the phone is used.
            final String phone = contactParts.length > 1 ? contactParts[1] : "";
            // Status 6 blocks contact until the deposit is paid. Otherwise a non-empty phone on a
            // device with a phone radio opens the dialer with a tel: URI. ACTION_DIAL only fills
            // in the number and does not place the call. An empty phone does nothing.
            holder.itemContact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (status.equals("6")) {
                        CustomToast.showToast(getActivity(), "订金支付后才能联系");
                    } else {
                        try {
                            if (phone.length() > 0) {
                                TelephonyManager tm = (TelephonyManager) getActivity()
                                        .getSystemService(Context.TELEPHONY_SERVICE);
                                if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
                                    CustomToast.showToast(getCoreApplication(),
                                            "您使用的设备无电话功能");
                                } else {
                                    String tel = "tel:" + phone;
                                    Uri uri = Uri.parse(tel);
                                    Intent it = new Intent(
                                            Intent.ACTION_DIAL, uri);
                                    startActivity(it);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            // Opens the order detail page in WebActivity using the order's info URL, with the
            // bottom bar hidden.
            holder.detailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 详情
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("titleName", "订单详情");
                    intent.putExtra("serverUrl", infoList.getOrderInfoUrl());
                    intent.putExtra("showBottom", false);
                    getActivity().startActivity(intent);
                }
            });

            // Status 6 and statuses without a branch (9, 19 and any others) do nothing. 16 opens
            // the arrival-time dialog; 7 or 8 open InvoiceActivity with the order's invoice
            // fields, price and id; 10 or 11 open ServiceCompleteActivity.
            holder.button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!status.equals("6")) {
                        if (status.equals("16")) {
                            // 出发
                            arriveTimeDialog(orderId);
                        } else if (status.equals("7") || status.equals("8")) {
                            // 报价
                            Intent intent = new Intent(getActivity(),
                                    InvoiceActivity.class);
                            // needInvoice is passed as true only when the server sent exactly "1".
                            intent.putExtra("needInvoice", infoList
                                    .getNeedInvoice().equals("1") ? true : false);
                            intent.putExtra("company",
                                    infoList.getInvoiceTitle());
                            intent.putExtra("penny",
                                    infoList.getEmployerDeposit());
                            intent.putExtra("address",
                                    infoList.getInvoiceDeliveryAddress());
                            intent.putExtra("contact",
                                    infoList.getInvoiceDeliveryReceiver());
                            intent.putExtra("phone",
                                    infoList.getInvoiceDeliveryPhone());
                            intent.putExtra("note",
                                    infoList.getInvoiceDescription());
                            intent.putExtra("taxNo", infoList.getInvoiceTaxNo());
                            intent.putExtra("openingBank",
                                    infoList.getInvoiceOpeningBank());
                            intent.putExtra("bankAccount",
                                    infoList.getInvoiceBankAccount());
                            intent.putExtra("companyAddress",
                                    infoList.getInvoiceCompantAddress());
                            intent.putExtra("companyTel",
                                    infoList.getInvoiceCompantPhone());
                            intent.putExtra("price", infoList.getPrice());
                            intent.putExtra("orderId", orderId);
                            startActivity(intent);
                        } else if (status.equals("10") || status.equals("11")) {
                            // 服务完成
                            Intent intent = new Intent(getActivity(),
                                    ServiceCompleteActivity.class);
                            intent.putExtra("orderId", orderId);
                            startActivity(intent);
                        }
                    }
                }
            });
            // For statuses 7 and 8, this button opens the payment-received confirmation, which
            // posts status "11".
            holder.button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (status.equals("7") || status.equals("8")) {
                        // 支付完成
                        payOk(orderId);
                    }
                }
            });

            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * Every order row is selectable.
         */
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * Keeps the dots in step with the banner. The infinite-loop adapter reports positions beyond
     * the image count, so the position is reduced modulo the list size. Example: three images and
     * position 7 give 7 % 3 = 1, so dot 1 is focused.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            // The guard skips empty or null lists, which also prevents a modulo by zero.
            if (imageList != null && imageList.size() > 0) {
                int pos = position % imageList.size();
                for (int i = 0, size = dotViewsList.size(); i < size; i++) {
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

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Reloads the order schedule when the "workplacerefresh" broadcast arrives. A receiver
     * registered without a Handler runs onReceive on the main thread, so the view updates happen
     * there.
     */
    class WorkPlaceRefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            getWorkSchedule();
        }
    }

    /**
     * Reloads the waiting-order badge when the "historyOrderRefresh" broadcast arrives, on the
     * main thread like the other receiver.
     */
    class NewOrderRefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            getOrderList();
        }
    }
}
