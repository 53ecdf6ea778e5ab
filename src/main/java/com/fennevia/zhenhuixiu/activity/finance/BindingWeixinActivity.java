/*
 * Lets a user link a WeChat account. The screen shows a QR image whose URL arrives in the
 * launching intent, and the button starts ShareSDK authorization on the WeChat platform. When
 * authorization completes, profile fields from the platform's stored data are copied into a
 * BindWeixinEntity, handed through the handler, and posted as JSON to the bind-account endpoint. A
 * returnValue of "1" closes the screen with a success toast; any other value keeps it open with a
 * failure toast.
 */
package com.fennevia.zhenhuixiu.activity.finance;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSONObject;
import com.telrolin.util.bitmap.Options;
import com.telrolin.util.log.LogUtil;
import com.telrolin.widget.CustomToast;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.CommonActivity;
import com.fennevia.zhenhuixiu.activity.finance.entity.BindWeixinEntity;
import com.fennevia.zhenhuixiu.http.MyHttpClient;

import java.util.HashMap;

import org.apache.http.Header;

public class BindingWeixinActivity extends CommonActivity implements android.view.View.OnClickListener {

    private ImageView bindingCodeImg;
    /**
     * Bound to the looper of the thread that constructs the activity, which is the main thread, so
     * checkBinding and its progress and network calls run there rather than on the thread that
     * delivers the ShareSDK callback; it reads the entity under the key "mBindWeixin" that
     * onComplete sets.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            checkBinding((BindWeixinEntity) msg.getData().getSerializable("mBindWeixin"));
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding_weixin);
        findTitle("绑定");
        bindingCodeImg = ((ImageView) findViewById(R.id.binding_code_img));
        findViewById(R.id.binding_code_btn).setOnClickListener(this);
        ShareSDK.initSDK(this);

        // The image URL is read from the intent extra "qcodeUrl", which whoever starts this
        // activity must supply.
        ImageLoader.getInstance().displayImage(getIntent().getStringExtra("qcodeUrl"),
                bindingCodeImg, Options.options);

    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.binding_code_btn:
                thiredLogin(Wechat.NAME);

                break;
        }
    }

    /**
     * The listener is registered before authorize is called, so the result of this authorization
     * reaches the callbacks below.
     */
    private void thiredLogin(String platformName) {
        final Platform weibo = ShareSDK.getPlatform(platformName);
        weibo.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                LogUtil.getLogger().d(platform.getName());
                LogUtil.getLogger().d("platform.getDb().getExpiresIn()=" + platform.getDb().getExpiresIn());
                LogUtil.getLogger().d("platform.getDb().getExpiresTime()=" + platform.getDb().getExpiresTime());
                LogUtil.getLogger().d("platform.getDb().getPlatformNname()=" + platform.getDb().getPlatformNname());
                LogUtil.getLogger().d("platform.getDb().getPlatformVersion()=" + platform.getDb().getPlatformVersion());
                LogUtil.getLogger().d("platform.getDb().getUserGender()=" + platform.getDb().getUserGender());
                LogUtil.getLogger().d("platform.getDb().getUserIcon()=" + platform.getDb().getUserIcon());
                LogUtil.getLogger().d("platform.getDb().getUserId()=" + platform.getDb().getUserId());
                LogUtil.getLogger().d("platform.getDb().getUserName()=" + platform.getDb().getUserName());
                LogUtil.getLogger().d("platform.getDb().get(unionid)=" + platform.getDb().get("unionid"));
                BindWeixinEntity mBindWeixin = new BindWeixinEntity();

                // Fields without a dedicated getter are read from the platform's stored data by
                // key; language and privilege are fixed strings, not values from WeChat.
                mBindWeixin.setCity(platform.getDb().get("city"));
                mBindWeixin.setCountry(platform.getDb().get("country"));
                mBindWeixin.setHeadimgurl(platform.getDb().getUserIcon());
                mBindWeixin.setLanguage("zh_CN");
                mBindWeixin.setNickname(platform.getDb().getUserName());
                mBindWeixin.setOpenid(platform.getDb().get("openid"));
                mBindWeixin.setPrivilege("android");
                mBindWeixin.setProvince(platform.getDb().get("province"));
                mBindWeixin.setSex(platform.getDb().getUserGender());
                mBindWeixin.setUnionid(platform.getDb().get("unionid"));

                // The entity travels as a Serializable under "mBindWeixin", the key handleMessage
                // reads back; msg.what is set but handleMessage does not look at it.
                Bundle bundle = new Bundle();
                bundle.putSerializable("mBindWeixin", mBindWeixin);
                Message msg = new Message();
                msg.setData(bundle);
                msg.what = 0;
                mHandler.sendMessage(msg);


                // Runs after the message is queued and clears the stored authorization, so the
                // next tap authorizes again instead of reusing this account; the entity already
                // holds the strings it needs.
                weibo.removeAccount(true);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                LogUtil.getLogger().d(platform.getName());
                // Errors are shown as the throwable's string, while a cancellation below is only
                // logged and leaves the screen unchanged.
                CustomToast.showToast(BindingWeixinActivity.this, throwable.toString());
            }

            @Override
            public void onCancel(Platform platform, int i) {
                LogUtil.getLogger().d(platform.getName());
            }
        });
        weibo.authorize();
    }

    /**
     * Sends bindtype "1" and the whole entity, serialized by fastjson, as accountJson, on top of
     * the shared parameters from getCommonParams.
     */
    private void checkBinding(BindWeixinEntity mBindWeixin) {
        showProgress();
        RequestParams params = getCommonParams();
        params.put("bindtype", "1");
        params.put("accountJson", JSONObject.toJSONString(mBindWeixin));
        MyHttpClient.post(this, "https://www.repairapp.example/wx/m/app2/bindaccount", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, org.json.JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                hideProgress();
                try {
                    com.fennevia.zhenhuixiu.utils.LogUtil.getLogger().d(response.toString());
                    // A missing returnValue makes getString throw into the catch below, which only
                    // prints the trace; progress is already hidden, and the screen stays open with
                    // no toast.
                    if (response.getString("returnValue").equals("1")) {
                        CustomToast.showToast(BindingWeixinActivity.this, "绑定成功");
                        finish();
                    } else {
                        CustomToast.showToast(BindingWeixinActivity.this, "绑定失败");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, org.json.JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Text failures are routed to the JSON overload with a null body, so the progress
                // indicator is hidden in one place.
                onFailure(statusCode, headers, throwable, (org.json.JSONObject) null);
            }
        });
    }
}
