/*
 * Order-detail section that lists the adviser price offers inside this RelativeLayout. Both
 * constructors inflate the layout right away by calling onFinishInflate. setData then fills the
 * list with an OrderAdviserPriceAdapter or hides it.
 */
package com.fennevia.zhenhuixiu.activity.order.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.loopj.android.http.RequestParams;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.order.adapter.OrderAdviserPriceAdapter;
import com.fennevia.zhenhuixiu.activity.order.entity.OrderEntity;

import java.util.List;

/**
 * 订单详情顾问
 */
public class OrderDetailsAdviserView extends RelativeLayout {
    private Context context;

    public OrderDetailsAdviserView(Context context) {
        super(context);
        this.context = context;
        onFinishInflate();
    }

    public OrderDetailsAdviserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        onFinishInflate();
    }

    /**
     * Set by initView during construction, so setData can be called as soon as the view exists.
     */
    private NoScroolListView orderOptionListview;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View view = LayoutInflater.from(context).inflate(R.layout.activity_order_adviser_view, this);
        initView(view);
    }

    private void initView(View convertView) {
        orderOptionListview = (NoScroolListView) convertView.findViewById(R.id.order_option_listview);
    }

    /**
     * A list view is shown only for a non-null, non-empty offer list, and a null or empty list
     * hides it. entity and params are passed on to the adapter; appraiseSummary and appraiseDetail
     * are not read here.
     */
    public void setData(OrderEntity entity, List<OrderEntity.OfferPriceInfo> offerPriceInfoList,
                        RequestParams params, String appraiseSummary,
                        String appraiseDetail) {
        if (offerPriceInfoList != null && offerPriceInfoList.size() > 0) {
            orderOptionListview.setAdapter(new OrderAdviserPriceAdapter(context, offerPriceInfoList, entity, params));
            orderOptionListview.setVisibility(View.VISIBLE);
        } else if (offerPriceInfoList != null && offerPriceInfoList.size() > 0) {
            orderOptionListview.setAdapter(new OrderAdviserPriceAdapter(context, offerPriceInfoList, entity, params));
            orderOptionListview.setVisibility(View.VISIBLE);
        } else {
            orderOptionListview.setVisibility(View.GONE);
        }
    }
}
