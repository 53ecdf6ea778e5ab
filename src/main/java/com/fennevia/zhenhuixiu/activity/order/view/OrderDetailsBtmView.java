/*
 * Bottom section of an order detail screen, filled from an OrderEntity and one of its
 * InfoListEntity status records. Both constructors call onFinishInflate, which loads the
 * warranty-state array and inflates the layout, so setData can run straight after construction.
 * setData shows or hides each block depending on whether its text is empty, turns numeric codes
 * into labels through two arrays, and adds click handlers. Those handlers open
 * ServiceHistoryActivity for the device history and PhotoActivity for the serial-number image.
 */
package com.fennevia.zhenhuixiu.activity.order.view;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrolin.util.bitmap.Options;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.PhotoActivity;
import com.fennevia.zhenhuixiu.activity.order.ServiceHistoryActivity;
import com.fennevia.zhenhuixiu.activity.order.adapter.PhotoAdapter;
import com.fennevia.zhenhuixiu.activity.order.entity.OrderEntity;

/**
 * 订单详情底部信息
 */
public class OrderDetailsBtmView extends RelativeLayout {
    private Context context;

    public OrderDetailsBtmView(Context context) {
        super(context);
        this.context = context;
        onFinishInflate();
    }

    public OrderDetailsBtmView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        onFinishInflate();
    }

    private TextView orderDetailsStatus;
    private TextView orderDetailsTime;

    private TextView orderTypeInfo;
    private TextView orderInsuranceStatus;
    private TextView orderServerType;
    private RelativeLayout orderInfoDevice;
    private ImageView orderDeviceLogo;
    private TextView orderDeviceName;
    private TextView orderDeviceMaintainCount;
    private ImageView orderDeviceInfoLogo;
    private TextView orderDeviceUnitProblem;
    private TextView orderDetailsDesc;
    private NoScroolGridView orderMediaGridviewview;
    private TextView orderDeviceSn;
    private TextView orderDeviceSnHint;
    private ImageView orderDeviceSnImg;
    private TextView serverTimeTxt;
    private LinearLayout serverTimeLayout;

    /**
     * Indexed by getDealLevel, so the level must be 0 to 3; level 2 shows the third entry, and 4
     * or more throws ArrayIndexOutOfBoundsException.
     */
    String[] dealLevelArr = {"未知", "普通维修", "急速维修", "到店服务"};
    /**
     * Loaded from resources in onFinishInflate and indexed by getWarrantyState, so that value must
     * lie within the array's length.
     */
    String[] warrantyStateArr = null;

    /**
     * Reads the resource array before inflating; inflating with this view as root attaches the
     * layout's children to it.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        warrantyStateArr = context.getResources().getStringArray(R.array.warranty_state_arr);
        View view = LayoutInflater.from(context).inflate(R.layout.activity_order_bottom_view, this);
        initView(view);
    }

    private void initView(View convertView) {

        orderDetailsStatus = (TextView) convertView.findViewById(R.id.order_details_status);
        orderDetailsTime = (TextView) convertView.findViewById(R.id.order_details_time);
        orderTypeInfo = (TextView) convertView.findViewById(R.id.order_type_info);
        orderInsuranceStatus = (TextView) convertView.findViewById(R.id.order_insurance_status);
        orderServerType = (TextView) convertView.findViewById(R.id.order_server_type);
        orderInfoDevice = (RelativeLayout) convertView.findViewById(R.id.order_info_device);
        orderDeviceLogo = (ImageView) convertView.findViewById(R.id.order_device_logo);
        orderDeviceName = (TextView) convertView.findViewById(R.id.order_device_name);
        orderDeviceMaintainCount = (TextView) convertView.findViewById(R.id.order_device_maintain_count);
        orderDeviceInfoLogo = (ImageView) convertView.findViewById(R.id.order_device_info_logo);
        orderDeviceUnitProblem = (TextView) convertView.findViewById(R.id.order_device_unit_problem);
        orderDetailsDesc = (TextView) convertView.findViewById(R.id.order_details_desc);
        orderMediaGridviewview = (NoScroolGridView) convertView.findViewById(R.id.order_media_gridviewview);
        orderDeviceSn = (TextView) convertView.findViewById(R.id.order_device_sn);
        orderDeviceSnHint = (TextView) convertView.findViewById(R.id.order_device_sn_hint);
        orderDeviceSnImg = (ImageView) convertView.findViewById(R.id.order_device_sn_img);
        serverTimeTxt = (TextView) convertView.findViewById(R.id.order_server_time);
        serverTimeLayout = (LinearLayout) convertView.findViewById(R.id.order_server_time_layout);
    }

    /**
     * Both arguments must be non-null, since getters are called on them directly; empty strings
     * hide their block rather than showing blank text.
     */
    public void setData(final OrderEntity mOrderEntity, OrderEntity.InfoListEntity mInfoListEntity) {
        // 服务时间
        if (TextUtils.isEmpty(mOrderEntity.getWantWorkOn())) {
            serverTimeLayout.setVisibility(View.GONE);
        } else {
            serverTimeLayout.setVisibility(View.VISIBLE);
            serverTimeTxt.setText(mOrderEntity.getWantWorkOn());
        }

        orderDetailsTime.setText(mInfoListEntity.getChangeOn());

        // Shows the important label in green, followed by the plain label; the whole string goes
        // through Html.fromHtml, so any markup inside either label is parsed as well.
        orderDetailsStatus.setText(Html.fromHtml("<font color='#31c27c'>" + mInfoListEntity.getImportantLabel() + "</font>" + mInfoListEntity.getLabel()));

        if (TextUtils.isEmpty(mOrderEntity.getOrderSourceTip())) {
            orderTypeInfo.setVisibility(GONE);
        } else {
            orderTypeInfo.setVisibility(VISIBLE);
            orderTypeInfo.setText(mOrderEntity.getOrderSourceTip());
        }
        orderInsuranceStatus.setText(warrantyStateArr[mOrderEntity.getWarrantyState()]);
        orderServerType.setText(dealLevelArr[mOrderEntity.getDealLevel()]);
        orderDeviceName.setText(context.getResources().getString(R.string.engineer_appraise_info, mOrderEntity.getMainDeviceTypeName(), mOrderEntity.getDeviceTypeName()));
        orderDeviceUnitProblem.setText(context.getResources().getString(R.string.engineer_appraise_info, mOrderEntity.getMainFaultTypeName(), mOrderEntity.getFaultTypeName()));
        // Only a positive count makes the device row clickable and passes the device id under the
        // XdeviceId extra; zero or less shows placeholder text and removes the count's compound
        // drawables.
        if (mOrderEntity.getMaintainCount() > 0) {
            orderInfoDevice.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(context, ServiceHistoryActivity.class);
                    intent.putExtra("XdeviceId", mOrderEntity.getDeviceId());
                    context.startActivity(intent);
                }
            });
            // Joining with an empty string turns the int into text; setText with a bare int would
            // be read as a string resource id.
            orderDeviceMaintainCount.setText("" + mOrderEntity.getMaintainCount());
        } else {
            orderDeviceMaintainCount.setText("暂无记录");
            orderDeviceMaintainCount.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        if (TextUtils.isEmpty(mInfoListEntity.getDescription())) {
            orderDetailsDesc.setVisibility(GONE);
        } else {
            orderDetailsDesc.setVisibility(VISIBLE);
            orderDetailsDesc.setText(Html.fromHtml(mInfoListEntity.getDescription()));
        }

        // The comma-separated URL string gives one grid cell per entry, so "u1,u2" shows two
        // photos.
        if (TextUtils.isEmpty(mInfoListEntity.getResUrls())) {
            orderMediaGridviewview.setVisibility(GONE);
        } else {
            orderMediaGridviewview.setVisibility(VISIBLE);
            orderMediaGridviewview.setAdapter(new PhotoAdapter(context, mInfoListEntity.getResUrls().split(",")));
        }


        // In both branches the serial text falls back to a placeholder when getSnCode is empty;
        // only a non-empty image URL shows and loads the thumbnail.
        if (TextUtils.isEmpty(mOrderEntity.getSnCodeImgUrl())) {
            orderDeviceSnImg.setVisibility(GONE);
            orderDeviceSn.setText(TextUtils.isEmpty(mOrderEntity.getSnCode()) ? "暂无" : mOrderEntity.getSnCode());
        } else {
            orderDeviceSnImg.setVisibility(VISIBLE);
            orderDeviceSn.setVisibility(VISIBLE);
            orderDeviceSn.setText(TextUtils.isEmpty(mOrderEntity.getSnCode()) ? "暂无" : mOrderEntity.getSnCode());
            // Copies the shared Options settings and shows the default image while loading, for an
            // empty URI and on failure.
            ImageLoader.getInstance().displayImage(mOrderEntity.getSnCodeImgUrl(), orderDeviceSnImg, new DisplayImageOptions.Builder().cloneFrom(Options.options).showImageOnLoading(R.drawable.defaultimage).showImageForEmptyUri(R.drawable.defaultimage).showImageOnFail(R.drawable.defaultimage).build());
            orderDeviceSnImg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(context, PhotoActivity.class);
                    // Opens PhotoActivity with deletion turned off and the single SN image as a
                    // one-element IMAGES array.
                    intent.putExtra("showDelBtn", false);
                    String[] imgArr = {mOrderEntity.getSnCodeImgUrl()};
                    intent.putExtra("IMAGES", imgArr);
                    context.startActivity(intent);
                }
            });
        }
    }
}
