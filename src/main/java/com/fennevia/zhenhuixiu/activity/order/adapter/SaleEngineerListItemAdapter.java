/*
 * Feeds a list of sales agents to a list view as rows showing a name and a call button. The
 * adapter holds the list by reference and reports a size of 0 when it is null. Each row binds the
 * agent at its position and dials that agent's phone through ToolUtil when the button is pressed.
 */
package com.fennevia.zhenhuixiu.activity.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.order.entity.OrderEntity;
import com.fennevia.zhenhuixiu.utils.ToolUtil;

import java.util.List;

/**
 * 订单的销售顾问列表：名字和拨号按钮
 */
public class SaleEngineerListItemAdapter extends BaseAdapter {
    private Context context;
    private List<OrderEntity.SaleAgentInfo> objects;

    public SaleEngineerListItemAdapter(Context context, List<OrderEntity.SaleAgentInfo> objects) {
        this.context = context;
        this.objects = objects;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view never asks getItem for a position when no list
        // was given.
        return objects == null ? 0 : objects.size();
    }

    @Override
    public OrderEntity.SaleAgentInfo getItem(int position) {
        // Has no bounds or null guard, so it relies on the view asking only for positions below
        // getCount().
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The rating bar and distance are hidden only when a row is first inflated. A recycled row
        // keeps them hidden, because this adapter never makes them visible again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.dialog_engineer_list_item, null);
            convertView.findViewById(R.id.item_ratingbar).setVisibility(View.GONE);
            convertView.findViewById(R.id.item_distance).setVisibility(View.GONE);
        }
        final OrderEntity.SaleAgentInfo object = getItem(position);
        ((TextView) convertView.findViewById(R.id.item_txt)).setText(object.getName());
        // A new listener is set on every bind, so a recycled row dials the agent now at its
        // position and not the one it showed before.
        convertView.findViewById(R.id.item_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToolUtil.callPhone(context, object.getPhone());
            }
        });
        return convertView;
    }
}
