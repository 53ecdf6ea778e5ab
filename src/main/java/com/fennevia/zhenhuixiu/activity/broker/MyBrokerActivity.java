/*
 * Broker dashboard screen that requests broker info on start and fills the balance and join button
 * when that data arrives through fillView. The area-proxy and rules entries are wired at once and
 * open fixed web pages. The QR code, article, income, subordinate and level entries, plus the join
 * button, get listeners only once fillView runs. Those entries check the inherited isBroker flag
 * and call getUserInfo2 instead of opening their screen when it is 0.
 */
package com.fennevia.zhenhuixiu.activity.broker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.WebActivity;
import com.fennevia.zhenhuixiu.activity.broker.entity.BrokerInfoEntity;
import com.fennevia.zhenhuixiu.activity.jianmai.JianmaiBaseActivity;

/**
 * 我要赚钱
 */
public class MyBrokerActivity extends JianmaiBaseActivity implements View.OnClickListener{


    private TextView myIncomeMoneyTxt;
    private Button joinBrokerBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_broker);

        findTitle("我要赚钱");
        myIncomeMoneyTxt = (TextView) findViewById(R.id.my_income_money);
        joinBrokerBtn = (Button) findViewById(R.id.into_broker_btn);
        // These two entries need no broker data, so they work even before the broker info has been
        // filled in.
        findViewById(R.id.broker_area_proxy).setOnClickListener(this);
        findViewById(R.id.broker_describe).setOnClickListener(this);

        // The broker-only listeners depend on fillView being called with the result of this
        // request; until then those tiles do nothing when tapped.
        getBrokerInfo(true, -1);
    }

    /**
     * Called from fillView, so it runs each time data is filled. Setting a listener again replaces
     * the previous one rather than adding a second.
     */
    private void addClick() {
        findViewById(R.id.broker_qrcode).setOnClickListener(this);
        findViewById(R.id.broker_article_share).setOnClickListener(this);
        findViewById(R.id.broker_spread_income).setOnClickListener(this);
        findViewById(R.id.broker_my_offline).setOnClickListener(this);
        findViewById(R.id.broker_my_level).setOnClickListener(this);

        joinBrokerBtn.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Each case either sets a target class and breaks to the startActivity call below, or
        // returns early without navigating.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.broker_qrcode://我的二维码
                // isBroker and qrCodeUrl are inherited fields. A value of 0 sends the user to
                // getUserInfo2 instead; the next four cases repeat this guard.
                if (isBroker == 0) {
                    getUserInfo2();
                    return;
                }
                intent.setClass(this, BrokerQrcodeActivity.class);
                // No "qrcodeLabel" extra is sent, so BrokerQrcodeActivity opens in its untimed
                // mode and closes on a tap outside the inner layout.
                intent.putExtra("qrCodeUrl", qrCodeUrl);
                break;
            case R.id.broker_article_share://文章分享
                if (isBroker == 0) {
                    getUserInfo2();
                    return;
                }
                intent.setClass(this, BrokerArticleActivity.class);
                break;
            case R.id.broker_spread_income://推广收益
                if (isBroker == 0) {
                    getUserInfo2();
                    return;
                }
                intent.setClass(this, BrokerMoneyActivity.class);
                break;
            case R.id.broker_my_offline://我的用户
                if (isBroker == 0) {
                    getUserInfo2();
                    return;
                }
                intent.setClass(this, BrokerSubordinateActivity.class);
                break;
            case R.id.broker_my_level://用户等级
                if (isBroker == 0) {
                    getUserInfo2();
                    return;
                }
                intent.setClass(this, BrokerLevelActivity.class);
                break;

            case R.id.broker_area_proxy://区域代理
                intent.setClass(this, WebActivity.class);
                intent.putExtra("serverUrl", "http://www.app-service.example/wx//m/app/linkpage?key=zhuanqianchengshihehuoren");
                // Passes showBottom as false to WebActivity along with the fixed page address.
                intent.putExtra("showBottom", false);
                break;
            case R.id.broker_describe://推广规则
                intent.setClass(this, WebActivity.class);
                intent.putExtra("serverUrl", "http://www.app-service.example/wx//m/app/linkpage?key=zhuanqiantuiguanguize");
                intent.putExtra("showBottom", false);
                break;
            case R.id.into_broker_btn:
                // The join button always goes to getUserInfo2, whatever isBroker holds.
                getUserInfo2();
                return;
            default:
                break;
        }
        // Reached only by cases that break; the early returns skip navigation.
        if (null != intent) {
            startActivity(intent);
        }
    }

    @Override
    public void fillView(BrokerInfoEntity mBrokerInfoEntity) {
        addClick();
        myIncomeMoneyTxt.setText(mBrokerInfoEntity.getBalance());
        if(mBrokerInfoEntity.getIsAgent().equals("1")){
            joinBrokerBtn.setVisibility(View.GONE);
        }else{
            joinBrokerBtn.setVisibility(View.VISIBLE);
        }
    }
}
