/*
 * Shows the orders waiting for this engineer in a list, lets them open an order's details or give
 * an order up, and closes itself once nothing is left to handle. onCreate registers a refresh
 * receiver and calls getOrderList, which posts to the wait-list endpoint and either builds a new
 * GAdapter or finishes the activity on an empty list, a parse error or a network failure.
 * refuseOrder and changeOrder post a status change and then call getOrderList again, so the list
 * always reflects the server after an action. On destroy the activity unregisters its receiver and
 * broadcasts how many orders its adapter last held.
 */
package com.fennevia.zhenhuixiu.activity.order;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telrolin.widget.CustomToast;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.CommonActivity;
import com.fennevia.zhenhuixiu.entity.CommonEntity;
import com.fennevia.zhenhuixiu.entity.OrderInfoEntity;
import com.fennevia.zhenhuixiu.entity.OrderListEntity;
import com.fennevia.zhenhuixiu.http.MyHttpClient;
import com.fennevia.zhenhuixiu.utils.LogUtil;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 抢单页面
 */
public class GetOrderActivity extends CommonActivity {

    /**
     * Holds the "userstate" preference, or "" when it is unset; it is read once in onCreate.
     */
    String state;
    /**
     * Stays null until a non-empty list has loaded; setOrderCount reports 0 in that case, and each
     * reload replaces it with a new adapter.
     */
    GAdapter gAdapter;
    private String classCode = "";
    /**
     * Assigned in getChangeDialog only after both button listeners are attached; the listeners
     * read this field when clicked, which is after create() has set it.
     */
    AlertDialog alertDialog = null;
    /**
     * Created with the activity, registered in onCreate and unregistered in onDestroy, so its
     * lifetime matches the activity's.
     */
    RefreshReceiver refreshReceiver = new RefreshReceiver();
    /**
     * Kept hidden until a load returns at least one order, so an empty list is never shown before
     * the activity finishes.
     */
    ListView orderListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_order);
        //简单的实现其在屏幕外面点击之后不对其造成影响
        if (Build.VERSION.SDK_INT >= 11) {
            this.setFinishOnTouchOutside(false);
        }
        // A missing extra is mapped to "", so classCode is never null.
        if (getIntent().getStringExtra("classCode") == null) {
            classCode = "";
        } else {
            classCode = (getIntent().getStringExtra("classCode"));
        }
        findView();
        //注册刷新广播
        registerReceiver(refreshReceiver, new IntentFilter("historyOrderRefresh"));
        // The refresh receiver is registered just before this line, so any broadcast that arrives
        // during the first load also triggers a reload.
        state = getCoreApplication().getPreferenceConfig().getString("userstate", "");
        // The first load shows a progress indicator and may close the activity straight away if
        // there are no orders.
        getOrderList(false);
    }

    private void findView() {
        orderListView = (ListView) findViewById(R.id.order_list_h_scrollview);
        orderListView.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Back goes through exitDialog, which finishes at once without asking.
        exitDialog();
    }

    private void clearNotification() {
        // cancelAll removes every notification this app has posted, not only those for orders.
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    private boolean isMyOrder(String factEngineerId) {
        // Compares the stored "userId" (default "") with the order's engineer id; a null id gives
        // false, because equals(null) is false.
        return getCoreApplication().getPreferenceConfig().getString("userId", "").equals(factEngineerId);
    }

    /**
     * Posts status "201" with the reason; a returnValue of "1" reloads the list, any other value
     * shows the server's tipMsg, and a failed request only runs the default handler.
     */
    private void refuseOrder(String id, String resean) {
        RequestParams commonParams = getCommonParams();
        commonParams.put("orderId", id);
        commonParams.put("status", "201");
        commonParams.put("reason", resean);
        MyHttpClient.post(this, "https://service.example/wx/m/app2/changeorderstatus", commonParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    LogUtil.getLogger().d(response.toString());
                    CommonEntity entity = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), CommonEntity.class);
                    if (entity.getReturnValue().equals("1")) {
                        getOrderList(false);
                    } else {
                        CustomToast.showToast(GetOrderActivity.this, entity.getTipMsg());
                    }
                } catch (Exception e) {
                    // A parse or field error is logged and otherwise ignored, so the list stays as
                    // it was.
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
     * The request sends only the common parameters; the boolean argument does not change what is
     * sent or how the reply is handled.
     */
    private void getOrderList(boolean isAppoint) {
        showProgress();
        RequestParams commonParams = getCommonParams();
        MyHttpClient.post(this, "https://service.example/wx/m/app2/waitorderlist", commonParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Progress is hidden before parsing, so it is also gone when parsing throws and
                // the catch below closes the activity.
                hideProgress();
                try {
                    LogUtil.getLogger().d(response.toString());
                    OrderListEntity orderListEntity = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), OrderListEntity.class);
                    // A null entity, a null list and an empty list are all treated alike: the
                    // toast says nothing is left and the activity finishes.
                    if (orderListEntity != null && orderListEntity.getInfoList() != null && orderListEntity.getInfoList().size() != 0) {
                        orderListView.setVisibility(View.VISIBLE);
                        // A fresh adapter is built on each load instead of updating the old one,
                        // so gAdapter always holds the count from the latest reply.
                        gAdapter = new GAdapter(GetOrderActivity.this, orderListEntity);
                        orderListView.setAdapter(gAdapter);
                    } else {
                        CustomToast.showToast(GetOrderActivity.this, "您已经没有需要处理的订单了");
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception while parsing or binding ends the activity the same way an
                    // empty list does.
                    CustomToast.showToast(GetOrderActivity.this, "您已经没有需要处理的订单了");
                    finish();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                hideProgress();
                // A request failure also closes the activity, with the same message as an empty
                // list.
                CustomToast.showToast(GetOrderActivity.this, "您已经没有需要处理的订单了");
                finish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // The failure overload that receives a plain-string body delegates here with a
                // null JSON body, so both failure paths hide progress and finish.
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });
    }

    /**
     * Posts status "3" together with the entered price and description; the caller has already
     * checked that neither is empty.
     */
    private void changeOrder(String orderId, String price, String description) {
        RequestParams client = getCommonParams();
        client.put("orderId", orderId);
        client.put("status", "3");
        client.put("price", price);
        client.put("description", description);
        MyHttpClient.post(this, "https://service.example/wx/m/app2/changeorderstatus", client, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    LogUtil.getLogger().d(response.toString());
                    CommonEntity entity = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), CommonEntity.class);
                    // Both outcomes reload the list, since the order's state on the server may
                    // have changed either way.
                    if (entity.getReturnValue().equals("1")) {
                        CustomToast.showToast(GetOrderActivity.this, "接单成功");
                        getOrderList(true);
                    } else {
                        CustomToast.showToast(GetOrderActivity.this, entity.getTipMsg());
                        getOrderList(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // A failed request only shows a toast and does not reload.
                CustomToast.showToast(GetOrderActivity.this, "接单失败");
            }
        });
    }

    /**
     * Giving up your own order needs a reason that is not blank after trimming: "  " trims to
     * length 0, so a toast is shown and nothing is sent. An order belonging to someone else is
     * refused even with an empty reason.
     */
    private void btn2(String factEngineerId, String orderId, String inpuitstring) {
        //如果放弃的是自己的订单,则一定得写理由
        if (isMyOrder(factEngineerId)) {
            if (inpuitstring.trim().length() > 0) {
                refuseOrder(orderId, inpuitstring);
            } else {
                CustomToast.showToast(GetOrderActivity.this, "若放弃,请简要说明理由");
            }
        } else {
            // The reason is sent exactly as typed, untrimmed and possibly empty.
            refuseOrder(orderId, inpuitstring);
        }
    }

    public void exitDialog() {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is removed before the broadcast below, so this activity does not reload
        // itself in response to its own count message.
        unregisterReceiver(refreshReceiver);
        setOrderCount();
    }

    public void setOrderCount() {
        Intent intent = new Intent();
        intent.setAction("historyOrderRefresh");
        // Sends 0 when no list ever loaded; otherwise the number of rows in the last adapter.
        intent.putExtra("get_order_list_count", gAdapter == null ? 0 : gAdapter.getCount());
        sendBroadcast(intent);
    }

    /**
     * The themed AlertDialog.Builder constructor used here needs API 11, which is why the method
     * is marked for Honeycomb.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void getChangeDialog(final String orderId) {
        View inflate = LayoutInflater.from(GetOrderActivity.this).inflate(R.layout.get_order_dialog, null);
        final EditText price = (EditText) inflate.findViewById(R.id.get_order_dialog_price);
        final EditText desc = (EditText) inflate.findViewById(R.id.get_order_dialog_desc);
        Button submitBt = (Button) inflate.findViewById(R.id.get_order_dialog_submit);
        Button cancel = (Button) inflate.findViewById(R.id.get_order_dialog_cancel);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setView(inflate);
        builder.setInverseBackgroundForced(false);
        submitBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Price is checked before the description, so only the first empty field is
                // reported; text that is only spaces counts as filled in.
                if (TextUtils.isEmpty(price.getText().toString())) {
                    CustomToast.showToast(GetOrderActivity.this, "请输入价格");
                } else if (TextUtils.isEmpty(desc.getText().toString())) {
                    CustomToast.showToast(GetOrderActivity.this, "请输入说明");
                } else {
                    // The dialog closes as soon as the request starts; its result arrives later as
                    // a toast and a reload.
                    changeOrder(orderId, price.getText().toString(), desc.getText().toString());
                    alertDialog.dismiss();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        // create() runs after the listeners are attached and before show(), so alertDialog is set
        // before any button can be pressed.
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Binds one reply's order list to rows; it keeps the list it was given and never changes it.
     */
    class GAdapter extends BaseAdapter {
        LayoutInflater inflater;
        List<OrderInfoEntity> infoList;

        public GAdapter(Context context, OrderListEntity orderListEntity) {
            inflater = LayoutInflater.from(context);
            // A null entity leaves infoList null, and getCount then returns 0, so getView is never
            // asked for a row.
            if (orderListEntity != null)
                infoList = orderListEntity.getInfoList();
        }

        @Override
        public int getCount() {
            return infoList == null ? 0 : infoList.size();
        }

        @Override
        public Object getItem(int position) {
            // No item object is exposed; getView reads infoList directly.
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so row ids cannot tell orders apart.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            GViewHolder gViewHolder;
            // Captured as final so the click listeners created below act on this row's order.
            final OrderInfoEntity orderInfoEntity = infoList.get(position);
            // A new row is inflated only when there is no view to recycle; otherwise the holder
            // stored in the tag is reused, so every field set below must be set on every call.
            if (convertView == null) {
                gViewHolder = new GViewHolder();
                convertView = inflater.inflate(R.layout.activity_get_order_item, null);
                gViewHolder.itemTime = (TextView) convertView.findViewById(R.id.item_time);
                gViewHolder.itemTitle = (TextView) convertView.findViewById(R.id.item_title);
                gViewHolder.itemAddress1 = (TextView) convertView.findViewById(R.id.item_address1);
                gViewHolder.itemAddress = (TextView) convertView.findViewById(R.id.item_address);
                gViewHolder.itemState = (TextView) convertView.findViewById(R.id.item_state);
                gViewHolder.itemUser = (TextView) convertView.findViewById(R.id.item_user);
                gViewHolder.itemPrice = (TextView) convertView.findViewById(R.id.item_price);
                gViewHolder.itemMessage = (TextView) convertView.findViewById(R.id.item_message);
                gViewHolder.button1 = (Button) convertView.findViewById(R.id.button1);
                gViewHolder.button2 = (Button) convertView.findViewById(R.id.button2);
                gViewHolder.contentLayout = (LinearLayout) convertView.findViewById(R.id.item_content_layout);
                gViewHolder.dividerLine = convertView.findViewById(R.id.item_divider1);
                gViewHolder.reasonInput = (EditText) convertView.findViewById(R.id.item_reason);
                gViewHolder.orderUserType = (TextView) convertView.findViewById(R.id.order_user_type);
                convertView.setTag(gViewHolder);
            } else {
                gViewHolder = (GViewHolder) convertView.getTag();
            }
            // The time shows only when addOn is longer than 15 characters, and then only its first
            // 16: a 19-character value shows its first 16, a 16-character value shows in full, and
            // anything shorter shows blank.
            if (!TextUtils.isEmpty(infoList.get(position).getAddOn()) && infoList.get(position).getAddOn().length() > 15) {
                gViewHolder.itemTime.setText(infoList.get(position).getAddOn().substring(0, 16));
            } else {
                gViewHolder.itemTime.setText("");
            }
            // User type 2 and user type 3 each get their own icon and hide the type label; every
            // other type clears the icon, and the status check further down may show the label
            // again.
            if (infoList.get(position).getOrderUserType() == 2) {
                gViewHolder.orderUserType.setVisibility(View.GONE);
                gViewHolder.itemTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_qiye_1, 0, 0, 0);
            } else if (infoList.get(position).getOrderUserType() == 3) {
                gViewHolder.itemTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_qudao, 0, 0, 0);
                gViewHolder.orderUserType.setVisibility(View.GONE);
            } else
                gViewHolder.itemTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            gViewHolder.itemState.setText(infoList.get(position).getServiceName()
                    + infoList.get(position).getServiceClassName());
            gViewHolder.itemTitle.setText(infoList.get(position).getServiceName());
            // Only an empty value or the exact string "0.00" counts as unknown distance; "0" or
            // "0.0" is still shown as a distance in kilometres.
            if (!TextUtils.isEmpty(infoList.get(position).getDistance())
                    && !"0.00".equals(infoList.get(position).getDistance())) {
                gViewHolder.itemAddress1.setText(infoList.get(position).getDistance() + "千米|");
                gViewHolder.itemAddress.setText(infoList.get(position).getAddress());
            } else {
                gViewHolder.itemAddress1.setText("未知距离|");
                gViewHolder.itemAddress.setText(TextUtils.isEmpty(infoList.get(position).getAddress()) ?
                        "" : infoList.get(position).getAddress());
            }
            // Any url string containing ".mp3" gets the red voice tag, and any other non-empty
            // value gets the image tag; in both cases the description goes through Html.fromHtml,
            // so markup inside it is rendered.
            if (TextUtils.isEmpty(infoList.get(position).getOrderResIdUrls())) {
                gViewHolder.itemPrice.setText(infoList.get(position).getDescription());
            } else if (infoList.get(position).getOrderResIdUrls().indexOf(".mp3") != -1) {
                gViewHolder.itemPrice.setText(Html.fromHtml(infoList.get(position).getDescription() + "<font color='#cc0000'>[语音]</font>"));
            } else {
                gViewHolder.itemPrice.setText(Html.fromHtml(infoList.get(position).getDescription() + "<font color='#cc0000'>[图片]</font>"));
            }
            // The reason box is captured so that its text is read when the button is clicked, not
            // when the row is bound.
            final EditText iReason = gViewHolder.reasonInput;
            View.OnClickListener orderDetailsClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(GetOrderActivity.this, OrderDetailsActivityold.class);
                    intent.putExtra("orderId", orderInfoEntity.getOrderId());
                    // Orders with status 20 or 21 open the details with viewRoleId "2"; every
                    // other status uses "0".
                    if (orderInfoEntity.getStatus() == 20 || orderInfoEntity.getStatus() == 21) {
                        intent.putExtra("viewRoleId", "2");
                    }
                    else {
                        intent.putExtra("viewRoleId", "0");
                    }
                    startActivity(intent);
                }
            };
            // The same details listener is used on the time, the first button and the whole row.
            gViewHolder.itemTime.setOnClickListener(orderDetailsClick);
            //第一个按钮永远是进入详情
            {
                gViewHolder.button1.setOnClickListener(orderDetailsClick);
                gViewHolder.button2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //第二个按钮是放弃订单
                        btn2(orderInfoEntity.getFactEngineerId(), orderInfoEntity.getOrderId(), iReason.getText().toString());
                    }
                });
            }
            // Status 20 or 21 hides the give-up button and shows the consultant label; other
            // statuses show both buttons and hide the label. Both branches set visibility because
            // recycled rows keep whatever the previous order set.
            if (orderInfoEntity.getStatus() == 20 || orderInfoEntity.getStatus() == 21) {
                gViewHolder.button1.setText("我要接单");
                gViewHolder.button2.setText("放弃");
                gViewHolder.button2.setVisibility(View.GONE);
                gViewHolder.orderUserType.setVisibility(View.VISIBLE);
                gViewHolder.orderUserType.setText("咨询顾问");
            } else {
                gViewHolder.button1.setText("抢单");
                gViewHolder.button2.setText("放弃");
                gViewHolder.button2.setVisibility(View.VISIBLE);
                gViewHolder.orderUserType.setVisibility(View.GONE);
            }
            convertView.setOnClickListener(orderDetailsClick);
            return convertView;
        }
    }

    /**
     * Caches the row's child views so a recycled row skips findViewById; it is stored in the row's
     * tag.
     */
    class GViewHolder {
        TextView itemTime;
        TextView itemTitle;
        TextView itemAddress1;
        TextView itemAddress;
        TextView itemState;
        TextView itemUser;
        TextView itemPrice;
        TextView itemMessage;
        Button button1;
        Button button2;
        LinearLayout contentLayout;
        View dividerLine;
        EditText reasonInput;
        TextView orderUserType;
    }

    //刷新广播监听
    class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any "historyOrderRefresh" broadcast received while registered triggers a full
            // reload, with the progress indicator, and closes the activity if the new list is
            // empty.
            getOrderList(true);
        }
    }


}
