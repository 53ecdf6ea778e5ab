/*
 * Shows whether the user has joined the guarantee service from the isDanbao extra, with a missing
 * extra counting as not joined. Only in that case is the join button shown, and it opens
 * CashDepositActivity. The text is set once in onCreate, so coming back after paying does not
 * change it.
 */
package com.fennevia.zhenhuixiu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.finance.CashDepositActivity;

/**
 * 担保服务：extra isDanbao 为 true 时已加入担保；否则可去缴纳保证金加入
 */
public class DanbaoMainActivity extends CommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_danbao_main);
        findTitle("担保服务");
        TextView state = (TextView) findViewById(R.id.danbao_state);
        Button join = (Button) findViewById(R.id.danbao_join);
        if (getIntent().getBooleanExtra("isDanbao", false)) {
            state.setText("您已加入担保服务，平台以您的保证金为您承接的订单提供担保。");
            join.setVisibility(View.GONE);
        } else {
            state.setText("您还未加入担保服务。缴纳保证金后即可加入，平台将为您承接的订单提供担保。");
            join.setVisibility(View.VISIBLE);
            join.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This screen stays below the deposit screen, and nothing is handed back.
                    startActivity(new Intent(DanbaoMainActivity.this, CashDepositActivity.class));
                }
            });
        }
    }
}
