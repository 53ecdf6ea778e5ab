/*
 * Shows the details of one service order. getData posts the orderId and viewRoleId to the server,
 * parses the reply into an OrderEntity, and fillView uses it to set the header, the contact
 * person, the call button and a timeline of per-status views. The order is reloaded when a
 * "historyOrderRefresh" or "workplacerefresh" broadcast arrives, and after a successful status
 * change, because toDeliverOrder itself broadcasts "historyOrderRefresh". A Baidu LocationClient
 * keeps myLocation and myAddress current so the address line can start navigation. Two bottom
 * dialogs (transfer, and the one opened by inextricabilityDialog) collect a description and media;
 * toSend and serverMediaId upload the media one at a time before toDeliverOrder posts the status
 * change.
 */
package com.fennevia.zhenhuixiu.activity.order;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.telrolin.application.BaseApplication;
import com.telrolin.util.bitmap.Options;
import com.telrolin.widget.dialog.Effectstype;
import com.telrolin.widget.dialog.NiftyDialogBuilder;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.WebActivity;
import com.fennevia.zhenhuixiu.activity.common.activity.MediaActivity;
import com.fennevia.zhenhuixiu.activity.common.view.ICameraCallBack;
import com.fennevia.zhenhuixiu.activity.order.adapter.EngineerListItemAdapter;
import com.fennevia.zhenhuixiu.activity.order.adapter.SaleEngineerListItemAdapter;
import com.fennevia.zhenhuixiu.activity.order.entity.OrderEntity;
import com.fennevia.zhenhuixiu.activity.order.view.EngineerNiftyDialogBuilder;
import com.fennevia.zhenhuixiu.activity.order.view.InexNiftyDialogBuilder;
import com.fennevia.zhenhuixiu.activity.order.view.OrderDetailsBtmView;
import com.fennevia.zhenhuixiu.activity.order.view.OrderDetailsConsultView;
import com.fennevia.zhenhuixiu.activity.order.view.OrderDetailsMiddleView;
import com.fennevia.zhenhuixiu.activity.order.view.SendPaiNiftyDialogBuilder;
import com.fennevia.zhenhuixiu.http.MyHttpClient;
import com.fennevia.zhenhuixiu.utils.LogUtil;
import com.fennevia.zhenhuixiu.utils.ToolUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Implements ICameraCallBack so the open dialog can ask this activity for a photo; the activity
 * then passes picker results back to the dialog's own callback.
 */
public class OrderDetailsActivityold extends MediaActivity implements ICameraCallBack {
    private LinearLayout orderContentLayout;
    private TextView orderTypeName;
    private TextView orderAddress;
    private TextView orderNo;
    private TextView orderUserType;
    private TextView orderUserPai;
    private ImageView callBtn;
    /**
     * Replaced in onCreate by the "orderId" intent extra, which is null if the extra is absent.
     */
    private String orderId = "";
    /**
     * fillView and the timeline views branch on this as a string; only "1" and "2" are compared,
     * and any other value takes the default branches.
     */
    private String viewRoleId = "0";
    /**
     * Built in setListAdapter once the engineer list arrives; the transfer dialog's item click
     * reads the chosen engineer from it by position.
     */
    EngineerListItemAdapter mEngineerListItemAdapter;
    /**
     * Only one of dialogBuilder and inexBuilder is non-null at a time, because each opener sets
     * the other to null. toSend, toDeliverOrder and serverMediaId rely on this to decide which
     * dialog's media and fields to use.
     */
    SendPaiNiftyDialogBuilder dialogBuilder;
    InexNiftyDialogBuilder inexBuilder;
    private Button trunSendOrderBtn;
    /**
     * The callback of the dialog that last asked for a photo, set in getPhotoPath; delete and
     * image-return events are forwarded to it.
     */
    ICameraCallBack mICameraCallBack;
    private RelativeLayout orderEngineerLayout;
    private TextView orderEngineerName;
    private ImageView orderEngineerHead;
    private ImageView orderEngineerTel;
    private TextView moreConsultView;
    /**
     * Latest parsed order; replaced on each successful getData.
     */
    private OrderEntity orderEntity;
    /**
     * Two instances are needed because each is registered with a different action filter and
     * unregistered separately in onDestroy; both simply call getData.
     */
    private RefreshReceiver refreshReceiver = new RefreshReceiver();
    private RefreshReceiver refreshReceiver2 = new RefreshReceiver();

