/*
 * Lets a technician revise the quote on an existing repair order. The order arrives in the Intent,
 * and its fee entries fill the first quote row; the user can add more rows or long-press a row to
 * delete it. Each row picks its fault type from a two-level dialog loaded from the server.
 * Submitting runs through a confirm dialog, then joinInfo collects every row, then sendPhoto
 * uploads each row's photos one at a time, advanced by serverMediaId, and finally updateFault
 * posts the serialized rows. The shared state is addViewId (row ids for deletion), typeMap (cached
 * second-level fault types), isSend (blocks repeat submission) and mICameraCallBack (the row
 * waiting for a photo).
 */
package com.fennevia.zhenhuixiu.activity.order;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telrolin.util.core.Utils;
import com.telrolin.widget.CustomToast;
import com.telrolin.widget.dialog.Effectstype;
import com.telrolin.widget.dialog.NiftyDialogBuilder;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.WebActivity;
import com.fennevia.zhenhuixiu.activity.common.activity.MediaActivity;
import com.fennevia.zhenhuixiu.activity.common.view.ICameraCallBack;
import com.fennevia.zhenhuixiu.activity.order.adapter.DeviceTypeItemAdapter;
import com.fennevia.zhenhuixiu.activity.order.entity.DeviceTypeEntity;
import com.fennevia.zhenhuixiu.activity.order.entity.OrderEntity;
import com.fennevia.zhenhuixiu.activity.order.entity.QuoteEntity;
import com.fennevia.zhenhuixiu.activity.order.view.DialogDeviceType;
import com.fennevia.zhenhuixiu.activity.order.view.OrderQuoteView;
import com.fennevia.zhenhuixiu.http.MyHttpClient;
import com.fennevia.zhenhuixiu.utils.LogUtil;
import com.fennevia.zhenhuixiu.utils.ToolUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class OrderFaultDiagnoseActivity extends MediaActivity implements OnClickListener {
    /**
     * Order being edited, read from the "mOrderEntity" Intent extra in onCreate; init and every
     * handler dereference it, so it must be set before init runs.
     */
    OrderEntity mOrderEntity;
    /**
     * Second-level fault types keyed by their parent type id. Each successful fetch with a parent
     * id stores its list here, and the dialog reads it back so a parent that was already opened is
     * not fetched again.
     */
    HashMap<String,List<DeviceTypeEntity>> typeMap = new HashMap<>();
    /**
     * Id for the next quote row, incremented right after each row takes it. The first row gets 0
     * and added rows get 1, 2, 3 and so on. Ids are not reused after a deletion, so a delete
     * message's id matches at most the row that received it.
     */
    int addViewId = 0;
    /**
     * Set in showDeviceTypeDialog. setSecondDeviceType writes into it, so the right-hand list can
     * only be filled after a top-level fetch has shown the dialog.
     */
    DialogDeviceType dialogDeviceType;
    /**
     * Adapter for the top-level (left) list. Besides the items, it holds both the left and the
     * right selection indexes that the right-click handler reads.
     */
    DeviceTypeItemAdapter deviceTypeItemAdapter;
    String mDeviceTypeId;
    /**
     * Callback of the row that most recently asked for a photo; each request replaces it, and
     * onReturnImageUri hands the chosen image back to it.
     */
    ICameraCallBack mICameraCallBack;
    private LinearLayout orderQuoteItemLayout;
    private TextView orderQuoteLabel,orderQuoteHint;
    RadioButton orderFaultNow,orderFaultBack;
    private EditText orderPrice;
    /**
     * True from the moment updateFault starts until a failure resets it. While true, the submit
     * button and the end of the upload walk do nothing, and after a successful submission the
     * activity finishes.
     */
    boolean isSend = false;
/**
 * Row deletion goes through this handler. Message.what carries the row's view id, and enqueuing
 * the message defers the removal until after the confirm click that sent it has returned.
 */
Handler mHandler = new Handler(){
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        removeById(msg.what);
    }
};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra is read before setContentView and init because init immediately branches on
        // the order's fields.
        mOrderEntity = (OrderEntity) getIntent().getSerializableExtra("mOrderEntity");
        setContentView(R.layout.activity_order_fault_diagnose);
        findTitle("修改报价");
        init();

    }
    private void init(){
        orderQuoteLabel = (TextView)findViewById(R.id.order_quote_label);
        orderQuoteHint = (TextView)findViewById(R.id.order_quote_hint);
        orderPrice = (EditText) findViewById(R.id.order_price);
        orderFaultNow = (RadioButton) findViewById(R.id.order_fault_now);
        orderFaultBack = (RadioButton) findViewById(R.id.order_fault_back);
        orderQuoteItemLayout = (LinearLayout)findViewById(R.id.order_quote_item_layout);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // For an in-warranty order (flag 1), the fee section is hidden and the submit button is
        // relabelled to close the deal rather than quote.
        if (mOrderEntity.getIsInWarranty() == 1){
            findViewById(R.id.order_quote_layout1).setVisibility(View.GONE);
            ((Button)findViewById(R.id.order_quote_btn)).setText("成    交");
        }
        // The first row shows the quote label, takes id 0, and gets no long-click listener, so it
        // cannot be deleted from the UI. Its add button opens addConfirmDialog instead.
        final OrderQuoteView mOrderQuoteView = new OrderQuoteView(this);
        mOrderQuoteView.setQuoteLabelVisible(true);
        mOrderQuoteView.setId(addViewId);
        if (mOrderEntity.getIsInWarranty() == 1){
            mOrderQuoteView.setQuotePriceVisible(false);
        }
        // For order user type 1, the confirmation text in tips is replaced, the row's price layout
        // is hidden, and the reason label becomes a description of the parts needed.
        if (mOrderEntity.getOrderUserType() == 1){
            tips  =  "您的报价一旦提交将无法修改，同时用户有权取消并评价本次服务。";
            tipsColor="#000000";
            mOrderQuoteView.setCLabelVisible(true);
            mOrderQuoteView.setCLabelRes(R.color.order_pai);
            mOrderQuoteView.setPriceLayoutVisi(false);
            mOrderQuoteView.setQuoteReasonLabel("所需配件说明");
            orderPrice.setEnabled(true);
        }
        // The counter is bumped as soon as the id is assigned, so the first added row receives 1.
        addViewId++;
        mOrderQuoteView.setmICameraCallBack(new ICameraCallBack() {
            @Override
            public void returnPhotoPath(String photoPath) {
            }
            @Override
            public void getPhotoPath(View v, ICameraCallBack mICameraCallBack) {
                // The row passes in its own callback. It is stored here so that the image returned
                // later through onReturnImageUri reaches this row.
                OrderFaultDiagnoseActivity.this.mICameraCallBack = mICameraCallBack;
                showViewPopu(v);
            }

            @Override
            public void delPhotoPath(String photoPath) {

            }
        });
        mOrderQuoteView.setQuoteItemLabelClick(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showFaultDialog(mOrderQuoteView);
            }
        });
        mOrderQuoteView.setAddClick(new OnClickListener() {
            @Override
            public void onClick(View v) {
                addConfirmDialog();
            }
        });
        orderQuoteItemLayout.addView(mOrderQuoteView);
        // The row starts on the fault type already saved in the order, both its name and its id,
        // so submitting without reopening the dialog keeps it.
        mOrderQuoteView.setQuoteItemLabel(mOrderEntity.getFaultTypeName());
        mOrderQuoteView.setFaultTypeId(mOrderEntity.getFaultTypeId());
        mOrderQuoteView.setQuoteItemLabelDrawRight(R.drawable.jiantou_down);
        // Prefills the editable visiting-fee field. getVisitingFee returns "0.00" when no
        // visiting-fee entry exists.
        orderPrice.setText(getVisitingFee());
        // Scans the order's info entries for status 3 or 16 that have sub-entries; both branches
        // do the same work. A labour-fee label sets the offer price and a materials-fee label sets
        // the materials price. The description is overwritten by every sub-entry, so the last
        // sub-entry of the last matching entry wins. For example, with entries of status 3 and
        // then 16 that both carry a labour fee, the value from the status 16 entry remains.
        for (int i = 0, size = mOrderEntity.getInfoList().size(); i < size; i++){
            if ( mOrderEntity.getInfoList().get(i).getStatus() == 3 && mOrderEntity.getInfoList().get(i).getSubInfoList() != null && mOrderEntity.getInfoList().get(i).getSubInfoList().size() > 0){
                     for (int k = 0, ksize = mOrderEntity.getInfoList().get(i).getSubInfoList().size(); k < ksize; k++){
                     if (!TextUtils.isEmpty(mOrderEntity.getInfoList().get(i).getSubInfoList().get(k).getLable())
                     && mOrderEntity.getInfoList().get(i).getSubInfoList().get(k).getLable().equals("人工费")){
                         mOrderQuoteView.setOfferPrice(mOrderEntity.getInfoList().get(i).getSubInfoList().get(k).getVal2());
                     }
                     if (!TextUtils.isEmpty(mOrderEntity.getInfoList().get(i).getSubInfoList().get(k).getLable())
                     && mOrderEntity.getInfoList().get(i).getSubInfoList().get(k).getLable().equals("材料费")){
                         mOrderQuoteView.setMakingsPrice(mOrderEntity.getInfoList().get(i).getSubInfoList().get(k).getVal2());
                     }
                     mOrderQuoteView.getQuoteItemDesc().setText(mOrderEntity.getInfoList().get(i).getSubInfoList().get(k).getDescription());
                     }

            }else if (mOrderEntity.getInfoList().get(i).getStatus() == 16 && mOrderEntity.getInfoList().get(i).getSubInfoList() != null && mOrderEntity.getInfoList().get(i).getSubInfoList().size() > 0){
                for (int k = 0, ksize = mOrderEntity.getInfoList().get(i).getSubInfoList().size(); k < ksize; k++){
                    if (!TextUtils.isEmpty(mOrderEntity.getInfoList().get(i).getSubInfoList().get(k).getLable())
                    && mOrderEntity.getInfoList().get(i).getSubInfoList().get(k).getLable().equals("人工费")){
                        mOrderQuoteView.setOfferPrice(mOrderEntity.getInfoList().get(i).getSubInfoList().get(k).getVal2());
                    }
                    if (!TextUtils.isEmpty(mOrderEntity.getInfoList().get(i).getSubInfoList().get(k).getLable())
                    && mOrderEntity.getInfoList().get(i).getSubInfoList().get(k).getLable().equals("材料费")){
                        mOrderQuoteView.setMakingsPrice(mOrderEntity.getInfoList().get(i).getSubInfoList().get(k).getVal2());
                    }
                    mOrderQuoteView.getQuoteItemDesc().setText(mOrderEntity.getInfoList().get(i).getSubInfoList().get(k).getDescription());
                }
            }
        }
        mOrderQuoteView.setQuoteItemLabel2Visi(false);
        // One listener, onClick below, handles both the submit button and the service-phone
        // button, switching on the view id.
        findViewById(R.id.order_quote_btn).setOnClickListener(this);
        findViewById(R.id.order_server_phone).setOnClickListener(this);
        // Deal level 3 means in-store service, per goTextDialog's note. It hides the visiting-fee
        // text and input and the fault layout, and marks the badge accordingly. Any level other
        // than 2 gets the ordinary badge, and level 2 leaves the layout's default.
        if (mOrderEntity.getDealLevel() == 3){
            orderQuoteLabel.setText("到店服务");
            orderQuoteHint.setText("用户选择到送货到店，无需上门费");
            findViewById(R.id.text3).setVisibility(View.GONE);
            findViewById(R.id.order_price).setVisibility(View.GONE);
            findViewById(R.id.order_fault_layout).setVisibility(View.GONE);
            goText.setText("店");
            goText.setTextColor(0xffffffff);
        }else if (mOrderEntity.getDealLevel() != 2){
            goText.setText("普");
            goText.setTextColor(0xffffffff);
        }
        // Tapping the badge explains what the order's deal level requires.
        goText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goTextDialog(mOrderEntity.getDealLevel());
            }
        });
        goText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goTextDialog(mOrderEntity.getDealLevel());
            }
        });

    }
    /**
     * Builds an extra, deletable quote row with a placeholder label and no estimate. It applies
     * the same warranty and user-type rules as the first row, appends the row, and opens the
     * fault-type dialog for it right away.
     */
    private void addItem(){
        final OrderQuoteView mOrderQuoteView = new OrderQuoteView(this);
        mOrderQuoteView.setQuoteLabelVisible(false);
        mOrderQuoteView.setId(addViewId);
        mOrderQuoteView.setQuoteItemLabel("请选择");
        mOrderQuoteView.setQuoteItemHint("暂无估价");
        mOrderQuoteView.setQuoteItemLabel2Visi(false);
        mOrderQuoteView.setQuoteItemLabelDrawRight(R.drawable.jiantou_down);
        if (mOrderEntity.getIsInWarranty() == 1){
            mOrderQuoteView.setQuotePriceVisible(false);
        }
        if (mOrderEntity.getOrderUserType() == 1){
            mOrderQuoteView.setCLabelVisible(true);
            mOrderQuoteView.setCLabelRes(R.color.order_pai);
            mOrderQuoteView.setPriceLayoutVisi(false);
            mOrderQuoteView.setQuoteReasonLabel("所需配件说明");
        }
        addViewId++;
        mOrderQuoteView.setmICameraCallBack(new ICameraCallBack() {
            @Override
            public void returnPhotoPath(String photoPath) {
            }

            @Override
            public void getPhotoPath(View v, ICameraCallBack mICameraCallBack) {
                OrderFaultDiagnoseActivity.this.mICameraCallBack = mICameraCallBack;
                showViewPopu(v);
            }

            @Override
            public void delPhotoPath(String photoPath) {

            }
        });
        mOrderQuoteView.setQuoteItemLabelClick(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showFaultDialog(mOrderQuoteView);
            }
        });
        // Added rows have an empty add handler, so only the first row can start adding rows.
        mOrderQuoteView.setAddClick(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mOrderQuoteView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Passes the row's view id, not its child position, because positions shift as
                // rows are removed. removeById matches on this id.
                delConfirmDialog(mOrderQuoteView.getId());
                // Returning false reports the long click as not consumed.
                return false;
            }
        });
        orderQuoteItemLayout.addView(mOrderQuoteView);
        showFaultDialog(mOrderQuoteView);
    }
    /**
     * Removes the first child whose view id equals viewId, scanning by position. Setting i to size
     * ends the loop right after the removal, so the shifted indexes and the stale size are never
     * used. An id with no matching child removes nothing.
     */
    public void removeById(int viewId){
        Log.d("test","viewId="+viewId);
        for (int i = 0, size = orderQuoteItemLayout.getChildCount(); i < size; i++ ){
            Log.d("test","orderQuoteItemLayout.getChildAt(i).getId() ="+orderQuoteItemLayout.getChildAt(i).getId());
            if (orderQuoteItemLayout.getChildAt(i).getId() == viewId){
                orderQuoteItemLayout.removeViewAt(i);
                i = size;
            }
        }
    }
    @Override
    public void onReturnImageUri(String imageUri) {
        super.onReturnImageUri(imageUri);
        if (mICameraCallBack != null) {
            mICameraCallBack.returnPhotoPath(imageUri);
        }
    }

    /**
     * Returns the value of the first sub-entry named as the visiting fee, searching every info
     * entry in order and formatting it with Utils.d4d. Info entries whose sub-list is null are
     * skipped, and "0.00" is returned when nothing matches.
     */
    private String getVisitingFee(){
        for (OrderEntity.InfoListEntity infoListEntity :  mOrderEntity.getInfoList()){
            if (infoListEntity.getSubInfoList() != null){
                for (OrderEntity.InfoListEntity.SubInfoListEntity subInfoListEntity : infoListEntity.getSubInfoList()){
                    if (subInfoListEntity.getName().equals("上门费")){
                        return Utils.d4d(subInfoListEntity.getVal2());
                    }
                }
            }
        }
        return "0.00";
    }
    /**
     * 初始化故障类型选择dialog
     */
    private void showFaultDialog(final OrderQuoteView mOrderQuoteView) {
        // A null parent id requests the top level, whose result opens the dialog through
        // showDeviceTypeDialog.
        getDeviceTypeList(null, mOrderQuoteView,true);
    }
    /**
     * 根据级别获取分类信息
     *
     * @param parentId
     */
    public void getDeviceTypeList(final String parentId, final OrderQuoteView mOrderQuoteView, final boolean isShow) {
        // Loads fault types for one level. With an empty or null parentId, the result is the top
        // level and opens the dialog. Otherwise the result is cached in typeMap under parentId and
        // fills the dialog's right list. The progress indicator is hidden on success, on a parse
        // exception (the exception is printed and swallowed) and on either kind of failure.
        if (isShow) {
            showProgress();
        }
        RequestParams params = getCommonParams();
        params.put("parentId",
                parentId);
        params.put("serviceId", mOrderEntity.getServiceId());
        params.put("serviceClassId", mOrderEntity.getServiceClassId());
        params.put("pageNo", "1");
        MyHttpClient.post(this, "https://www.repairapp.example/wx/m/app2/FaultTypeList", params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                            JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        try {

                            LogUtil.getLogger().d(response.toString());
                            // The server returns the list as a JSON string under "infoList", which
                            // fastjson parses into entities. A missing key throws into the catch,
                            // so nothing is shown.
                            List<DeviceTypeEntity> userDeviceTypeList = com.alibaba.fastjson.JSONObject.parseArray(response.getString("infoList"), DeviceTypeEntity.class);
                            if (TextUtils.isEmpty(parentId)){
                                showDeviceTypeDialog(userDeviceTypeList,mOrderQuoteView);
                            }else{
                                typeMap.put(parentId,userDeviceTypeList);
                                setSecondDeviceType(userDeviceTypeList,mOrderQuoteView);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        hideProgress();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        hideProgress();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        // The JSON-error failure is routed to the string variant so that both
                        // paths hide the progress indicator.
                        onFailure(statusCode, headers, (String) null, throwable);
                    }
                });
    }
    /**
     * Opens the two-level picker for one row. Tapping a left item uses the cached children when
     * the cache holds a non-empty list and fetches them otherwise. After the dialog is shown, the
     * first top-level item is selected and its children are loaded. Unlike the tap path, this
     * initial check accepts a cached empty list.
     */
    private void showDeviceTypeDialog(final List<DeviceTypeEntity> userDeviceTypeList,final OrderQuoteView mOrderQuoteView) {
        dialogDeviceType = DialogDeviceType.getInstance(this);
        deviceTypeItemAdapter = new DeviceTypeItemAdapter(this, userDeviceTypeList);
        dialogDeviceType.setLeftAdapter(deviceTypeItemAdapter);
        dialogDeviceType.setLeftItemClick(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                deviceTypeItemAdapter.setLeftIndex(position);
                if (typeMap.get(deviceTypeItemAdapter.getItem(position).getId()) != null &&
                        typeMap.get(deviceTypeItemAdapter.getItem(position).getId()).size() > 0){
                    setSecondDeviceType(typeMap.get(deviceTypeItemAdapter.getItem(position).getId()),mOrderQuoteView);
                }else {
                    getDeviceTypeList(deviceTypeItemAdapter.getItem(position).getId(), mOrderQuoteView,true);
                }
            }
        });
        dialogDeviceType.show();
        if (userDeviceTypeList != null && userDeviceTypeList.size() > 0 ){
            deviceTypeItemAdapter.setLeftIndex(0);
            if (typeMap.get(deviceTypeItemAdapter.getItem(0).getId()) != null){
                setSecondDeviceType(typeMap.get(deviceTypeItemAdapter.getItem(0).getId()),mOrderQuoteView);
            }else {
                getDeviceTypeList(deviceTypeItemAdapter.getItem(0).getId(), mOrderQuoteView,true);
            }

        }
    }
    private void setSecondDeviceType(List<DeviceTypeEntity> userDeviceTypeList,final OrderQuoteView mOrderQuoteView){
        // The right-click handler does not read the list passed in. It looks up typeMap under the
        // current left selection's id and takes the child at the right index, so the entry for
        // that parent must already be cached, which every fetch with a parent id ensures. The
        // chosen name and id are written to the row and the dialog closes.
        dialogDeviceType.setRightAdapter(new DeviceTypeItemAdapter(this, userDeviceTypeList));
        dialogDeviceType.setRightItemClick(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                deviceTypeItemAdapter.setRightIndex(position);
                mOrderQuoteView.setQuoteItemLabel(typeMap.get(deviceTypeItemAdapter.getItem(deviceTypeItemAdapter.getLeftIndex()).getId()).get(deviceTypeItemAdapter.getRightIndex()).getName());
                mOrderQuoteView.setFaultTypeId(typeMap.get(deviceTypeItemAdapter.getItem(deviceTypeItemAdapter.getLeftIndex()).getId()).get(deviceTypeItemAdapter.getRightIndex()).getId());
                dialogDeviceType.dismiss();
            }
        });
    }
    /**
     * Asks before adding a row. Confirming dismisses the dialog and calls addItem, which appends
     * the row and opens its fault picker.
     */
    public void addConfirmDialog() {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
                .getInstance(this);
        dialogBuilder
                .withTitle("温馨提示")
                .withTitleColor("#ffffff")
                .withMessage("是否需要添加新的故障？\n您也可以通过长按删除一条故障")
                .isCancelableOnTouchOutside(false).withDuration(700)
                .withButtonDrawable(R.drawable.btn_left_selector)
                .withEffect(Effectstype.SlideBottom).withButton1Text("添加")
                .withButton2Text("取消")
                .setButton1Click(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                        addItem();
                    }
                }).setButton2Click(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                    }
                }).show();
    }
    /**
     * index is a row's view id as assigned from addViewId. Confirming posts it to mHandler, which
     * removes that row.
     */
    public void delConfirmDialog(final int index) {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
                .getInstance(this);
        dialogBuilder
                .withTitle("温馨提示")
                .withTitleColor("#ffffff")
                .withMessage("您确定要删除吗?")
                .isCancelableOnTouchOutside(false).withDuration(700)
                .withEffect(Effectstype.SlideBottom).withButton1Text("确定")
                .withButton2Text("取消")
                .setButton1Click(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                        mHandler.sendEmptyMessage(index);
                    }
                }).setButton2Click(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                    }
                }).show();
    }
    /**
     * Collects every row's content in layout order. A row whose getContent is null counts as
     * incomplete; if any row is incomplete, a toast asks for the missing fault information and
     * nothing is sent. Otherwise progress is shown and the photo upload walk starts at row 0,
     * photo 0.
     */
    private void joinInfo(){
        List<QuoteEntity> quoteEntityList = new ArrayList<>();
        int viewSize = orderQuoteItemLayout.getChildCount();
        for (int i = 0; i < viewSize; i++){
            OrderQuoteView mOrderQuoteView = (OrderQuoteView) orderQuoteItemLayout.getChildAt(i);
            if (mOrderQuoteView.getContent() != null){
                quoteEntityList.add(mOrderQuoteView.getContent());
            }
        }
        if (quoteEntityList.size() < viewSize){
            CustomToast.showToast(this,"请补充您的故障信息");
            return;
        }
        Log.d("tag","quoteEntityList.size()  =  "+quoteEntityList.size());
        showProgress();
        sendPhoto(quoteEntityList,0,0);
    }
    /**
     * Uploads photos one at a time, in order. A photo left in the current row is uploaded, and
     * serverMediaId re-enters here with the next photo index. When the row is exhausted, the walk
     * moves to the next row at photo 0. After the last row it submits, unless a submission has
     * already started. For example, with rows holding 2 and 0 photos, the steps are (0,0) upload,
     * (0,1) upload, (0,2) moves to (1,0), and then updateFault.
     */
    private void sendPhoto(List<QuoteEntity> quoteEntityList,int entityIndex,int photoIndex){
            if (photoIndex < quoteEntityList.get(entityIndex).getResList().size()) {
                uploadFile(quoteEntityList.get(entityIndex).getResList().get(photoIndex), photoIndex, quoteEntityList, entityIndex);
            }else if (entityIndex + 1 < quoteEntityList.size()) {
                sendPhoto(quoteEntityList, entityIndex + 1, 0);
        }else {
                if (!isSend) {
                    updateFault(resloveQuote(quoteEntityList));
                }

        }
    }
    /**
     * The rows, including the server ids recorded during upload, become one JSON array string that
     * updateFault sends as offerPrice.
     */
    private String resloveQuote(List<QuoteEntity> quoteEntityList){
        return com.alibaba.fastjson.JSONObject.toJSONString(quoteEntityList);
    }

    @Override
    protected void serverMediaId(String serverId,int photoIndex,List<QuoteEntity> quoteEntityList,int pIndex,String path) {
        super.serverMediaId(serverId,photoIndex,quoteEntityList,pIndex,path);
        quoteEntityList.get(pIndex).setResIds(serverId,path);
        sendPhoto(quoteEntityList,pIndex,photoIndex+1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.order_quote_btn:
                // A tap while a submission is pending, or after one has succeeded, is ignored.
                if (!isSend){
                    reConfirmDialog();
                }
                break;
            case R.id.order_server_phone:
                ToolUtil.callPhone(this, mOrderEntity.getServicesPhone());
                break;
        }
    }
    /**
     * 提交修改后的报价
     *
     */
    public void updateFault(String offerPrice) {
        isSend = true;
        RequestParams params = getCommonParams();
        params.put("orderId", mOrderEntity.getOrderId());
        params.put("status", "6");
        params.put("offerPrice",offerPrice);
        params.put("goOutFee", orderPrice.getText().toString());
        params.put("serviceType",orderFaultNow.isChecked() ? "1" : "2");
        MyHttpClient.post(this, "https://www.repairapp.example/wx/m/app2/changeorderstatus", params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    LogUtil.getLogger().d(response.toString());
                    LogUtil.getLogger().d(response.toString());
                    String returnValue = response.isNull("returnValue") ? "" : response
                            .getString("returnValue");
                    if (returnValue.equals("1")) {
                        sendBroadcast(new Intent("historyOrderRefresh"));
                        CustomToast.showToast(OrderFaultDiagnoseActivity.this, "更改成功");
                        finish();
                    }else{
                        isSend = false;
                        CustomToast.showToast(OrderFaultDiagnoseActivity.this, "更改失败");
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

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                onFailure(statusCode, headers, (String) null, throwable);
            }
        });
    }
    /**
     * Shows what the order's deal level asks of the technician. Level 2 (urgent) and level 3
     * (in-store) have their own messages, while level 1 and any other value keep the default
     * message about phoning the user to arrange a visit.
     */
    private void goTextDialog(int type){
//        1: 普通派单， 2：急单派发 3：到店服务
        String msg = "报价并成交后，请电话联系用户，并协商上门服务时间。";
         switch (type){
             case 1:
                 break;
             case 2:
                 msg = "用户比较着急，一旦报价并成交后，请急速联系用户并快速上门！";
                 break;
             case 3:
                 msg = "用户选择送货到店服务，只需填写维修费即可，无上门费。报价并成交后，请电话联系用户，并协商到店时间。";
                 break;
         }
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
                .getInstance(this);
        dialogBuilder
                .withTitle(null)
                .withTitleColor("#ffffff")
                .withMessage(msg)
                .isCancelableOnTouchOutside(false).withDuration(700)
                .withButtonDrawable(R.drawable.btn_left_selector)
                .withEffect(Effectstype.SlideBottom)
                .withButton1Text("确定")
                .withButton2Text("")
                .setButton1Click(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                    }
                }).setButton2Click(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBuilder.dismiss();
            }
        })
                .show();
    }
    /**
     * Title and HTML body of the submit confirmation. init replaces the body for order user type
     * 1, and reConfirmDialog renders it in a web view.
     */
    String tipsTitle = "维帮平台提醒";
    String tips = "1. 您的报价一旦提交，将无法再次更改；<br/>2. 更改报价时，需征得用户理解；<br/>3. 更改后的报价需与成交价一致，实际成交价格不实者将给予扣款惩罚；<br/>4. 如果用户不愿意继续维修，请用户在微信订单里取消服务即可；<br/>5. 更多奖惩措施查看维帮平台<a href='http://www.repairapp.example/wx/m/app/linkpage?key=111'><span style='color:#ff0000;text-decoration:underline'>《师傅奖惩条例》</span></a>。";
    String tipsColor = "#000000";
    /**
     * Final confirmation before submitting; confirming runs joinInfo. The dialog shows tips as
     * HTML, and tapping a link opens it in WebActivity.
     */
    private void reConfirmDialog() {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
                .getInstance(this);
        dialogBuilder
                .withTitle(tipsTitle)
                .withTitleColor("#ffffff")
                .withWebMessage(tips, new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                        LogUtil.getLogger().d(url);
                        Intent mIntent = new Intent();
                        mIntent.setClass(OrderFaultDiagnoseActivity.this, WebActivity.class);
                        mIntent.putExtra("serverUrl", url);
                        mIntent.putExtra("showBottom",false);
                        startActivity(mIntent);
                        // Returning true stops the dialog's own web view from loading the link,
                        // since it has already been handed to WebActivity.
                        return true;
                    }

                    @Override
                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                        // reject pages with invalid certificates
                        handler.cancel();
                    }
                })
                .isCancelableOnTouchOutside(false).withDuration(700)
                .withButtonDrawable(R.drawable.btn_left_selector)
                .withEffect(Effectstype.SlideBottom)
                .withButton1Text("确定")
                .withButton2Text("取消")
                .setButton1Click(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                        joinInfo();
                    }
                }).setButton2Click(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBuilder.dismiss();
            }
        })
                .show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Intent mIntent = new Intent();
        mIntent.setAction("zhhx_del_order_photo");
        mIntent.putExtra("un_register_quote_view", "true");
        sendBroadcast(mIntent);
    }
    @Override
    public void onBackPressed() {
        delConfirmDialog();
    }
    /**
     * Overload without arguments, distinct from the row-deleting delConfirmDialog(int); this one
     * confirms leaving the screen.
     */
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
}
