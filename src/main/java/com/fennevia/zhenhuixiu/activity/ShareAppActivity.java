/*
 * Shows an invite screen whose button opens the ShareSDK one-key share panel for a link tied to
 * the signed-in user. onCreate reads the user id, user name and share image URL from the
 * application preferences, then builds the link, label and promotional text before wiring the
 * button, so showShare only assembles and opens the panel. ShareContentCustomize then rewrites the
 * content for the platform the user picks. getRes separately posts for reward-point values and
 * stores them in fields.
 */
package com.fennevia.zhenhuixiu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.sharesdk.framework.CustomPlatform;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.entity.ResEntity;
import com.fennevia.zhenhuixiu.http.MyHttpClient;
import com.fennevia.zhenhuixiu.utils.LogUtil;

import java.net.URLEncoder;

import org.apache.http.Header;

public class ShareAppActivity extends CommonActivity {

    Button shareBtn;
    TextView lebel2;
    TextView lebel4;
    String registerRewardPoin;
    String shareRewardPoint;
    String serverUrl;
    String image;
    String shareContent;
    String label;
    String state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_app);

        state = getCoreApplication().getPreferenceConfig().getString("userstate", "");
        try {
            // The user name is URL-encoded as UTF-8 so that spaces and non-ASCII characters
            // survive in the query; if encoding throws, the raw name is appended instead.
            serverUrl = "http://www.service.example/wx/share?type=1&id=" + getCoreApplication().getPreferenceConfig().getString("userId", "") + "&name=" +
                    URLEncoder.encode(getCoreApplication().getPreferenceConfig().getString("zhx_user_name", ""), "utf-8");
        } catch (Exception e) {
            serverUrl = "http://www.service.example/wx/share?type=1&id=" + getCoreApplication().getPreferenceConfig().getString("userId", "") + "&name=" +
                    getCoreApplication().getPreferenceConfig().getString("zhx_user_name", "");
        }
        image = getCoreApplication().getPreferenceConfig().getString("app_share_image_url", "");
        // The user's name in brackets is followed by a fixed invitation line; the Wechat, Weibo
        // and QQ branches use it as title or text.
        label = "[" + getCoreApplication().getPreferenceConfig().getString("zhx_user_name", "") + "］给你一个真会修，书我一段创业史";
        shareContent = "真会修是一个共享、共创、共赢的互联网维修平台，平台有强大的获客渠道！加入真会修不仅有单做，还可以赚业务股，一举两得！";
        findView();
        addListener();
    }

    private void findView() {
        findTitle("分享有礼");
        shareBtn = (Button) findViewById(R.id.share_btn);
        lebel2 = (TextView) findViewById(R.id.lebel2);
        lebel4 = (TextView) findViewById(R.id.lebel4);
    }

    private void addListener() {
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = getCoreApplication().getPreferenceConfig().getString("loginname", "");
                String password = getCoreApplication().getPreferenceConfig().getString("password", "");
                showShare();
            }
        });
    }

    private void showShare() {
        // The SDK is initialised on every click, before the panel is built.
        ShareSDK.initSDK(getApplicationContext());
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setImageUrl(image);
        // By default the link itself is the title and title link; the Wechat and QQ branches of
        // ShareContentCustomize replace the title with label.
        oks.setTitle(serverUrl);
        oks.setTitleUrl(serverUrl);
        oks.setText(shareContent);
        oks.setShareContentCustomizeCallback(new ShareContentCustomize());
        oks.setComment(shareContent);
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl(serverUrl);
        oks.setUrl(serverUrl);
        oks.show(getApplicationContext());
    }

    private void getRes() {
        RequestParams params = getCommonParams();
        params.put("type", "1");

        // Posts type "1" and, on success, copies the register and share reward points from the
        // parsed ResEntity into fields, then calls fillData. Parse errors are printed and leave
        // the fields unchanged.
        MyHttpClient.post(this, "https://www.service.example/wx/m/app2/GetRes", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                hideProgress();
                try {
                    ResEntity entity = JSONObject.parseObject(new String(responseBody), ResEntity.class);
                    registerRewardPoin = entity.getRegisterRewardPoint();
                    shareRewardPoint = entity.getShareRewardPoint();
                    fillData();
                    LogUtil.getLogger().d(new String(responseBody));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                hideProgress();
            }
        });
    }

    private void fillData() {
    }

    /**
     * Called by OnekeyShare after a platform is picked; the branches tune share type and fields by
     * platform name, and unlisted platforms keep what showShare set.
     */
    public class ShareContentCustomize implements ShareContentCustomizeCallback {
        @Override
        public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
            // custom platforms keep the default share content
            if (platform instanceof CustomPlatform) {
            } else if ("Wechat".equals(platform.getName()) || "WechatMoments".equals(platform.getName()) || "WechatFavorite".equals(platform.getName())) {
                // All three Wechat targets share a web page with label as title and the
                // promotional text as body.
                paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                paramsToShare.setTitle(label);
                paramsToShare.setComment(shareContent);
                paramsToShare.setText(shareContent);
                paramsToShare.setUrl(serverUrl);
            } else if ("SinaWeibo".equals(platform.getName())) {
                paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                paramsToShare.setUrl(serverUrl);
                // For Weibo, the text carries label and the link on separate lines.
                paramsToShare.setText(label + "\n" + serverUrl);
                paramsToShare.setSiteUrl(label + "\n" + serverUrl);
                paramsToShare.setComment(shareContent);
            } else if ("QZone".equals(platform.getName()) || "QQ".equals(platform.getName())) {
                // QQ and QZone use the app share type, with the promotional text also passed as
                // extra info.
                paramsToShare.setShareType(Platform.SHARE_APPS);
                paramsToShare.setTitle(label);
                paramsToShare.setUrl(serverUrl);
                paramsToShare.setComment(shareContent);
                paramsToShare.setExtInfo(shareContent);
            }
        }
    }
}
