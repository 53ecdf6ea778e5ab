/*
 * Base class for broker screens. getBrokerInfo and getUserInfo2 both post to a broker endpoint
 * through postBrokerInfo. On a successful reply, postBrokerInfo stores isBroker and qrCodeUrl,
 * then calls the subclass's fillView with the parsed entity. A reply whose returnValue is not "1"
 * shows its tipMsg and skips fillView, leaving both public fields as they were. Subclasses can
 * therefore rely on the fields being current only inside or after fillView.
 */
package com.fennevia.zhenhuixiu.activity.jianmai;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.telrolin.widget.CustomToast;
import com.fennevia.zhenhuixiu.activity.CommonActivity;
import com.fennevia.zhenhuixiu.activity.broker.entity.BrokerInfoEntity;
import com.fennevia.zhenhuixiu.http.MyHttpClient;
import com.fennevia.zhenhuixiu.utils.LogUtil;

import org.apache.http.Header;

/**
 * 经纪人页面的基类：取经纪人信息（是否经纪人、推广二维码），加入经纪人；信息到了交给 fillView。
 */
public abstract class JianmaiBaseActivity extends CommonActivity {

    /** 推广二维码 */
    public String qrCodeUrl = "";
    /** 1 是经纪人，0 不是 */
    public int isBroker = 0;

    /**
     * 取经纪人信息 (myagentinfo)。
     *
     * @param showProgress 是否显示进度框
     * @param index        MyBrokerActivity passes -1; no first-commit line tells what else it
     *                     would select, so it is not read
     */
    public void getBrokerInfo(boolean showProgress, int index) {
        // index is not passed on; only showProgress reaches the request.
        postBrokerInfo("https://www.app-service.example/wx/m/app2/myagentinfo", showProgress);
    }

    /**
     * 加入经纪人 (joinagent)：回来的是加入后的经纪人信息。
     */
    public void getUserInfo2() {
        // Always shows progress, unlike getBrokerInfo, where the caller decides.
        postBrokerInfo("https://www.app-service.example/wx/m/app2/joinagent", true);
    }

    private void postBrokerInfo(String url, boolean showProgress) {
        if (showProgress) {
            showProgress();
        }
        RequestParams params = getCommonParams();
        MyHttpClient.post(this, url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, org.json.JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Closed before parsing, so an exception below cannot leave the dialog open.
                hideProgress();
                try {
                    LogUtil.getLogger().d(response.toString());
                    // getString throws when returnValue or tipMsg is missing. The catch swallows
                    // that, so such a reply shows nothing and skips fillView.
                    if (!"1".equals(response.getString("returnValue"))) {
                        CustomToast.showToast(JianmaiBaseActivity.this, response.getString("tipMsg"));
                        return;
                    }
                    BrokerInfoEntity entity = JSONObject.parseObject(response.toString(), BrokerInfoEntity.class);
                    // isAgent "1" maps to 1; anything else, including null, maps to 0.
                    isBroker = "1".equals(entity.getIsAgent()) ? 1 : 0;
                    qrCodeUrl = entity.getMyQrCode();
                    fillView(entity);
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
                // Funnels the failure with a string body into the JSON overload, so the dialog
                // closes on both failure paths.
                onFailure(statusCode, headers, throwable, (org.json.JSONObject) null);
            }
        });
    }

    /** 显示经纪人信息 */
    public abstract void fillView(BrokerInfoEntity mBrokerInfoEntity);
}