    /**
     * Receives Baidu location fixes; the LocationClient is set to deliver one about every second.
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix leaves the last known position and address unchanged.
            if (location == null) {
                return;
            }
            MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            // Used as the navigation start point; it stays null until the first fix arrives.
            myLocation = new LatLng(location.getLatitude(), location.getLongitude());
            myAddress = location.getAddrStr();
        }
    }

    /**
     * Written by the location listener and read by startNavi.
     */
    private LatLng myLocation;
    private String myAddress = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details_new);
        orderId = getIntent().getStringExtra("orderId");
        // A missing or empty "viewRoleId" extra falls back to "0".
        viewRoleId = TextUtils.isEmpty(getIntent().getStringExtra("viewRoleId")) ? "0" : getIntent().getStringExtra("viewRoleId");
        findTitle("订单信息", 4, 0, null);
        // initView must run before getData so that fillView, called from the HTTP callback, finds
        // the view fields set.
        initView();
        initBaiduMap();
        getData();
        // Also receives this activity's own "historyOrderRefresh" broadcast sent after a status
        // change, so a successful transfer reloads this screen.
        registerReceiver(refreshReceiver, new IntentFilter("historyOrderRefresh"));
        registerReceiver(refreshReceiver2, new IntentFilter("workplacerefresh"));		
    }

    /**
     * Created and started in initBaiduMap, and stopped in onDestroy.
     */
    private LocationClient mLocClient;
    public MyLocationListenner myListener = new MyLocationListenner();

    private void initView() {
        orderContentLayout = (LinearLayout) findViewById(R.id.order_content_layout);
        orderTypeName = (TextView) findViewById(R.id.order_type);
        orderAddress = (TextView) findViewById(R.id.order_address);
        orderNo = (TextView) findViewById(R.id.order_no);
        orderUserType = (TextView) findViewById(R.id.order_user_type);
        orderUserPai = (TextView) findViewById(R.id.order_user_pai);
        callBtn = (ImageView) findViewById(R.id.order_tel);
        trunSendOrderBtn = (Button) findViewById(R.id.trun_send_order_btn);
        orderEngineerName = (TextView) findViewById(R.id.order_engineer_name);
        orderEngineerHead = (ImageView) findViewById(R.id.order_engineer_head_img);
        orderEngineerTel = (ImageView) findViewById(R.id.order_engineer_tel);
        orderEngineerLayout = (RelativeLayout) findViewById(R.id.order_engineer_layout);
        moreConsultView = (TextView) findViewById(R.id.more_call_view);
    }


    /**
     * Called on each successful load, and may run many times. It sets visibility and listeners
     * explicitly in most branches so that a later load with different data updates the screen, and
     * it rebuilds the timeline from scratch.
     */
    private void fillView(final OrderEntity orderEntity) {
        // The transfer button shows when the server marks the order assignable, or when the viewer
        // role is "1" and the status is 17.
        if (orderEntity.getCanAssign() == 1 || (viewRoleId.equals("1") && orderEntity.getStatus() == 17)) {
            trunSendOrderBtn.setVisibility(View.VISIBLE);
        } else {
            trunSendOrderBtn.setVisibility(View.GONE);
        }
        orderTypeName.setText(orderEntity.getServiceName() + ">" + orderEntity.getServiceClassName());
        orderNo.setText("订单编号：" + orderEntity.getOrderNo());
        // An empty phone number, or one containing "*", is treated as hidden: it shows the
        // disabled icon. Otherwise message 0 starts the ringing animation on the call button.
        if (TextUtils.isEmpty(orderEntity.getPhone()) || orderEntity.getPhone().indexOf("*") != -1) {
            callBtn.setImageResource(R.drawable.order_enable_call5);
        } else {
            mHandler.sendEmptyMessage(0);
        }
        // Order user type 0: statuses 20, 21 and 22 hide the contact row. Otherwise, an assignFrom
        // value shows the actual engineer if one exists, and an assignTo value shows the working
        // engineer.
        if (orderEntity.getOrderUserType() == 0) {
            if (orderEntity.getStatus() == 20 || orderEntity.getStatus() == 21 || orderEntity.getStatus() == 22) {
                orderEngineerLayout.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(orderEntity.getAssignFrom())) {
                // Hidden first, then shown only when an actual engineer id exists; isShowEng can
                // hide it again if that engineer's name is empty.
                orderEngineerLayout.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(orderEntity.getFactEngineerId())) {
                    orderEngineerLayout.setVisibility(View.VISIBLE);
                    isShowEng(orderEntity.getFactEngineerName(), orderEntity.getFactEngineerImgUrl(), orderEntity.getFactEngineerPhone(), "实施师傅：");
                }
            } else if (!TextUtils.isEmpty(orderEntity.getAssignTo())) {
                // isRead 0 shows the orderUserType tag, used as an unread marker; a read order
                // hides it.
                if (orderEntity.getIsRead() == 0) {
                    orderUserType.setVisibility(View.VISIBLE);
                } else {
                    orderUserType.setVisibility(View.GONE);
                }
                isShowEng(orderEntity.getWorkEngineerName(), orderEntity.getWorkEngineerImgUrl(), orderEntity.getWorkEngineerPhone(), "实施师傅：");
            }
        } else {
            // Role "2" shows the first sales agent; further agents are reachable only through the
            // "more" link, which opens the full list.
            if (viewRoleId.equals("2")) {
                if (orderEntity.getSaleAgentInfoList() != null && orderEntity.getSaleAgentInfoList().size() > 0) {
                    orderEngineerLayout.setVisibility(View.VISIBLE);
                    OrderEntity.SaleAgentInfo saleAgentInfo = orderEntity.getSaleAgentInfoList().get(0);
                    isShowEng(saleAgentInfo.getName(), saleAgentInfo.getImgUrl(), saleAgentInfo.getPhone(), "企业销售：");
                    if (orderEntity.getSaleAgentInfoList().size() > 1) {
                        moreConsultView.setVisibility(View.VISIBLE);
                        moreConsultView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showEngineerDialog(orderEntity.getSaleAgentInfoList());
                            }
                        });
                    }
                } else {
                    orderEngineerLayout.setVisibility(View.GONE);
                }
            } else {
                // Role "1" shows the working engineer when one is set.
                if (viewRoleId.equals("1")) {
                    if (TextUtils.isEmpty(orderEntity.getWorkEngineerId())) {
                        orderEngineerLayout.setVisibility(View.GONE);
                    }else{
                        orderEngineerLayout.setVisibility(View.VISIBLE);
                        isShowEng(orderEntity.getWorkEngineerName(),orderEntity.getWorkEngineerImgUrl(),orderEntity.getWorkEngineerPhone(),"实施师傅：");
                    }
                } else {
                    // Other roles prefer the first sales agent. With no agents they fall back to
                    // the actual engineer, still labelled as sales.
                    if (orderEntity.getSaleAgentInfoList() != null && orderEntity.getSaleAgentInfoList().size() > 0) {
                        OrderEntity.SaleAgentInfo mSaleAgent = orderEntity.getSaleAgentInfoList().get(0);
                        isShowEng(mSaleAgent.getName(), mSaleAgent.getImgUrl(), mSaleAgent.getPhone(), "企业销售：");
                        orderEngineerLayout.setVisibility(View.VISIBLE);
                        if (orderEntity.getSaleAgentInfoList().size() > 1) {
                            moreConsultView.setVisibility(View.VISIBLE);
                            moreConsultView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showEngineerDialog(orderEntity.getSaleAgentInfoList());
                                }
                            });
                        }
                    } else {

                        if (TextUtils.isEmpty(orderEntity.getFactEngineerId())) {
                            orderEngineerLayout.setVisibility(View.GONE);
                        } else {
                            // The layout's visibility here is left to isShowEng, which shows the
                            // row only when the name is non-empty.
                            isShowEng(orderEntity.getFactEngineerName(), orderEntity.getFactEngineerImgUrl(), orderEntity.getFactEngineerPhone(), "企业销售：");
                        }
                    }
                }
            }
        }
        // User types 2 and 3 get a coloured badge that opens a description page in WebActivity
        // without the bottom bar; every other type hides the badge.
        switch (orderEntity.getOrderUserType()) {
            case 2:
                orderUserPai.setVisibility(View.VISIBLE);
                orderUserPai.setText("企业说明");
                orderUserPai.setTextColor(getResources().getColor(R.color.com_titlebar));
                orderUserPai.setBackgroundResource(R.drawable.order_details_qiye);
                orderUserPai.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(OrderDetailsActivityold.this, WebActivity.class);
                        intent.putExtra("serverUrl", "http://www.service.example/wx/m/app/linkpage?key=vipcompanydescription");
                        intent.putExtra("titleName", "企业说明");
                        intent.putExtra("showBottom", false);
                        startActivity(intent);
                    }
                });
                break;
            case 3:
                orderUserPai.setVisibility(View.VISIBLE);
                orderUserPai.setText("渠道说明");
                orderUserPai.setTextColor(getResources().getColor(R.color.cdb3935));
                orderUserPai.setBackgroundResource(R.drawable.order_details_qudao);
                orderUserPai.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(OrderDetailsActivityold.this, WebActivity.class);
                        intent.putExtra("serverUrl", "http://www.service.example/wx/m/app/linkpage?key=vipchanneldescription");
                        intent.putExtra("titleName", "渠道说明");
                        intent.putExtra("showBottom", false);
                        startActivity(intent);
                    }
                });
                break;
            default:
                orderUserPai.setVisibility(View.GONE);
                break;

        }
        callBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offers paid access only when all four conditions hold. For example,
                // canOfferPrice "0", status 3 and phone "138****" show the price dialog instead of
                // dialing.
                if (orderEntity.getCanOfferPrice().equals("0") && (orderEntity.getStatus() == 3 || orderEntity.getStatus() == 4) && orderEntity.getPhone() != null && orderEntity.getPhone().indexOf("*") != -1) {
                    arrearageDialog2(OrderDetailsActivityold.this, orderEntity.getGetPhonePrice());
                    return;
                }
                // A hidden or empty number makes the tap do nothing.
                if (TextUtils.isEmpty(orderEntity.getPhone()) || orderEntity.getPhone().indexOf("*") != -1) {
                    return;
                }
                ToolUtil.callPhone(OrderDetailsActivityold.this, orderEntity.getPhone());
            }
        });
        // The address line and its navigation tap are set only when the timeline list has entries.
        // roomNo is passed empty, so nothing is appended after the address.
        if (orderEntity != null && orderEntity.getInfoList() != null && orderEntity.getInfoList().size() > 0) {
            joinAddress(orderEntity.getDistance(), orderEntity.getAddress(), "");
            orderAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Latitude and longitude arrive as strings and are parsed on each tap; a
                    // non-numeric value throws NumberFormatException here.
                    startNavi(orderEntity.getAddress(), new LatLng(Double.parseDouble(orderEntity.getLatitude()), Double.parseDouble(orderEntity.getLongitude())));
                }
            });
        }
        trunSendOrderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                turnSendOrder();
            }
        });
        // Clears the previous timeline so that a reload does not stack duplicate views.
        orderContentLayout.removeAllViews();
        int size = orderEntity.getInfoList().size();
        int endI = size - 1;
        // The last entry always gets the bottom view, whatever its status. Earlier entries with
        // status 22 get a consult view with the consult-judge info, status 21 gets a consult view
        // with the employer's appended info, and the rest get a middle view that is given its
        // index. With three entries, indexes 0 and 1 are chosen by status and index 2 becomes the
        // bottom view.
        for (int i = 0; i < size; i++) {
            if (i == endI) {
                OrderDetailsBtmView btmView = new OrderDetailsBtmView(this);
                btmView.setData(orderEntity, orderEntity.getInfoList().get(i));
                orderContentLayout.addView(btmView);
            } else {
                if (orderEntity.getInfoList().get(i).getStatus() == 22) {
                    OrderDetailsConsultView consultView = new OrderDetailsConsultView(this);
                    consultView.setData(orderEntity, orderEntity.getInfoList().get(i), orderEntity.getInfoList().get(i).getConsultJudeInfo(), false,getCommonParams(),viewRoleId);
                    orderContentLayout.addView(consultView);
                } else if (orderEntity.getInfoList().get(i).getStatus() == 21) {
                    OrderDetailsConsultView consultView = new OrderDetailsConsultView(this);
                    // The boolean flag is true only for the first entry when the viewer role is
                    // "2".
                    consultView.setData(orderEntity, orderEntity.getInfoList().get(i), orderEntity.getInfoList().get(i).getEmployerAppendInfo(), (i == 0 && viewRoleId.equals("2")), getCommonParams(),viewRoleId);
                    orderContentLayout.addView(consultView);
                } else {
                    OrderDetailsMiddleView middleView = new OrderDetailsMiddleView(this);
                    middleView.setData(orderEntity, orderEntity.getInfoList().get(i), getCommonParams(), i, viewRoleId);
                    orderContentLayout.addView(middleView);
                }
            }
        }

    }

    /**
     * Fills the shared contact row for whichever person fillView picked. A non-empty name shows
     * the label, name, circular head image and a call tap; an empty name hides the row.
     */
    private void isShowEng(final String engName, String engUrl, final String engPhone, String engLabel) {
        if (!TextUtils.isEmpty(engName)) {
            ((TextView) findViewById(R.id.order_engineer_name_hint)).setText(engLabel);
            orderEngineerLayout.setVisibility(View.VISIBLE);
            orderEngineerName.setText(engName);
            ImageLoader.getInstance().displayImage(engUrl, orderEngineerHead, Options.circularOptions);
            orderEngineerTel.setImageResource(R.drawable.order_enable_call0);
            orderEngineerTel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty phone makes the call icon do nothing when tapped.
                    if (TextUtils.isEmpty(engPhone)) {
                        return;
                    }
                    ToolUtil.callPhone(OrderDetailsActivityold.this, engPhone);
                }
            });
        } else {
            orderEngineerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the address line as HTML. For distance "3.20" and an address "A" the text is
     * "3.20千米|A". An empty distance or "0.00" gives "未知距离|A", and an empty address drops the "|"
     * part.
     */
    private void joinAddress(String distance, String address, String roomNo) {
        if (!TextUtils.isEmpty(distance) && !"0.00".equals(distance)) {
            orderAddress.setText(Html.fromHtml(distance + (TextUtils.isEmpty(address) ? "千米" : ("千米|" + address)) + roomNo));
        } else {
            orderAddress.setText(Html.fromHtml("未知距离" + (TextUtils.isEmpty(address) ? "" : ("|" + address)) + roomNo));
        }
        // Adds a space so the trailing icon does not touch the text.
        orderAddress.append(" ");
        // The img source string is passed to imageGetter, which parses it as a drawable resource
        // id.
        orderAddress.append(Html.fromHtml("<img src='2130838056'/>", imageGetter, null));
    }


    /**
     * Drives the call-button animation. It is replaced each time the animation starts, and
     * cancelled when the animation ends or the order reloads.
     */
    Timer mTimer = new Timer();
    // 0 开始电话图标动画，1 下一帧，2 显示进度，3 隐藏进度
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // A cancelled java.util.Timer cannot be scheduled again, so the old one is
                // cancelled and a new one created for each start.
                case 0:
                    callIndex = 0;
                    if (mTimer != null) {
                        mTimer.cancel();
                    }
                    mTimer = new Timer();
                    // Every callUpTime ms after an initial callUpTime delay, the timer thread
                    // posts message 1 to the handler, which advances one frame.
                    mTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            mHandler.sendEmptyMessage(1);
                        }
                    }, callUpTime, callUpTime);
                    break;
                case 1:
                    upCall();
                    break;
                case 2:
                    showProgress();
                    break;
                case 3:
                    hideProgress();
                    break;
            }
        }
    };

    /**
     * Turns an HTML img source into a drawable, treating the source as a resource id.
     */
    Html.ImageGetter imageGetter = new Html.ImageGetter() {

        @Override
        public Drawable getDrawable(String source) {
            // The source must be numeric; anything else throws NumberFormatException while the
            // text is being rendered.
            int id = Integer.parseInt(source);
            Drawable drawable = getResources().getDrawable(id);
            // The bounds are shifted up 5 pixels (top -5, bottom height-5) so the icon sits
            // slightly higher than the text baseline while keeping its size.
            drawable.setBounds(0, -5, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight() - 5);
            return drawable;
        }
    };
    /**
     * Twelve frames: the same four call icons repeated three times, making three rings per play.
     */
    int[] callArr = {R.drawable.order_enable_call0, R.drawable.order_enable_call1, R.drawable.order_enable_call2, R.drawable.order_enable_call3,
            R.drawable.order_enable_call0, R.drawable.order_enable_call1, R.drawable.order_enable_call2, R.drawable.order_enable_call3,
            R.drawable.order_enable_call0, R.drawable.order_enable_call1, R.drawable.order_enable_call2, R.drawable.order_enable_call3};
    int callIndex = 0;
    /**
     * Frame interval in milliseconds, used as both the first delay and the period.
     */
    long callUpTime = 300;

    /**
     * Advances one animation frame. runOnUiThread runs the body at once when it is already on the
     * UI thread, as it is when called from the handler.
     */
    private void upCall() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Indexes 0 to 11 each show a frame. On the 13th tick the index is 12, so it
                // resets to frame 0 and stops the timer; one play takes about 13 × 300 ms.
                if (callIndex < callArr.length) {
                    callBtn.setImageResource(callArr[callIndex]);
                    callIndex++;
                } else {
                    callIndex = 0;
                    callBtn.setImageResource(callArr[callIndex]);
                    if (mTimer != null) {
                        mTimer.cancel();
                    }
                }

            }
        });
    }

    /**
     * Loads the order details and refills the screen. Progress is shown with message 2 and hidden
     * with message 3.
     */
    private void getData() {
        // Stops any running call animation; fillView restarts it if the phone is visible.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mHandler.sendEmptyMessage(2);

        RequestParams requestParams = getCommonParams();
        requestParams.put("orderId", orderId);
        requestParams.put("viewRoleId", viewRoleId);

        MyHttpClient.post(this, "https://www.service.example/wx/m/app2/OrderDetails", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    LogUtil.getLogger().d(response.toString());
                    // Parsed with fastjson from the JSON text. orderId is then copied from this
                    // activity onto the entity before fillView runs.
                    orderEntity = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), OrderEntity.class);
                    orderEntity.setOrderId(orderId);
                    fillView(orderEntity);
                    mHandler.sendEmptyMessageDelayed(3, 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessageDelayed(3, 100);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                mHandler.sendEmptyMessageDelayed(3, 100);
            }
        });
    }

    /**
     * Unregisters both receivers registered in onCreate and stops location updates.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(refreshReceiver);
        unregisterReceiver(refreshReceiver2);
        if (mLocClient != null) {
            mLocClient.unRegisterLocationListener(myListener);
            mLocClient.stop();
        }
    }



    /**
     * Opens Baidu Maps navigation from the last known fix to the service address. If the app is
     * missing or does not support navigation, an alert is shown instead, and both of its buttons
     * only dismiss it.
     */
    public void startNavi(String serverAddress, LatLng serverLatlng) {
        NaviParaOption naviParaOption = new NaviParaOption();
        naviParaOption.startName(myAddress);
        naviParaOption.endName(serverAddress);
        naviParaOption.startPoint(myLocation);
        naviParaOption.endPoint(serverLatlng);
        try {
            BaiduMapNavigation.openBaiduMapNavi(naviParaOption, OrderDetailsActivityold.this);
        } catch (BaiduMapAppNotSupportNaviException e) {
            e.printStackTrace();
            AlertDialog.Builder builder = new AlertDialog.Builder(OrderDetailsActivityold.this);
            builder.setMessage("您尚未安装百度地图app或app版本过低，点击确认安装？");
            builder.setTitle("提示");
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }

    public void onReceivePoi(BDLocation poiLocation) {
    }

    /**
     * Starts continuous positioning with GPS on, bd09ll coordinates and a 1000 ms scan span, so
     * fixes keep updating until onDestroy stops the client.
     */
    private void initBaiduMap() {
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    /**
     * Opens the transfer dialog. inexBuilder is cleared first so that toSend, toDeliverOrder and
     * serverMediaId take the transfer branch. Tapping the engineer name loads the engineer list,
     * and picking a row sets the target engineer.
     */
    public void turnSendOrder() {
        inexBuilder = null;
        dialogBuilder = SendPaiNiftyDialogBuilder.getInstance(this);
        dialogBuilder
                .isCancelableOnTouchOutside(true)
                .isCancelable(true)
                .withDuration(700)
                .setEngineerNameClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getEngineerList();
                    }
                })
                .withEffect(Effectstype.SlideBottom)
                .setListClick(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // mEngineerListItemAdapter exists only after getEngineerList has succeeded
                        // at least once.
                        dialogBuilder.setEngineer(mEngineerListItemAdapter.getItem(position));
                    }
                })
                .setCancelClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                    }
                })
                .setSendClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toSend();
                        dialogBuilder.dismiss();
                    }
                }).setmICameraCallBack(this).show();
    }

    /**
     * Replaces the adapter each time the list is fetched and hands it to the open transfer dialog.
     */
    private void setListAdapter(List<com.fennevia.zhenhuixiu.activity.order.entity.DeliverEngineerEntity> deliverEngineerEntityList) {
        mEngineerListItemAdapter = new EngineerListItemAdapter(this, deliverEngineerEntityList);
        dialogBuilder.setListAdapter(mEngineerListItemAdapter);
    }

    /**
     * Fetches the engineers the order can be passed to from the response's "infoList" array. Parse
     * errors are only logged, and the dialog's list then stays as it was.
     */
    public void getEngineerList() {
        RequestParams params = getCommonParams();
        params.put("orderId", orderId);
        MyHttpClient.post(this, "https://www.service.example/wx/m/app2/getDeliverEngineerList", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    LogUtil.getLogger().d(response.toString());
                    List<com.fennevia.zhenhuixiu.activity.order.entity.DeliverEngineerEntity> deliverEngineerEntityList = com.alibaba.fastjson.JSONObject.parseArray(response.getString("infoList"), com.fennevia.zhenhuixiu.activity.order.entity.DeliverEngineerEntity.class);
                    setListAdapter(deliverEngineerEntityList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });
    }

    /**
     * Sends the open dialog's content. If the dialog has media, only the first item is uploaded
     * here and serverMediaId chains the rest; with no media the status change is posted at once
     * with null resIds.
     */
    private void toSend() {
        if (null != inexBuilder) {
            if (inexBuilder.getMediaList().size() > 0) {
                uploadFile(inexBuilder.getMediaList().get(0), 0);
            } else {
                toDeliverOrder(null);
            }
        } else if (null != dialogBuilder) {
            if (dialogBuilder.getMediaList().size() > 0) {
                uploadFile(dialogBuilder.getMediaList().get(0), 0);
            } else {
                toDeliverOrder(null);
            }
        }

    }

    /**
     * Posts status 14 with the current user's id, from preferences, as the delivery target and an
     * empty description. On success it broadcasts the same refresh as toDeliverOrder.
     */
    public void toDeliverOrder2() {
        RequestParams params = getCommonParams();
        params.put("orderId", orderId);
        params.put("status", "14");
        params.put("deliverToId", BaseApplication.getApplication().getPreferenceConfig().getString("userId", ""));
        params.put("description", "");
        MyHttpClient.post(this, "https://www.service.example/wx/m/app2/changeorderstatus", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    LogUtil.getLogger().d(response.toString());
                    sendBroadcast(new Intent("historyOrderRefresh"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });
    }

    /**
     * resIds holds the uploaded media ids, or null when there were none. The transfer dialog posts
     * status 14 with the chosen engineer and description; the other dialog posts status 17 with
     * its text as the reason.
     */
    public void toDeliverOrder(String resIds) {
        RequestParams params = getCommonParams();
        params.put("orderId", orderId);
        params.put("resIds", resIds);
        if (null != dialogBuilder) {
            params.put("status", "14");
            params.put("deliverToId", dialogBuilder.getEngineerId());
            params.put("description", dialogBuilder.getDesc());
        } else if (null != inexBuilder) {
            params.put("status", "17");
            params.put("reason", inexBuilder.getDesc());
        }
        MyHttpClient.post(this, "https://www.service.example/wx/m/app2/changeorderstatus", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    LogUtil.getLogger().d(response.toString());
                    // This activity's own refreshReceiver also receives this broadcast, so the
                    // details reload after the change.
                    sendBroadcast(new Intent("historyOrderRefresh"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });
    }

    @Override
    public void returnPhotoPath(String path) {

    }

    /***
     * 删除图片
     */
    @Override
    public void delPhotoPath(String path) {
        // Forwards the delete to the dialog that opened the picker; mICameraCallBack is set only
        // by getPhotoPath.
        mICameraCallBack.delPhotoPath(path);
    }

    @Override
    public void getPhotoPath(View view, ICameraCallBack mICameraCallBack) {
        this.mICameraCallBack = mICameraCallBack;
        showViewPopu(view);
    }

    @Override
    public void onReturnImageUri(String imageUri) {
        super.onReturnImageUri(imageUri);
        // Null when no dialog has requested a photo yet.
        if (mICameraCallBack != null) {
            mICameraCallBack.returnPhotoPath(imageUri);
        }
    }

    @Override
    protected void serverMediaId(String mediaId, int index, String imageUri) {
        super.serverMediaId(mediaId, index, imageUri);
        if (null != inexBuilder) {
            inexBuilder.appendMediaId(index, mediaId, imageUri);
            if (inexBuilder.getMediaList().size() > index + 1) {
                uploadFile(inexBuilder.getMediaList().get(index + 1), index + 1);
            } else {
                toDeliverOrder(inexBuilder.getMediaIds());
            }
        } else if (null != dialogBuilder) {
            dialogBuilder.appendMediaId(index, mediaId, imageUri);
            if (dialogBuilder.getMediaList().size() > index + 1) {
                uploadFile(dialogBuilder.getMediaList().get(index + 1), index + 1);
            } else {
                toDeliverOrder(dialogBuilder.getMediaIds());
            }
        }
    }

    /**
     * Opens the other dialog, the mirror of turnSendOrder. dialogBuilder is cleared so that
     * sending posts status 17 with this dialog's description as the reason.
     */
    public void inextricabilityDialog() {
        dialogBuilder = null;
        inexBuilder = InexNiftyDialogBuilder.getInstance(this);
        inexBuilder
                .isCancelableOnTouchOutside(true)
                .isCancelable(true)
                .withDuration(700)
                .withEffect(Effectstype.SlideBottom)
                .setCancelClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        inexBuilder.dismiss();
                    }
                })
                .setSendClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toSend();
                        inexBuilder.dismiss();
                    }
                }).setmICameraCallBack(this)
                .show();
    }


    /**
     * Shows every sales agent of the order in a list dialog, reached from the "more" link when
     * there are two or more.
     */
    public void showEngineerDialog(List<OrderEntity.SaleAgentInfo> saleAgentInfoList) {
        SaleEngineerListItemAdapter saleEngineerListItemAdapter = new SaleEngineerListItemAdapter(this, saleAgentInfoList);
        EngineerNiftyDialogBuilder engineerDialogBuilder = EngineerNiftyDialogBuilder.getInstance(this);
        engineerDialogBuilder
                .isCancelableOnTouchOutside(true)
                .isCancelable(true)
                .withDuration(700)
                .withEffect(Effectstype.SlideBottom)
                .setListAdapter(saleEngineerListItemAdapter)
                .show();
    }


    /**
     * Any broadcast it is registered for reloads the order details.
     */
    class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            getData();
        }

    }


    /**
     * Asks the server for the order's phone number, dials it, and then reloads the details. Errors
     * are only logged.
     */
    private void getUserPhone() {
        RequestParams requestParams = getCommonParams();
        requestParams.put("orderId", orderId);
        MyHttpClient.post(this, "https://www.service.example/wx/m/app2/getorderphone", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    com.telrolin.util.log.LogUtil.getLogger().d(response.toString());
                    ToolUtil.callPhone(OrderDetailsActivityold.this, response.getString("phone"));
                    getData();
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
     * Shows the price needed to reveal the customer's phone, and cannot be closed by touching
     * outside it. Confirm dismisses the dialog and calls getUserPhone; cancel only dismisses it.
     */
    public void arrearageDialog2(Context mContext, String getPhonePrice) {
        // This local variable shadows the dialogBuilder field, so the button handlers dismiss this
        // price dialog, not the transfer dialog.
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(mContext);
        dialogBuilder.withTitle("真会修平台提醒").withTitleColor("#ffffff").withMessage("您仅需花费<font color='#ff0000'>" + getPhonePrice + "元</font>即可获取用户的联系方式，并可以在征得用户许可的情况下成交订单。").isCancelableOnTouchOutside(false).withDuration(700)
                .withEffect(Effectstype.SlideBottom).withButton1Text("确认").withButton2Text("取消")
                .setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                        getUserPhone();
                    }
                }).setButton2Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBuilder.dismiss();
            }
        }).show();
    }
}
