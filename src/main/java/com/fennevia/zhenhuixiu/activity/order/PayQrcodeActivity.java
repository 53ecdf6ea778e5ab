/*
 * Shows a payment QR code screen built only from the launching intent's extras, with a title, an
 * amount line and an image loaded from a url.
 */
package com.fennevia.zhenhuixiu.activity.order;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrolin.util.bitmap.Options;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.CommonActivity;

/**
 * 收款二维码：extras payType（2 微信、1 支付宝）、price、qrCodeImgUrl、orderId，给客户扫码付款
 */
public class PayQrcodeActivity extends CommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_qrcode);
        // The default of 2 means a missing payType extra, or any value other than 1, falls through
        // to the WeChat title.
        findTitle(getIntent().getIntExtra("payType", 2) == 1 ? "支付宝收款" : "微信收款");
        ((TextView) findViewById(R.id.pay_price)).setText("收款金额：" + getIntent().getStringExtra("price") + "元");
        // The image loader inherited from CommonActivity fetches the QR image asynchronously into
        // the view with the shared display options. If the url extra is absent, a null url is
        // handed to it.
        mImageLoader.displayImage(getIntent().getStringExtra("qrCodeImgUrl"), (ImageView) findViewById(R.id.pay_qrcode), Options.options);
    }
}
