/*
 * Loads a three-level tree of service categories from the server, for personal (0) or company (1)
 * order users, and shows one AuthServerParentView per top-level entry. When the user confirms, it
 * collects the checked leaf items into a JSON list. The entity field holds the parsed tree and is
 * shared by the renderer, the confirm handler and the UpChangeServer receiver, which writes a
 * chosen provider type and id onto one leaf. Depending on the "isSave" extra, the selection is
 * either posted to the server, or broadcast with display names and user type before the activity
 * finishes.
 */
package com.fennevia.zhenhuixiu.activity.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrolin.util.log.LogUtil;
import com.telrolin.widget.CustomToast;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.CommonActivity;
import com.fennevia.zhenhuixiu.activity.login.entity.SelectedServerEntity;
import com.fennevia.zhenhuixiu.activity.login.entity.ServerAllEntity;
import com.fennevia.zhenhuixiu.activity.login.view.AuthServerParentView;
import com.fennevia.zhenhuixiu.http.MyHttpClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 认证必选服务分类
 */
public class AuthServerActivity extends CommonActivity {
    /**
     * Container that fillView clears and refills with one row view per top-level entry.
     */
    private LinearLayout allServerLayout;
    TextView serverPersonalBtn, serverCompanyBtn;
    /**
     * Parsed server response, null until the first successful load; each successful load replaces
     * it, and confirm and the receiver both read or write through it.
     */
    ServerAllEntity entity;
    /**
     * Tab underlines; whether leftView is visible later decides the orderUserType sent ("0" when
     * visible, "1" otherwise).
     */
    View leftView, rightView;
    /**
     * True while a list request is in flight; tab clicks are ignored while it is set, so two loads
     * cannot overlap.
     */
    boolean isSend = false;
    UpChangeServer mUpChangeServer = new UpChangeServer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_server);
        findTitle("服务范围", 8, 0, "确定");
        init();
        // Starts on the personal list, matching the personal tab being the default.
        getServerList(true);
        goText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSelectedServer();
            }
        });
        // Lets leaf provider choices made elsewhere land in entity; this registration must stay
        // paired with the unregister in onDestroy.
        registerReceiver(mUpChangeServer, new IntentFilter("update_change_server"));

        serverPersonalBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads the personal list and moves the underline and highlight colour to the
                // left tab.
                if (!isSend) {
                    getServerList(true);
                    rightView.setVisibility(View.GONE);
                    leftView.setVisibility(View.VISIBLE);
                    serverPersonalBtn.setTextColor(getResources().getColor(R.color.com_titlebar));
                    serverCompanyBtn.setTextColor(getResources().getColor(R.color.black));
                }
            }
        });
        serverCompanyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the personal tab, but requests the company list and highlights the right
                // tab.
                if (!isSend) {
                    getServerList(false);
                    leftView.setVisibility(View.GONE);
                    rightView.setVisibility(View.VISIBLE);
                    serverCompanyBtn.setTextColor(getResources().getColor(R.color.com_titlebar));
                    serverPersonalBtn.setTextColor(getResources().getColor(R.color.black));
                }
            }
        });
    }


    /**
     * 初始化控件
     **/
    private void init() {
        allServerLayout = (LinearLayout) findViewById(R.id.auth_all_server);
        serverPersonalBtn = (TextView) findViewById(R.id.server_personal_btn);
        serverCompanyBtn = (TextView) findViewById(R.id.server_company_btn);
        leftView = findViewById(R.id.hLineLeft);
        rightView = findViewById(R.id.hLineRight);
    }

    /**
     * Rebuilds the list from scratch, passing each top-level entry and its position i to a new
     * AuthServerParentView.
     */
    private void fillView(boolean isPersonal) {
        allServerLayout.removeAllViews();
        AuthServerParentView serverParentView;
        int size = entity.getInfoList().size();
        for (int i = 0; i < size; i++) {
            serverParentView = new AuthServerParentView(this);
            serverParentView.fillView(entity.getInfoList().get(i), i);
            allServerLayout.addView(serverParentView);
        }

    }

    /**
     * Marks a request as running and posts the common params plus the user type; on completion the
     * progress indicator is hidden and isSend is cleared.
     */
    private void getServerList(final boolean isPersonal) {
        isSend = true;
        showProgress();
        RequestParams params = getCommonParams();
        //0个人 1企业  默认个人
        params.put("orderUserTytpe", isPersonal ? "0" : "1");
        MyHttpClient.post(this, "https://www.repair-service.example/wx/m/app2/servicerange2", params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        hideProgress();
                        try {
                            // A failure in parsing or rendering is printed and swallowed, leaving
                            // the previous views on screen; isSend is still reset below because
                            // that line sits outside the try.
                            entity = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), ServerAllEntity.class);
                            fillView(isPersonal);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        isSend = false;
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        hideProgress();
                        isSend = false;
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        // The string-body failure is routed into the JSON variant, so progress
                        // hiding and the isSend reset live in one place.
                        onFailure(statusCode, headers, throwable, (JSONObject) null);
                    }
                });

    }

    /**
     * Walks all three levels of entity and, for each second-level node, gathers its checked
     * leaves. A leaf with an empty serverId contributes its plain id; otherwise it contributes
     * "id|serverType|serverId", e.g. id 12, type "2", serverId 7 gives "12|2|7". The display text
     * joins service name plus leaf name, separated by "、".
     */
    private void getSelectedServer() {
        StringBuffer sb = new StringBuffer();
        List<SelectedServerEntity> serverEntityList = new ArrayList<SelectedServerEntity>();
        // Nothing loaded yet, so confirm does nothing.
        if (entity == null) {
            return;
        }
        int size = entity.getInfoList().size();
        for (int i = 0; i < size; i++) {
            int mj = entity.getInfoList().get(i).getSubInfoList().size();
            for (int j = 0; j < mj; j++) {
                List<String> mls = new ArrayList<String>();
                int ks = entity.getInfoList().get(i).getSubInfoList().get(j).getSubInfoList2().size();
                for (int k = 0; k < ks; k++) {
                    if (entity.getInfoList().get(i).getSubInfoList().get(j).getSubInfoList2().get(k).getIsChecked() == 1) {
                        if (TextUtils.isEmpty(entity.getInfoList().get(i).getSubInfoList().get(j).getSubInfoList2().get(k).getServerId())) {
                            mls.add(entity.getInfoList().get(i).getSubInfoList().get(j).getSubInfoList2().get(k).getId());
                        } else {
                            StringBuffer mSb = new StringBuffer();
                            mSb.append(entity.getInfoList().get(i).getSubInfoList().get(j).getSubInfoList2().get(k).getId());
                            mSb.append("|");
                            mSb.append(entity.getInfoList().get(i).getSubInfoList().get(j).getSubInfoList2().get(k).getServerType());
                            mSb.append("|");
                            mSb.append(entity.getInfoList().get(i).getSubInfoList().get(j).getSubInfoList2().get(k).getServerId());

                            mls.add(mSb.toString());
                        }
                        // Puts the separator only between names, never before the first.
                        if (sb.toString().length() > 0) {
                            sb.append("、");
                        }
                        sb.append(entity.getInfoList().get(i).getSubInfoList().get(j).getServiceName() + entity.getInfoList().get(i).getSubInfoList().get(j).getSubInfoList2().get(k).getName());
                    }
                }
                // Second-level nodes with no checked leaves are left out, so an empty list means
                // nothing was selected at all.
                if (mls.size() > 0) {
                    SelectedServerEntity mSelectedServerEntity = new SelectedServerEntity();
                    mSelectedServerEntity.setServiceId(entity.getInfoList().get(i).getSubInfoList().get(j).getServiceId());
                    mSelectedServerEntity.setServiceClassIds(mls);
                    serverEntityList.add(mSelectedServerEntity);
                }
            }

        }
        try {
            // This conversion only feeds the debug log; a failure here does not stop the
            // submission.
            org.json.JSONArray jsonArray = new org.json.JSONArray(com.alibaba.fastjson.JSONObject.toJSON(serverEntityList).toString());
            LogUtil.getLogger().d(jsonArray.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogUtil.getLogger().d(com.alibaba.fastjson.JSONObject.toJSON(serverEntityList).toString());
        if (serverEntityList.size() == 0) {
            CustomToast.showToast(AuthServerActivity.this, "请选择服务范围");
        } else {
            // With "isSave" set, the selection is saved to the server and the screen stays open;
            // otherwise it is handed back by broadcast.
            if (getIntent().getBooleanExtra("isSave", false)) {
                setServiceRange(com.alibaba.fastjson.JSONObject.toJSON(serverEntityList).toString());
            } else {
                //发送广播,把所选服务范围传递出去
                Intent intent = new Intent("service_range_sult");
                intent.putExtra("rangeId", com.alibaba.fastjson.JSONObject.toJSON(serverEntityList).toString());
                intent.putExtra("rangeName", sb.toString());
                // The user type follows whichever tab's underline is visible at confirm time.
                intent.putExtra("orderUserType", leftView.getVisibility() == View.VISIBLE ? "0" : "1");
                sendBroadcast(intent);
                finish();
            }
        }
    }

    /**
     * 保存服务范围
     **/
    public void setServiceRange(String serviceRange) {
        showProgress();
        RequestParams params = getCommonParams();

        params.put("serviceRange", serviceRange);
        params.put("orderUserType", leftView.getVisibility() == View.VISIBLE ? "0" : "1");
        MyHttpClient.post(this, "https://www.repair-service.example/wx/m/app2/setservicerange", params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // The JSON failure is routed into the string variant so hiding progress happens in
                // one place.
                onFailure(statusCode, headers, (String) null, throwable);
            }
        });
    }

    /**
     * Receives the position of one leaf (top-level, second-level and leaf indices) plus a provider
     * type and id chosen for it; missing index extras default to 0.
     */
    public class UpChangeServer extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int mFirstIndex = intent.getIntExtra("mFirstIndex", 0);
            int parentId = intent.getIntExtra("parentId", 0);
            int index = intent.getIntExtra("index", 0);
            String type = intent.getStringExtra("type");
            String serviceId = intent.getStringExtra("serviceId");
            String serviceClassId = intent.getStringExtra("serviceClassId");
            String serviceProvideId = intent.getStringExtra("serviceProvideId");
            // Every level is checked for null and range before indexing, so a broadcast that
            // arrives before loading, or with stale indices after a tab switch, is ignored.
            if (entity == null || entity.getInfoList() == null
                    || mFirstIndex < 0 || mFirstIndex >= entity.getInfoList().size()
                    || entity.getInfoList().get(mFirstIndex).getSubInfoList() == null
                    || parentId < 0 || parentId >= entity.getInfoList().get(mFirstIndex).getSubInfoList().size()
                    || entity.getInfoList().get(mFirstIndex).getSubInfoList().get(parentId).getSubInfoList2() == null
                    || index < 0 || index >= entity.getInfoList().get(mFirstIndex).getSubInfoList().get(parentId).getSubInfoList2().size()) {
                return;
            }
            // Once serverId is non-empty, getSelectedServer emits this leaf in the
            // "id|type|serverId" form; serviceId and serviceClassId are only logged.
            entity.getInfoList().get(mFirstIndex).getSubInfoList().get(parentId).getSubInfoList2().get(index).setServerType(type);
            entity.getInfoList().get(mFirstIndex).getSubInfoList().get(parentId).getSubInfoList2().get(index).setServerId(serviceProvideId);
            LogUtil.getLogger().d(entity.getInfoList().get(mFirstIndex).getSubInfoList().get(parentId).getSubInfoList2().get(index).toString());
            LogUtil.getLogger().d("serviceId = " + serviceId + "&serviceClassId = " + serviceClassId + "&serviceClassId = " + entity.getInfoList().get(mFirstIndex).getSubInfoList().get(parentId).getServiceId());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so the receiver no longer gets broadcasts once the
        // activity is destroyed.
        unregisterReceiver(mUpChangeServer);
    }
}
