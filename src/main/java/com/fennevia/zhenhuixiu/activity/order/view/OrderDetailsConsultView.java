/*
 * A custom RelativeLayout that shows one consultation order and offers actions on it. On
 * construction it inflates its layout and binds its child views. setData then fills text, images
 * and the media grid from an info-list entry and a consult-judgement entity, and hides each row
 * whose value is empty. It also wires the buttons based on isShow, on isOrderTaking and on the
 * role id; the buttons lead to OrderSureFaultActivity or to two dialogs that call succOrder.
 * setData must run before any button is pressed, because the handlers read mOrderEntity and
 * mParams.
 */
package com.fennevia.zhenhuixiu.activity.order.view;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrolin.util.bitmap.Options;
import com.telrolin.widget.CustomToast;
import com.telrolin.widget.dialog.Effectstype;
import com.telrolin.widget.dialog.NiftyDialogBuilder;
import com.telrolin.widget.dialog.NiftyDialogInputBuilder;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.PhotoActivity;
import com.fennevia.zhenhuixiu.activity.order.OrderSureFaultActivity;
import com.fennevia.zhenhuixiu.activity.order.adapter.PhotoAdapter;
import com.fennevia.zhenhuixiu.activity.order.entity.OrderEntity;
import com.fennevia.zhenhuixiu.application.MyApplication;
import com.fennevia.zhenhuixiu.entity.CommonEntity;
import com.fennevia.zhenhuixiu.http.MyHttpClient;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 订单详情显示
 *
 */
public class OrderDetailsConsultView extends RelativeLayout {

    /**
     * 订单详细信息
     */
    private TextView orderDetailsTime, orderDetailsStatus, orderDetailsPoint, orderDetailsOther, orderTypeInfo;
    /**
     * 订单操作按钮
     */
    private LinearLayout optionLayout;
    private Button lfBtn, rfBtn, cancelBtn;
    private RelativeLayout orderInfoDevice, orderInfoDeviceInfo;
    private TextView orderDeviceName, orderDeviceMaintainCount, orderDeviceSn, orderDeviceTime, orderDeviceSnHint, orderDeviceTimeHint;
    private TextView orderDeviceUnitProblem, orderDeviceLevel, orderDeviceLevelHint, orderDetailsDesc, orderDetailsDescHint;
    private ImageView orderDeviceLogo, orderDeviceInfoLogo;
    private ImageView orderDeviceSnImg;
    private NoScroolGridView orderMediaGridviewview;

    /**
     * mOrderEntity, mParams and viewRoleId are set only in setData; succOrder and isOrderTaking
     * read the first two, so they are null until setData has run.
     */
    OrderEntity mOrderEntity;
    Context context;
    /**
     * This is the caller's RequestParams object, kept by reference. succOrder puts orderId, status
     * and reason into it, so those keys stay on the caller's object, and a later call overwrites
     * them.
     */
    RequestParams mParams;
    String viewRoleId;

    /**
     * Both constructors call onFinishInflate themselves, so the layout is inflated and every field
     * is bound as soon as the view exists, and setData can be called straight after construction.
     */
    public OrderDetailsConsultView(Context context) {
        super(context);
        this.context = context;
        onFinishInflate();
    }

