/*
 * Shows the service ranges the user can serve and lets them leave a range or set a new one. The
 * list is split into two tabs by the prefix of each entry's serviceId: "0|" entries go to
 * personlEntityList and "1|" entries to companyEntityList. The active tab is not kept in a field;
 * it is read back from whether leftView is visible. Because of this, changeView must run before
 * fillView or before any request that passes the tab on. A permission-guarded broadcast delivers a
 * chosen range to setServiceRange, and joinOutServer leaves a range after a confirm dialog. Both
 * reload the list through myServicErange when they succeed.
 */
package com.fennevia.zhenhuixiu.activity.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telrolin.widget.CustomToast;
import com.telrolin.widget.dialog.Effectstype;
import com.telrolin.widget.dialog.NiftyDialogBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.CommonActivity;
import com.fennevia.zhenhuixiu.activity.WebActivity;
import com.fennevia.zhenhuixiu.activity.login.AuthServerActivity;
import com.fennevia.zhenhuixiu.activity.user.adapter.MySelectedServerItemAdapter;
import com.fennevia.zhenhuixiu.activity.user.entity.MyServicErangeEntity;
import com.fennevia.zhenhuixiu.http.MyHttpClient;
import com.fennevia.zhenhuixiu.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 我的可服务类型
 */
public class MySelectedServerActivity extends CommonActivity {

    /**
     * A pull-down-only list whose refresh reloads the tab that is currently showing.
     */
    private PullToRefreshListView mainPullRefreshView;

    MySelectedServerItemAdapter itemAdapter;

    /**
     * Clicking this text view opens a WebActivity page with its bottom bar hidden.
     */
    private TextView hintToast;

    /**
     * Created together with the activity, registered in onCreate and unregistered in onDestroy, so
     * it is active only while the activity exists.
     */
    private ServiceDataReceiver serviceDataReceiver = new ServiceDataReceiver();
    TextView serverPersonalBtn;
    TextView serverCompanyBtn;

    /**
     * Underlines for the two tabs: a visible leftView means tab 1 (the "0|" list), and any other
     * state means tab 2.
     */
    View leftView;
    View rightView;

