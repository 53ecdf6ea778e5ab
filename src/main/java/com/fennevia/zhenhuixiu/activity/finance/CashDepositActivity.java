/*
 * Shows the user's current deposit and, when opened with a bound account, lets the user request a
 * withdrawal. onCreate reads the optional mBindAccount extra. That extra decides the title and
 * whether the withdraw section is shown and wired. onCreate then calls getDeposit in both modes to
 * fill the deposit line from myinfo. withdraw checks the entered amount against the account's
 * incomeSum before posting applywithdraw, and the screen closes only when the server answers
 * returnValue 1.
 */
package com.fennevia.zhenhuixiu.activity.finance;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrolin.util.bitmap.Options;
import com.telrolin.widget.CustomToast;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.CommonActivity;
import com.fennevia.zhenhuixiu.activity.RechargeActivity;
import com.fennevia.zhenhuixiu.activity.finance.entity.BindAccountEntity;
import com.fennevia.zhenhuixiu.entity.UserInfoEntity;
import com.fennevia.zhenhuixiu.http.MyHttpClient;
import com.fennevia.zhenhuixiu.utils.LogUtil;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 保证金：显示当前保证金，可去充值缴纳。
 * 从收入页带着已绑定的提现账号（extra mBindAccount，含可提现余额）和公众号二维码（qcodeUrl）打开时，
 * 还可以申请把余额提现到绑定的微信账号。
 */
public class CashDepositActivity extends CommonActivity {

    private TextView depositAmount;
    private EditText withdrawAmount;
    /**
     * Null when the screen is opened without the extra. withdraw reads it without a check, which
     * works because the withdraw button is wired only when it is non-null.
     */
    private BindAccountEntity mBindAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_deposit);
        mBindAccount = (BindAccountEntity) getIntent().getSerializableExtra("mBindAccount");
        // The title follows the mode: 提现 with an account, 保证金 without one.
        findTitle(mBindAccount == null ? "保证金" : "提现");
        depositAmount = (TextView) findViewById(R.id.deposit_amount);
        withdrawAmount = (EditText) findViewById(R.id.withdraw_amount);
        findViewById(R.id.deposit_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CashDepositActivity.this, RechargeActivity.class));
            }
        });
        if (mBindAccount != null) {
            findViewById(R.id.withdraw_layout).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.withdraw_balance)).setText("可提现余额：" + mBindAccount.getIncomeSum() + "元");
            // The QR code url comes from a separate qcodeUrl extra and is read only in withdraw
            // mode.
            mImageLoader.displayImage(getIntent().getStringExtra("qcodeUrl"), (ImageView) findViewById(R.id.withdraw_qrcode), Options.options);
            findViewById(R.id.withdraw_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    withdraw();
                }
            });
        }
        // Runs in both modes, so the deposit line is filled even on the withdraw screen.
        getDeposit();
    }

    private void getDeposit() {
        MyHttpClient.post(this, "https://www.repair-service.example/wx/m/app2/myinfo", getCommonParams(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    LogUtil.getLogger().d(response.toString());
                    // The whole reply is parsed again with fastjson into UserInfoEntity. Any parse
                    // error, or a missing returnValue, is caught below and leaves the deposit text
                    // as laid out.
                    UserInfoEntity entity = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), UserInfoEntity.class);
                    // Only returnValue "1" updates the text; any other reply changes nothing and
                    // shows no message.
                    if (entity.getReturnValue().equals("1")) {
                        depositAmount.setText("当前保证金：" + entity.getDeposit() + "元");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }

    private void withdraw() {
        // Trimmed first, so input made only of spaces counts as empty.
        String amount = withdrawAmount.getText().toString().trim();
        if (TextUtils.isEmpty(amount)) {
            CustomToast.showToast(this, "请输入提现金额");
            return;
        }
        try {
            // Compares the two values as doubles. With an incomeSum of "100.5", an input of
            // "100.50" passes and "100.51" is refused. If either string is not a number, including
            // incomeSum itself, the catch shows the same prompt as for empty input.
            if (Double.parseDouble(amount) > Double.parseDouble(mBindAccount.getIncomeSum())) {
                CustomToast.showToast(this, "提现金额不能大于可提现余额");
                return;
            }
        } catch (NumberFormatException e) {
            CustomToast.showToast(this, "请输入提现金额");
            return;
        }
        // The progress dialog is shown only after validation, so no early return leaves a dialog
        // open.
        showProgress();
        RequestParams params = getCommonParams();
        // The trimmed text is sent exactly as typed, not the parsed double.
        params.put("amount", amount);
        MyHttpClient.post(this, "https://www.repair-service.example/wx/m/app2/applywithdraw", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                hideProgress();
                // tipMsg is shown whatever the outcome; optString gives an empty string when it is
                // absent.
                CustomToast.showToast(CashDepositActivity.this, response.optString("tipMsg"));
                if ("1".equals(response.optString("returnValue"))) {
                    finish();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Routes the failure with a string body to the JSON overload, so both failure
                // paths close the progress dialog.
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });
    }
}
