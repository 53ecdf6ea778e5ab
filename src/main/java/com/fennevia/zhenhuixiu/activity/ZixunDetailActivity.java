/*
 * Loads one information article by the InformationId extra and fills the title, the type and time,
 * the body text and an optional image. getInformation posts the id with the common parameters. A
 * returnValue of "1" fills the views from the reply parsed as ProResEntity. Any other value shows
 * the reply's tipMsg as a toast. Network failures only hide progress, so the page keeps its layout
 * defaults.
 */
package com.fennevia.zhenhuixiu.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrolin.util.bitmap.Options;
import com.telrolin.widget.CustomToast;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.entity.ProResEntity;
import com.fennevia.zhenhuixiu.http.MyHttpClient;
import com.fennevia.zhenhuixiu.utils.LogUtil;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 资讯详情：extra InformationId
 */
public class ZixunDetailActivity extends CommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zixun_detail);
        findTitle("资讯详情");
        // The id comes straight from the starting intent and is not checked before the request.
        getInformation(getIntent().getStringExtra("InformationId"));
    }

    private void getInformation(String informationId) {
        showProgress();
        RequestParams params = getCommonParams();
        params.put("InformationId", informationId);
        MyHttpClient.post(this, "https://www.repair-service.example/wx/m/app2/informationdetail", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                hideProgress();
                try {
                    LogUtil.getLogger().d(response.toString());
                    // Only a returnValue of "1" fills the page. Otherwise the views keep their
                    // layout defaults, and the server's tipMsg is toasted.
                    if (response.getString("returnValue").equals("1")) {
                        // The detail fields are read from the top level of the reply rather than
                        // from a nested object.
                        ProResEntity info = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), ProResEntity.class);
                        ((TextView) findViewById(R.id.zixun_title)).setText(info.getInformationTitle());
                        ((TextView) findViewById(R.id.zixun_time)).setText(info.getInformationTypeName() + "  " + info.getInformationTime());
                        ((TextView) findViewById(R.id.zixun_content)).setText(info.getInformationDetails());
                        // The image view is made visible only when an attachment address exists,
                        // so articles without one keep the layout's default visibility.
                        if (!TextUtils.isEmpty(info.getInformationEnclo())) {
                            ImageView image = (ImageView) findViewById(R.id.zixun_img);
                            image.setVisibility(View.VISIBLE);
                            // The inherited mImageLoader loads the attachment into the view using
                            // the shared Options.options display settings.
                            mImageLoader.displayImage(info.getInformationEnclo(), image, Options.options);
                        }
                    } else {
                        CustomToast.showToast(ZixunDetailActivity.this, response.optString("tipMsg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // On failure only the progress is hidden, and no message is shown.
                hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });
    }
}
