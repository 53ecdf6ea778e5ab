/*
 * Shows one product's details, fetched by idProduct from the Jianmai server, and lets the user
 * toggle its favourite state. onCreate binds the views, puts a single assessment fragment in a
 * CustomViewPager whose height a registered broadcast receiver updates, then starts the detail
 * request. A successful reply fills entity and the views. Toggling posts to the add or cancel
 * endpoint chosen from isFav, and only when the reply message is "操作成功" does it broadcast the old
 * state, flip isFav and redraw the button.
 */
package com.fennevia.zhenhuixiu.activity.jianmai;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telrolin.util.core.Utils;
import com.telrolin.widget.CustomToast;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.CommonActivity;
import com.fennevia.zhenhuixiu.activity.jianmai.entity.JianmaiProductDetailsEntity;
import com.fennevia.zhenhuixiu.adapter.MyFragmentAdapter;
import com.fennevia.zhenhuixiu.entity.FragmentEntity;
import com.fennevia.zhenhuixiu.http.MyHttpClient;
import com.fennevia.zhenhuixiu.utils.Constants;
import com.fennevia.zhenhuixiu.utils.LogUtil;

import java.util.Collections;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 商品详情：extra idProduct。收藏/取消收藏后发 JIANMAI_COLLECTION_UPDATE_ACTION（带收藏前的 isFav），列表据此更新。
 */
public class JianmaiDetailsActivity extends CommonActivity {

    /**
     * Product id from the Intent extra, sent with both the detail request and the collection
     * request.
     */
    String idProduct;
    /**
     * Null until the detail reply parses; the click listener checks it, and fillView and
     * collectProduct read it without checking.
     */
    JianmaiProductDetailsEntity entity;

    ImageView productImg;
    TextView nameTxt, priceTxt, marketPriceTxt, divideTxt, detailTxt, collectionTxt;
    JianmaiHomeActivity.UpdateHeightReceiver mUpdateHeightReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jianmai_details_activity);
        findTitle("商品详情");
        idProduct = getIntent().getStringExtra("idProduct");

        productImg = (ImageView) findViewById(R.id.jianmai_details_img);
        nameTxt = (TextView) findViewById(R.id.jianmai_details_name);
        priceTxt = (TextView) findViewById(R.id.jianmai_details_price);
        marketPriceTxt = (TextView) findViewById(R.id.jianmai_details_market_price);
        divideTxt = (TextView) findViewById(R.id.jianmai_details_divide);
        detailTxt = (TextView) findViewById(R.id.jianmai_details_detail);
        collectionTxt = (TextView) findViewById(R.id.jianmai_details_collection);
        CustomViewPager assessPager = (CustomViewPager) findViewById(R.id.pager);
        FragmentEntity assess = new FragmentEntity();
        // The fragment receives the pager and index 0, the pager's only page.
        assess.setmFragment(new JianmaiAssessFragment(assessPager, 0));
        assessPager.setAdapter(new MyFragmentAdapter(this, Collections.singletonList(assess)));
        mUpdateHeightReceiver = new JianmaiHomeActivity.UpdateHeightReceiver(assessPager);
        // Registered here and unregistered in onDestroy; the two calls must stay paired, since
        // unregistering a receiver that is not registered throws.
        registerReceiver(mUpdateHeightReceiver, new IntentFilter("update_jianmai_viewpager_height"));
        // setFlags replaces all of the paint's flags, so anti-aliasing is set again alongside the
        // strike-through on the market price.
        marketPriceTxt.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        collectionTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while the details load or after a failed load.
                if (entity != null) {
                    collectProduct();
                }
            }
        });

        getProductDetails();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mUpdateHeightReceiver);
    }

    private void fillView() {
        ImageLoader.getInstance().displayImage(entity.getMpFile(), productImg, Constants.options);
        nameTxt.setText(entity.getNameSpu());
        priceTxt.setText("￥" + Utils.d4d(entity.getViewPrice()));
        marketPriceTxt.setText("￥" + Utils.d4d(entity.getMarketPrice()));
        divideTxt.setText("推荐赚 ￥" + Utils.d4d(entity.getEngineerDivide()));
        // Html.fromHtml gets "" instead of null when the product has no detail text.
        detailTxt.setText(Html.fromHtml(entity.getProductDetail() == null ? "" : entity.getProductDetail()));
        fillCollection();
    }

    private void fillCollection() {
        // isFav 0 means not a favourite; any other value shows as collected.
        if (entity.getIsFav() == 0) {
            collectionTxt.setText("收藏");
            collectionTxt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.jianmai_details_collection_normal, 0, 0, 0);
        } else {
            collectionTxt.setText("已收藏");
            collectionTxt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.jianmai_details_collection_selected, 0, 0, 0);
        }
    }

    private void getProductDetails() {
        showProgress();
        RequestParams params = getCommonParams();
        params.put("idProduct", idProduct);
        MyHttpClient.post(this, Constants.JIANMAI_URL + "manager/merProductManager/wxProductDetail.do", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Progress is hidden here and on both failure paths, so it never stays up after a
                // reply.
                hideProgress();
                try {
                    LogUtil.getLogger().d(response.toString());
                    // If parsing throws, the error is only printed and entity stays null, so the
                    // views stay empty and the collection button does nothing.
                    entity = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), JianmaiProductDetailsEntity.class);
                    fillView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A plain-text failure is passed to the JSON overload with a null body, so
                // hideProgress runs for both kinds of failure.
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });
    }

    /**
     * isFav 为 0 时收藏，否则取消收藏
     */
    private void collectProduct() {
        // The state before the request, captured so the endpoint, the broadcast and the toast all
        // use the same value.
        final int isFav = entity.getIsFav();
        RequestParams params = getCommonParams();
        params.put("idProduct", idProduct);
        MyHttpClient.post(this, Constants.JIANMAI_URL + (isFav == 0 ? Constants.JIANMAI_ADD_COLLECTION : Constants.JIANMAI_CANCEL_COLLECTION), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // Success is judged only by jsonp.msg being exactly "操作成功"; any other message
                    // is shown as a toast and nothing changes.
                    String msg = response.getJSONObject("jsonp").getString("msg");
                    if (!"操作成功".equals(msg)) {
                        CustomToast.showToast(JianmaiDetailsActivity.this, msg);
                        return;
                    }
                    Intent intent = new Intent(Constants.JIANMAI_COLLECTION_UPDATE_ACTION);
                    intent.putExtra(Constants.COLLECTION_GOODS_ID, idProduct);
                    // The broadcast carries the state before the toggle: 0 means the product was
                    // just added, and any other value means it was removed.
                    intent.putExtra(Constants.COLLECTION_GOODS_FAV, isFav);
                    sendBroadcast(intent);
                    // Flips 0 to 1 and any other value to 0, then redraws the button from the new
                    // value.
                    entity.setIsFav(isFav == 0 ? 1 : 0);
                    fillCollection();
                    CustomToast.showToast(JianmaiDetailsActivity.this, isFav == 0 ? "收藏成功" : "取消成功");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
