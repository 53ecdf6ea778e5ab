package com.fennevia.zhenhuixiu.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fennevia.zhenhuixiu.R;
import com.telrolin.widget.CustomToast;

/**
 * 缴纳保证金 (reached only from MyApplication.authDialog type 2). Shows the deposit from the pref
 * "userdeposit". There is no payment service here: the button only says so, and nothing is ever
 * marked as paid. Nothing is handed back.
 */
public class PayActivity extends CommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        findTitle("缴纳保证金");

        // An empty or missing pref shows "--" instead of an amount.
        String deposit = getCoreApplication().getPreferenceConfig().getString("userdeposit", "");
        ((TextView) findViewById(R.id.pay_amount))
                .setText(TextUtils.isEmpty(deposit) ? "--" : deposit + " 元");
        // The button never pays and changes nothing; it only shows a message.
        findViewById(R.id.pay_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomToast.showToast(PayActivity.this, "暂不支持在线支付，请联系客服缴纳保证金");
            }
        });
    }
}
