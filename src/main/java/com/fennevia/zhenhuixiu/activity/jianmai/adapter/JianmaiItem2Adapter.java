/*
 * Shows a flat list of products as a two-column grid, packing two consecutive items into each list
 * row with a left cell and a right cell. getCount turns the item count into a row count and caches
 * it, and getView maps each row back to its pair of items. Tapping a cell opens the product's
 * details, and tapping its favourite icon posts a save or delete request through collectProduct,
 * which then broadcasts the change. The update and updateFav methods flip an item's stored
 * favourite flag and redraw the rows; params must be supplied through setParams before any
 * favourite tap.
 */
package com.fennevia.zhenhuixiu.activity.jianmai.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrolin.util.core.ScreenUtil;
import com.telrolin.widget.CustomToast;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.jianmai.JianmaiDetailsActivity;
import com.fennevia.zhenhuixiu.activity.jianmai.entity.JianmaiProductsEntity;
import com.fennevia.zhenhuixiu.http.MyHttpClient;
import com.fennevia.zhenhuixiu.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class JianmaiItem2Adapter extends BaseAdapter {

    /**
     * Kept as the same list object the caller passed in, so addMore and the favourite toggles
     * change the caller's list too.
     */
    List<JianmaiProductsEntity> jianmaiItemEntityList;

    Context mContext;

    /**
     * Shared request parameters; collectProduct writes idProduct into them on every call, so an
     * earlier value is overwritten while any other entries stay.
     */
    RequestParams params;
    RelativeLayout.LayoutParams rlp;
    RelativeLayout.LayoutParams rlpl;
    int size = 0;
    /**
     * Item count as last computed by getCount; getView reads it to decide whether a row has a
     * right-hand item.
     */
    int listSize = 0;
    /**
     * Replaced in the constructor by the width of one grid cell, so the 320 default is never used
     * for layout.
     */
    int screenWidth = 320;

    public JianmaiItem2Adapter(Context mContext, List<JianmaiProductsEntity> jianmaiItemEntityList,
                               int screenWidth) {
        this.mContext = mContext;
        this.jianmaiItemEntityList = jianmaiItemEntityList;
        // Two cells share the screen after 30 dp is taken off for margins; for a 720 px screen
        // where 30 dp converts to 60 px, each cell is (720 - 60) / 2 = 330 px.
        this.screenWidth = (screenWidth - ScreenUtil.dip2px(30)) / 2;
        // The left image is square in height but 2 dp wider than the right one; both get 1 dp top,
        // left and right margins.
        rlpl = new RelativeLayout.LayoutParams(this.screenWidth + ScreenUtil.dip2px(2), this.screenWidth);
        rlpl.topMargin = ScreenUtil.dip2px(1);
        rlpl.leftMargin = ScreenUtil.dip2px(1);
        rlpl.rightMargin = ScreenUtil.dip2px(1);
        rlp = new RelativeLayout.LayoutParams(this.screenWidth, this.screenWidth);
        rlp.topMargin = ScreenUtil.dip2px(1);
        rlp.leftMargin = ScreenUtil.dip2px(1);
        rlp.rightMargin = ScreenUtil.dip2px(1);
    }

    public RequestParams getParams() {
        return params;
    }

    public void setParams(RequestParams params) {
        this.params = params;
    }

    @Override
    public int getCount() {
        int si;
        if (jianmaiItemEntityList == null) {
            si = 0;
        } else {
            listSize = jianmaiItemEntityList.size();
            // Rounds up so an odd item is still shown: 5 items give 5 / 2 + 5 % 2 = 2 + 1 = 3
            // rows, and an empty list gives 0.
            size = (listSize / 2) + (listSize % 2);
            si = size;
        }
        return si;
    }

    public void updateFav(String idPro, int position){
        // position is an index into the flat item list, not a row index, and the flag only flips
        // when the item there still has the given id.
        if(jianmaiItemEntityList.get(position).getIdProduct().equals(idPro)){
            jianmaiItemEntityList.get(position).setIsFav(
                    jianmaiItemEntityList.get(position).getIsFav() == 0 ? 1 : 0);
            notifyDataSetChanged();
        }
    }

    /**
     * 获得所有选中的ITEM
     */
    public List<JianmaiProductsEntity> getSelectedItem() {
        List<JianmaiProductsEntity> selectedItem = new ArrayList<JianmaiProductsEntity>();
        // Returns the items whose selected flag is 1, in list order; the result is a new list, but
        // the items in it are shared with the adapter.
        for (JianmaiProductsEntity mItem : jianmaiItemEntityList) {
            if (mItem.getIsSelected() == 1) {
                selectedItem.add(mItem);
            }
        }
        return selectedItem;
    }

    public void addMore(List<JianmaiProductsEntity> mJianmaiItemEntityList) {
        // A null batch is ignored; otherwise items are appended and the grid redrawn.
        if (mJianmaiItemEntityList != null) {
            jianmaiItemEntityList.addAll(mJianmaiItemEntityList);
            notifyDataSetChanged();
        }
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder mViewHolder;
        // Each row covers two flat items, so row 3 shows items 6 (left) and 7 (right).
        final int mPosition = position * 2;

        if (convertView == null) {

            mViewHolder = new ViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_jianmai_item2, null);

            mViewHolder.goodsIconImgl = (ImageView) convertView.findViewById(R.id.goods_icon_imgl);
            mViewHolder.goodsNameTxtl = (TextView) convertView.findViewById(R.id.goods_name_txtl);
            mViewHolder.goodsPriceTxtl = (TextView) convertView.findViewById(R.id.goods_price_txtl);
            mViewHolder.goodsRoyaltyRateTxtl = (TextView) convertView.findViewById(R.id.goods_royalty_rate_txtl);
            mViewHolder.goodsCollectionTxtl = (TextView) convertView.findViewById(R.id.goods_collection_txtl);
            mViewHolder.goodsSelectedTxtl = (TextView) convertView.findViewById(R.id.goods_selected_txtl);

            mViewHolder.goodsIconImg = (ImageView) convertView.findViewById(R.id.goods_icon_img);
            mViewHolder.goodsNameTxt = (TextView) convertView.findViewById(R.id.goods_name_txt);
            mViewHolder.goodsPriceTxt = (TextView) convertView.findViewById(R.id.goods_price_txt);
            mViewHolder.goodsRoyaltyRateTxt = (TextView) convertView.findViewById(R.id.goods_royalty_rate_txt);
            mViewHolder.goodsCollectionTxt = (TextView) convertView.findViewById(R.id.goods_collection_txt);
            mViewHolder.goodsSelectedTxt = (TextView) convertView.findViewById(R.id.goods_selected_txt);

            mViewHolder.leftLayout = (RelativeLayout) convertView.findViewById(R.id.left_layout);
            mViewHolder.rightLayout = (RelativeLayout) convertView.findViewById(R.id.right_layout);

            // setFlags replaces the whole paint flag set, leaving only strike-through and
            // anti-aliasing on the market price text.
            mViewHolder.goodsRoyaltyRateTxtl.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            mViewHolder.goodsRoyaltyRateTxt.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

            // Cell sizes are set once, when the row view is first inflated; recycled rows keep
            // them.
            mViewHolder.goodsIconImgl.setLayoutParams(rlpl);
            mViewHolder.goodsIconImg.setLayoutParams(rlp);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // The selected markers are hidden on every bind, so a recycled row never shows one.
        mViewHolder.goodsSelectedTxtl.setVisibility(View.GONE);
        mViewHolder.goodsSelectedTxt.setVisibility(View.GONE);

        mViewHolder.goodsNameTxtl.setText(jianmaiItemEntityList.get(mPosition)
                .getNameProduct());
        mViewHolder.goodsPriceTxtl.setText(
                jianmaiItemEntityList.get(mPosition)
                        .getPrice());
        mViewHolder.goodsRoyaltyRateTxtl.setText("￥" +
                jianmaiItemEntityList.get(mPosition)
                        .getMarketPrice());
        // The image URL is kept in the view's tag, and loading is skipped when a recycled row
        // already shows the same URL, which avoids reloading and flicker.
        if (mViewHolder.goodsIconImgl.getTag() == null || !jianmaiItemEntityList.get(mPosition)
                .getMpFile().equals(mViewHolder.goodsIconImgl.getTag())) {
            // The placeholder image is used while loading, for an empty URI and on failure.
            ImageLoader
                    .getInstance()
                    .displayImage(jianmaiItemEntityList.get(mPosition).getMpFile(),
                            mViewHolder.goodsIconImgl,
                            new DisplayImageOptions.Builder().cloneFrom(Constants.options).showImageOnLoading(R.drawable.jianmai_goods_def).showImageForEmptyUri(R.drawable.jianmai_goods_def).showImageOnFail(R.drawable.jianmai_goods_def).build());

            mViewHolder.goodsIconImgl.setTag(jianmaiItemEntityList.get(mPosition).getMpFile());
        }
        // With an odd item count the last row has no right item: for 5 items, row 2 has mPosition
        // 4, and 4 + 1 = 5 is not below 5.
        if (mPosition + 1 < listSize) {
            mViewHolder.rightLayout.setVisibility(View.VISIBLE);
            mViewHolder.goodsNameTxt.setText(jianmaiItemEntityList.get(mPosition + 1)
                    .getNameProduct());
            mViewHolder.goodsPriceTxt.setText(
                    jianmaiItemEntityList.get(mPosition + 1)
                            .getPrice());
            mViewHolder.goodsRoyaltyRateTxt.setText("￥" +
                    jianmaiItemEntityList.get(mPosition + 1)
                            .getMarketPrice());
            if(mViewHolder.goodsIconImg.getTag() == null || !jianmaiItemEntityList.get(mPosition + 1)
                    .getMpFile().equals(mViewHolder.goodsIconImg.getTag())) {
                ImageLoader
                        .getInstance()
                        .displayImage(jianmaiItemEntityList.get(mPosition + 1).getMpFile(),
                                mViewHolder
                                        .goodsIconImg,
                                new DisplayImageOptions.Builder().cloneFrom(Constants.options).showImageOnLoading(R.drawable.jianmai_goods_def).showImageForEmptyUri(R.drawable.jianmai_goods_def).showImageOnFail(R.drawable.jianmai_goods_def).build());
                mViewHolder.goodsIconImg.setTag(jianmaiItemEntityList.get(mPosition + 1).getMpFile());
            }
            // Listeners are set again on every bind because the row view is recycled and each
            // listener captures this row's mPosition.
            mViewHolder.rightLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, JianmaiDetailsActivity.class);
                    intent.putExtra("idProduct", jianmaiItemEntityList.get(mPosition + 1).getIdProduct());
                    mContext.startActivity(intent);
                }
            });
            // The icon shows the normal drawable when the favourite flag is 0 and the selected one
            // for any other value.
            if (jianmaiItemEntityList.get(mPosition + 1).getIsFav() == 0) {
                mViewHolder.goodsCollectionTxt.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.jianmai_details_collection_normal, 0, 0,
                        0);
            } else {
                mViewHolder.goodsCollectionTxt.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.jianmai_details_collection_selected,
                        0, 0, 0);
            }
            mViewHolder.goodsCollectionTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current flag is read at click time, so the request chosen matches the
                    // item's state when tapped.
                    collectProduct(jianmaiItemEntityList.get(mPosition + 1).getIdProduct(), jianmaiItemEntityList.get(mPosition + 1).getIsFav(), mPosition + 1);
                }
            });
        } else {
            // INVISIBLE keeps the right cell's space in the layout while hiding its content and
            // leaving its old listeners unreachable.
            mViewHolder.rightLayout.setVisibility(View.INVISIBLE);
        }
        mViewHolder.leftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, JianmaiDetailsActivity.class);
                intent.putExtra("idProduct", jianmaiItemEntityList.get(mPosition)
                        .getIdProduct());
                mContext.startActivity(intent);
            }
        });

        if (jianmaiItemEntityList.get(mPosition).getIsFav() == 0) {
            mViewHolder.goodsCollectionTxtl.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.jianmai_details_collection_normal, 0, 0,
                    0);
        } else {
            mViewHolder.goodsCollectionTxtl.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.jianmai_details_collection_selected,
                    0, 0, 0);
        }
        mViewHolder.goodsCollectionTxtl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collectProduct(jianmaiItemEntityList.get(mPosition).getIdProduct(), jianmaiItemEntityList.get(mPosition).getIsFav(), mPosition);
            }
        });
        return convertView;
    }


    /**
     * A flag of 0 means the item is not yet a favourite and selects the save endpoint; any other
     * value selects the delete endpoint. The endpoint path is appended to the shop base URL before
     * posting.
     */
    private void collectProduct(final String idProduct, final int isFav, final int position) {
        params.put("idProduct", idProduct);
        String url;
        if (isFav == 0) {
            url = "service/userCollectService/saveUserCollect";
        } else {
            url = "service/userCollectService/delUserCollect";
        }
        url = "https://shop.example/mall/" + url;
        MyHttpClient.post(mContext, url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // The broadcast carries the item's flag as stored in the list, which this
                    // method has not changed; receivers use it together with the id to update
                    // their own state.
                    Intent intent = new Intent("android.action.jianmai_collection_update");
                    intent.putExtra("collection_goods_id", idProduct);
                    intent.putExtra("collection_goods_fav",
                            jianmaiItemEntityList.get(position).getIsFav());
                    mContext.sendBroadcast(intent);
                    // The toast shows a success text only when the response's jsonp.msg equals the
                    // expected success message, and an empty text otherwise; a missing jsonp
                    // object throws and is caught below, so the broadcast has already been sent.
                    if (isFav == 0) {
                        CustomToast.showToast(mContext,
                                 "操作成功"
                                        .equals(response.getJSONObject("jsonp").getString("msg"))
                                        ? "收藏成功" : "");
                    } else {
                        CustomToast.showToast(mContext,
                                     "操作成功"
                                        .equals(response.getJSONObject("jsonp").getString("msg"))
                                        ? "取消成功" : "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Failures only reach the base handler; the item's flag and icon stay as they
                // were.
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }

    /**
     * Stores the opposite of the flag passed in, so update(id, 0) sets that item to 1, and stops
     * at the first item whose id matches.
     */
    public void update(String goodsId, int isFav) {
        int size = jianmaiItemEntityList.size();
        for (int i = 0; i < size; i++) {
            if (jianmaiItemEntityList.get(i).getIdProduct().equals(goodsId)) {
                jianmaiItemEntityList.get(i).setIsFav(isFav == 0 ? 1 : 0);
                // Setting i to size ends the loop after the first match, so duplicate ids later in
                // the list are left unchanged.
                i = size;
            }
        }
        // Redraws the grid even when no item matched.
        notifyDataSetChanged();
    }

    /**
     * Holds the views of one row: fields ending in l belong to the left cell, the others to the
     * right cell.
     */
    class ViewHolder {

        ImageView goodsIconImgl;
        TextView goodsNameTxtl;
        TextView goodsPriceTxtl;
        TextView goodsRoyaltyRateTxtl;
        TextView goodsCollectionTxtl;
        TextView goodsSelectedTxtl;

        ImageView goodsIconImg;
        TextView goodsNameTxt;
        TextView goodsPriceTxt;
        TextView goodsRoyaltyRateTxt;
        TextView goodsCollectionTxt;
        TextView goodsSelectedTxt;

        RelativeLayout leftLayout;
        RelativeLayout rightLayout;
    }

}
