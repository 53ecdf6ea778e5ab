/*
 * Shows order rows for products, each with name, price, the engineer's divide amount, a divide
 * description, user name, order status and an image, and opens the product details screen when a
 * row is tapped. Rows are recycled through a ViewHolder stored in the view tag, and addMore
 * appends further pages to the same list and redraws.
 */
package com.fennevia.zhenhuixiu.activity.jianmai.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrolin.util.bitmap.Options;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.jianmai.JianmaiDetailsActivity;
import com.fennevia.zhenhuixiu.activity.jianmai.entity.JianmaiOrderItemEntity;

import java.util.List;

public class JianmaiReItemAdapter extends BaseAdapter {
    Context mContext;
    /**
     * Held by reference, so addMore grows this same list.
     */
    List<JianmaiOrderItemEntity> jianmaiItemEntityList;

    public JianmaiReItemAdapter(Context context,
                                List<JianmaiOrderItemEntity> jianmaiItemEntityList) {
        this.mContext = context;
        this.jianmaiItemEntityList = jianmaiItemEntityList;
    }

    @Override
    public int getCount() {
        // A null list reads as zero rows.
        return jianmaiItemEntityList == null ? 0 : jianmaiItemEntityList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * A null batch is ignored; otherwise the rows are appended and the list is redrawn.
     */
    public void addMore(List<JianmaiOrderItemEntity> mJianmaiItemEntityList) {
        if (mJianmaiItemEntityList != null) {
            jianmaiItemEntityList.addAll(mJianmaiItemEntityList);
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder mViewHolder = null;
        // Views are found only when a row is inflated; recycled rows take their holder from the
        // tag.
        if (view == null) {
            mViewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.jianmai_re_item, null);
            mViewHolder.goodsIconImg = (ImageView) view
                    .findViewById(R.id.goods_icon_img);
            mViewHolder.goodsNameTxt = (TextView) view
                    .findViewById(R.id.goods_name_txt);
            mViewHolder.goodsPriceTxt = (TextView) view
                    .findViewById(R.id.goods_price_txt);
            mViewHolder.goodsRoyaltyRateTxt = (TextView) view
                    .findViewById(R.id.goods_royalty_rate_txt);
            mViewHolder.goodsOrderStatus = (TextView) view
                    .findViewById(R.id.goods_order_status);
            mViewHolder.goodsSelectedTxt = (TextView) view
                    .findViewById(R.id.goods_selected_txt);
            mViewHolder.recommendStateTxt = (TextView) view
                    .findViewById(R.id.jianmai_recommend_state);
            mViewHolder.recommendUsernameTxt = (TextView) view
                    .findViewById(R.id.jianmai_recommend_username);
            view.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) view.getTag();
        }

        // All text is rebound on every call because a recycled row still shows the previous row's
        // values.
        mViewHolder.goodsNameTxt.setText(jianmaiItemEntityList.get(position)
                .getNameProduct());
        mViewHolder.goodsPriceTxt.setText("￥" + jianmaiItemEntityList.get(position)
                .getPrice());
        // The royalty field shows getDivideEngineer with a yuan sign prefix, not a market price.
        mViewHolder.goodsRoyaltyRateTxt.setText("￥" + jianmaiItemEntityList.get(position)
                .getDivideEngineer());
        mViewHolder.recommendStateTxt.setText(jianmaiItemEntityList.get(position)
                .getDivideDesc());
        mViewHolder.recommendUsernameTxt.setText(jianmaiItemEntityList.get(position)
                .getUserName());
        // The image is requested on every bind, with no check for the product already shown, using
        // the display settings from Options.
        ImageLoader.getInstance().displayImage(jianmaiItemEntityList.get(position)
                .getMpFile(), mViewHolder.goodsIconImg, Options.options);
        mViewHolder.goodsOrderStatus.setText(jianmaiItemEntityList.get(position)
                .getStatus());

        // The listener is rebound on each call so a click uses this row's current position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(mContext, JianmaiDetailsActivity.class);
                // The product id comes from getIdProd and is passed under the key idProduct, the
                // same key JianmaiItemAdapter uses.
                intent.putExtra("idProduct", jianmaiItemEntityList.get(position).getIdProd());
                mContext.startActivity(intent);
            }
        });
        return view;
    }

    /**
     * One row's child views, looked up once per inflation.
     */
    class ViewHolder {
        public TextView goodsNameTxt, goodsPriceTxt, goodsRoyaltyRateTxt,
                goodsSelectedTxt, goodsOrderStatus,recommendStateTxt, recommendUsernameTxt;
        public ImageView goodsIconImg;
    }
}
