/*
 * Lets a repair engineer submit a quote for one order, which comes in as an OrderEntity intent
 * extra. onCreate builds an OrderQuoteView, adjusts the form to the order's user type, warranty
 * flag and service level, and requests a price range to show as an estimate hint. On submit,
 * checkData validates the form, reconfirmDialog asks for confirmation, and the handler calls
 * sendOrderQuote. sendOrderQuote uploads the view's media one item at a time: each serverMediaId
 * callback starts the next upload, and after the last one quote() posts the offer. Photo requests
 * from the view pass through getPhotoPath, which stores the callback that later receives the image
 * and delete events.
 */
package com.fennevia.zhenhuixiu.activity.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrolin.widget.CustomToast;
import com.telrolin.widget.dialog.Effectstype;
import com.telrolin.widget.dialog.NiftyDialogBuilder;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.WebActivity;
import com.fennevia.zhenhuixiu.activity.common.activity.MediaActivity;
import com.fennevia.zhenhuixiu.activity.common.view.ICameraCallBack;
import com.fennevia.zhenhuixiu.activity.order.entity.OrderEntity;
import com.fennevia.zhenhuixiu.activity.order.entity.QuoteEntity;
import com.fennevia.zhenhuixiu.activity.order.view.OrderQuoteView;
import com.fennevia.zhenhuixiu.application.MyApplication;
import com.fennevia.zhenhuixiu.http.MyHttpClient;
import com.fennevia.zhenhuixiu.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

//去报价
public class OrderQuoteActivity extends MediaActivity implements View.OnClickListener, ICameraCallBack {
    /**
     * Read from the "mOrderEntity" extra before init runs. Almost every method dereferences it, so
     * an intent without this extra throws a NullPointerException in init.
     */
    OrderEntity mOrderEntity;
    private DelReceiver delReceiver = new DelReceiver();
    OrderQuoteView mOrderQuoteView;
    /**
     * Becomes true when sending starts and goes back to false when the server rejects the quote or
     * the request fails. checkData opens the confirm dialog only while it is false, so extra taps
     * during an upload do nothing.
     */
    boolean isSend = false;
    /**
     * Callback from the view that last asked for a photo. Returned image URIs and delete requests
     * are forwarded to it. It stays null until the first getPhotoPath call.
     */
    ICameraCallBack mICameraCallBack;

    //上门费用提示
    private TextView orderQuoteLabel;

