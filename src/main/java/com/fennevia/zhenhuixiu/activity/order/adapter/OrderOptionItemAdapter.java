/*
 * Binds an order's sub-items to list rows, each showing a label, a count, an optional description
 * with its hint, and an optional photo grid filled by PhotoAdapter. The label comes from the
 * sub-item's names, and the count comes from val2, then the makings value, or the raw val text.
 * Row views reuse the ViewHolder kept in the view's tag, so every bind sets each field and
 * visibility again.
 */
package com.fennevia.zhenhuixiu.activity.order.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.order.entity.OrderEntity;
import com.fennevia.zhenhuixiu.activity.order.view.NoScroolGridView;
import com.fennevia.zhenhuixiu.utils.ToolUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderOptionItemAdapter extends BaseAdapter{
    /**
     * The list passed to the constructor replaces this initial empty list, so getCount needs that
     * list to be non-null.
     */
    private List<OrderEntity.InfoListEntity.SubInfoListEntity> objects = new ArrayList<>();
    private LayoutInflater layoutInflater;
    private Context context;

    public OrderOptionItemAdapter(Context context, List<OrderEntity.InfoListEntity.SubInfoListEntity> objects) {
        this.context = context;
        this.objects = objects;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return this.objects.size();
    }

    @Override
    public OrderEntity.InfoListEntity.SubInfoListEntity getItem(int position) {
        return this.objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View mView = null;
        if (convertView == null) {
            mView = layoutInflater.inflate(R.layout.activity_order_option_item, null);
            mView.setTag(new ViewHolder(mView));
        } else {
            mView = convertView;
        }
        // Unlike the price adapters, this binding does not use the position.
        initializeViews(getItem(position), (ViewHolder) mView.getTag());
        return mView;
    }

    private void initializeViews(OrderEntity.InfoListEntity.SubInfoListEntity object, ViewHolder holder) {
        // An empty name falls back to the makings name; otherwise the label is the name alone when
        // mainName is empty, or "mainName/name-lable" when it is not.
        if (TextUtils.isEmpty(object.getName())) {
            holder.orderOptionLabel.setText(object.getMakingsName());
        } else {
            try {
                if (TextUtils.isEmpty(object.getMainName()))
                    holder.orderOptionLabel.setText(object.getName());
                else{
                    // Inside this branch mainName and name are both non-empty, so only lable can
                    // be blank; for example mainName "Door", name "Lock" and an empty lable give
                    // "Door/Lock-".
                    String labelStr = (TextUtils.isEmpty(object.getMainName()) ? "" : object.getMainName() + "/") +
                            (TextUtils.isEmpty(object.getName()) ? "" : object.getName()) +
                            "-" +
                            (TextUtils.isEmpty(object.getLable()) ? "" : object.getLable());
                    holder.orderOptionLabel.setText(labelStr);
                }
            }catch (Exception e){
                holder.orderOptionLabel.setText(object.getName());
            }

        }

        try{
            // The count uses val2 when it is positive, otherwise a positive makings value,
            // otherwise an empty string; both numbers are formatted with ToolUtil.d4s.
            double vl = object.getVal2();
            if (vl > 0)
                holder.orderOptionCount.setText(ToolUtil.d4s(vl));
            else{
                holder.orderOptionCount.setText(object.getMakingsValue() > 0 ? ToolUtil.d4s(object.getMakingsValue()) : "");
            }
            // a non-numeric val replaces the count with the raw val text
            Integer.parseInt(object.getVal());
        }catch (Exception e){
            // For example, val2 2.5 with val "3" keeps the formatted 2.5, while val "1.5" or "abc"
            // is not an integer, so that text replaces the count.
            holder.orderOptionCount.setText(object.getVal());
        }


        // The description and its hint are shown or hidden together, on both branches, because
        // views are recycled.
        if (TextUtils.isEmpty(object.getDescription())) {
            holder.orderOptionDesc.setVisibility(View.GONE);
            holder.orderOptionDescHint.setVisibility(View.GONE);
        } else {
            holder.orderOptionDesc.setVisibility(View.VISIBLE);
            holder.orderOptionDescHint.setVisibility(View.VISIBLE);
            holder.orderOptionDesc.setText(object.getDescription());
        }

        if (TextUtils.isEmpty(object.getResUrls())) {
            holder.orderOptionGridview.setVisibility(View.GONE);
        } else {
            holder.orderOptionGridview.setVisibility(View.VISIBLE);
            // Comma-separated URLs become the grid's items; an empty or null string hides the grid
            // instead.
            String[] imgUrlArr = object.getResUrls().split(",");
            holder.orderOptionGridview.setAdapter(new PhotoAdapter(context, imgUrlArr));
        }
    }

    protected class ViewHolder {
        private TextView orderOptionLabel;
        private TextView orderOptionCount;
        private TextView orderOptionDesc;
        private TextView orderOptionDescHint;
        private NoScroolGridView orderOptionGridview;

        public ViewHolder(View view) {
            initView(view);
        }

        private void initView(View view) {
            orderOptionLabel = (TextView) view.findViewById(R.id.order_option_label);
            orderOptionCount = (TextView) view.findViewById(R.id.order_option_count);
            orderOptionDesc = (TextView) view.findViewById(R.id.order_option_desc);
            orderOptionDescHint = (TextView) view.findViewById(R.id.order_details_desc_hint);
            orderOptionGridview = (NoScroolGridView)view.findViewById(R.id.order_option_gridview);
        }
    }
}
