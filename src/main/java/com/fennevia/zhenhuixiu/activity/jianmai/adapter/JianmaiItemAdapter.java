/*
 * Binds a list of product entities to a two-column grid of rows with square images. It runs in one
 * of two modes fixed at construction: a favourite icon that posts to a remote collect service, or
 * a selection icon that only changes local state. The constructor derives one shared image size
 * from the given screen width. getView recycles rows through a ViewHolder kept in the view tag and
 * rebinds its listeners on every call. getSelectedItem and getSelectedId read selections back, and
 * update lets a caller set a row's favourite flag from outside.
 */
package com.fennevia.zhenhuixiu.activity.jianmai.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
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
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.jianmai.JianmaiDetailsActivity;
import com.fennevia.zhenhuixiu.activity.jianmai.entity.JianmaiProductsEntity;
import com.fennevia.zhenhuixiu.http.MyHttpClient;
import com.fennevia.zhenhuixiu.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class JianmaiItemAdapter extends BaseAdapter {

    /**
     * Backing rows, held by reference: addMore appends to this same list, so the caller's list
     * grows too.
     */
    List<JianmaiProductsEntity> jianmaiItemEntityList;
    Context mContext;
    /**
     * Request parameters reused for every favourite request; collectProduct adds idProduct to
     * them, so setParams must have supplied an instance before a favourite icon is tapped.
     */
    RequestParams params;
    /**
     * After construction this is the side length of one cell's square image, not the screen width.
     */
    int screenWidth = 320;
    RelativeLayout.LayoutParams rlp;
    /**
     * True shows the favourite icon and talks to the server; false shows the selection icon and
     * only changes isSelected locally.
     */
    boolean showCollection;

    public JianmaiItemAdapter(Context context,
                              List<JianmaiProductsEntity> jianmaiItemEntityList, boolean showCollection, int screenWidth) {
        this.mContext = context;
        this.jianmaiItemEntityList = jianmaiItemEntityList;
        this.showCollection = showCollection;
        // Two columns share the width left after 30 dp of gaps. For example, a 1080 px width with
        // 30 dp at 90 px gives (1080 - 90) / 2 = 495 px per cell.
        this.screenWidth = (screenWidth - ScreenUtil.dip2px(30)) / 2;

        // One LayoutParams instance is shared by every row's image, so all images are the same
        // square.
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
     * A null batch is ignored; otherwise the rows are appended and the grid is redrawn.
     */
    public void addMore(List<JianmaiProductsEntity> mJianmaiItemEntityList) {
        if (mJianmaiItemEntityList != null) {
            jianmaiItemEntityList.addAll(mJianmaiItemEntityList);
            notifyDataSetChanged();
        }
    }

    /**
     * Collects rows whose isSelected is 1, in list order; any other value counts as unselected.
     */
    public List<JianmaiProductsEntity> getSelectedItem() {
        List<JianmaiProductsEntity> selectedItem = new ArrayList<JianmaiProductsEntity>();
        for (JianmaiProductsEntity mItem : jianmaiItemEntityList) {
            if (mItem.getIsSelected() == 1) {
                selectedItem.add(mItem);
            }
        }
        return selectedItem;
    }

    /**
     * Joins the selected product ids with commas and no trailing comma. For example, selected ids
     * a and c give "a,c", and no selection gives an empty string.
     */
    public String getSelectedId() {
        StringBuffer sb = new StringBuffer();
        for (JianmaiProductsEntity mItem : jianmaiItemEntityList) {
            if (mItem.getIsSelected() == 1) {
                if (!TextUtils.isEmpty(sb.toString())) {
                    sb.append(",");
                }
                sb.append(mItem.getIdProduct());
            }
        }

        return sb.toString();
    }

    /**
     * Sets the matching row's isFav to the inverse of the given value: 0 stores 1, and any other
     * value stores 0. Only the first matching id changes, and the grid is redrawn even when
     * nothing matches.
     */
    public void update(String goodsId, int isFav) {
        for (int i = 0, size = jianmaiItemEntityList.size(); i < size; i++) {
            if (jianmaiItemEntityList.get(i).getIdProduct().equals(goodsId)) {
                jianmaiItemEntityList.get(i).setIsFav(isFav == 0 ? 1 : 0);
                break;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder mViewHolder = null;
        // Only a fresh row looks up its views, sizes its image and fixes which icon is visible;
        // recycled rows reuse the ViewHolder from the tag.
        if (view == null) {
            mViewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.fragment_jianmai_item, null);
            mViewHolder.goodsIconImg = (ImageView) view
                    .findViewById(R.id.goods_icon_img);
            mViewHolder.goodsNameTxt = (TextView) view
                    .findViewById(R.id.goods_name_txt);
            mViewHolder.goodsPriceTxt = (TextView) view
                    .findViewById(R.id.goods_price_txt);
            mViewHolder.goodsRoyaltyRateTxt = (TextView) view
                    .findViewById(R.id.goods_royalty_rate_txt);
            mViewHolder.goodsCollectionTxt = (TextView) view
                    .findViewById(R.id.goods_collection_txt);
            mViewHolder.goodsSelectedTxt = (TextView) view.findViewById(R.id.goods_selected_txt);
            mViewHolder.goodsIconImg.setLayoutParams(rlp);

            if (showCollection) {
                mViewHolder.goodsCollectionTxt.setVisibility(View.VISIBLE);
                mViewHolder.goodsSelectedTxt.setVisibility(View.GONE);
            } else {
                mViewHolder.goodsCollectionTxt.setVisibility(View.GONE);
                mViewHolder.goodsSelectedTxt.setVisibility(View.VISIBLE);
            }

            // The market price text is drawn struck through; setFlags replaces the paint's flags,
            // so anti-aliasing is set again alongside it.
            mViewHolder.goodsRoyaltyRateTxt.getPaint()
                    .setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            view.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) view.getTag();
        }

        // Listeners are set on every bind, not only at inflation, so a recycled row's clicks use
        // its current position.
        if (showCollection) {
            if (jianmaiItemEntityList.get(position).getIsFav() == 0) {
                mViewHolder.goodsCollectionTxt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.jianmai_details_collection_normal, 0, 0, 0);
            } else {
                mViewHolder.goodsCollectionTxt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.jianmai_details_collection_selected, 0, 0, 0);
            }

            mViewHolder.goodsCollectionTxt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    // isFav is read at click time, so the request chooses save or delete from the
                    // row's current state.
                    collectProduct(jianmaiItemEntityList.get(position).getIdProduct(), jianmaiItemEntityList.get(position).getIsFav(), position);
                }
            });
        } else {
            if (jianmaiItemEntityList.get(position).getIsSelected() == 0) {
                mViewHolder.goodsSelectedTxt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.weixuanze, 0, 0, 0);
            } else {
                mViewHolder.goodsSelectedTxt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.xuanze, 0, 0, 0);
            }

            mViewHolder.goodsSelectedTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Flips isSelected between 0 and 1; redrawing the grid swaps the icon.
                    if (jianmaiItemEntityList.get(position).getIsSelected() == 0) {
                        jianmaiItemEntityList.get(position).setIsSelected(1);
                    } else {
                        jianmaiItemEntityList.get(position).setIsSelected(0);
                    }
                    notifyDataSetChanged();
                }
            });
        }

        mViewHolder.goodsNameTxt.setText(jianmaiItemEntityList.get(position)
                .getNameProduct());
        mViewHolder.goodsPriceTxt.setText(jianmaiItemEntityList.get(position)
                .getPrice());
        // The royalty field shows the market price with a yuan sign prefix, while the price field
        // gets the raw price string.
        mViewHolder.goodsRoyaltyRateTxt.setText("￥"+jianmaiItemEntityList.get(position)
                .getMarketPrice());

        // The image tag holds the id of the product last loaded, so rebinding the same product
        // skips a reload. For example, a tag of p1 with this position holding p2 triggers a load
        // and retags the image p2.
        if (mViewHolder.goodsIconImg.getTag() == null || !mViewHolder.goodsIconImg.getTag().equals(jianmaiItemEntityList.get(position).getIdProduct())) {
            ImageLoader.getInstance().displayImage(jianmaiItemEntityList.get(position)
                    .getMpFile(), mViewHolder.goodsIconImg, Constants.options);
            mViewHolder.goodsIconImg.setTag(jianmaiItemEntityList.get(position).getIdProduct());
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(mContext, JianmaiDetailsActivity.class);
                // The details screen receives the product id under the key idProduct.
                intent.putExtra("idProduct", jianmaiItemEntityList.get(position).getIdProduct());
                mContext.startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Child views of one row, found once per inflation and kept in the row's tag.
     */
    class ViewHolder {
        public TextView goodsNameTxt, goodsPriceTxt, goodsRoyaltyRateTxt,
                goodsCollectionTxt, goodsSelectedTxt;
        public ImageView goodsIconImg;
    }

    /**
     * Posts to the save path when isFav is 0 and to the delete path otherwise, sending idProduct
     * in the shared params; it does not change the row's isFav itself.
     */
    private void collectProduct(final String idProduct, final int isFav, final int position) {
        params.put("idProduct", idProduct);
        MyHttpClient.post(mContext, "https://www.shop.example/mall/"
                + (isFav == 0 ? "service/userCollectService/saveUserCollect" : "service/userCollectService/delUserCollect"), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // On success, a broadcast carries the product id and the row's isFav as
                    // currently held, which this request has not changed.
                    Intent i = new Intent("android.action.jianmai_collection_update");
                    i.putExtra("collection_goods_id", idProduct);
                    i.putExtra("collection_goods_fav", jianmaiItemEntityList.get(position).getIsFav());
                    mContext.sendBroadcast(i);

                    if (isFav == 0) {
                        // The toast text depends on the response's jsonp.msg, and any other
                        // message shows an empty toast. A missing key throws into the catch below
                        // and skips the toast, after the broadcast has already gone out.
                        CustomToast.showToast(mContext, "操作成功".equals(response.getJSONObject("jsonp").getString("msg")) ? "收藏成功" : "");
                    } else {
                        CustomToast.showToast(mContext, "操作成功".equals(response.getJSONObject("jsonp").getString("msg")) ? "取消成功" : "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // A failure only runs the base handler; the row and its icon stay as they were.
                super.onFailure(statusCode, headers, throwable, errorResponse);

            }
        });
    }

}
