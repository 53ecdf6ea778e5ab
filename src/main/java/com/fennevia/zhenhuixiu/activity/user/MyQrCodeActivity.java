/*
 * Fetches a list of QR code entries from the server, shows them in a list, and lets the user share
 * any entry through the ShareSDK one-key share panel. onCreate reads the share image URL from
 * preferences, sets the fixed share text and calls getMyQrcode. On success, the infoList array is
 * parsed and passed to fillView. Each item's share callback sets label and serverUrl and then
 * calls showShare. The label and link that ShareContentCustomize reads therefore belong to the
 * most recently tapped item.
 */
package com.fennevia.zhenhuixiu.activity.user;

import android.os.Bundle;
import android.widget.ListView;

import cn.sharesdk.framework.CustomPlatform;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.CommonActivity;
import com.fennevia.zhenhuixiu.activity.user.adapter.MyQrcodeAdapter;
import com.fennevia.zhenhuixiu.activity.user.adapter.MyQrcodeItemAdapter;
import com.fennevia.zhenhuixiu.activity.user.entity.MyQrcode;
import com.fennevia.zhenhuixiu.http.MyHttpClient;
import com.fennevia.zhenhuixiu.utils.LogUtil;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 *二维码
*/
public class MyQrCodeActivity extends CommonActivity{

    ListView qrcodeListView;
    String shareContent;
    String image;

    String label;

    /**
     * Base link for every share; doShare appends the tapped item's url to it, so an item url "abc"
     * yields mUrl + "abc".
     */
    String mUrl = "http://www.repairapp.example/wx//m/app/HtmlSetting?key=MyShare&imgUrl=";

    String serverUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_qrcode);
        findTitle("我的二维码");

        // Falls back to an empty string when the preference is absent, and that value is still
        // handed to setImageUrl.
        image = getCoreApplication().getPreferenceConfig().getString("app_share_image_url", "");
        shareContent = "快修宝致力于极致、透明、可信、共赢的维修服务，为您提供专业服务、透明报价、全国联保的放心维修服务！";
        qrcodeListView = (ListView)findViewById(R.id.my_qrcode);
        // Until an item is tapped, the share link is the bare base URL with nothing appended.
        serverUrl = mUrl;
        getMyQrcode();
    }

    private void fillView(List<MyQrcode> myQrcodeList){
        qrcodeListView.setAdapter(new MyQrcodeAdapter(this, myQrcodeList, new MyQrcodeItemAdapter.IDoShare() {
            @Override
            public void doShare(String name, String url) {
                // label is read only by ShareContentCustomize, which uses it as the per-platform
                // title or text, so it must be set before showShare runs.
                label = name + "提醒您：维修、售后请找快修宝！";
                serverUrl = mUrl + url;
                showShare();
            }
        }));
    }

    public void getMyQrcode(){
        showProgress();
        RequestParams params = getCommonParams();
        MyHttpClient.post(this, "https://www.repairapp.example/wx/m/app2/GetEngineerPartner", params, new JsonHttpResponseHandler(){

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // A missing infoList key or a parse error is caught here and the list is left as
                // it was; hideProgress sits outside the try so the progress indicator closes in
                // both cases.
                try{
                    LogUtil.getLogger().d(response.toString());
                    List<MyQrcode> myQrcodeList = com.alibaba.fastjson.JSONObject.parseArray(response.getString("infoList"), MyQrcode.class);
                    fillView(myQrcodeList);
                }catch (Exception e){
                    e.printStackTrace();
                }

                hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // The JSON-body failure variant forwards to the string variant so that
                // hideProgress is called from a single place.
                onFailure(statusCode, headers, (String) null, throwable);
            }
        });
    }
    private void showShare(){

        // The SDK is initialised before each OnekeyShare is built, so a share works even if
        // nothing else has initialised it.
        ShareSDK.initSDK(getApplicationContext());
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setImageUrl(image);//网络图片url
        // These generic values apply to any platform that ShareContentCustomize does not override.
        oks.setTitle(serverUrl);//标题
        oks.setTitleUrl(serverUrl);//链接
        oks.setText(shareContent);//文本
        oks.setShareContentCustomizeCallback(new ShareContentCustomize());
        oks.setComment(shareContent);
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl(serverUrl);
        oks.setUrl(serverUrl);
        oks.show(getApplicationContext());
    }

    /**
     * The share panel calls this once the user picks a platform. It adjusts the share params by
     * matching the platform name string; custom platforms and unmatched names keep the values set
     * in showShare.
     */
    public class ShareContentCustomize implements ShareContentCustomizeCallback {

        @Override
        public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
            if(platform instanceof CustomPlatform){

            }else if("Wechat".equals(platform.getName()) || "WechatMoments".equals(platform.getName()) || "WechatFavorite".equals(platform.getName())) {//微信好友  微信朋友圈  微信收藏

                // The Wechat, WechatMoments and WechatFavorite names share as a web page, with the
                // tapped item's label as the title.
                paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                paramsToShare.setTitle(label);
                paramsToShare.setComment(shareContent);
                paramsToShare.setText(shareContent);
                paramsToShare.setUrl(serverUrl);
            }else if("SinaWeibo".equals(platform.getName())){//新浪微博
                paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                paramsToShare.setUrl(serverUrl);
                // Text and site URL both carry the label and the link on two lines, as label +
                // "\n" + serverUrl.
                paramsToShare.setText(label + "\n" + serverUrl);
                paramsToShare.setSiteUrl(label + "\n" + serverUrl);
                paramsToShare.setComment(shareContent);
            }else if("QZone".equals(platform.getName()) || "QQ".equals(platform.getName())){//QQ空间   QQ
                // QZone and QQ use the SHARE_APPS type, and the fixed share text goes into the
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
