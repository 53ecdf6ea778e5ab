/*
 * Runs the screen where a worker submits a repair order as finished. The order comes from the
 * intent or is fetched by id, and one read-only quote row is built per item of the first
 * qualifying order entry. On confirmation, joinInfo checks the rows. If the order's status is 5,
 * it is first moved to 12. Then sendPhoto uploads every photo row by row through uploadFile and
 * serverMediaId, and finishOrder posts status 7. The shared isSend flag blocks a second submit
 * while a request chain runs. mICameraCallBack routes a returned image to the row that asked for
 * it.
 */
package com.fennevia.zhenhuixiu.activity.order;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.telrolin.util.core.Utils;
import com.telrolin.util.log.LogUtil;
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
import com.fennevia.zhenhuixiu.activity.order.view.OrderQuoteOverView;
import com.fennevia.zhenhuixiu.application.MyApplication;
import com.fennevia.zhenhuixiu.entity.CommonEntity;
import com.fennevia.zhenhuixiu.http.MyHttpClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Relies on inherited MediaActivity members used below: findTitle, back, getCommonParams,
 * showProgress/hideProgress, showViewPopu, uploadFile, serverMediaId and onReturnImageUri.
 */
public class OrderOverActivity extends MediaActivity implements View.OnClickListener {