    /**
     * Cache for both tabs, filled only by a successful myServicErange. Switching tabs reads this
     * cache without a new request.
     */
    List<MyServicErangeEntity> personlEntityList = new ArrayList<>();
    List<MyServicErangeEntity> companyEntityList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_selected_server);
        findTitle("可服务类型", 8, 0, "编辑");

        init();
        // Only broadcasts for action "service_range_sult" from senders holding the package's
        // SERVICE_RANGE permission reach the receiver.
        registerReceiver(this.serviceDataReceiver, new IntentFilter("service_range_sult"), getPackageName() + ".permission.SERVICE_RANGE", null);
        // The first load always opens tab 1.
        myServicErange(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onCreate; the receiver is unregistered here when the
        // activity is destroyed.
        unregisterReceiver(this.serviceDataReceiver);
    }

    private void init(){

        mainPullRefreshView = (PullToRefreshListView) findViewById(R.id.main_pull_refresh_view);
        hintToast = (TextView) findViewById(R.id.search_server_edt);

        serverPersonalBtn = (TextView)findViewById(R.id.server_personal_btn);
        serverCompanyBtn = (TextView)findViewById(R.id.server_company_btn);

        leftView = findViewById(R.id.hLineLeft);
        rightView = findViewById(R.id.hLineRight);

        // Only pulling from the start is enabled, so onPullDownToRefresh is the one refresh
        // callback that fires.
        mainPullRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // goText comes from CommonActivity and opens AuthServerActivity. When the user returns,
        // onRestart reloads the list.
        goText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(MySelectedServerActivity.this, AuthServerActivity.class);
                MySelectedServerActivity.this.startActivity(intent);
            }
        });

        hintToast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(MySelectedServerActivity.this, WebActivity.class);
                intent.putExtra("serverUrl", "https://www.meipian.cn/a8h10mn?from=singlemessage&isappinstalled=1");
                intent.putExtra("showBottom", false);
                MySelectedServerActivity.this.startActivity(intent);
            }
        });
        mainPullRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // Reloads whichever tab is selected, as read from leftView.
                myServicErange(leftView.getVisibility() == View.VISIBLE ? 1 : 2);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {

            }
        });

        serverPersonalBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // changeView must come first, because fillView reads the new tab from leftView's
                // visibility.
                changeView(1);
                fillView(personlEntityList);
            }
        });

        serverCompanyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeView(2);
                fillView(companyEntityList);
            }
        });
    }
    /**
     * Type 1 shows the left underline and highlights the personal button; any other value selects
     * tab 2.
     */
    private void changeView(int type){
        if(type == 1){
            rightView.setVisibility(View.GONE);
            leftView.setVisibility(View.VISIBLE);
            serverPersonalBtn.setTextColor(getResources().getColor(R.color.com_titlebar));
            serverCompanyBtn.setTextColor(getResources().getColor(R.color.black));
        }else{
            leftView.setVisibility(View.GONE);
            rightView.setVisibility(View.VISIBLE);

            serverCompanyBtn.setTextColor(getResources().getColor(R.color.com_titlebar));
            serverPersonalBtn.setTextColor(getResources().getColor(R.color.black));
        }
    }
    private void fillView(List<MyServicErangeEntity> erangeEntityList){

        // A new adapter is built on every fill, and the tab number it receives is derived from
        // leftView.
        itemAdapter = new MySelectedServerItemAdapter(this, erangeEntityList, leftView.getVisibility() == View.VISIBLE ? 1 : 2);
        itemAdapter.setmIOptionSelectedServer(new IOptionSelectedServer() {
            @Override
            public void doSelectedServer(MyServicErangeEntity object, int joinType) {
                // The tab passed on comes from leftView, not from the joinType argument the
                // adapter supplies.
                showOptionDialog(object, leftView.getVisibility() == View.VISIBLE ? 1 : 2);
            }
        });

        mainPullRefreshView.setAdapter(itemAdapter);
    }

    /**
     * 服务商可服务类型
     */
    public void myServicErange(final int type){

        // The tab switches before the request, so the UI changes even if the request later fails.
        changeView(type);
        showProgress();
        RequestParams params = getCommonParams();
        MyHttpClient.post(this, "https://www.repairapp.example/wx/m/app2/myservicerange", params, new JsonHttpResponseHandler(){

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                hideProgress();
                try{
                    LogUtil.getLogger().d(response.toString());
                    // Both lists are cleared before refilling, so a reload replaces them rather
                    // than appending. Entries matching neither prefix are dropped. A null
                    // serviceId throws inside the loop and is caught, which leaves the lists
                    // partly filled.
                    List<MyServicErangeEntity> erangeEntityList = com.alibaba.fastjson.JSONObject.parseArray(response.getString("infoList"), MyServicErangeEntity.class);
                    personlEntityList.clear();
                    companyEntityList.clear();
                    for (MyServicErangeEntity myServicErangeEntity : erangeEntityList){
                        if(myServicErangeEntity.getServiceId().startsWith("0|")){
                            personlEntityList.add(myServicErangeEntity);
                        }else if(myServicErangeEntity.getServiceId().startsWith("1|")){
                            companyEntityList.add(myServicErangeEntity);
                        }
                    }

                   // The just-filled list is shown for the requested tab: 1 shows the personal
                   // list, anything else shows the company list.
                   if(type == 1){
                       fillView(personlEntityList);
                   }else{
                       fillView(companyEntityList);
                   }
                }catch (Exception e){
                    e.printStackTrace();
                }

                // Outside the try, so the pull-to-refresh spinner stops after a parse error as
                // well.
                mainPullRefreshView.onRefreshComplete();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                hideProgress();
                mainPullRefreshView.onRefreshComplete();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                onFailure(statusCode, headers, (String) null, throwable);
            }
        });
    }

    /**
     * Sends the entry's serviceId and serviceClassId. On success it shows any tipMsg, reloads the
     * given tab and broadcasts "authstatefresh".
     */
    public void joinOutServer(final MyServicErangeEntity object, final int type){

        showProgress();
        RequestParams params = getCommonParams();
        params.put("serviceId", object.getServiceId());
        params.put("serviceClassId", object.getServiceClassId());
        MyHttpClient.post(this, "https://www.repairapp.example/wx/m/app2/joinout2sp", params, new JsonHttpResponseHandler(){

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                hideProgress();
                try{
                    // getString throws when tipMsg is missing; the catch then skips both the
                    // reload and the broadcast.
                    if(!TextUtils.isEmpty(response.getString("tipMsg"))){
                        CustomToast.showToast(MySelectedServerActivity.this, response.getString("tipMsg"));
                    }
                   myServicErange(type);
                    sendBroadcast(new Intent("authstatefresh"));
                }catch (Exception e){
                    e.printStackTrace();
                }
                mainPullRefreshView.onRefreshComplete();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                hideProgress();
                mainPullRefreshView.onRefreshComplete();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                onFailure(statusCode, headers, (String) null, throwable);
            }
        });
    }

    /**
     * A confirm dialog that cannot be dismissed by tapping outside it. Button 1 calls
     * joinOutServer and dismisses; button 2 only dismisses.
     */
    private void showOptionDialog(final MyServicErangeEntity object, final int type){

        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
        dialogBuilder.withTitle("温馨提示").withTitleColor("#ffffff")
                .withMessage("您的申请已通过，您确定要解除与当前服务商的关系？")
                .isCancelableOnTouchOutside(false)
                .withDuration(700)
                .withEffect(Effectstype.SlideBottom)
                .withButton1Text("确定").withButton2Text("取消").setButton1Click(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                joinOutServer(object, type);
                dialogBuilder.dismiss();
            }
        }).setButton2Click(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogBuilder.dismiss();
            }
        }).show();
    }

    /**
     * Posts the chosen range and order user type. On success it first shows tab 1 with the cached
     * personal list and then reloads with type. For example, with type 2, tab 1 appears briefly,
     * then myServicErange's changeView(2) switches back and the company list fills once the reload
     * returns.
     */
    public void setServiceRange(String serviceRange, String orderUserType, final int type){

        showProgress();
        RequestParams params = getCommonParams();
        params.put("serviceRange", serviceRange);
        params.put("orderUserType", orderUserType);
        MyHttpClient.post(this, "https://www.repairapp.example/wx/m/app2/setservicerange", params, new JsonHttpResponseHandler(){

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                hideProgress();
                rightView.setVisibility(View.GONE);
                leftView.setVisibility(View.VISIBLE);
                serverPersonalBtn.setTextColor(getResources().getColor(R.color.com_titlebar));
                serverCompanyBtn.setTextColor(getResources().getColor(R.color.black));

                fillView(personlEntityList);
                myServicErange(type);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                hideProgress();
                mainPullRefreshView.onRefreshComplete();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                onFailure(statusCode, headers, (String) null, throwable);
            }
        });
    }

    /**
     * Reacts only when rangeName is non-empty, and passes rangeId as serviceRange together with
     * the currently selected tab.
     */
    class ServiceDataReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("rangeName"))) {
                String rangeId = intent.getStringExtra("rangeId");
                String orderUserType = intent.getStringExtra("orderUserType");
                setServiceRange(rangeId, orderUserType, leftView.getVisibility() == View.VISIBLE ? 1 : 2);
            }
        }
    }

    /**
     * Reloads the selected tab each time the activity comes back to the foreground, for example
     * after AuthServerActivity or the WebActivity page.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        myServicErange(leftView.getVisibility() == View.VISIBLE ? 1 : 2);
    }
}
