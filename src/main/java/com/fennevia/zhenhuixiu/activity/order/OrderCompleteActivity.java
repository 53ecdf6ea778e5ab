/*
 * Builds the order-completion quote screen: it inflates the layout, adds one OrderQuoteView to the
 * item container and routes that view's photo requests through the inherited media picker. When
 * the view asks for a photo, its callback is stored and the picker popup is shown. The chosen
 * image URI later arrives in onReturnImageUri and goes to that stored callback. On destroy it
 * broadcasts the action zhhx_del_order_photo.
 */
package com.fennevia.zhenhuixiu.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.common.activity.MediaActivity;
import com.fennevia.zhenhuixiu.activity.common.view.ICameraCallBack;
import com.fennevia.zhenhuixiu.activity.order.view.OrderQuoteView;

/**
 * 订单完成报价页面
 */
public class OrderCompleteActivity extends MediaActivity{

    private TextView orderQuoteLabel;
    private TextView orderQuoteHint;
    private EditText orderPriceEdt;
    private LinearLayout orderQuoteItemLayout;
    /**
     * Callback of the view that last asked for a photo; null until the first request, and each
     * request replaces it.
     */
    ICameraCallBack mICameraCallBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_complete);
        init();
    }

    private void init(){
        orderQuoteLabel = (TextView) findViewById(R.id.order_quote_label);
        orderQuoteHint = (TextView) findViewById(R.id.order_quote_hint);
        orderPriceEdt = (EditText) findViewById(R.id.order_price);
        orderQuoteItemLayout = (LinearLayout) findViewById(R.id.order_quote_item_layout);
        OrderQuoteView mOrderQuoteView = new OrderQuoteView(this);
        mOrderQuoteView.setmICameraCallBack(new ICameraCallBack() {
            @Override
            public void returnPhotoPath(String path) {

            }

            @Override
            public void getPhotoPath(View view, ICameraCallBack mICallBack) {
                // Kept before the popup opens because the picked image arrives later, in
                // onReturnImageUri.
                mICameraCallBack = mICallBack;
                showViewPopu(view);
            }

            @Override
            public void delPhotoPath(String path) {

            }
        });
        orderQuoteItemLayout.addView(mOrderQuoteView);
    }

    @Override
    public void onReturnImageUri(String imageUri) {
        super.onReturnImageUri(imageUri);
        // A result that comes before any photo request is dropped.
        if (mICameraCallBack != null) {
            mICameraCallBack.returnPhotoPath(imageUri);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Intent intent = new Intent();
        intent.setAction("zhhx_del_order_photo");
        // The extra is the string "true", not a boolean.
        intent.putExtra("un_register_quote_view", "true");
        sendBroadcast(intent);
    }
}
