/*
 * Takes a recharge amount from the user and posts it to create a payment order, and reports the
 * outcome only by toast. The button tap runs recharge. It rejects a blank trimmed amount before
 * any network call, then sends the amount with the common parameters. A returnValue of "1"
 * produces a toast that names the order as unpaid, and any other value shows the server's tipMsg.
 * The screen stays open in every case.
 */
package com.fennevia.zhenhuixiu.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.telrolin.widget.CustomToast;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.finance.entity.OnlinePayEntity;
import com.fennevia.zhenhuixiu.http.MyHttpClient;
import com.fennevia.zhenhuixiu.utils.LogUtil;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 账户充值（保证金、欠费、会卖发布余额不足时）：按金额生成支付订单。
 * 应用里没有支付客户端，订单生成后不能完成支付，余额不变。
 */
public class RechargeActivity extends CommonActivity {

    private EditText amountEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        findTitle("充值");
        amountEdit = (EditText) findViewById(R.id.recharge_amount);
        findViewById(R.id.recharge_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recharge();
            }
        });
    }

    private void recharge() {
        // Trimming makes an input of only spaces count as empty. The amount goes out as text and
        // is not checked here to be numeric or positive.
        String amount = amountEdit.getText().toString().trim();
        if (TextUtils.isEmpty(amount)) {
            CustomToast.showToast(this, "请输入充值金额");
            return;
        }
        // Progress appears only after validation passes, so the early return above never leaves a
        // spinner showing.
        showProgress();
        RequestParams params = getCommonParams();
        params.put("amount", amount);
        MyHttpClient.post(this, "https://www.repair-service.example/wx/m/app2/recharge", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                hideProgress();
                try {
                    LogUtil.getLogger().d(response.toString());
                    // If parsing fails or returnValue is missing, control ends in the catch with
                    // no toast, although progress has already been hidden.
                    OnlinePayEntity entity = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), OnlinePayEntity.class);
                    if (entity.getReturnValue().equals("1")) {
                        // The order identifier shown here comes from the parsed entity's order
                        // field.
                        CustomToast.showToast(RechargeActivity.this, "订单" + entity.getOrder() + "未支付：没有可用的支付方式");
                    } else {
                        CustomToast.showToast(RechargeActivity.this, entity.getTipMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // A failure only hides progress, and the user is shown no message.
                hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });
    }
}