    public OrderDetailsConsultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        onFinishInflate();
    }

    /**
     * Inflating with this as the root attaches the layout's views as children of this view.
     * initView can then find every id through the view that inflate returns.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View view = LayoutInflater.from(context).inflate(R.layout.activity_order_consult_view, this);
        initView(view);
    }

    /**
     * 初始化控件
     */
    private void initView(View view) {
        orderDetailsPoint = (TextView) view.findViewById(R.id.order_details_point);
        orderDetailsStatus = (TextView) view.findViewById(R.id.order_details_status);
        orderDetailsTime = (TextView) view.findViewById(R.id.order_details_time);
        orderTypeInfo = (TextView) view.findViewById(R.id.order_type_info);
        orderInfoDevice = (RelativeLayout) view.findViewById(R.id.order_info_device);
        orderDeviceLogo = (ImageView) view.findViewById(R.id.order_device_logo);
        orderDeviceName = (TextView) view.findViewById(R.id.order_device_name);
        orderDeviceMaintainCount = (TextView) view.findViewById(R.id.order_device_maintain_count);
        orderInfoDeviceInfo = (RelativeLayout) view.findViewById(R.id.order_info_device_info);
        orderDeviceInfoLogo = (ImageView) view.findViewById(R.id.order_device_info_logo);
        orderDeviceUnitProblem = (TextView) view.findViewById(R.id.order_device_unit_problem);
        orderDeviceSn = (TextView) view.findViewById(R.id.order_device_sn);
        orderDeviceSnHint = (TextView) view.findViewById(R.id.order_device_sn_hint);
        orderDeviceSnImg = (ImageView) view.findViewById(R.id.order_device_sn_img);
        orderDeviceTime = (TextView) view.findViewById(R.id.order_device_time);
        orderDeviceTimeHint = (TextView) view.findViewById(R.id.order_device_time_hint);
        orderDeviceLevel = (TextView) view.findViewById(R.id.order_device_level);
        orderDeviceLevelHint = (TextView) view.findViewById(R.id.order_device_level_hint);
        orderDetailsDesc = (TextView) view.findViewById(R.id.order_details_desc);
        orderDetailsDescHint = (TextView) view.findViewById(R.id.order_details_desc_hint);
        orderDetailsOther = (TextView) view.findViewById(R.id.order_details_other);
        lfBtn = (Button) view.findViewById(R.id.od_left_btn);
        rfBtn = (Button) view.findViewById(R.id.od_right_btn);
        cancelBtn = (Button) view.findViewById(R.id.od_cancel_btn);
        optionLayout = (LinearLayout) view.findViewById(R.id.option_layout);
        orderMediaGridviewview = (NoScroolGridView) view.findViewById(R.id.order_media_gridviewview);
    }


    /**
     * 订单详细信息初始化
     *
     * @param orderEntity
     * @param infoListEntity
     */
    public void setData(OrderEntity orderEntity, OrderEntity.InfoListEntity infoListEntity, OrderEntity.ConsultJudeInfoEntity mConsultJude, boolean isShow, RequestParams params, String roleId) {
        mParams = params;
        mOrderEntity = orderEntity;
        viewRoleId = roleId;
        // The status line uses an HTML font tag, so the important label shows in green with the
        // plain label right after it. orderTypeInfo gets its text even though it is hidden, so
        // making it visible later shows the description without another call.
        orderDetailsTime.setText(infoListEntity.getChangeOn());
        orderDetailsStatus.setText(Html.fromHtml("<font color='#31c27c'>"
                + infoListEntity.getImportantLabel() + "</font>"
                + infoListEntity.getLabel()));
        orderDetailsOther.setVisibility(View.GONE);
        orderTypeInfo.setVisibility(View.GONE);
        orderTypeInfo.setText(infoListEntity.getDescription());

        //设备信息
        if (TextUtils.isEmpty(mConsultJude.getMainDeviceTypeName())) {
            orderInfoDevice.setVisibility(GONE);
        } else {
            orderDeviceName.setText(context.getResources().getString(R.string.engineer_appraise_info, mConsultJude.getMainDeviceTypeName(), orderEntity.getDeviceTypeName()));
        }
        if (TextUtils.isEmpty(mConsultJude.getMainFaultTypeName())) {
            orderInfoDeviceInfo.setVisibility(GONE);
        } else {
            orderDeviceUnitProblem.setText(context.getResources().getString(R.string.engineer_appraise_info, mConsultJude.getMainFaultTypeName(), mConsultJude.getFaultTypeName()));
        }

        // Images load only for non-empty URLs. Each load clones the shared Options.options and
        // uses the default image while loading, for an empty URI and on failure.
        if (!TextUtils.isEmpty(mConsultJude.getDeviceImgUrl())) {
            ImageLoader.getInstance().displayImage(mConsultJude.getDeviceImgUrl(), orderDeviceLogo, new DisplayImageOptions.Builder().cloneFrom(Options.options).showImageOnLoading(R.drawable.defaultimage).showImageForEmptyUri(R.drawable.defaultimage).showImageOnFail(R.drawable.defaultimage).build());
        }
        if (!TextUtils.isEmpty(mConsultJude.getFaultTypeImgUrl())) {
            ImageLoader.getInstance().displayImage(mConsultJude.getFaultTypeImgUrl(), orderDeviceInfoLogo, new DisplayImageOptions.Builder().cloneFrom(Options.options).showImageOnLoading(R.drawable.defaultimage).showImageForEmptyUri(R.drawable.defaultimage).showImageOnFail(R.drawable.defaultimage).build());
        }

        // The serial-image source depends on the info entry: status 22 uses the image id, any
        // other status uses the image URL. The same string s is both displayed and passed to
        // PhotoActivity, which is why it is final and captured by the listener.
        final String s = infoListEntity.getStatus() == 22 ? mConsultJude.getSnImgId() : mConsultJude.getSnImgUrl();
        //设备机身码
        if (TextUtils.isEmpty(s)) {
            orderDeviceSnImg.setVisibility(View.GONE);
        } else {
            orderDeviceSnImg.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(s, orderDeviceSnImg, new DisplayImageOptions.Builder().cloneFrom(Options.options).showImageOnLoading(R.drawable.defaultimage).showImageForEmptyUri(R.drawable.defaultimage).showImageOnFail(R.drawable.defaultimage).build());
            // Tapping the serial image opens PhotoActivity with a one-element IMAGES array and
            // showDelBtn false.
            orderDeviceSnImg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(context, PhotoActivity.class);
                    intent.putExtra("showDelBtn", false);
                    String[] imgArr = {s};
                    intent.putExtra("IMAGES", imgArr);
                    context.startActivity(intent);
                }
            });
        }

        // An empty serial code clears the text and does not hide the view. This means a code-less
        // order with a serial image still shows the hint and an empty text next to the image.
        if (TextUtils.isEmpty(mConsultJude.getSncode())) {
            orderDeviceSn.setText("");
        } else {
            orderDeviceSn.setText(mConsultJude.getSncode());
        }
        // The whole serial block is hidden only when both the image source and the code are empty.
        // For example, a code with no image hides just the image (already done above) and keeps
        // the text and hint.
        if (TextUtils.isEmpty(s) && TextUtils.isEmpty(mConsultJude.getSncode())) {
            orderDeviceSnImg.setVisibility(View.GONE);
            orderDeviceSn.setVisibility(View.GONE);
            orderDeviceSnHint.setVisibility(GONE);
        }
        //期望上门时间
        if (TextUtils.isEmpty(mConsultJude.getWantWorkOn())) {
            orderDeviceTime.setVisibility(GONE);
            orderDeviceTimeHint.setVisibility(GONE);
        } else {
            orderDeviceTime.setText(mConsultJude.getWantWorkOn());
        }
        //难度等级
        if (TextUtils.isEmpty(mConsultJude.getDifficultType())) {
            orderDeviceLevel.setVisibility(GONE);
            orderDeviceLevelHint.setVisibility(GONE);
        } else {
            orderDeviceLevel.setText(mConsultJude.getDifficultType());
        }
        // The maintenance-count label is hidden on every call, whatever the data holds.
        orderDeviceMaintainCount.setVisibility(GONE);
        //问题描述
        if (TextUtils.isEmpty(mConsultJude.getDescription())) {
            orderDetailsDesc.setVisibility(GONE);
            orderDetailsDescHint.setVisibility(GONE);
        } else {
            orderDetailsDesc.setVisibility(VISIBLE);
            orderDetailsDescHint.setVisibility(VISIBLE);
            orderDetailsDesc.setText(Html.fromHtml(mConsultJude.getDescription()));
        }

        // resUrls is a comma-separated list. For example "a.jpg,b.jpg," splits into two entries,
        // because String.split drops trailing empty strings, and PhotoAdapter gets that array.
        if (TextUtils.isEmpty(mConsultJude.getResUrls())) {
            orderMediaGridviewview.setVisibility(GONE);
        } else {
            orderMediaGridviewview.setVisibility(VISIBLE);
            PhotoAdapter adapter = new PhotoAdapter(context, mConsultJude.getResUrls().split(","));
            orderMediaGridviewview.setAdapter(adapter);
        }

        if (isShow) {
            optionLayout.setVisibility(View.VISIBLE);

            // When the order history already holds an accepted entry, the left button confirms the
            // fault and the right button cancels. Otherwise only the left button shows, and it
            // offers to take the order.
            if (isOrderTaking()) { //接单
                cancelBtn.setVisibility(View.GONE);
                lfBtn.setText("确诊故障");
                lfBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("mOrderEntity", mOrderEntity);
                        // Each extra prefers the consult-judgement value and falls back to the
                        // order entity's value when the first is empty. For example, a judgement
                        // with no serial code sends mOrderEntity.getSnCode().
                        intent.putExtra("snCode", TextUtils.isEmpty(mConsultJude.getSncode()) ? mOrderEntity.getSnCode() : mConsultJude.getSncode());
                        intent.putExtra("snCodeImg", TextUtils.isEmpty(mConsultJude.getSnImgUrl()) ? mOrderEntity.getSnCodeImgUrl() : mConsultJude.getSnImgUrl());
                        intent.putExtra("snCodeImgId", TextUtils.isEmpty(mConsultJude.getSnCodeImgId()) ? mOrderEntity.getSnCodeImgId() : mConsultJude.getSnCodeImgId());
                        intent.setClass(context, OrderSureFaultActivity.class);
                        context.startActivity(intent);
                    }
                });

                rfBtn.setVisibility(View.VISIBLE);
                rfBtn.setText("取消订单");
                rfBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelOrderDialog(context);
                    }
                });
            } else { //抢单
                cancelBtn.setVisibility(View.GONE);
                rfBtn.setVisibility(View.GONE);
                lfBtn.setText("我要接单");
                lfBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isSureOrderDialog(context);
                    }
                });
            }

            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelOrderDialog(context);
                }
            });

        } else {

            // In this branch roleId must be non-null, because equals is called on it. Role "1"
            // gets only the cancel button, and every other role gets no action bar.
            if (roleId.equals("1")) {//取消订单
                optionLayout.setVisibility(View.VISIBLE);
                rfBtn.setVisibility(View.GONE);
                lfBtn.setVisibility(View.GONE);
                cancelBtn.setVisibility(View.VISIBLE);

                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelOrderDialog(context);
                    }
                });
            } else {
                optionLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 是否确定接单对话框
     *
     * @param mContext
     */
    public void isSureOrderDialog(Context mContext) {
        // Confirming calls succOrder with status "23" and no reason, then dismisses the dialog.
        // Touching outside does not close it, so the user must choose one of the two buttons.
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(mContext);
        dialogBuilder
                .withTitle("温馨提示")
                .withTitleColor("#ffffff")
                .withMessage("点击“确定”按钮后，将由您负责联系客户并提供诊断纪录。确认接单吗？")
                .isCancelableOnTouchOutside(false)
                .withDuration(700)
                .withEffect(Effectstype.SlideBottom)
                .withButton1Text("确定")
                .withButton2Text("取消")
                .setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        succOrder("23", null);
                        dialogBuilder.dismiss();
                    }
                })
                .setButton2Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                    }
                })
                .show();
    }

    /**
     * 取消订单对话框
     *
     * @param mContext
     */
    public void cancelOrderDialog(Context mContext) {
        // Both dialogs are built on whatever getInstance returns for the given context, and then
        // configured and shown in one chain.
        final NiftyDialogInputBuilder dialogBuilder = NiftyDialogInputBuilder.getInstance(mContext);
        dialogBuilder
                .withTitle("温馨提示")
                .withTitleColor("#ffffff")
                .withInputHint("请输入您取消订单的原因")
                .isCancelableOnTouchOutside(false)
                .withDuration(700)
                .withEffect(Effectstype.SlideBottom)
                .withButton1Text("确定")
                .withButton2Text("取消")
                .setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty reason keeps the dialog open and shows a toast. Only a
                        // non-empty reason sends status "104" and closes the dialog.
                        if (TextUtils.isEmpty(dialogBuilder.getReasonInfo())) {
                            CustomToast.showToast(context, "请输入取消原因");
                        } else {
                            succOrder("104", dialogBuilder.getReasonInfo());
                            dialogBuilder.dismiss();
                        }
                    }
                })
                .setButton2Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                    }
                })
                .show();

    }

    /**
     * 接单/取消订单
     *
     * @param type   订单状态 23--接单 104--取消订单
     * @param reason 取消原因
     */
    public void succOrder(String type, String reason) {
        // The progress dialog shown here is dismissed in both onSuccess and onFailure, so every
        // finished request clears it.
        MyApplication.getApplication().showProgressDialog(context);
        mParams.put("orderId", mOrderEntity.getOrderId());
        mParams.put("status", type);
        mParams.put("reason", reason);
        // Each call adds its keys to the shared mParams and posts them to the status-change
        // endpoint.
        MyHttpClient.post(context, "https://www.repair-service.example/wx/m/app2/changeorderstatus", mParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                MyApplication.getApplication().dismissProgressDialog();
                try {
                    // The JSON response is parsed again with fastjson into CommonEntity just to
                    // show its tip message. A parse error is printed and ignored.
                    CommonEntity commonEntity = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), CommonEntity.class);
                    CustomToast.showToast(context, commonEntity.getTipMsg());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The refresh broadcast is sent after any successful HTTP response, even if
                // parsing failed, but never on failure.
                context.sendBroadcast(new Intent("historyOrderRefresh"));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                MyApplication.getApplication().dismissProgressDialog();
            }

            // The string-body failure forwards to the JSONObject overload. The cast on null picks
            // that overload, so the dialog is dismissed on one path for both kinds of failure.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });
    }

    /**
     * 判断订单状态
     *
     * @return
     */
    private boolean isOrderTaking() {
        // The method scans the whole info list and returns true if any entry has status 23, which
        // the succOrder docs mark as an accepted order. Statuses 21, 23, 30 give true, and an
        // empty list gives false. The loop does not stop at the first match, but the result is the
        // same.
        boolean isOrderTaking = false;
        for (int j = 0; j < mOrderEntity.getInfoList().size(); j++) {
            if (mOrderEntity.getInfoList().get(j).getStatus() == 23) {
                isOrderTaking = true;
            }
        }
        return isOrderTaking;
    }
}