    private TextView orderQuoteLabel, orderQuoteHint;
    private LinearLayout orderQuoteItemLayout;
    /**
     * Id given to the next quote row. It starts at 0 and is incremented once per row, so rows get
     * ids 0, 1, 2… in layout order, which removeById searches for.
     */
    int addViewId = 0;
    private TextView orderPrice;
    /**
     * Callback of the row that last asked for a photo. It is null until some row's getPhotoPath
     * runs.
     */
    ICameraCallBack mICameraCallBack;
    /**
     * Every method after init dereferences this entity, so nothing touches the rows until it is
     * set, either from the intent or by getOrder.
     */
    OrderEntity mOrderEntity;
    /**
     * Set to true when a submission starts. It is reset only on failed or rejected responses; on
     * success the activity finishes instead.
     */
    boolean isSend = false;
    /**
     * The message's what field is taken as a quote row view id, and that row is removed.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            removeById(msg.what);
        }
    };
    String tipsTitle = "安家匠平台提醒";
    /**
     * HTML shown in the confirmation dialog as web content. Its anchors are caught by the
     * WebViewClient in reComfiDialog. init replaces this text when the order user type is 1.
     */
    String tips = "1. 提交完成时，需在设备上粘贴服务商特制的二维码，并签上零部件的质保时间，一般一年；<br/>" +
            "2. 提交完成时，需要向用户解释“从安家匠平台下单”的好处，<a href='http://www.anjiajiang.example/wx/m/app/linkpage?key=222'><span style='color:#ff0000;text-decoration:underline'>好处详情</span></a>；<br/>" +
            "3. 提交完成时，必须如实拍照完成情况、配件使用情况以及粘贴二维码情况；<br/>" +
            "4.提交完成后，请点击“向用户收款”，用户通过扫码二维码即可付款；<br/>" +
            "5. 对于故意回避以上行为的师傅，平台将给予一定的扣款惩罚，详情见安家匠平台<a href='http://www.anjiajiang.example/wx/m/app/linkpage?key=111'><span style='color:#ff0000;text-decoration:underline'>《师傅奖惩条例》</span></a>。";
    String tipsColor = "#000000";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra may be absent. In that case the order is loaded by the "orderId" string extra
        // instead.
        mOrderEntity = (OrderEntity) getIntent().getSerializableExtra("mOrderEntity");
        setContentView(R.layout.activity_order_over);
        findTitle("提交完成");
        // init is deferred until an entity exists. On the fetch path it runs inside the network
        // callback, so the rows appear only after the response.
        if (mOrderEntity == null) {
            getOrder(getIntent().getStringExtra("orderId"));
        } else {
            init();
        }
    }

    /**
     * Posts the order id with viewRoleId "0" and parses the JSON reply into an OrderEntity with
     * fastjson. Only the success callback is overridden, so init runs solely when a reply arrives.
     */
    private void getOrder(final String orderId) {
        RequestParams requestParams = getCommonParams();
        requestParams.put("orderId", orderId);
        requestParams.put("viewRoleId", "0");
        MyHttpClient.post(this, "https://www.service.example/wx/m/app2/OrderDetails", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, org.json.JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                mOrderEntity = JSONObject.parseObject(response.toString(), OrderEntity.class);
                // The id is set from the argument, since later requests read it through
                // getOrderId.
                mOrderEntity.setOrderId(orderId);
                init();
            }
        });
    }

    /**
     * Binds views, shows the visiting fee, wires the submit and back controls, then builds the
     * rows. The tip text is switched last, so that it reflects the order's user type before the
     * dialog can be opened.
     */
    private void init() {
        orderQuoteLabel = (TextView) findViewById(R.id.order_quote_label);
        orderQuoteHint = (TextView) findViewById(R.id.order_quote_hint);
        orderPrice = (TextView) findViewById(R.id.order_price);
        orderQuoteItemLayout = (LinearLayout) findViewById(R.id.order_quote_item_layout);
        orderPrice.setText(getVisitingFee());
        findViewById(R.id.order_quote_btn).setOnClickListener(this);
        // Routes the title bar's back control through onBackPressed, so it also asks for
        // confirmation before leaving.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OrderOverActivity.this.onBackPressed();
            }
        });
        // The rows must exist before joinInfo runs, because joinInfo reads its data only from the
        // layout's children.
        addQuoteView();
        if (mOrderEntity.getOrderUserType() == 1) {
            tips = "请上传完成照片，照片是后期仲裁的重要依据，如果由于您没有上传合格照片而出现纠纷，需要由您来承担相关责任！";
            tipsColor = "#000000";
        }
    }

    /**
     * The index is passed along so that, for user type 1, only the first row shows the road fee
     * input.
     */
    private void addQuoteView() {
        List<OrderEntity.InfoListEntity.SubInfoListEntity> subInfoListEntityList = joinQuotePrice();
        int size = subInfoListEntityList.size();
        for (int i = 0; i < size; i++) {
            addItem(subInfoListEntityList.get(i), i);
        }

    }

    /**
     * Walks the info entries in order and skips any entry with no sub items or with a status
     * outside 3, 4, 6, 10, 12 and 16. Within the first entry that qualifies, it drops the
     * visiting-fee item. It stores each item's val2 as an offer price when the label contains the
     * labour-fee marker, and as a makings price otherwise. An item whose id equals the id of the
     * last collected item is merged into it. The entity objects are changed in place and returned.
     */
    private List<OrderEntity.InfoListEntity.SubInfoListEntity> joinQuotePrice() {
        List<OrderEntity.InfoListEntity.SubInfoListEntity> subInfoListEntityList = new ArrayList<>();
        for (int i = 0, size = mOrderEntity.getInfoList().size(); i < size; i++) {
            if (mOrderEntity.getInfoList().get(i).getSubInfoList() == null ||
                    mOrderEntity.getInfoList().get(i).getSubInfoList().size() <= 0 ||
                    (mOrderEntity.getInfoList().get(i).getStatus() != 6
                            && mOrderEntity.getInfoList().get(i).getStatus() != 12
                            && mOrderEntity.getInfoList().get(i).getStatus() != 3
                            && mOrderEntity.getInfoList().get(i).getStatus() != 4
                            && mOrderEntity.getInfoList().get(i).getStatus() != 10
                            && mOrderEntity.getInfoList().get(i).getStatus() != 16))
                continue;
            // Example: items A(id 5, labour, val2 30), A(id 5, material, val2 20), B(id 7, val2
            // 10). This gives two entries: A with val set to the string of 50, an offer price of
            // 30 and a makings price of 20; and B.
            for (int k = 0, size2 = mOrderEntity.getInfoList().get(i).getSubInfoList().size();
                 k < size2; k++) {
                //去除上门费
                if (!mOrderEntity.getInfoList().get(i).getSubInfoList().get(k).getName().equals("上门费")) {
                    // The first collected item has no predecessor to compare ids with, so it is
                    // always added.
                    if (subInfoListEntityList.size() == 0) {
                        if (mOrderEntity.getInfoList().get(i).getSubInfoList().get(k).getLable().indexOf("人工费") != -1) {
                            mOrderEntity.getInfoList().get(i).getSubInfoList().get(k).setOfferPrice(mOrderEntity.getInfoList().get(i).getSubInfoList().get(k).getVal2());
                        } else {
                            mOrderEntity.getInfoList().get(i).getSubInfoList().get(k).setMakingsPrice(mOrderEntity.getInfoList().get(i).getSubInfoList().get(k).getVal2());
                        }
                        subInfoListEntityList.add(mOrderEntity.getInfoList().get(i).getSubInfoList().get(k));
                    } else if (subInfoListEntityList.get(subInfoListEntityList.size() - 1)
                            .getId().equals(mOrderEntity.getInfoList().get(i)
                                    .getSubInfoList().get(k).getId())) {
                        //与上一项同一故障类型，合并金额
                        subInfoListEntityList.get(subInfoListEntityList.size() - 1)
                                .setVal(String.valueOf(mOrderEntity.getInfoList().get(i)
                                        .getSubInfoList().get(k).getVal2() +
                                        subInfoListEntityList.get(subInfoListEntityList.size() - 1).getVal2()));
                        // The merged item keeps the price it already had for the other part.
                        // Merging a labour item with a material item therefore leaves it carrying
                        // both prices. Only adjacent items with equal ids merge; the same id seen
                        // later becomes a new entry.
                        if (mOrderEntity.getInfoList().get(i).getSubInfoList().get(k).getLable().indexOf("人工费") != -1) {
                            subInfoListEntityList.get(subInfoListEntityList.size() - 1)
                                    .setOfferPrice(mOrderEntity.getInfoList().get(i).getSubInfoList().get(k).getVal2());
                        } else {
                            subInfoListEntityList.get(subInfoListEntityList.size() - 1)
                                    .setMakingsPrice(mOrderEntity.getInfoList().get(i).getSubInfoList().get(k).getVal2());
                        }
                    } else {
                        if (mOrderEntity.getInfoList().get(i).getSubInfoList().get(k).getLable().indexOf("人工费") != -1) {
                            mOrderEntity.getInfoList().get(i).getSubInfoList().get(k).setOfferPrice(mOrderEntity.getInfoList().get(i).getSubInfoList().get(k).getVal2());
                        } else {
                            mOrderEntity.getInfoList().get(i).getSubInfoList().get(k).setMakingsPrice(mOrderEntity.getInfoList().get(i).getSubInfoList().get(k).getVal2());
                        }
                        subInfoListEntityList.add(mOrderEntity.getInfoList().get(i).getSubInfoList().get(k));
                    }
                }
            }
            // Stops after the first entry that yields any item, so later qualifying entries are
            // not shown.
            if (subInfoListEntityList.size() > 0)
                break;
        }
        return subInfoListEntityList;
    }

    /**
     * Builds one OrderQuoteOverView for an item and appends it to the layout. Its price shows the
     * item's val2 formatted by Utils.d4d and cannot be edited. For user type 1 it hides the actual
     * price layout and clears the price hint. Otherwise the hint lists the material and service
     * parts worked out in joinQuotePrice.
     */
    private void addItem(OrderEntity.InfoListEntity.SubInfoListEntity subInfoListEntity, int index) {
        OrderQuoteOverView mOrderQuoteView = new OrderQuoteOverView(this);
        mOrderQuoteView.setQuoteLabelVisible(false);
        // Ids come from the counter, which is bumped just below, so no two rows share an id.
        mOrderQuoteView.setId(addViewId);
        mOrderQuoteView.setPriceQuoteVisi(true);
        if (mOrderEntity.getOrderUserType() == 1) {
            if (index == 0) {
                mOrderQuoteView.showRoadFee(true);
            } else {
                mOrderQuoteView.showRoadFee(false);
            }
            mOrderQuoteView.setQuoteReasonLabel("完成拍照说明");
            mOrderQuoteView.getQuoteItemDesc().setHint("请输入完成说明");
            mOrderQuoteView.setQuotePriceEdtHint("");
            mOrderQuoteView.setActualPriceLayout(false);
        } else {
            mOrderQuoteView.showRoadFee(false);
            mOrderQuoteView.setQuoteReasonLabel("完成拍照说明");
            mOrderQuoteView.setQuotePriceEdtHint("其中材料费："+subInfoListEntity.getMakingsPrice()+"，服务费："+subInfoListEntity.getOfferPrice());
        }
        mOrderQuoteView.setQuoteItemLabel(subInfoListEntity.getName());
        mOrderQuoteView.setQuoteItemHint("暂无估价");
        mOrderQuoteView.setQuotePriceEdt(Utils.d4d(subInfoListEntity.getVal2()));
        mOrderQuoteView.setQuotePriceEnabled(false);
        mOrderQuoteView.setFaultTypeId(subInfoListEntity.getId());
        mOrderQuoteView.setQuoteItemLabel2Visi(false);
        mOrderQuoteView.setPriceSumVisi(true);
        mOrderQuoteView.setMakingsPrice(subInfoListEntity.getMakingsPrice());
        mOrderQuoteView.setIsPhoto(true);
        mOrderQuoteView.setRecordGone();
        addViewId++;
        // When the row asks for a photo, its own callback is stored on the activity and the photo
        // popup opens anchored at the row. onReturnImageUri later hands the image back through
        // that stored callback.
        mOrderQuoteView.setmICameraCallBack(new ICameraCallBack() {
            @Override
            public void getPhotoPath(View itemView, ICameraCallBack mICameraCallBack) {
                OrderOverActivity.this.mICameraCallBack = mICameraCallBack;
                showViewPopu(itemView);
            }

            @Override
            public void returnPhotoPath(String uri) {

            }

            @Override
            public void delPhotoPath(String uri) {

            }
        });
        mOrderQuoteView.setAddClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        orderQuoteItemLayout.addView(mOrderQuoteView);
    }

    /**
     * Linear search over the rows by id, removing the first match. The break is needed because
     * removing a child shrinks the layout while size still holds the old count, so the next
     * getChildAt would read past the end.
     */
    public void removeById(int viewId) {
        Log.d("test", "viewId=" + viewId);
        for (int i = 0, size = orderQuoteItemLayout.getChildCount(); i < size; i++) {
            Log.d("test", "orderQuoteItemLayout.getChildAt(i).getId() =" + orderQuoteItemLayout.getChildAt(i).getId());
            if (orderQuoteItemLayout.getChildAt(i).getId() == viewId) {
                orderQuoteItemLayout.removeViewAt(i);
                break;
            }
        }
    }


    /**
     * Forwards the image to the row that asked last. If no row has asked, only the superclass
     * handling runs.
     */
    @Override
    public void onReturnImageUri(String imageUri) {
        super.onReturnImageUri(imageUri);
        if (mICameraCallBack != null) {
            mICameraCallBack.returnPhotoPath(imageUri);
        }
    }

    /**
     * Returns the first sub item named as the visiting fee across all entries, formatted by
     * Utils.d4d. Unlike joinQuotePrice, it ignores entry status. It falls back to "0.00" when no
     * such item exists.
     */
    private String getVisitingFee() {
        String visitingFee = "0.00";
        String visitingLabel = "上门费";//"goHomePrice"
        for (OrderEntity.InfoListEntity mInfoListEntity : mOrderEntity.getInfoList()) {
            if (mInfoListEntity.getSubInfoList() == null)
                continue;
            for (OrderEntity.InfoListEntity.SubInfoListEntity mSubInfoListEntity : mInfoListEntity.getSubInfoList()) {
                if (mSubInfoListEntity.getName().equals(visitingLabel)) {
                    return Utils.d4d(mSubInfoListEntity.getVal2());
                }
            }
        }
        return visitingFee;
    }


    /**
     * Gathers the content of every row whose getContent2 is non-null, and counts the collected
     * rows that have an empty actual material price.
     */
    private void joinInfo() {
        List<QuoteEntity> quoteEntityList = new ArrayList<>();
        int size = orderQuoteItemLayout.getChildCount();
        int relPrice = 0;//实际材料费为空的情况
        for (int i = 0; i < size; i++) {
            OrderQuoteOverView mOrderQuoteView = (OrderQuoteOverView) orderQuoteItemLayout.getChildAt(i);

            if (mOrderQuoteView.getContent2() != null) {
                quoteEntityList.add(mOrderQuoteView.getContent());
                if (TextUtils.isEmpty(mOrderQuoteView.getContent().getFactMakingsPrice())) {
                    relPrice++;
                }
            }
        }
        // The checks run in a fixed order. First, user type 0 needs actual material costs. Then
        // every row must give content; for example, 3 rows with one null gives a list of 2, which
        // is less than 3. Then user type 1 needs the road fee, which only the first row displays.
        if (mOrderEntity.getOrderUserType()==0&&relPrice > 0) {
            CustomToast.showToast(this, "请填写实际材料成本");
        } else if (quoteEntityList.size() < size) {
            CustomToast.showToast(this, "请补充说明或者上传图片");
        } else if (mOrderEntity.getOrderUserType() == 1 && TextUtils.isEmpty(quoteEntityList.get(0).getRoadFee())) {
            CustomToast.showToast(this, "请填写差旅费");
        } else {
            // Progress and isSend are set before any request, so a second tap on submit is ignored
            // until a failure resets the flag.
            showProgress();
            isSend = true;
            Log.d("tag", "quoteEntityList.size()  =  " + quoteEntityList.size());
            // An order with status 5 is first moved to status 12 by rejectOrder, which starts the
            // photo uploads only after the server accepts.
            if (mOrderEntity.getStatus() == 5) {
                rejectOrder(mOrderEntity.getPrice(), mOrderEntity.getOrderId(), quoteEntityList);
            } else {
                sendPhoto(quoteEntityList, 0, 0);
            }
        }
    }

    /**
     * Recursive cursor over rows (pIndex) and their photos (photoIndex). Each upload resumes
     * through serverMediaId with photoIndex + 1. A row with no photos left moves the cursor to the
     * next row at 0, and after the last row finishOrder runs. Example: rows holding 2 and 0 photos
     * go (0,0) upload → (0,1) upload → (0,2) → (1,0) → finishOrder.
     */
    private void sendPhoto(List<QuoteEntity> quoteEntityList, int pIndex, int photoIndex) {
        if (pIndex < quoteEntityList.size() && photoIndex < quoteEntityList.get(pIndex).getResList().size()) {
            uploadFile(quoteEntityList.get(pIndex).getResList().get(photoIndex), photoIndex, quoteEntityList, pIndex);
        } else {
            if (pIndex + 1 < quoteEntityList.size()) {
                sendPhoto(quoteEntityList, pIndex + 1, 0);
            } else {
                finishOrder(quoteEntityList);
            }
        }
    }

    /**
     * The whole quote list goes to the server as one fastjson string in the offerPrice parameter.
     */
    private String resloveQuote(List<QuoteEntity> quoteEntityList) {
        String mString = JSONObject.toJSONString(quoteEntityList);
        return mString;
    }


    /**
     * Receives the media id for the photo at the given cursor, records it on that quote entity,
     * and moves the cursor to the next photo of the same row.
     */
    @Override
    protected void serverMediaId(String mediaId, int photoIndex, List<QuoteEntity> quoteEntityList, int pIndex, String imageUri) {
        super.serverMediaId(mediaId, photoIndex, quoteEntityList, pIndex, imageUri);
        quoteEntityList.get(pIndex).setResIds(mediaId, imageUri);
        sendPhoto(quoteEntityList, pIndex, photoIndex + 1);
    }

    @Override
    public void onClick(View view) {
        // The submit button only opens the confirmation dialog. Actual validation happens in
        // joinInfo after the user confirms.
        switch (view.getId()) {
            case R.id.order_quote_btn:
                if (!isSend) {
                    reComfiDialog();
                }
                break;
        }
    }

    /**
     * Posts status "7" with the serialized quotes and the visiting fee. User type 1 also sends
     * payset "1" and the road fee of the first quote. On returnValue "1", it broadcasts a history
     * refresh, shows the tip message and finishes. Any other value shows the tip message and
     * re-enables submit.
     */
    public void finishOrder(List<QuoteEntity> quoteEntityList) {
        RequestParams params = getCommonParams();
        params.put("orderId", mOrderEntity.getOrderId());
        params.put("status", "7");
        params.put("offerPrice", resloveQuote(quoteEntityList));
        params.put("goHomePrice", getVisitingFee());
        if (mOrderEntity.getOrderUserType() == 1) {
            params.put("payset", "1");
            params.put("roadFee",quoteEntityList.get(0).getRoadFee());
        }

        MyHttpClient.post(this, "https://www.anjiajiang.example/wx/m/app2/changeorderstatus", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, org.json.JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                hideProgress();
                try {
                    LogUtil.getLogger().d(response.toString());
                    String returnValue = "";
                    // A reply without returnValue leaves it empty, so the reply is handled as a
                    // rejection.
                    if (!response.isNull("returnValue"))
                        returnValue = response.getString("returnValue");
                    if (returnValue.equals("1")) {
                        OrderOverActivity.this.sendBroadcast(new Intent("historyOrderRefresh"));
                        CustomToast.showToast(OrderOverActivity.this, response.getString("tipMsg"));
                        finish();
                    } else {
                        CustomToast.showToast(OrderOverActivity.this, response.getString("tipMsg"));
                        isSend = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, org.json.JSONObject errorResponse) {
                // Delegates to the string overload, so both failure kinds hide progress and clear
                // isSend.
                onFailure(statusCode, headers, (String) null, throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                hideProgress();
                isSend = false;
            }
        });
    }

    //请确认填写信息
    private void reComfiDialog() {
        // Shows the tip HTML as a web message in a dialog that cannot be cancelled by tapping
        // outside. Submit dismisses it and runs joinInfo; the continue-editing button only
        // dismisses it.
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
        dialogBuilder
                .withTitle(tipsTitle)
                .withTitleColor("#ffffff")
                .withWebMessage(tips, new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        com.fennevia.zhenhuixiu.utils.LogUtil.getLogger().d(url);
                        Intent mIntent = new Intent();
                        mIntent.setClass(OrderOverActivity.this, WebActivity.class);
                        mIntent.putExtra("serverUrl", url);
                        mIntent.putExtra("showBottom", false);
                        startActivity(mIntent);
                        return true;
                    }

                    @Override
                    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                        return super.shouldOverrideKeyEvent(view, event);
                    }

                    @Override
                    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                        super.doUpdateVisitedHistory(view, url, isReload);
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                    }

                    @Override
                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                        super.onReceivedSslError(view, handler, error);
                    }
                })
                .isCancelableOnTouchOutside(false)
                .withDuration(700)
                .withButtonDrawable(R.drawable.btn_left_selector)
                .withEffect(Effectstype.SlideBottom)
                .withButton1Text("提交")
                .withButton2Text("继续填写")
                .setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogBuilder.dismiss();
                        // The dialog is dismissed first, so validation toasts and progress appear
                        // over the screen rather than over the dialog.
                        joinInfo();
                    }
                })
                .setButton2Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogBuilder.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void onDestroy() {
        // Sends a broadcast with the "zhhx_del_order_photo" action and the
        // "un_register_quote_view" flag to receivers registered for that action.
        super.onDestroy();
        Intent mIntent = new Intent();
        mIntent.setAction("zhhx_del_order_photo");
        mIntent.putExtra("un_register_quote_view", "true");
        sendBroadcast(mIntent);
    }
    //修改报价
    private void rejectOrder(String price, String orderId, final List<QuoteEntity> quoteEntityList) {
        // Posts status "12" for the order, adding the price only when it is non-empty. On
        // returnValue "1" it sets the local status to 12 and starts the photo chain, which ends in
        // finishOrder. Otherwise it shows the server tip and re-enables submit. This uses the
        // application-wide progress dialog alongside the activity's own.
        MyApplication.getApplication().showProgressDialog(OrderOverActivity.this);
        RequestParams mParams = getCommonParams();
        mParams.put("orderId", orderId);
        mParams.put("status", "12");
        if (!TextUtils.isEmpty(price))
            mParams.put("price", price);
        MyHttpClient.post(this, "https://www.anjiajiang.example/wx/m/app2/changeorderstatus", mParams, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, org.json.JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                MyApplication.getApplication().dismissProgressDialog();
                try {
                    CommonEntity entity = JSONObject.parseObject(response.toString(), CommonEntity.class);
                    if (entity.getReturnValue().equals("1")) {
                        mOrderEntity.setStatus(12);
                        sendPhoto(quoteEntityList, 0, 0);
                    } else {
                        CustomToast.showToast(OrderOverActivity.this, entity.getTipMsg());
                        hideProgress();
                        isSend = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    isSend = false;
                }
                // The history refresh is broadcast after every successful HTTP reply, whether or
                // not the status change was accepted.
                OrderOverActivity.this.sendBroadcast(new Intent("historyOrderRefresh"));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, org.json.JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                MyApplication.getApplication().dismissProgressDialog();
                isSend = false;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                MyApplication.getApplication().dismissProgressDialog();
                hideProgress();
                isSend = false;
            }
        });

    }

    /**
     * Back never leaves directly. It opens the exit confirmation, and finish runs only from its
     * confirm button.
     */
    @Override
    public void onBackPressed() {
        delConfirmDialog();
    }

    //显示退出确认对话框
    public void delConfirmDialog() {
        // Asks the user to confirm leaving the edit screen. Confirming dismisses the dialog and
        // finishes the activity; cancelling only dismisses it.
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
        dialogBuilder
                .withTitle(null)
                .withTitleColor("#ffffff")
                .withMessage("您确定要退出当前编辑界面吗?")
                .isCancelableOnTouchOutside(false)
                .withDuration(700)
                .withEffect(Effectstype.SlideBottom)
                .withButton1Text("确定")
                .withButton2Text("取消")
                .setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogBuilder.dismiss();
                        finish();
                    }
                })
                .setButton2Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogBuilder.dismiss();
                    }
                })
                .show();
    }
}
