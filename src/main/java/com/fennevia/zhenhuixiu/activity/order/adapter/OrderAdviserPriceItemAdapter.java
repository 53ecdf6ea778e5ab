/*
 * Shows one offer's price breakdown as one row per fault type, with material and labour prices, an
 * optional description and an optional photo grid filled by PhotoAdapter. The call-out fee given
 * by the parent adapter appears only in the first row, so it is listed once for each offer. Each
 * row's ViewHolder is created when the view is inflated and reused when the view is recycled, and
 * every bind sets visibility in both directions.
 */
package com.fennevia.zhenhuixiu.activity.order.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.order.entity.OrderEntity;
import com.fennevia.zhenhuixiu.activity.order.view.NoScroolGridView;

import java.util.List;

public class OrderAdviserPriceItemAdapter extends BaseAdapter {
    Context context;
    private LayoutInflater layoutInflater;
    List<OrderEntity.ShifuPriceEntity> shifuPriceEntityList;
    /**
     * The call-out fee text for the whole offer; only the row at position 0 displays it.
     */
    String goOutFee;

    public OrderAdviserPriceItemAdapter(Context context, List<OrderEntity.ShifuPriceEntity> shifuPriceEntityList, String goOutFee) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.shifuPriceEntityList = shifuPriceEntityList;
        this.goOutFee = goOutFee;
    }

    @Override
    public int getCount() {
        // A null price list counts as empty, so the nested list then has no rows.
        return this.shifuPriceEntityList == null?0:this.shifuPriceEntityList.size();
    }

    @Override
    public OrderEntity.ShifuPriceEntity getItem(int position) {
        return this.shifuPriceEntityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View mView = null;
        if (convertView == null) {
            mView = layoutInflater.inflate(R.layout.activity_order_adviser_view_citem, null);
            // The holder is stored as the view's tag so that a recycled view skips the
            // findViewById lookups.
            mView.setTag(new ViewHolder(mView));
        } else {
            mView = convertView;
        }
        initializeViews(getItem(position), (ViewHolder) mView.getTag(), position);
        return mView;
    }

    protected class ViewHolder {
        private RelativeLayout orderOptionLayout;
        private TextView orderOptionLabel1;
        private TextView orderOptionCount1;
        private TextView orderOptionLabel2;
        private TextView orderOptionCount2;
        private TextView orderOptionLabel3;
        private TextView orderOptionCount3;
        private TextView orderDetailsDesc;
        private NoScroolGridView orderMediaGridviewview;

        public ViewHolder(View view) {
            initView(view);
        }

        private void initView(View view) {
            orderOptionLayout = (RelativeLayout) view.findViewById(R.id.order_option_layout1);
            orderOptionLabel1 = (TextView) view.findViewById(R.id.order_option_label1);
            orderOptionCount1 = (TextView) view.findViewById(R.id.order_option_count1);
            orderOptionLabel2 = (TextView) view.findViewById(R.id.order_option_label2);
            orderOptionCount2 = (TextView) view.findViewById(R.id.order_option_count2);
            orderOptionLabel3 = (TextView) view.findViewById(R.id.order_option_label3);
            orderOptionCount3 = (TextView) view.findViewById(R.id.order_option_count3);
            orderDetailsDesc = (TextView) view.findViewById(R.id.order_details_desc);
            orderMediaGridviewview = (NoScroolGridView) view.findViewById(R.id.order_media_gridviewview);
        }
    }

    private void initializeViews(OrderEntity.ShifuPriceEntity object, ViewHolder holder, int position) {
        // Only position 0 shows the call-out fee row; other positions set it to GONE so a recycled
        // first-row view does not show the fee twice.
        if (position == 0) {
            holder.orderOptionLayout.setVisibility(View.VISIBLE);
            holder.orderOptionLabel1.setText("上门费");
            holder.orderOptionCount1.setText(goOutFee);
        } else {
            holder.orderOptionLayout.setVisibility(View.GONE);
        }
        // Each fault type gets two lines, its name with the material suffix and its name with the
        // labour suffix, with the matching prices set below.
        holder.orderOptionLabel2.setText(object.getFaultTypeName() + "-材料费");
        holder.orderOptionLabel3.setText(object.getFaultTypeName() + "-人工费");
        holder.orderOptionCount2.setText(object.getMakingsPrice());
        holder.orderOptionCount3.setText(object.getOfferPrice());

        // Visibility is set on both branches because the view may be reused from a row whose
        // description was not empty.
        if (TextUtils.isEmpty(object.getDescription())) {
            holder.orderDetailsDesc.setVisibility(View.GONE);
        } else {
            holder.orderDetailsDesc.setVisibility(View.VISIBLE);
            holder.orderDetailsDesc.setText(object.getDescription());
        }

        if (TextUtils.isEmpty(object.getResUrls())) {
            holder.orderMediaGridviewview.setVisibility(View.GONE);
        } else {
            holder.orderMediaGridviewview.setVisibility(View.VISIBLE);
            // The resource string holds comma-separated image URLs, for example "a.jpg,b.jpg"
            // gives two grid cells; a new PhotoAdapter is created on every bind.
            String[] imgUrlArr = object.getResUrls().split(",");
            holder.orderMediaGridviewview.setAdapter(new PhotoAdapter(context, imgUrlArr));
        }
    }
}
