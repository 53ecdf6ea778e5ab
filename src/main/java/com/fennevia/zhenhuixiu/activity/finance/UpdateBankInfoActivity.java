/*
 * Lets the user edit a bank card. onCreate binds the views, attaches the listeners and fetches the
 * user's info, whose bank name, card holder, card number and bank id prefill the form. Tapping the
 * bank name opens SelectBankActivity, whose result replaces bankId and the shown name. Tapping
 * next validates the three inputs and posts them to EditBankCard. The server's tip is always
 * shown, and the screen closes only when returnValue is "1".
 */
package com.fennevia.zhenhuixiu.activity.finance;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telrolin.util.log.LogUtil;
import com.telrolin.widget.CustomToast;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.CommonActivity;
import com.fennevia.zhenhuixiu.entity.UserInfoEntity;
import com.fennevia.zhenhuixiu.http.MyHttpClient;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 修改银行卡信息
 *
 */
public class UpdateBankInfoActivity extends CommonActivity {


    private TextView bankName;
    private EditText bankUserName;
    private EditText bankNo;
    private TextView next;
    /**
     * Id of the chosen bank, set by fillView or by the SelectBankActivity result. checkData
     * requires it, and saveBankInfo sends it under the bankName key.
     */
    String  bankId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_bank_info);
        findView();
        addListener();
        getUserInfo();
    }

    private void findView() {
        findTitle("修改银行卡信息");
        bankName  = (TextView) findViewById(R.id.bank_name);
        bankUserName = (EditText) findViewById(R.id.bank_user_name) ;
        bankNo = (EditText) findViewById(R.id.bank_no);
        next = (TextView) findViewById(R.id.next);
    }
    /**
     * Does nothing until getUserInfo has stored entity. If the info response arrives after a bank
     * was picked, the stored bank replaces that pick.
     */
    private void fillView(){
        if(entity!=null){
            bankName.setText(entity.getBankName());
            bankUserName.setText(entity.getCardHolder());
            bankNo.setText(entity.getBankCardNo());
            bankId=entity.getBankNameId();

        }
    }

    private void addListener() {
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkData();
            }
        });
        bankName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(UpdateBankInfoActivity.this, SelectBankActivity.class);
                // Uses request code 0, which onActivityResult does not check.
                startActivityForResult(intent, 0);
            }
        });
    }

    private void checkData() {
        // Checks run in form order and stop at the first gap with a single toast. A field counts
        // as empty only at length zero, so spaces pass.
        if (TextUtils.isEmpty(bankId)) {
            CustomToast.showToast(this, "请选择开户行");
            return;
        }
        if (TextUtils.isEmpty(bankUserName.getText().toString())) {
            CustomToast.showToast(this, "请输入持卡人");
            return;
        }
        if (TextUtils.isEmpty(bankNo.getText().toString())) {
            CustomToast.showToast(this, "请输入卡号");
            return;
        }
        saveBankInfo();
    }

    /**
     * Stays null until the myinfo response has been parsed with fastjson; fillView reads it.
     */
    UserInfoEntity entity;

    public void getUserInfo() {
        MyHttpClient.post(this,
                "https://www.service-host.example/wx/m/app2/myinfo",
                getCommonParams(), new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        try {
                            LogUtil.getLogger().d(response.toString());
                            // The whole response is mapped onto UserInfoEntity; a parse error is
                            // caught and leaves the form unfilled.
                            entity = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), UserInfoEntity.class);
                            fillView();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                    }
                });
    }

    public void saveBankInfo(){
        RequestParams params=getCommonParams();
                    params.put("bankCardNo",bankNo.getText().toString());
                    params.put("cardHolder",bankUserName.getText().toString());
                    // The bank's id is sent under the bankName key, not the displayed name.
                    params.put("bankName", bankId);
        MyHttpClient.post(this,"https://www.service-host.example/wx/m/app2/EditBankCard"
                , params,new JsonHttpResponseHandler(){
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        try {
                            LogUtil.getLogger().d(response.toString());
                            // tipMsg is shown on every successful response, whether or not the
                            // edit was accepted.
                            CustomToast.showToast(UpdateBankInfoActivity.this, response.getString("tipMsg"));
                            if (response.getString("returnValue").equals("1")) {
                                UpdateBankInfoActivity.this.finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                    }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent mIntent) {
        super.onActivityResult(requestCode, resultCode, mIntent);
        // Only RESULT_OK updates the bank, so a cancelled pick keeps the previous choice.
        if (resultCode == RESULT_OK) {
            bankId = mIntent.getStringExtra("bankId");
            bankName.setText(mIntent.getStringExtra("bankName"));
        }
    }

}
