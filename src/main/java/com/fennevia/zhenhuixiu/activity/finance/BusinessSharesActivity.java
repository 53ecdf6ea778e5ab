/*
 * Shows the user's business shares. On creation it wires up the views, starts the wave animation,
 * and requests the figures from the myworkstock endpoint. The JSON reply is mapped whole onto
 * BusinessSharesEntity, and its label, point, amount and evaluation time are written into the
 * views. The point and amount are then animated as numbers. The wave helper started in init is
 * cancelled in onDestroy.
 */
package com.fennevia.zhenhuixiu.activity.finance;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextView;

import com.telrolin.util.log.LogUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.CommonActivity;
import com.fennevia.zhenhuixiu.activity.finance.entity.BusinessSharesEntity;
import com.fennevia.zhenhuixiu.activity.finance.view.AutoWidthTextView;
import com.fennevia.zhenhuixiu.activity.finance.view.NumAnimation;
import com.fennevia.zhenhuixiu.activity.finance.view.WaveHelper;
import com.fennevia.zhenhuixiu.activity.finance.view.WaveView;
import com.fennevia.zhenhuixiu.application.MyApplication;
import com.fennevia.zhenhuixiu.http.MyHttpClient;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 我的业务股
 */
public class BusinessSharesActivity extends CommonActivity implements
        android.view.View.OnClickListener {
    AutoWidthTextView sharesLabel;
    AutoWidthTextView sharesPoint;
    AutoWidthTextView sharesMoney;
    TextView sharesTime;
    WaveView waveView;
    private WaveHelper mWaveHelper;
    /**
     * Together with the zero width below, this gives the wave view a white border of zero width in
     * init.
     */
    private int mBorderColor = Color.parseColor("#ffffff");
    private int mBorderWidth = 0;
    private TextView title;
    private TextView goText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_shares);
        // init must come first, because the response handler calls fillView, which writes into the
        // views that init looks up.
        init();
        getMyWorkStock();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the wave animation started in init; mWaveHelper is set only once init has run from
        // onCreate.
        mWaveHelper.cancel();
    }

    // 初始化
    private void init() {
        title = (TextView) findViewById(R.id.title);
        goText = (TextView) findViewById(R.id.go_text);
        waveView = (WaveView) findViewById(R.id.wave);
        sharesLabel = (AutoWidthTextView) findViewById(R.id.business_share_label);
        sharesPoint = (AutoWidthTextView) findViewById(R.id.business_share_point);
        sharesMoney = (AutoWidthTextView) findViewById(R.id.business_share_money);
        sharesTime = (TextView) findViewById(R.id.business_share_time);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.user_shares_desc).setOnClickListener(this);
        waveView.setBorder(mBorderWidth, mBorderColor);
        mWaveHelper = new WaveHelper(waveView);
        mWaveHelper.start();
        // Opens PointDetailsActivity without extras.
        goText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	Intent intent = new Intent();
            	intent.setClass(BusinessSharesActivity.this, PointDetailsActivity.class);
            	startActivity(intent);
            }
        });
    }

    /**
     * The texts are set first, so each field shows its raw string. doAnimation then drives only
     * the point and amount views, and where a value does not parse as a float the raw text simply
     * stays.
     */
    private void fillView(BusinessSharesEntity data) {
        sharesLabel.setText(data.getPerformanceStock());
        sharesTime.setText("评估时间:" + data.getEvaluationOn());
        sharesPoint.setText(data.getPoint());
        sharesMoney.setText(data.getPerformance());
        doAnimation(data.getPoint(), sharesPoint);
        doAnimation(data.getPerformance(), sharesMoney);
    }

    /**
     * Parses the label as a float, for example "128.50" becomes 128.5, and builds a NumAnimation
     * for mTv with that target, running 1000 ms at an accelerating pace. Null or non-numeric text
     * such as "N/A" throws, which is caught and printed, and no animation starts.
     */
    private void doAnimation(String label, TextView mTv) {
        try {
            float num = Float.parseFloat(label);
            NumAnimation na = new NumAnimation(this, mTv, num);
            na.setDuration(1000);// 动画持续时间
            na.setFillAfter(false);// 动画结束后不停留在最后一帧上
            na.setInterpolator(new AccelerateInterpolator());// 设置动画插入器
            na.startAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.user_shares_desc:
                // Shows the shares description from string resources in the application's toast
                // dialog.
                MyApplication.toastDialog(
                        getString(R.string.user_shares_desc), this);
                break;
        }
    }

    public void getMyWorkStock() {
        MyHttpClient.post(this, "https://www.repairapp.example/wx/m/app2/myworkstock", getCommonParams(),
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        try {
                            LogUtil.getLogger().d(response.toString());
                            // fastjson maps the whole response object onto BusinessSharesEntity,
                            // so the JSON keys must match the entity's properties; a parse failure
                            // is caught below and fillView is skipped.
                            BusinessSharesEntity data = com.alibaba.fastjson.JSONObject.parseObject(
                                    response.toString(), BusinessSharesEntity.class);
                            fillView(data);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        // Failures only defer to the default handling; no message is shown and the
                        // views keep their layout defaults.
                        super.onFailure(statusCode, headers, responseString, throwable);
                    }
                });
    }

}
