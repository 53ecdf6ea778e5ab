/*
 * Builds one text block from string extras. Price and deposit paid are always listed; the invoice
 * details follow only when needInvoice is true, and otherwise a single no-invoice line does. Any
 * missing extra prints as an empty value after its label.
 */
package com.fennevia.zhenhuixiu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.fennevia.zhenhuixiu.R;

/**
 * 订单的发票信息和价格（日程“报价”）：内容都来自 extras
 */
public class InvoiceActivity extends CommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice);
        findTitle("发票信息");
        Intent intent = getIntent();
        StringBuilder info = new StringBuilder();
        info.append("订单价格：").append(text(intent, "price")).append("\n");
        info.append("已付订金：").append(text(intent, "penny")).append("\n");
        if (intent.getBooleanExtra("needInvoice", false)) {
            info.append("发票抬头：").append(text(intent, "company")).append("\n");
            info.append("纳税人识别号：").append(text(intent, "taxNo")).append("\n");
            info.append("开户银行：").append(text(intent, "openingBank")).append("\n");
            info.append("银行账号：").append(text(intent, "bankAccount")).append("\n");
            info.append("公司地址：").append(text(intent, "companyAddress")).append("\n");
            info.append("公司电话：").append(text(intent, "companyTel")).append("\n");
            // Contact name and phone share one line, separated by two spaces; the last line, the
            // note, has no trailing newline.
            info.append("收件人：").append(text(intent, "contact")).append("  ").append(text(intent, "phone")).append("\n");
            info.append("邮寄地址：").append(text(intent, "address")).append("\n");
            info.append("备注：").append(text(intent, "note"));
        } else {
            info.append("客户不需要发票");
        }
        ((TextView) findViewById(R.id.invoice_info)).setText(info.toString());
    }

    /**
     * getStringExtra gives null for a missing or non-String extra, and mapping it to an empty
     * string keeps the word null out of the text.
     */
    private static String text(Intent intent, String name) {
        String value = intent.getStringExtra(name);
        return value == null ? "" : value;
    }
}
