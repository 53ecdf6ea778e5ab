/*
 * Lets a technician confirm the fault on a repair order before it is passed on. The screen shows
 * the SN code and SN image handed in through the intent. It also has one quote item view for the
 * description and photos, and two-level pickers for device type and fault type; their child lists
 * are fetched from the server on demand and cached by parent id. Further pickers cover response
 * time, difficulty, and a wanted date with morning or afternoon. Submitting runs confirm dialog →
 * sendDesPhoto → joinInfo → sendPhoto → sureFault. Each upload's server id returns through
 * serverMediaId, which continues the chain. The isSend flag blocks a second submission while one
 * is running or has succeeded.
 */
package com.fennevia.zhenhuixiu.activity.order;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrolin.util.bitmap.Options;
import com.telrolin.widget.CustomToast;
import com.telrolin.widget.dialog.Effectstype;
import com.telrolin.widget.dialog.NiftyDialogBuilder;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.redinput.datetimepickercompat.date.DatePickerDialog;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.PhotoActivity;
import com.fennevia.zhenhuixiu.activity.common.activity.MediaActivity;
import com.fennevia.zhenhuixiu.activity.common.view.ICameraCallBack;
import com.fennevia.zhenhuixiu.activity.order.adapter.DeviceTypeItemAdapter;
import com.fennevia.zhenhuixiu.activity.order.entity.DeviceTypeEntity;
import com.fennevia.zhenhuixiu.activity.order.entity.OptionsEntity;
import com.fennevia.zhenhuixiu.activity.order.entity.OrderEntity;
import com.fennevia.zhenhuixiu.activity.order.entity.QuoteEntity;
import com.fennevia.zhenhuixiu.activity.order.view.DialogDeviceType;
import com.fennevia.zhenhuixiu.activity.order.view.OrderQuoteView;
import com.fennevia.zhenhuixiu.http.MyHttpClient;
import com.fennevia.zhenhuixiu.utils.LogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class OrderSureFaultActivity extends MediaActivity implements OnClickListener {

    /**
     * Order being confirmed, read from the "mOrderEntity" extra. onCreate and every request
     * dereference it, so the extra must be present.
     */
    OrderEntity mOrderEntity;

    private LinearLayout orderQuoteItemLayout;
    /**
     * Id given to the next OrderQuoteView and then incremented; init adds only one view, so that
     * view gets id 0.
     */
    int addViewId = 0;
    /**
     * Set true as soon as sureFault starts and reset to false when the request fails or returns
     * anything but "1". While true, the submit button does nothing, sendPhoto does not submit
     * again, and a late SN upload result is ignored.
     */
    boolean isSend = false;

    private TextView orderRepairTime;
    private TextView orderRepairTime2;
    private TextView orderRepairLevel;

    private TextView orderProductModel;

    private TextView orderFaultType;

    ICameraCallBack mICameraCallBack;
    /**
     * Tells onReturnImageUri where a picked image goes: 1 sends it to the quote view's camera
     * callback, and any other value (2 is used) makes it the SN image.
     */
    int photoType = 1;

    private ImageView orderSnImg;
    /**
     * SN image location; a non-empty path with an empty snImgId means the image still has to be
     * uploaded before submission.
     */
    String snPath = "";
    private Button orderSnBtn;
    /**
     * Server media id of the SN image; cleared to "" whenever the image changes so sendDesPhoto
     * uploads the new one.
     */
    String snImgId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOrderEntity = (OrderEntity) getIntent().getSerializableExtra("mOrderEntity");
        setContentView(R.layout.activity_order_sure_fault);

        findTitle("确诊故障");
        goText.setVisibility(View.GONE);
        orderRepairTime = (TextView) findViewById(R.id.order_repair_time);
        orderRepairTime2 = (TextView) findViewById(R.id.order_repair_time2);
        orderRepairLevel = (TextView) findViewById(R.id.order_repair_level);


        orderProductModel = (TextView) findViewById(R.id.order_product_model);
        orderFaultType = (TextView) findViewById(R.id.order_fault_type);
        orderSnImg = (ImageView) findViewById(R.id.order_sn_img);
        orderSnBtn = (Button) findViewById(R.id.quote_photo_btn);

        timeAmBtn = (CheckBox) findViewById(R.id.engineer_server_am);
        timePmBtn = (CheckBox) findViewById(R.id.engineer_server_pm);
        selectedTimeBtn = (Button) findViewById(R.id.select_server_time);
        serverTimeLayout = (RelativeLayout) findViewById(R.id.server_time_layout);

        // Pre-fills the wanted date from the order: the text before the first space is shown as
        // the date, and the am/pm box is ticked by looking for "上" or "下". For example, "03-07 下午"
        // (the form sureFault sends) shows "03-07" with the afternoon box checked.
        if (!TextUtils.isEmpty(mOrderEntity.getWantWorkOn())) {
            orderRepairTime2.setText(mOrderEntity.getWantWorkOn().split(" ")[0]);
            orderRepairTime2.setTextColor(getResources().getColor(R.color.order_pai));
            if (mOrderEntity.getWantWorkOn().indexOf("上") != -1) {
                timeAmBtn.setChecked(true);
                timePmBtn.setChecked(false);
            } else if (mOrderEntity.getWantWorkOn().indexOf("下") != -1) {
                timePmBtn.setChecked(true);
                timeAmBtn.setChecked(false);
            }
            // The am/pm boxes are shown only once a date exists; onDateSet makes them visible the
            // same way.
            timeAmBtn.setVisibility(View.VISIBLE);
            timePmBtn.setVisibility(View.VISIBLE);

        }

        // init wires listeners onto the views found above, so it has to run after them.
        init();
        // Receives the photo viewer's delete broadcast for the SN image; the receiver is
        // unregistered in onDestroy.
        registerReceiver(delReceiver, new IntentFilter("zhhx_del_order_photo"));
    }

    /**
     * Looks the view up on every call instead of keeping a field.
     */
    private EditText getOrderSnInput() {
        return (EditText) findViewById(R.id.order_sn_input);
    }

    private void init() {
        orderQuoteItemLayout = (LinearLayout) findViewById(R.id.order_quote_item_layout);

        // Starts from the SN code, image path and image id passed in; when an id is present,
        // sendDesPhoto treats the image as already uploaded and skips that step.
        getOrderSnInput().setText(getIntent().getStringExtra("snCode"));
        snPath = getIntent().getStringExtra("snCodeImg");
        snImgId = getIntent().getStringExtra("snCodeImgId");

        ImageLoader.getInstance().displayImage(snPath, orderSnImg, Options.options);
        // The capture button starts hidden behind the image, and DelReceiver brings it back only
        // when that image is deleted.
        orderSnBtn.setVisibility(View.GONE);
        orderSnImg.setVisibility(View.VISIBLE);

        back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });

        // The single quote item holds the fault description and photos; the price, label, add, top
        // line and fault-layout parts are switched off for this screen.
        OrderQuoteView mOrderQuoteView = new OrderQuoteView(this);
        mOrderQuoteView.setId(addViewId);
        mOrderQuoteView.setPriceQuoteVisi(false);
        mOrderQuoteView.setQuoteItemLabel2Visi(false);
        mOrderQuoteView.setQuoteLabelAddVisi(false);
        mOrderQuoteView.setQuoteLabelVisible(false);
        mOrderQuoteView.setTopLineVisible(false);
        mOrderQuoteView.setQuoteItemFaultLayout(false);
        addViewId++;
        mOrderQuoteView.setmICameraCallBack(new ICameraCallBack() {

            @Override
            public void returnPhotoPath(String url) {

            }

            @Override
            public void getPhotoPath(View v, ICameraCallBack mCallBack2) {
                // Keeps the view's callback and sets photoType to 1 so the image chosen from the
                // popup is handed back to this quote view through onReturnImageUri.
                mICameraCallBack = mCallBack2;
                photoType = 1;
                showViewPopu(v);
            }

            @Override
            public void delPhotoPath(String url) {
            }
        });
        orderQuoteItemLayout.addView(mOrderQuoteView);
        mOrderQuoteView.setQuoteItemLabelDrawRight(R.drawable.jiantou_down);
        mOrderQuoteView.setQuoteItemLabel2Visi(false);

        // Submit button; its click goes through onClick to the confirmation dialog.
        findViewById(R.id.order_quote_btn).setOnClickListener(this);


        orderRepairTime.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showFaultTime();
            }
        });

        orderRepairLevel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showFaultLevel();
            }
        });


        // Morning and afternoon behave like radio buttons: ticking one unticks the other. Both may
        // still end up unticked, in which case only the date is sent.
        timePmBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timeAmBtn.isChecked()) {
                    timeAmBtn.setChecked(false);
                }
            }
        });

        timeAmBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timePmBtn.isChecked()) {
                    timePmBtn.setChecked(false);
                }
            }
        });

        serverTimeLayout.setOnClickListener(this);
        selectedTimeBtn.setOnClickListener(this);
        orderProductModel.setOnClickListener(this);
        orderFaultType.setOnClickListener(this);
        orderSnImg.setOnClickListener(this);
        orderSnBtn.setOnClickListener(this);

    }

    /**
     * Parallel arrays filled by getOptionsItem: labels are shown in the list and the id at the
     * same index is sent. An index of -1 means nothing was picked, and sureFault then leaves the
     * parameter out.
     */
    String[] timeLabelArr;
    String[] timeIdArr;
    String[] levelLabelArr;
    String[] levelIdArr;
    int faultTimeIndex = -1;
    int faultLevelIndex = -1;

    /**
     * Lists the response-time labels; tapping an item stores its index and shows its label in
     * orderRepairTime.
     */
    public void showTimePopu() {
        AlertDialog.Builder singleChoiceDialog =
                new AlertDialog.Builder(OrderSureFaultActivity.this);

        final AlertDialog mDialog = singleChoiceDialog.create();
        singleChoiceDialog.setItems(timeLabelArr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                faultTimeIndex = which;
                orderRepairTime.setText(timeLabelArr[which]);
                mDialog.dismiss();
            }
        });
        singleChoiceDialog.show();


    }

    /**
     * Same as showTimePopu, but for difficulty levels, storing faultLevelIndex and updating
     * orderRepairLevel.
     */
    public void showLevelPopu() {
        AlertDialog.Builder singleChoiceDialog =
                new AlertDialog.Builder(OrderSureFaultActivity.this);

        final AlertDialog mDialog = singleChoiceDialog.create();
        singleChoiceDialog.setItems(levelLabelArr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                faultLevelIndex = which;
                orderRepairLevel.setText(levelLabelArr[which]);
                mDialog.dismiss();
            }
        });
        singleChoiceDialog.show();


    }

    /**
     * Routes a returned image by photoType. For the SN image the id is reset to "", so the new
     * file is uploaded on submit, and the image replaces the capture button.
     */
    @Override
    public void onReturnImageUri(String imageUri) {
        super.onReturnImageUri(imageUri);
        if (photoType == 1) {
            if (mICameraCallBack != null) {
                mICameraCallBack.returnPhotoPath(imageUri);
            }
        } else {
            snPath = imageUri;
            snImgId = "";

            ImageLoader.getInstance().displayImage(snPath, orderSnImg, Options.options);
            orderSnBtn.setVisibility(View.GONE);
            orderSnImg.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Child device-type lists keyed by parent id, so reopening a parent in the dialog skips the
     * request; the top-level list itself is not stored here.
     */
    HashMap<String, List<DeviceTypeEntity>> typeMap = new HashMap<String, List<DeviceTypeEntity>>();

    /**
     * With a null or empty parentId the response is the top-level list and opens the picker.
     * Otherwise it is that parent's children, which are cached and shown in the right column.
     * Failed requests and parse errors are only logged, so a first tap that fails leaves
     * dialogDeviceType null and the next tap tries again.
     */
    public void getDeviceTypeList(final String parentId) {
        RequestParams params = getCommonParams();
        params.put("parentId", parentId);
        params.put("serviceId", mOrderEntity.getServiceId());
        params.put("serviceClassId", mOrderEntity.getServiceClassId());
        MyHttpClient.post(this, "https://www.repair-service.example/wx/m/app2/DeviceTypeList", params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    LogUtil.getLogger().d(response.toString());
                    List<DeviceTypeEntity> userDeviceTypeList = com.alibaba.fastjson.JSONObject.parseArray(response.getString("infoList"), DeviceTypeEntity.class);
                    if (TextUtils.isEmpty(parentId)) {
                        showDeviceTypeDialog(userDeviceTypeList);
                    } else {
                        typeMap.put(parentId, userDeviceTypeList);
                        setSecondDeviceType(userDeviceTypeList);
                    }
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

    DialogDeviceType dialogDeviceType;
    DeviceTypeItemAdapter deviceTypeItemAdapter;

    /**
     * Builds the two-column device-type picker. The left column holds the top-level list, and
     * clicks fill the right column from typeMap or the server.
     */
    private void showDeviceTypeDialog(List<DeviceTypeEntity> userDeviceTypeList) {
        dialogDeviceType = DialogDeviceType.getInstance(this);

        deviceTypeItemAdapter = new DeviceTypeItemAdapter(this, userDeviceTypeList);

        dialogDeviceType.setLeftAdapter(deviceTypeItemAdapter);
        dialogDeviceType.setLeftItemClick(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The left index is set right after the fetch is started; because the response
                // arrives later, the right-column click reads this index when it builds the label
                // and id.
                if (typeMap.get(deviceTypeItemAdapter.getItem(position).getId()) != null) {
                    setSecondDeviceType(typeMap.get(deviceTypeItemAdapter.getItem(position).getId()));
                } else {
                    getDeviceTypeList(deviceTypeItemAdapter.getItem(position).getId());
                }
                deviceTypeItemAdapter.setLeftIndex(position);
            }
        });

        dialogDeviceType.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The arrow icon beside the field flips between triangle_more2 while the dialog is
                // shown and triangle_more after it closes.
                orderProductModel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.triangle_more, 0);
            }
        });
        dialogDeviceType.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                orderProductModel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.triangle_more2, 0);
            }
        });

        dialogDeviceType.show();
        // Defaults the left selection to the first entry so the right column is filled straight
        // away; this needs at least one top-level entry.
        if (deviceTypeItemAdapter.getLeftIndex() == -1) {
            deviceTypeItemAdapter.setLeftIndex(0);
        }

        if (typeMap.get(deviceTypeItemAdapter.getItem(deviceTypeItemAdapter.getLeftIndex()).getId()) != null) {
            setSecondDeviceType(typeMap.get(deviceTypeItemAdapter.getItem(deviceTypeItemAdapter.getLeftIndex()).getId()));
        } else {
            getDeviceTypeList(deviceTypeItemAdapter.getItem(deviceTypeItemAdapter.getLeftIndex()).getId());
        }

    }

    /**
     * The right-column click builds the label as "left name*right name", for example
     * "Printer*Laser", and stores the right entry's id as mDeviceTypeId. It reads the child list
     * from typeMap using the current left index, not from the list passed in.
     */
    private void setSecondDeviceType(List<DeviceTypeEntity> userDeviceTypeList) {
        dialogDeviceType.setRightAdapter(new DeviceTypeItemAdapter(this, userDeviceTypeList));
        dialogDeviceType.setRightItemClick(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                deviceTypeItemAdapter.setRightIndex(position);
                orderProductModel.setText(deviceTypeItemAdapter.getItem(deviceTypeItemAdapter.getLeftIndex()).getName() +
                        "*" + typeMap.get(deviceTypeItemAdapter.getItem(deviceTypeItemAdapter.getLeftIndex()).getId()).get(deviceTypeItemAdapter.getRightIndex()).getName());
                mDeviceTypeId = typeMap.get(deviceTypeItemAdapter.getItem(deviceTypeItemAdapter.getLeftIndex()).getId()).get(deviceTypeItemAdapter.getRightIndex()).getId();
                dialogDeviceType.dismiss();
            }
        });
    }

    /**
     * Ids picked in the two pickers; they stay null until an entry is chosen and are sent to
     * sureFault as they are.
     */
    String mDeviceTypeId;
    String mFaultTypeId;

    /**
     * First step of submission: the SN image is uploaded only if there is a path and no server id
     * yet. The null list passed to uploadFile is how serverMediaId tells this upload apart from
     * quote photos.
     */
    private void sendDesPhoto() {
        if (!TextUtils.isEmpty(snPath) && TextUtils.isEmpty(snImgId)) {
            showProgress();
            uploadFile(snPath, 0, null, 0);
        } else {
            joinInfo();
        }

    }

    /**
     * Collects one QuoteEntity per quote view; getContent3 returning null marks an incomplete
     * view. With the single view here, viewSize is 1, so a null result gives a size of 0 and the
     * prompt toast instead of uploading.
     */
    private void joinInfo() {
        List<QuoteEntity> quoteEntityList = new ArrayList<QuoteEntity>();
        int viewSize = orderQuoteItemLayout.getChildCount();
        for (int i = 0; i < viewSize; ++i) {
            OrderQuoteView mOrderQuoteView = (OrderQuoteView) orderQuoteItemLayout.getChildAt(i);
            if (mOrderQuoteView.getContent3() != null) {
                quoteEntityList.add(mOrderQuoteView.getContent3());
            }
        }
        if (quoteEntityList.size() < viewSize) {
            // Hides the progress shown when the SN upload started, since that path reaches here
            // with the progress still showing.
            hideProgress();
            CustomToast.showToast(OrderSureFaultActivity.this, "请补充您的故障信息");
        } else {
            Log.d("tag", "quoteEntityList.size()  =  " + quoteEntityList.size());
            showProgress();
            sendPhoto(quoteEntityList, 0, 0);
        }
    }

    /**
     * Uploads photos one at a time; each upload's result reaches serverMediaId, which calls back
     * here with photoIndex + 1. For example, an entity with two photos uploads index 0, then 1,
     * and at index 2 moves to the next entity. With none left, it calls sureFault with the first
     * entity only. The list must not be empty.
     */
    private void sendPhoto(List<QuoteEntity> quoteEntityList, int entityIndex, int photoIndex) {
        if (photoIndex < quoteEntityList.get(entityIndex).getResList().size()) { //指定实体下图片未发送完
            uploadFile(quoteEntityList.get(entityIndex).getResList().get(photoIndex), photoIndex, quoteEntityList, entityIndex);
        } else { //指定实体下图片发送完毕，但实体未发送完
            if ((entityIndex + 1) < quoteEntityList.size()) {
                sendPhoto(quoteEntityList, entityIndex + 1, 0);
            } else { //实体上传完毕
                if (!isSend) {
                    sureFault(quoteEntityList.get(0));
                }
            }
        }

    }

    /**
     * Callback after an upload gets its server id. A null list means the SN image: its id is
     * stored and the chain continues to joinInfo. Otherwise the id is recorded on the entity and
     * the next photo is sent.
     */
    @Override
    protected void serverMediaId(String mediaId, int photoIndex, List<QuoteEntity> quoteEntityList, int entityIndex, String imageUri) {
        super.serverMediaId(mediaId, photoIndex, quoteEntityList, entityIndex, imageUri);

        if (quoteEntityList == null) {
            if (!isSend) {
                snImgId = mediaId;
                joinInfo();
            }
        } else {
            quoteEntityList.get(entityIndex).setResIds(mediaId, imageUri);
            sendPhoto(quoteEntityList, entityIndex, photoIndex + 1);
        }

    }

    /**
     * Message for the submit confirmation; the <br/> breaks the two points onto separate lines in
     * the dialog.
     */
    String tipsTitle = "安达平台提醒";
    String tips = "1. 一旦提交您的故障确诊，将无法再次修改；<br/>"
            + "2. 故障确诊后，订单将自动派给附近的师傅；";
    String tipsColor = "#000000";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.server_time_layout:
            case R.id.select_server_time:
                selectedTime();
                break;
            case R.id.order_sn_img:
                // Opens the full-screen viewer with a delete button; a deletion there comes back
                // as the "zhhx_del_order_photo" broadcast handled by DelReceiver.
                if (!TextUtils.isEmpty(snPath)) {
                    Intent intent = new Intent();
                    intent.setClass(this, PhotoActivity.class);
                    intent.putExtra("showDelBtn", true);
                    String[] imgArr = {snPath};
                    intent.putExtra("IMAGES", imgArr);
                    startActivity(intent);
                }
                break;
            case R.id.quote_photo_btn:
                // Sets photoType to 2 so the chosen image becomes the SN image rather than a quote
                // photo.
                photoType = 2;
                showViewPopu(orderSnBtn);
                break;
            case R.id.order_quote_btn:
                // Ignores the tap while a submission is running or after one has succeeded.
                if (!isSend) {
                    reConfirmDialog();
                }
                break;
            case R.id.order_product_model:
                // The first tap fetches the top-level list, which builds the dialog; later taps
                // reopen the same dialog with its earlier selection.
                if (dialogDeviceType == null) {
                    getDeviceTypeList(null);
                } else {
                    dialogDeviceType.show();
                }
                break;
            case R.id.order_fault_type:
                if (dialogFaultType == null) {
                    getFaultTypeList(null);
                } else {
                    dialogFaultType.show();
                }
                break;
        }

    }

    /**
     * Final request, moving the order to status "22" with the chosen ids, description, uploaded
     * photo ids, SN code and SN image id. isSend is set first so no other path can submit again
     * meanwhile.
     */
    public void sureFault(final QuoteEntity mQuoteEntity) {
        isSend = true;
        RequestParams params = getCommonParams();
        params.put("orderId", mOrderEntity.getOrderId());
        params.put("status", "22");
        params.put("deviceTypeId", mDeviceTypeId);
        params.put("faultTypeId", mFaultTypeId);
        // The wanted date is sent only when the field holds a dashed date, from the order or the
        // picker. For example, "03-07" with afternoon ticked becomes "03-07 下午"; with neither box
        // ticked, only "03-07" is sent.
        if (orderRepairTime2.getText().toString().indexOf("-") != -1) {
            params.put("wantworkon", orderRepairTime2.getText().toString()
                    + (timeAmBtn.isChecked() ? " 上午" : "") + (timePmBtn.isChecked() ? " 下午" : ""));
        }
        params.put("description", mQuoteEntity.getDescription());
        params.put("resIds", mQuoteEntity.getResIds());
        params.put("sncode", getOrderSnInput().getText().toString());
        params.put("snImgId", snImgId);

        // Response time and difficulty are added only when an option was picked; a -1 index leaves
        // them out.
        if (faultTimeIndex >= 0) {
            params.put("responseLimit", timeIdArr[faultTimeIndex]);
        }
        if (faultLevelIndex >= 0) {
            params.put("difficultType", levelIdArr[faultLevelIndex]);
        }

        MyHttpClient.post(this, "https://www.repair-service.example/wx/m/app2/changeorderstatus", params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                String returnValue = null;
                try {
                    LogUtil.getLogger().d(response.toString());
                    LogUtil.getLogger().d(response.toString());
                    // A missing returnValue becomes "" so the equals check below cannot fail on
                    // null. Only "1" counts as success: it broadcasts "historyOrderRefresh" and
                    // closes the screen. Any other value clears isSend so the user can try again.
                    returnValue = (response.isNull("returnValue") ? "" : response.getString("returnValue"));
                    CustomToast.showToast(OrderSureFaultActivity.this, response.isNull("tipMsg") ? "" : response.getString("tipMsg"));
                    if (returnValue.equals("1")) {
                        sendBroadcast(new Intent("historyOrderRefresh"));
                        finish();
                    } else {
                        isSend = false;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    isSend = false;
                }
                hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                hideProgress();
                isSend = false;
            }

            // The JSON failure variant is forwarded to the string variant so both paths hide
            // progress and clear isSend.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                onFailure(statusCode, headers, (String) null, throwable);
            }
        });
    }

    /**
     * Confirmation shown before submitting; only the confirm button starts the upload chain in
     * sendDesPhoto.
     */
    private void reConfirmDialog() {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
                .getInstance(this);
        dialogBuilder.withTitle(tipsTitle).withTitleColor("#ffffff")
                .isCancelableOnTouchOutside(false).withDuration(700)
                .withMessage(tips)
                .withButtonDrawable(R.drawable.btn_left_selector)
                .withEffect(Effectstype.SlideBottom).withButton1Text("确定")
                .withButton2Text("取消")
                .setButton1Click(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                        sendDesPhoto();
                    }
                })
                .setButton2Click(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                    }
                }).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(delReceiver);

        // Sends the delete action again with "un_register_quote_view" set to "true". This
        // activity's receiver is already unregistered, so only other receivers of that action get
        // it.
        Intent intent = new Intent();
        intent.setAction("zhhx_del_order_photo");
        intent.putExtra("un_register_quote_view", "true");
        sendBroadcast(intent);

    }

    private DelReceiver delReceiver = new DelReceiver();

    /**
     * Handles deletion from the photo viewer: only a URL equal to the current SN path clears it.
     * snPath becomes null and snImgId "", which sendDesPhoto reads as having no SN image, and the
     * capture button is shown again.
     */
    class DelReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!TextUtils.isEmpty(intent.getStringExtra("zhhx_photo_url")))
                if (intent.getStringExtra("zhhx_photo_url").equals(snPath)) {
                    snPath = null;
                    snImgId = "";
                    orderSnImg.setVisibility(View.GONE);
                    orderSnBtn.setVisibility(View.VISIBLE);
                }
        }
    }


    CheckBox timeAmBtn;
    CheckBox timePmBtn;
    Button selectedTimeBtn;
    private RelativeLayout serverTimeLayout;

    /**
     * Both the system back key and the title back arrow ask for confirmation before the screen is
     * closed.
     */
    @Override
    public void onBackPressed() {
        delConfirmDialog();
    }

    public void delConfirmDialog() {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
                .getInstance(this);
        dialogBuilder
                .withTitle(null)
                .withTitleColor("#ffffff")
                .withMessage("您确定要退出当前编辑界面吗?")
                .isCancelableOnTouchOutside(false).withDuration(700)
                .withEffect(Effectstype.SlideBottom).withButton1Text("确定")
                .withButton2Text("取消")
                .setButton1Click(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                        finish();
                    }
                }).setButton2Click(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBuilder.dismiss();
            }
        }).show();
    }

    /**
     * Same flow as getDeviceTypeList but for fault types, caching children in faultTypeMap and
     * opening dialogFaultType; entries are parsed into DeviceTypeEntity as well.
     */
    public void getFaultTypeList(final String parentId) {
        RequestParams params = getCommonParams();
        params.put("parentId", parentId);
        params.put("serviceId", mOrderEntity.getServiceId());
        params.put("serviceClassId", mOrderEntity.getServiceClassId());
        MyHttpClient.post(this, "https://www.repair-service.example/wx/m/app2/FaultTypeList", params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    LogUtil.getLogger().d(response.toString());
                    List<DeviceTypeEntity> userFaultTypeList = com.alibaba.fastjson.JSONObject.parseArray(response.getString("infoList"), DeviceTypeEntity.class);

                    if (TextUtils.isEmpty(parentId)) {
                        showFaultTypeDialog(userFaultTypeList);
                    } else {
                        faultTypeMap.put(parentId, userFaultTypeList);
                        setSecondFaultType(userFaultTypeList);
                    }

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

    DialogDeviceType dialogFaultType;
    DeviceTypeItemAdapter faultTypeItemAdapter;

    /**
     * Same two-column picker as showDeviceTypeDialog, wired to the fault-type adapter, cache and
     * field.
     */
    private void showFaultTypeDialog(List<DeviceTypeEntity> userFaultTypeList) {
        dialogFaultType = DialogDeviceType.getInstance(this);

        faultTypeItemAdapter = new DeviceTypeItemAdapter(this, userFaultTypeList);

        dialogFaultType.setLeftAdapter(faultTypeItemAdapter);
        dialogFaultType.setLeftItemClick(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (faultTypeMap.get(faultTypeItemAdapter.getItem(position).getId()) != null) {
                    setSecondFaultType(faultTypeMap.get(faultTypeItemAdapter.getItem(position).getId()));
                } else {
                    getFaultTypeList(faultTypeItemAdapter.getItem(position).getId());
                }
                faultTypeItemAdapter.setLeftIndex(position);
            }
        });

        dialogFaultType.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                orderFaultType.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.triangle_more, 0);
            }
        });
        dialogFaultType.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                orderFaultType.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.triangle_more2, 0);
            }
        });

        dialogFaultType.show();
        // Preselects the first top-level fault type so its children are loaded or taken from the
        // cache straight away.
        if (faultTypeItemAdapter.getLeftIndex() == -1) {
            faultTypeItemAdapter.setLeftIndex(0);
        }

        if (faultTypeMap.get(faultTypeItemAdapter.getItem(faultTypeItemAdapter.getLeftIndex()).getId()) != null) {
            setSecondFaultType(faultTypeMap.get(faultTypeItemAdapter.getItem(faultTypeItemAdapter.getLeftIndex()).getId()));
        } else {
            getFaultTypeList(faultTypeItemAdapter.getItem(faultTypeItemAdapter.getLeftIndex()).getId());
        }
    }

    /**
     * Child fault-type lists keyed by parent id, filled by getFaultTypeList.
     */
    HashMap<String, List<DeviceTypeEntity>> faultTypeMap = new HashMap<String, List<DeviceTypeEntity>>();

    /**
     * The right-column click shows "left name*right name" in orderFaultType and stores the chosen
     * child's id as mFaultTypeId.
     */
    private void setSecondFaultType(List<DeviceTypeEntity> userDeviceTypeList) {
        dialogFaultType.setRightAdapter(new DeviceTypeItemAdapter(this, userDeviceTypeList));
        dialogFaultType.setRightItemClick(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                faultTypeItemAdapter.setRightIndex(position);
                orderFaultType.setText(faultTypeItemAdapter.getItem(faultTypeItemAdapter.getLeftIndex()).getName() +
                        "*" + faultTypeMap.get(faultTypeItemAdapter.getItem(faultTypeItemAdapter.getLeftIndex()).getId()).get(faultTypeItemAdapter.getRightIndex()).getName());
                mFaultTypeId = faultTypeMap.get(faultTypeItemAdapter.getItem(faultTypeItemAdapter.getLeftIndex()).getId()).get(faultTypeItemAdapter.getRightIndex()).getId();
                dialogFaultType.dismiss();
            }
        });
    }

    /**
     * Options load lazily on the first tap. If the server returns an empty list the arrays stay
     * unset and no list appears, so the next tap asks again.
     */
    private void showFaultTime() {
        if (timeLabelArr == null || timeLabelArr.length == 0) {
            getOptionsItem(1);
        } else {
            showTimePopu();
        }
    }

    private void showFaultLevel() {
        if (levelLabelArr == null || levelLabelArr.length == 0) {
            getOptionsItem(2);
        } else {
            showLevelPopu();
        }
    }

    /**
     * Key 1 fills the response-time arrays and key 2 the difficulty arrays, then opens the
     * matching list. Labels and ids are copied in server order so the same index refers to the
     * same option in both arrays.
     */
    public void getOptionsItem(final int key) {
        RequestParams params = getCommonParams();
        params.put("key", key);

        MyHttpClient.post(this, "https://www.repair-service.example/wx/m/app2/options", params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    LogUtil.getLogger().d(response.toString());
                    List<OptionsEntity> optionsList = com.alibaba.fastjson.JSONObject.parseArray(response.getString("infoList"), OptionsEntity.class);
                    if (key == 1) {
                        if (optionsList.size() > 0) {
                            timeLabelArr = new String[optionsList.size()];
                            timeIdArr = new String[optionsList.size()];
                            for (int i = 0, size = optionsList.size(); i < size; ++i) {
                                timeLabelArr[i] = optionsList.get(i).getName();
                                timeIdArr[i] = optionsList.get(i).getId();
                            }
                            showTimePopu();
                        }
                    } else if (key == 2) {
                        if (optionsList.size() > 0) {
                            levelLabelArr = new String[optionsList.size()];
                            levelIdArr = new String[optionsList.size()];
                            for (int i = 0, size = optionsList.size(); i < size; ++i) {
                                levelLabelArr[i] = optionsList.get(i).getName();
                                levelIdArr[i] = optionsList.get(i).getId();
                            }
                            showLevelPopu();
                        }
                    }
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
     * The picker opens on today's date. The result keeps only month and day, so the year is
     * dropped. For example, monthOfYear 2 (0-based) and day 7 give "03-07", which contains the "-"
     * that sureFault checks for.
     */
    private void selectedTime() {
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog dialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
                String mTime = getDD(monthOfYear + 1) + "-" + getDD(dayOfMonth);
                orderRepairTime2.setText(mTime);
                orderRepairTime2.setTextColor(getResources().getColor(R.color.order_pai));

                timeAmBtn.setVisibility(View.VISIBLE);
                timePmBtn.setVisibility(View.VISIBLE);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show(getSupportFragmentManager(), "dateEndPicker");
    }

    /**
     * Pads to two digits: 7 gives "07" and 12 gives "12".
     */
    private String getDD(int num) {
        return num < 10 ? "0" + num : String.valueOf(num);
    }

}
