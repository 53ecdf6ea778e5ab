/*
 * Shows a QR code image loaded from the "qrCodeUrl" intent extra, with a progress indicator while
 * the image loader works. The "qrcodeLabel" extra picks one of two modes. With a non-empty label,
 * the screen shows the label in red and a close button, and counts down "timeoutRecommand"
 * minutes. Closing or going back then returns RESULT_OK with the caller's "id". Without a label,
 * tapping the outer layout simply finishes the activity, and back behaves as normal.
 */
package com.fennevia.zhenhuixiu.activity.broker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.CommonActivity;

/**
 * 推荐赚钱的二维码
 */
public class BrokerQrcodeActivity extends CommonActivity {

    ImageView companyLogo;//公司Logo
    ImageView companyQrcode;//公司二维码

    TextView qrcodeLabel;
    TextView qrcodeTime;
    TextView qrcodeCloseBtn;

    RelativeLayout pLayout;
    RelativeLayout cLayout;
    /**
     * Overwritten in onCreate by the intent value, which is null when the extra is absent.
     */
    String qrCodeUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_broker_qrcode);

        // Read before init(), because init() hands qrCodeUrl to the image loader. init() in turn
        // must run before loadIntent(), which uses the views it looks up.
        qrCodeUrl = getIntent().getStringExtra("qrCodeUrl");
        init();

        loadIntent();
    }

    private void loadIntent() {
        // A non-empty label selects timed mode. onBackPressed tests the same condition, so the
        // countdown and the returned result always go together.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("qrcodeLabel"))) {
            qrcodeLabel.setText(getIntent().getStringExtra("qrcodeLabel"));
            qrcodeLabel.setTextColor(getResources().getColor(R.color.red));
            qrcodeCloseBtn.setVisibility(View.VISIBLE);
            qrcodeCloseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            qrcodeTime.setVisibility(View.VISIBLE);
            // A one-minute fallback. parseInt throws on a missing extra (null) or on non-numeric
            // text, and the catch leaves minCount at 1.
            int minCount = 1;
            try {
                minCount = Integer.parseInt(getIntent().getStringExtra("timeoutRecommand"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Minutes become milliseconds, e.g. "5" gives 300000 ms. The timer then ticks every
            // 1000 ms.
            minCount = minCount * 60000;
            TimeCount time = new TimeCount(minCount, 1000);
            time.start();
        } else {
            // Untimed mode: any tap on the outer layout that isn't consumed by a child closes the
            // screen.
            pLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }


    private void init() {
        companyLogo = (ImageView) findViewById(R.id.company_logo);
        companyQrcode = (ImageView) findViewById(R.id.company_qrcode);

        qrcodeLabel = (TextView) findViewById(R.id.qrcode_label);
        qrcodeTime = (TextView) findViewById(R.id.qrcode_time);
        qrcodeCloseBtn = (TextView) findViewById(R.id.qrcode_close_btn);

        pLayout = (RelativeLayout) findViewById(R.id.p_layout);
        cLayout = (RelativeLayout) findViewById(R.id.c_layout);
        // Registering even a null listener makes the view clickable, so taps on the inner layout
        // are consumed there instead of passing through.
        cLayout.setOnClickListener(null);

        // The progress indicator is shown when loading starts and hidden in each of the three end
        // callbacks (failed, complete, cancelled), so it never stays visible after loading ends.
        ImageLoader.getInstance().displayImage(qrCodeUrl, companyQrcode, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                showProgress();
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                hideProgress();
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                hideProgress();
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                hideProgress();
            }
        });
    }

    /**
     * Takes whole seconds, not milliseconds, and pads minutes and seconds to two digits. Example:
     * 125 gives minutes 2 and seconds 5, so "有效剩余时间:02:05". 600 gives "10:00" with no leading
     * zero, since 10 > 9.
     */
    private String joinTime(long millisUntilFinished) {

        StringBuffer sb = new StringBuffer();
        if (millisUntilFinished / 60 > 9) {
            sb.append("有效剩余时间:");
        } else {
            sb.append("有效剩余时间:0");
        }
        sb.append(millisUntilFinished / 60);
        if (millisUntilFinished % 60 < 10) {
            sb.append(":0");
        } else {
            sb.append(":");
        }
        sb.append(millisUntilFinished % 60);
        return sb.toString();
    }


    @Override
    public void onBackPressed() {
        if (!TextUtils.isEmpty(getIntent().getStringExtra("qrcodeLabel"))) {
            Intent intent = new Intent();
            // Echoes the caller's "id" back so the caller's onActivityResult can tell which item
            // this result belongs to.
            intent.putExtra("id", getIntent().getStringExtra("id"));
            setResult(RESULT_OK, intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Created and started only in timed mode. It writes into qrcodeTime on each tick.
     */
    class TimeCount extends CountDownTimer {                                    //计时器
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Converts milliseconds to seconds before formatting, e.g. 299000 ms becomes 299 and
            // shows "04:59".
            qrcodeTime.setText(joinTime(millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            // Replaces the countdown text once the full period has elapsed.
            qrcodeTime.setText("订单已失效，可以关闭后重新推荐");
        }
    }
}