    //提示
    private TextView orderQuoteHint;
    private EditText orderPriceEdt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded before setContentView and init because init branches on its user type, warranty
        // flag and deal level.
        mOrderEntity = (OrderEntity) getIntent().getSerializableExtra("mOrderEntity");
        setContentView(R.layout.activity_order_quote);
        findTitle(getIntent().getStringExtra("title"), 0, 0, "急");
        init();
        // Registered here and unregistered in onDestroy. It lets other screens remove an attached
        // photo by broadcasting its URL.
        registerReceiver(delReceiver, new IntentFilter("zhhx_del_order_photo"));
        // Starts with the progress indicator shown. The response only changes the estimate hint,
        // so the form can be filled in while it loads.
        getPriceRange();
    }

    //取消上传的图片
    class DelReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a non-empty URL is passed on. delPhotoPath then forwards it to the current
            // camera callback, if there is one.
            if (!TextUtils.isEmpty(intent.getStringExtra("zhhx_photo_url")))
                delPhotoPath(intent.getStringExtra("zhhx_photo_url"));
        }
    }

    private LinearLayout orderQuoteItemLayout;

    private TextView orderQuoteDesc;
    private void init() {
        orderQuoteLabel = (TextView) findViewById(R.id.order_quote_label);
        orderQuoteHint = (TextView) findViewById(R.id.order_quote_hint);
        orderQuoteDesc = (TextView) findViewById(R.id.order_quote_desc);
        orderPriceEdt = (EditText) findViewById(R.id.order_price);
        orderQuoteItemLayout = (LinearLayout) findViewById(R.id.order_quote_item_layout);
        // The view gets this activity as its camera callback, so its photo buttons lead back to
        // getPhotoPath.
        mOrderQuoteView = new OrderQuoteView(this);
        mOrderQuoteView.setmICameraCallBack(this);
        orderQuoteItemLayout.addView(mOrderQuoteView);

        orderQuoteDesc.setText(Html.fromHtml("您现在已详细了解百匠平台的奖惩条例 <font color='#de0202'>查看</font>"));

        mOrderQuoteView.setQuoteItemLabel(mOrderEntity.getFaultTypeName());
        mOrderQuoteView.setFaultTypeId(mOrderEntity.getFaultTypeId());
        //label2 不显示
        mOrderQuoteView.setQuoteItemLabel2Visi(false);
        //quote item 加号不显示
        mOrderQuoteView.setQuoteLabelAddVisi(false);
        mOrderQuoteView.setQuoteLabelVisible(true);
        // For user type 1, the form shows the coloured label, hides the view's price layout and
        // renames the reason field to describe the needed parts.
        if (mOrderEntity.getOrderUserType() == 1) {
            mOrderQuoteView.setCLabelVisible(true);
            mOrderQuoteView.setCLabelRes(R.color.order_pai);
            mOrderQuoteView.setPriceLayoutVisi(false);
            mOrderQuoteView.setQuoteReasonLabel("所需配件说明");
        }

        findViewById(R.id.order_quote_btn).setOnClickListener(this);

        orderQuoteDesc.setOnClickListener(this);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Other user types see the tappable rules description. Type 1 instead replaces the default
        // tips, so the confirm dialog shows only the reminder to give detailed quotes.
        if (mOrderEntity.getOrderUserType() != 1) {
            orderQuoteDesc.setVisibility(View.VISIBLE);
        } else {
            tips = "请检查您的报价内容，尽可能提供详细的报价信息，最好不要出现“具体上门检测”等内容。";
            tipsColor = "#000000";
        }
        // A warranty order hides the price fields and sets the visit fee to "0", so the empty-fee
        // check in checkData passes and goOutFee is sent as 0.
        if (mOrderEntity.getIsInWarranty() == 1) {
            //保修订单
            mOrderQuoteView.setQuotePriceVisible(false);
            findViewById(R.id.order_quote_layout1).setVisibility(View.GONE);
            findViewById(R.id.order_quote_line1).setVisibility(View.GONE);
            orderPriceEdt.setText("0");
            Button orderQuoteBtn = (Button) findViewById(R.id.order_quote_btn);
            orderQuoteBtn.setText("提    交");
        }
        // Level 3 is in-store service. The fee field is hidden but filled with "0", so it passes
        // validation without user input and the badge reads "店".
        if (mOrderEntity.getDealLevel() == 3) {
            //上门费到店服务 0元
            orderQuoteLabel.setText("到店服务");
            orderQuoteHint.setText("用户选择到送货到店，无需上门费");
            findViewById(R.id.text3).setVisibility(View.INVISIBLE);
            findViewById(R.id.order_price).setVisibility(View.INVISIBLE);
            goText.setText("店");
            goText.setTextColor(Color.WHITE);
            orderPriceEdt.setText("0");
        } else if (mOrderEntity.getDealLevel() == 2) {
            //急
        } else {
            //普通
            goText.setText("普");
            goText.setTextColor(Color.WHITE);
        }
        // Tapping the badge opens goTextDialog, which explains what is expected for the order's
        // deal level.
        goText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goTextDialog(mOrderEntity.getDealLevel());
            }
        });
    }

    /**
     * After the base class handles the image, the URI goes to the view that requested it. If no
     * view has requested a photo yet, the URI is not forwarded.
     */
    @Override
    public void onReturnImageUri(String url) {
        super.onReturnImageUri(url);
        if (mICameraCallBack != null) {
            mICameraCallBack.returnPhotoPath(url);
        }
    }

    /**
     * The base class calls this after uploading the media item at position. The server resource id
     * is stored on the quote content, then the next item is uploaded. For example, with three
     * items the calls go upload 0, callback 0, upload 1, callback 1, upload 2, callback 2; at that
     * point 3 > 3 is false, so quote() runs. The progress shown by sendOrderQuote stays up until
     * quote's response hides it.
     */
    @Override
    protected void serverMediaId(String resId, int position, String url) {
        super.serverMediaId(resId, position, url);
        mOrderQuoteView.getContent().setResIds(resId, url);
        if (mOrderQuoteView.getMediaList().size() > (position + 1))
            uploadFile(mOrderQuoteView.getMediaList().get(position + 1), position + 1);
        else
            quote();
    }


    /**
     * Sends the order's service, device, fault and area ids. The "begin" and "end" fields of the
     * response become the estimate hint.
     */
    private void getPriceRange() {
        showProgress();
        RequestParams requestParams = getCommonParams();
        requestParams.put("serviceId", mOrderEntity.getServiceId());
        requestParams.put("serviceClassId", mOrderEntity.getServiceClassId());
        requestParams.put("deviceTypeId", mOrderEntity.getDeviceTypeId());
        requestParams.put("faultTypeId", mOrderEntity.getFaultTypeId());
        requestParams.put("provinceId", mOrderEntity.getProvinceId());
        requestParams.put("cityId", mOrderEntity.getCityId());
        requestParams.put("areaId", mOrderEntity.getAreaId());
        MyHttpClient.post(OrderQuoteActivity.this, "https://www.repair-platform.example/wx/m/app2/GetPriceRange", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                hideProgress();
                try {
                    LogUtil.getLogger().d(response.toString());
                    // getString throws if either key is missing. The catch then shows the "no
                    // estimate" hint, just as a failed request does.
                    setFuturePrices(response.getString("begin"), response.getString("end"));
                } catch (Exception e) {
                    e.printStackTrace();
                    setFuturePrices(null, null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                hideProgress();
                setFuturePrices(null, null);
            }

            // A failure with a non-JSON body is passed to the JSON overload with null, so progress
            // hiding and the hint reset happen in one place.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });
    }

    /**
     * Posts status "3", the raw visit-fee text as goOutFee, and the JSON array from getOfferPrice
     * as offerPrice. Progress is already visible, either from sendOrderQuote or still from the
     * upload chain.
     */
    private void quote() {
        RequestParams requestParams = getCommonParams();
        requestParams.put("orderId", mOrderEntity.getOrderId());
        requestParams.put("status", "3");
        requestParams.put("goOutFee", orderPriceEdt.getText().toString());
        requestParams.put("offerPrice", getOfferPrice());
        MyHttpClient.post(OrderQuoteActivity.this, "https://www.repair-platform.example/wx/m/app2/changeorderstatus", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                hideProgress();
                try {
                    LogUtil.getLogger().d(response.toString());
                    // A missing or null returnValue becomes "", so the comparison cannot throw.
                    // Any value other than "1" counts as rejection.
                    String retrunVal = response.isNull("returnValue") ? "" : response.getString("returnValue");
                    if (retrunVal.equals("1")) {
                        // On success the history list is told to refresh, a toast is shown and the
                        // screen closes. isSend is not reset because the activity is finishing.
                        sendBroadcast(new Intent("historyOrderRefresh"));
                        CustomToast.showToast(OrderQuoteActivity.this, "报价成功");
                        finish();
                    } else {
                        // On rejection the server's tipMsg is shown, or a default failure text,
                        // and isSend goes back to false so the user can correct the quote and try
                        // again.
                        String tipMsg = response.isNull("tipMsg") ? "报价失败" : response.getString("tipMsg");
                        CustomToast.showToast(OrderQuoteActivity.this, tipMsg);
                        isSend = false;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    setFuturePrices(null, null);
                    isSend = false;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                hideProgress();
                setFuturePrices(null, null);
                isSend = false;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_quote_btn:
                checkData();
                break;
            case R.id.order_quote_desc:
                MyApplication.toastDialog(getString(R.string.user_punish_desc), this);
                break;
        }
    }

    /**
     * Checks run in this order: empty visit fee, missing quote content, then the fee ceiling for
     * user type 0.
     */
    private void checkData() {
        if (TextUtils.isEmpty(orderPriceEdt.getText().toString())) {
            CustomToast.showToast(this, "请输入上门检测费");
        } else if (mOrderQuoteView.getContent() == null) {
            CustomToast.showToast(this, "请输入材料费、人工费及说明");
        }
        else {
            // Only user type 0 is checked against the order's maximum visit fee. For example, with
            // a maximum of 50 and an entry of 80, a toast names the limit and the method returns.
            // Text that does not parse as an int throws, the exception is caught, and validation
            // continues to the confirm dialog.
            if (mOrderEntity.getOrderUserType() == 0) {
                try {
                    int maxGoHomeFee
                            = Integer.parseInt(orderPriceEdt.getText().toString());
                    if (maxGoHomeFee > mOrderEntity.getMaxGoHomeFee()) {
                        CustomToast.showToast(this, "该用户接受的上门费最高为："
                                + mOrderEntity.getMaxGoHomeFee() + "元，超出无法被选择，请重新输入!");
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // While a send is in progress the tap is ignored without any message.
            if (!isSend) {
                reconfirmDialog();
            }
        }
    }

    /**
     * Left empty because photo results reach the requesting view through onReturnImageUri and the
     * stored callback, not through this activity's own callback.
     */
    @Override
    public void returnPhotoPath(String url) {

    }

    @Override
    public void delPhotoPath(String url) {
        if (mICameraCallBack == null) return; // photo button not used yet: the view removes the item itself
        mICameraCallBack.delPhotoPath(url);
    }

    /**
     * Stores the callback of the view asking for a photo, replacing any earlier one, then opens
     * the media picker. Results and deletes that follow go to this most recent requester.
     */
    @Override
    public void getPhotoPath(View view, ICameraCallBack mICameraCallBack1) {
        mICameraCallBack = mICameraCallBack1;
        showViewPopu(view);
    }

    String tipsTitle = "百匠平台提醒";
    /**
     * HTML shown in the confirm dialog. init replaces it for user type 1. The link inside it is
     * opened by the dialog's WebViewClient.
     */
    String tips = "1. 请不要留下您的任何联系方式，否则将给予扣款惩罚；<br/>2. 报价时请描述导致故障的不同原因和不同价格（最好提供价目表），尽量不要用“具体上门检测”等字样；<br/>3. 更多奖惩措施查看百匠平台<a href='http://www.repair-platform.example/wx//m/app/linkpage?key=111'><span style='color:#ff0000;text-decoration:underline'>《师傅奖惩条例》</span></a>。";
    String tipsColor = "#000000";

    /**
     * The confirm button posts an empty message here. handleMessage runs sendOrderQuote on the
     * looper of the thread that created the activity, after the button's click handler has
     * dismissed the dialog.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            sendOrderQuote();
        }

    };

    /**
     * isSend is set before any network work, so no second send can start. An empty media list
     * skips uploading and posts the quote directly.
     */
    private void sendOrderQuote() {
        isSend = true;
        showProgress();
        if (mOrderQuoteView.getMediaList().size() > 0)
            uploadFile(mOrderQuoteView.getMediaList().get(0), 0);
        else
            quote();
    }

    /**
     * Shows the tips as web content. Link taps open WebActivity with the URL in "serverUrl" and
     * "showBottom" set to false. Confirm dismisses the dialog and starts the send through
     * mHandler; cancel only dismisses.
     */
    private void reconfirmDialog() {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
                .getInstance(this);
        dialogBuilder
                .withTitle(tipsTitle).withTitleColor("#ffffff").withWebMessage(tips,
                new WebViewClient() {
                    /*
                    拦截链接，改为在 WebActivity 中打开
                     */
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        LogUtil.getLogger().d(url);

                        Intent starter = new Intent();
                        starter.setClass(OrderQuoteActivity.this, WebActivity.class);
                        starter.putExtra("serverUrl", url);
                        starter.putExtra("showBottom", false);
                        startActivity(starter);

                        return true;//返回true表示已经拦截了此链接请求，不在进行处理
                    }

                    @Override
                    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                        return super.shouldOverrideKeyEvent(view, event);
                    }

                    @Override
                    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                        super.doUpdateVisitedHistory(view, url, isReload);
                    }

                    //在页面开始加载的时候回调 主框架加载
                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                    }

                    //在页面结束加载的时候回调 主框架
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                    }

                    //证书错误时终止请求
                    @Override
                    public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                                   SslError error) {
                        handler.cancel();
                    }
                }
        ).isCancelableOnTouchOutside(false).withDuration(700)
                .withButtonDrawable(R.drawable.btn_left_selector)
                .withEffect(Effectstype.SlideBottom)
                .withButton1Text("确定").withButton2Text("取消")
                .setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                        mHandler.sendEmptyMessage(0);
                    }
                }).setButton2Click(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogBuilder.dismiss();
            }
        }).show();
    }

    //服务类型提示
    private void goTextDialog(int dealLevel) {
        String tips = "";
        switch (dealLevel) {
            case 1:
                tips = "报价并成交后，请电话联系用户，并协商上门服务时间。";
                break;
            case 2:
                tips = "用户比较着急，一旦报价并成交后，请急速联系用户并快速上门！";
                break;
            case 3:
                tips = "用户选择送货到店服务，只需填写维修费即可，无上门费。" +
                        "报价并成交后，请电话联系用户，并协商到店时间。";
                break;
            default:
                tips = "报价并成交后，请电话联系用户，并协商上门服务时间。";
                break;
        }
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
                .getInstance(this);
        dialogBuilder
                .withTitle(null).withTitleColor("#ffffff").withMessage(tips)
                .isCancelableOnTouchOutside(false).withDuration(700)
                .withButtonDrawable(R.drawable.btn_left_selector)
                .withEffect(Effectstype.SlideBottom)
                .withButton1Text("确定").withButton2Text("")
                .setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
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
     * delReceiver is unregistered before the broadcast below, so this activity does not receive
     * it. Its onReceive would ignore it anyway, since it carries no "zhhx_photo_url".
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(delReceiver);
        //通知报价视图注销
        Intent intent = new Intent();
        intent.setAction("zhhx_del_order_photo");
        intent.putExtra("un_register_quote_view", "true");
        sendBroadcast(intent);
    }

    /**
     * Posts the order id. When returnValue is "1", "engineerFee" is read from the response. A
     * missing key lands in the catch, which resets the estimate hint.
     */
    private void getOrderFeeDivide() {
        showProgress();
        RequestParams requestParams = getCommonParams();
        requestParams.put("orderId", mOrderEntity.getOrderId());
        MyHttpClient.post(OrderQuoteActivity.this, "https://www.repair-platform.example/wx/m/app2/OrderFeeDivide", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                hideProgress();
                try {
                    LogUtil.getLogger().d(response.toString());
                    if ((response.isNull("returnValue") ? "" : response.getString("returnValue")).equals("1")) {
                        response.getString("engineerFee");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    setFuturePrices(null, null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                hideProgress();
                setFuturePrices(null, null);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });
    }

    /**
     * The system back key and the title's back button both go here. The activity closes only if
     * the user confirms.
     */
    @Override
    public void onBackPressed() {
        delConfirmDialog();
    }

    public void delConfirmDialog() {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
                .getInstance(this);
        dialogBuilder
                .withTitle(null).withTitleColor("#ffffff").withMessage("您确定要退出当前编辑界面吗?")
                .isCancelableOnTouchOutside(false).withDuration(700)
                .withEffect(Effectstype.SlideBottom)
                .withButton1Text("确定").withButton2Text("取消")
                .setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                        finish();
                    }
                }).setButton2Click(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogBuilder.dismiss();
            }
        }).show();
    }

    /**
     * Only begin is checked: null or empty shows the "no estimate" text. Otherwise both bounds are
     * joined, for example begin "80" and end "150" give "预估 80~150元".
     */
    private void setFuturePrices(String begin, String end) {
        if (TextUtils.isEmpty(begin)) {
            mOrderQuoteView.setQuoteItemHint("暂无预估价格");
        } else {
            mOrderQuoteView.setQuoteItemHint("预估 " + begin + "~" + end + "元");
        }
    }

    //获取报价参数
    private String getOfferPrice() {
        List<QuoteEntity> orderQuoteViewList = new ArrayList<QuoteEntity>();
        orderQuoteViewList.add(mOrderQuoteView.getContent());

        String offerPriceArr = "";
        try {
            offerPriceArr = com.alibaba.fastjson.JSONObject.toJSONString(orderQuoteViewList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return offerPriceArr;
    }

}
