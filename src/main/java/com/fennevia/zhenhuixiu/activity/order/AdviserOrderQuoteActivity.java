/*
 * Builds the screen where an adviser sends a price quote for an order, using the order and offer
 * details passed in the launching intent. The "type" extra chooses the layout: 1 shows one
 * editable row, and 2 shows one row per offered price with the fee field fixed. Submitting checks
 * the rows and the fee, then asks for confirmation. It then uploads each row's photos one at a
 * time through sendPhoto and serverMediaId. When every photo has a media id, quote posts the order
 * status, the fee and the rows as JSON.
 */
package com.fennevia.zhenhuixiu.activity.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrolin.widget.CustomToast;
import com.telrolin.widget.dialog.Effectstype;
import com.telrolin.widget.dialog.NiftyDialogBuilder;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.common.activity.MediaActivity;
import com.fennevia.zhenhuixiu.activity.common.view.ICameraCallBack;
import com.fennevia.zhenhuixiu.activity.order.entity.OrderEntity;
import com.fennevia.zhenhuixiu.activity.order.entity.QuoteEntity;
import com.fennevia.zhenhuixiu.activity.order.view.AdviserOrderQuoteView;
import com.fennevia.zhenhuixiu.http.MyHttpClient;
import com.fennevia.zhenhuixiu.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class AdviserOrderQuoteActivity extends MediaActivity implements View.OnClickListener, ICameraCallBack {

    private RelativeLayout myDeviceLayout;
    private CheckBox succCheckbox;
    private LinearLayout orderQuoteItemLayout;
    private EditText orderNewPriceEdt;
    private TextView orderQuoteLabel;
    private TextView orderQuoteHint;
    private TextView orderNewPriceHint;
    /**
     * The row view that last asked for a photo. getPhotoPath sets it, and onReturnImageUri sends
     * the chosen path back to it.
     */
    ICameraCallBack mICameraCallBack;
    private DelReceiver delReceiver = new DelReceiver();
    OrderEntity mOrderEntity;
    OrderEntity.OfferPriceInfo mOfferPriceInfo;
    /**
     * Set to true while the quote request is in flight and cleared on any response, so a photo
     * walk that finishes during that time does not post again.
     */
    boolean isSend = false;
    /**
     * engineerId and status are filled in by init for types 1 and 2 only. For any other type they
     * stay empty and no rows are added.
     */
    String engineerId = "";
    String status = "";
    /**
     * Stays -1 when the intent carries no "type" extra.
     */
    int type = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mOrderEntity = (OrderEntity) getIntent().getSerializableExtra("mOrderEntity");
        mOfferPriceInfo = (OrderEntity.OfferPriceInfo) getIntent().getSerializableExtra("mOfferPriceInfo");
        type = getIntent().getIntExtra("type", -1);
        setContentView(R.layout.activity_order_adviser_quote);
        findTitle("向客户报价");
        goText.setVisibility(View.GONE);
        init();
        // Listens for photo-delete broadcasts. onDestroy unregisters this receiver and then
        // re-sends the same action.
        registerReceiver(delReceiver, new IntentFilter("zhhx_del_order_photo"));
    }

    private void init() {
        succCheckbox = (CheckBox) findViewById(R.id.order_succ_checkbox);
        orderQuoteLabel = (TextView) findViewById(R.id.order_quote_label);
        orderQuoteHint = (TextView) findViewById(R.id.order_quote_hint);
        orderNewPriceHint = (TextView) findViewById(R.id.order_quote_label_hint);
        orderNewPriceEdt = (EditText) findViewById(R.id.order_new_price);
        orderQuoteItemLayout = (LinearLayout) findViewById(R.id.order_quote_item_layout);
        myDeviceLayout = (RelativeLayout) findViewById(R.id.my_device_layout);
        // The title bar's back button goes through onBackPressed, so it shows the same exit
        // confirmation as the system back key.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        if (type == 1) {
            AdviserOrderQuoteView mOrderQuoteView = new AdviserOrderQuoteView(this);
            mOrderQuoteView.setmICameraCallBack(this);
            // Only the first offered price is shown, so for type 1 mOfferPriceInfo must be present
            // with at least one price entry, or get(0) throws.
            mOrderQuoteView.setData(mOfferPriceInfo.getPriceList().get(0));
            orderQuoteItemLayout.addView(mOrderQuoteView);
            // Html.fromHtml renders the offered call-out fee in red inside the hint text.
            orderNewPriceHint.setText(Html.fromHtml("师傅上门检测费报价为<font color='#ff0000'>" + mOfferPriceInfo.getGoOutFee() + "</font>元"));
            engineerId = mOfferPriceInfo.getEngineerId();
            status = "16";
        } else if (type == 2) {
            // INVISIBLE hides the auto-choose checkbox but keeps its space. quote still reads its
            // checked state for autoChoosed.
            succCheckbox.setVisibility(View.INVISIBLE);

            int size = mOfferPriceInfo.getPriceList().size();
            AdviserOrderQuoteView mOrderQuoteView;
            for (int i = 0; i < size; i++) {
                mOrderQuoteView = new AdviserOrderQuoteView(this);
                // These rows get no camera callback here. checkData attaches it later to each row
                // that returns content.
                mOrderQuoteView.setData(mOfferPriceInfo.getPriceList().get(i));
                orderQuoteItemLayout.addView(mOrderQuoteView);
            }
            orderNewPriceHint.setText(Html.fromHtml("师傅上门检测费报价为<font color='#ff0000'>" + mOfferPriceInfo.getGoOutFee() + "</font>元"));

            // The fee comes fixed from the offer and cannot be edited, so in type 2 only the rows
            // are reviewed.
            orderNewPriceEdt.setText(mOfferPriceInfo.getGoOutFee());
            orderNewPriceEdt.setEnabled(false);
            engineerId = mOfferPriceInfo.getEngineerId();
            status = "19";
        }

        findViewById(R.id.order_quote_btn).setOnClickListener(this);
        findViewById(R.id.my_device_layout).setOnClickListener(this);
    }

    @Override
    public void onReturnImageUri(String path) {
        super.onReturnImageUri(path);
        if (mICameraCallBack != null) {
            mICameraCallBack.returnPhotoPath(path);
        }
    }

    @Override
    protected void serverMediaId(String mediaId, int i, List<QuoteEntity> data, int pIndex, String path) {
        super.serverMediaId(mediaId, i, data, pIndex, path);
        data.get(pIndex).setResIds(mediaId, path);
        sendPhoto(data, pIndex, i + 1);
    }

    /**
     * Posts the quote. On returnValue "1" it broadcasts "historyOrderRefresh", shows a toast and
     * closes the screen. Otherwise it shows the server's tipMsg, or a default failure text when
     * tipMsg is null. Parse errors are only printed, and the screen stays open.
     */
    private void quote(String quoteData) {
        showProgress();
        isSend = true;
        RequestParams requestParams = getCommonParams();
        requestParams.put("orderId", mOrderEntity.getOrderId());
        requestParams.put("status", status);
        requestParams.put("goOutFee", orderNewPriceEdt.getText().toString());
        requestParams.put("offerPrice", quoteData);
        requestParams.put("engineerId", engineerId);
        // The auto-choose flag is sent as 1 when the box is checked and 0 otherwise.
        requestParams.put("autoChoosed", succCheckbox.isChecked() ? 1 : 0);

        MyHttpClient.post(this, "https://www.app-host.example/wx/m/app2/changeorderstatus", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                hideProgress();
                isSend = false;
                String returnValue;
                String tipMsg;
                try {
                    LogUtil.getLogger().d(response.toString());
                    // A null returnValue becomes an empty string, so the equality check fails
                    // instead of throwing.
                    returnValue = response.isNull("returnValue") ? "" : response.getString("returnValue");
                    if (returnValue.equals("1")) {
                        sendBroadcast(new Intent("historyOrderRefresh"));
                        CustomToast.showToast(AdviserOrderQuoteActivity.this, "报价成功");
                        AdviserOrderQuoteActivity.this.finish();
                    } else {
                        tipMsg = response.isNull("tipMsg") ? "报价失败" : response.getString("tipMsg");
                        CustomToast.showToast(AdviserOrderQuoteActivity.this, tipMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                hideProgress();
                isSend = false;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Failures with a plain-text body go to the JSON overload, so the progress and
                // isSend are reset in one place.
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });
    }

    private void checkData() {
        if (TextUtils.isEmpty(orderNewPriceEdt.getText().toString())) {
            CustomToast.showToast(this, "请输入上门检测费");
            return;
        }

        List<QuoteEntity> quoteEntityList = new ArrayList<>();
        // A row whose getContent returns null is left out of the list. A list shorter than the
        // number of rows therefore means some row is incomplete. For example, 3 rows with one null
        // give 2 < 3, and the toast is shown.
        int viewSize = orderQuoteItemLayout.getChildCount();
        AdviserOrderQuoteView mOrderQuoteView;
        for (int i = 0; i < viewSize; i++) {
            mOrderQuoteView = (AdviserOrderQuoteView) orderQuoteItemLayout.getChildAt(i);
            if (mOrderQuoteView.getContent() != null) {
                // Each row that has content gets this activity as its camera callback.
                mOrderQuoteView.setmICameraCallBack(this);
                quoteEntityList.add(mOrderQuoteView.getContent());
            }
        }
        if (quoteEntityList.size() < viewSize) {
            CustomToast.showToast(AdviserOrderQuoteActivity.this, "请补充您的故障信息");
            return;
        }
        Log.d("tag", "quoteEntityList.size()  =  " + quoteEntityList.size());

        try {
            // The fee cap applies only when orderUserType is 0. For example, a maximum of 50 with
            // 60 entered shows the toast and stops. Text that parseInt cannot read, such as
            // "12.5", throws, is caught, skips the cap check and still opens the dialog.
            if (mOrderEntity.getOrderUserType() == 0) {
                int goOutFee = Integer.parseInt(orderNewPriceEdt.getText().toString());
                if (goOutFee > mOrderEntity.getMaxGoHomeFee()) {
                    CustomToast.showToast(this, "该用户接受的上门费最高为："
                            + mOrderEntity.getMaxGoHomeFee() + "元，超出无法被选择，请重新输入!");
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        reconfirmDialog(quoteEntityList);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // The quote button only validates here. Uploads and the request start after the dialog
            // is confirmed.
            case R.id.order_quote_btn:
                checkData();
                break;
            case R.id.my_device_layout:
                intent = new Intent();
                // The device detail screen opens with no extras.
                intent.setClass(AdviserOrderQuoteActivity.this, CompanyDeviceDetailActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void returnPhotoPath(String path) {

    }

    @Override
    public void delPhotoPath(String path) {

    }

    @Override
    public void getPhotoPath(View view, ICameraCallBack mICameraCallBack) {
        this.mICameraCallBack = mICameraCallBack;
        showViewPopu(view);
    }

    private void sendOrderQuote(List<QuoteEntity> quoteEntityList) {
        // Starts the walk at the first quote's first photo.
        sendPhoto(quoteEntityList, 0, 0);

    }

    // Uploads the photos of every quote one after another, then submits the quote
    private void sendPhoto(List<QuoteEntity> quoteEntityList, int pIndex, int i) {
        // i indexes photos within quote pIndex. Once i passes that quote's last photo, the walk
        // moves on.
        if (i < quoteEntityList.get(pIndex).getResList().size()) {
            // A photo that already has a non-empty media id in resIdsMap is not uploaded again.
            // The walk just advances to the next photo.
            if (TextUtils.isEmpty(quoteEntityList.get(pIndex).resIdsMap.get(quoteEntityList.get(pIndex).getResList().get(i)))) {
                String photoPath = quoteEntityList.get(pIndex).getResList().get(i);
                // The walk does not continue from here. serverMediaId picks it up at i + 1 once
                // the upload reports its media id.
                uploadFile(photoPath, i, quoteEntityList, pIndex);
            } else {
                quoteEntityList.get(pIndex).getResIds();
                sendPhoto(quoteEntityList, pIndex, (i + 1));
            }
        } else {
            // Moves on to photo 0 of the next quote. For example, with quote A holding 2 photos
            // and quote B holding none, the steps are (0,0) upload, (0,1) upload, (0,2), then
            // (1,0). At (1,0) there is no photo and no next quote, so quote is sent.
            if ((pIndex + 1) < quoteEntityList.size()) {
                sendPhoto(quoteEntityList, pIndex + 1, 0);
            } else {
                // The request is sent only when none is already in flight.
                if (!isSend) {
                    quote(resloveQuote(quoteEntityList));
                }
            }
        }
    }

    private String resloveQuote(List<QuoteEntity> quoteEntityList) {
        // fastjson turns the row list into a JSON array string, which quote sends as "offerPrice".
        return com.alibaba.fastjson.JSONObject.toJSONString(quoteEntityList);
    }

    private void reconfirmDialog(final List<QuoteEntity> quoteEntityList) {
        // The dialog cannot be dismissed by touching outside. Confirming closes it and starts the
        // photo uploads, and cancelling only closes it.
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
        dialogBuilder
                .withTitle("温馨提示")
                .withTitleColor("#ffffff")
                .withMessage("请检查您的报价内容，确认无误请点击“确定”。")
                .isCancelableOnTouchOutside(false)
                .withDuration(700)
                .withButtonDrawable(R.drawable.btn_left_selector)
                .withEffect(Effectstype.SlideBottom)
                .withButton1Text("确定")
                .withButton2Text("取消").setButton1Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBuilder.dismiss();
                sendOrderQuote(quoteEntityList);
            }
        }).setButton2Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBuilder.dismiss();
            }
        }).show();
    }

    /**
     * Passes each non-empty "zhhx_photo_url" from a delete broadcast to delPhotoPath.
     */
    class DelReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!TextUtils.isEmpty(intent.getStringExtra("zhhx_photo_url"))) {
                delPhotoPath(intent.getStringExtra("zhhx_photo_url"));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering before the broadcast means this activity's own receiver is not called for
        // it. The broadcast carries "un_register_quote_view" = "true" under the same action.
        unregisterReceiver(delReceiver);
        Intent intent = new Intent();
        intent.setAction("zhhx_del_order_photo");
        intent.putExtra("un_register_quote_view", "true");
        sendBroadcast(intent);
    }

    @Override
    public void onBackPressed() {
        delConfirmDialog();
    }

    public void delConfirmDialog() {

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
                    public void onClick(View v) {

                        dialogBuilder.dismiss();
                        AdviserOrderQuoteActivity.this.finish();
                    }
                }).setButton2Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBuilder.dismiss();

            }
        }).show();
    }
}
