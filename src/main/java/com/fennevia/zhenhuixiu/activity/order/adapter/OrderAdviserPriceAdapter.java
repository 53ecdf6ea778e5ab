/*
 * Binds each engineer's price offer for an order to a list row, showing an estimated total, name,
 * guarantee amount, star rating, round avatar, up to two coloured labels, a tap-to-call phone
 * field and a nested per-fault price list built by OrderAdviserPriceItemAdapter. Whether the
 * action bar is shown, and its left-button label, are decided once in the constructor from the
 * order status, the type and the index, and every row shares them. The left button opens
 * AdviserOrderQuoteActivity with the order, the tapped offer and the type. In type 2 a right
 * button also appears; it asks for confirmation, then posts a status change using the caller's
 * RequestParams and, on success, broadcasts "historyOrderRefresh".
 */
package com.fennevia.zhenhuixiu.activity.order.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrolin.util.bitmap.Options;
import com.telrolin.widget.CustomToast;
import com.telrolin.widget.dialog.Effectstype;
import com.telrolin.widget.dialog.NiftyDialogBuilder;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.order.AdviserOrderQuoteActivity;
import com.fennevia.zhenhuixiu.activity.order.entity.OrderEntity;
import com.fennevia.zhenhuixiu.activity.order.view.NoScroolListView;
import com.fennevia.zhenhuixiu.application.MyApplication;
import com.fennevia.zhenhuixiu.entity.CommonEntity;
import com.fennevia.zhenhuixiu.http.MyHttpClient;
import com.fennevia.zhenhuixiu.utils.ToolUtil;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class OrderAdviserPriceAdapter extends BaseAdapter {
    Context context;
    private LayoutInflater layoutInflater;
    List<OrderEntity.OfferPriceInfo> offerPriceInfoList;
    OrderEntity mOrderEntity;
    String btnLabel;
    /**
     * Starts true, so the first constructor always shows the action bar; only the second
     * constructor can turn it off.
     */
    boolean isShowBtn = true;
    /**
     * Stays -1 when the first constructor is used; it is passed unchanged to
     * AdviserOrderQuoteActivity as the "type" extra.
     */
    int mtype = -1;
    int index = -1;
    /**
     * Supplied by the caller and written to in continueOrder, which adds "orderId" and "status" to
     * this same instance.
     */
    RequestParams mRequestParams;

    public OrderAdviserPriceAdapter(Context context, List<OrderEntity.OfferPriceInfo> offerPriceInfoList, OrderEntity mOrderEntity, RequestParams mRequestParams) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.offerPriceInfoList = offerPriceInfoList;
        this.mOrderEntity = mOrderEntity;
        this.mRequestParams = mRequestParams;
        // The first constructor always uses the plain quote label, so the right "继续" button is
        // never shown in this mode.
        this.btnLabel = "向客户报价";
    }

    public OrderAdviserPriceAdapter(Context context, List<OrderEntity.OfferPriceInfo> offerPriceInfoList, OrderEntity mOrderEntity, RequestParams mRequestParams, int type, int index) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.offerPriceInfoList = offerPriceInfoList;
        this.mOrderEntity = mOrderEntity;
        this.mRequestParams = mRequestParams;
        this.mtype = type;
        this.index = index;
        // Type 2 selects the change-quote label, and later that label is what makes the right
        // button appear.
        if (type == 2) {
            btnLabel = "向客户更改报价";
        } else {
            btnLabel = "向客户报价";
        }
        // The bar is hidden for every row when the order status is 204 or 19, or when index is
        // anything but 0, because isShowBtn applies to the whole adapter.
        if (mOrderEntity.getStatus() == 204 || mOrderEntity.getStatus() == 19 || index != 0) {
            isShowBtn = false;
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem and getView are never called for it.
        return this.offerPriceInfoList == null?0:this.offerPriceInfoList.size();
    }

    @Override
    public OrderEntity.OfferPriceInfo getItem(int position) {
        return this.offerPriceInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        // A ViewHolder is created only when a row view is first inflated and is kept as its tag,
        // so recycled views reuse it; initializeViews must therefore reset every view it shows or
        // hides conditionally.
        View mView = null;
        if (convertView == null) {
            mView = layoutInflater.inflate(R.layout.activity_order_adviser_view_item, null);
            mView.setTag(new ViewHolder(mView));
        } else {
            mView = convertView;
        }
        initializeViews(getItem(position), (ViewHolder) mView.getTag(), position);
        return mView;
    }

    protected class ViewHolder {
        private RelativeLayout shifuPriceLayout;
        private ImageView shifuImage;
        private TextView shifuName;
        private TextView shifuGuaranteeAmount;
        private LinearLayout shifuLabelLayout;
        private TextView serverLabel1;
        private TextView serverLabel2;
        private RatingBar serverRating;
        private TextView shifuOtherInfo;
        private TextView shifuYprice;
        private TextView shifuIphone;
        private NoScroolListView orderOptionListview;
        private LinearLayout optionLayout;
        private Button odLeftBtn;
        private Button odRightBtn;

        public ViewHolder(View view) {
            initView(view);
        }

        private void initView(View view) {
            shifuPriceLayout = (RelativeLayout) view.findViewById(R.id.shifu_price_layout);
            shifuImage = (ImageView) view.findViewById(R.id.shifu_image);
            shifuName = (TextView) view.findViewById(R.id.shifu_name);
            shifuGuaranteeAmount = (TextView) view.findViewById(R.id.shifu_guarantee_amount);
            shifuLabelLayout = (LinearLayout) view.findViewById(R.id.shifu_label_layout);
            serverLabel1 = (TextView) view.findViewById(R.id.server_label1);
            serverLabel2 = (TextView) view.findViewById(R.id.server_label2);
            serverRating = (RatingBar) view.findViewById(R.id.server_rating);
            shifuOtherInfo = (TextView) view.findViewById(R.id.shifu_other_info);
            shifuYprice = (TextView) view.findViewById(R.id.shifu_yprice);
            shifuIphone = (TextView) view.findViewById(R.id.shifu_iphone);
            orderOptionListview = (NoScroolListView) view.findViewById(R.id.order_option_listview);
            optionLayout = (LinearLayout) view.findViewById(R.id.option_layout);
            odLeftBtn = (Button) view.findViewById(R.id.od_left_btn);
            odRightBtn = (Button) view.findViewById(R.id.od_right_btn);
        }
    }

    private void initializeViews(final OrderEntity.OfferPriceInfo object, ViewHolder holder, int position) {
        String cFee = null;
        try {
            // The estimate is price plus call-out fee, for example "120" and "30" give 150.0,
            // formatted by ToolUtil.d4s; if either value is null or not numeric, the raw price is
            // shown instead.
            cFee = ToolUtil.d4s(Double.parseDouble(object.getPrice()) + Double.parseDouble(object.getGoOutFee()));
        } catch(Exception e) {
            e.printStackTrace();
            cFee = object.getPrice();
        }
        // The estimate is drawn in red through an HTML font tag parsed by Html.fromHtml.
        holder.shifuYprice.setText(Html.fromHtml("预估:" + "<font color='#ff1f00'>" + cFee + "</font>"));
        holder.shifuName.setText(object.getName());
        holder.shifuOtherInfo.setText(object.getEngineerTip());
        // INVISIBLE rather than GONE keeps the guarantee field's space in the layout, and its text
        // is set either way.
        if (mOrderEntity.getOrderUserType() == 1) {
            holder.shifuGuaranteeAmount.setVisibility(View.INVISIBLE);
        } else {
            holder.shifuGuaranteeAmount.setVisibility(View.VISIBLE);
        }
        holder.shifuGuaranteeAmount.setText("保:" + object.getGuaranteeAmount());
        // A missing or non-numeric star level shows as no stars.
        try {
            holder.serverRating.setRating(Float.parseFloat(object.getStarLevel()));
        } catch(Exception e) {
            holder.serverRating.setRating(0);
        }

        ImageLoader.getInstance().displayImage(object.getImgUrl(), holder.shifuImage, Options.circularOptions);

        if (TextUtils.isEmpty(object.getLabelNames())) {
            holder.serverLabel1.setVisibility(View.GONE);
            holder.serverLabel2.setVisibility(View.GONE);
        } else {
            // Labels and colours are paired by index, so "A,B" with "#ff0000,#00ff00" shows A on
            // red and B on green; each colour must be a string Color.parseColor accepts.
            String[] tagArr = object.getLabelNames().split(",");
            String[] tagColorArr = object.getLabelColors().split(",");
            // Only the first two labels are ever shown. Lengths above 8 match no case, so both
            // labels stay hidden.
            holder.serverLabel1.setVisibility(View.GONE);
            holder.serverLabel2.setVisibility(View.GONE);
            switch (tagArr.length) {
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                    holder.serverLabel2.setText(tagArr[1]);
                    holder.serverLabel2.setVisibility(View.VISIBLE);
                    // This cast requires the label background to be a GradientDrawable. It is
                    // mutated first, so setColor leaves other views' labels as they are.
                    GradientDrawable mGradient2 = (GradientDrawable) holder.serverLabel2.getBackground().mutate();
                    mGradient2.setColor(Color.parseColor(tagColorArr[1]));
                    // fall through: the first label is shown as well
                case 1:
                    holder.serverLabel1.setVisibility(View.VISIBLE);
                    holder.serverLabel1.setText(tagArr[0]);
                    GradientDrawable mGradient1 = (GradientDrawable) holder.serverLabel1.getBackground().mutate();
                    mGradient1.setColor(Color.parseColor(tagColorArr[0]));
                    break;
            }
        }

        if (isShowBtn) {
            holder.odLeftBtn.setText(btnLabel);
            holder.optionLayout.setVisibility(View.VISIBLE);
            // The listener captures this row's final offer, so each row's button opens the quote
            // screen for its own offer.
            holder.odLeftBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(context, AdviserOrderQuoteActivity.class);
                    intent.putExtra("mOrderEntity", mOrderEntity);
                    intent.putExtra("mOfferPriceInfo", object);
                    intent.putExtra("type", mtype);
                    context.startActivity(intent);
                }
            });

            // Only the type-2 label matches here, which is why the right button appears only for
            // the second constructor with type 2.
            if (btnLabel.equals("向客户更改报价")) {
                holder.odRightBtn.setVisibility(View.VISIBLE);
                holder.odRightBtn.setText("继续");
                holder.odRightBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog();
                    }
                });
            } else {
                holder.odRightBtn.setVisibility(View.GONE);
            }

        } else {
            holder.optionLayout.setVisibility(View.GONE);
        }

        // The listener is set only when a phone number exists and is cleared otherwise, so a
        // recycled row does not dial the previous offer's number.
        if (!TextUtils.isEmpty(object.getPhone())) {
            holder.shifuIphone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToolUtil.callPhone(context, object.getPhone());
                }
            });
        } else {
            // Clearing the listener matters because row views are reused for other offers.
            holder.shifuIphone.setOnClickListener(null);
        }

        // A new nested adapter is built on every bind, and the call-out fee is passed so the
        // nested list can show it in its first row.
        holder.orderOptionListview.setAdapter(new OrderAdviserPriceItemAdapter(context, object.getPriceList(), object.getGoOutFee()));
    }

    private void confirmDialog() {
        // Confirming dismisses the dialog before starting continueOrder, and cancelling only
        // dismisses it; a tap outside does not close it.
        final NiftyDialogBuilder dialogBuilder =
                NiftyDialogBuilder.getInstance(context);
        dialogBuilder.withTitle(null)
                .withMessage("继续服务是指您无需向客户申请价格变更，并同意师傅提出的新的报价。")
                .isCancelableOnTouchOutside(false)//点外能否取消
                .withDuration(700)
                .withEffect(Effectstype.SlideBottom)//动画效果
                .withButton1Text("确定")
                .withButton2Text("取消")
                .setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                        continueOrder();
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

    private void continueOrder() {
        // The progress dialog opened here is closed in onSuccess and in both onFailure variants.
        MyApplication.getApplication().showProgressDialog(context);
        RequestParams mRequestParams = this.mRequestParams;
        // These puts go into the adapter's shared params, so the caller's RequestParams also
        // carries these keys after the call.
        mRequestParams.put("orderId", mOrderEntity.getOrderId());
        mRequestParams.put("status", "18");
        MyHttpClient.post(context, "https://www.service.example/wx/m/app2/changeorderstatus", mRequestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                MyApplication.getApplication().dismissProgressDialog();
                try{
                    // The response is parsed again with fastjson into CommonEntity just to show
                    // its tip message; a parse failure is only logged.
                    CommonEntity entity = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), CommonEntity.class);
                    CustomToast.showToast(context, entity.getTipMsg());
                }catch(Exception e){e.printStackTrace();}

                // The refresh broadcast is sent for every successful HTTP response, whether or not
                // the tip message could be parsed.
                context.sendBroadcast(new Intent("historyOrderRefresh"));
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                MyApplication.getApplication().dismissProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A non-JSON failure body is routed to the JSON onFailure with a null body, so the
                // progress dialog is dismissed in that case as well.
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });
    }
}
