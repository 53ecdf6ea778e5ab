/*
 * Builds the mall home screen as a pager of fragments from one wxIndex.do request: a recommended
 * page first, then one page per scope, labelled with the scope's service name. onCreate registers
 * UpdateHeightReceiver for the update_jianmai_viewpager_height broadcast, and onDestroy
 * unregisters it, so the two must stay paired. When a page changes size it can send that broadcast
 * with its position. The receiver re-lays out the pager only if that page is the one showing.
 */
package com.fennevia.zhenhuixiu.activity.jianmai;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.CommonActivity;
import com.fennevia.zhenhuixiu.activity.jianmai.entity.JianmaiHomeEntity;
import com.fennevia.zhenhuixiu.activity.jianmai.entity.JianmaiScopesEntity;
import com.fennevia.zhenhuixiu.adapter.MyFragmentAdapter;
import com.fennevia.zhenhuixiu.entity.FragmentEntity;
import com.fennevia.zhenhuixiu.http.MyHttpClient;
import com.fennevia.zhenhuixiu.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 商城首页：取 wxIndex.do，首页 (JianmaiRecommendItemFragment) 之后每个分类一页 JianmaiItemFragment，分类名为页标题。
 * 页面发 update_jianmai_viewpager_height（position）时重新量 viewPager。
 */
public class JianmaiHomeActivity extends CommonActivity {

    CustomViewPager viewPager;
    UpdateHeightReceiver mUpdateHeightReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jianmai_home_activity);
        findTitle("商城");
        viewPager = (CustomViewPager) findViewById(R.id.pager);
        mUpdateHeightReceiver = new UpdateHeightReceiver(viewPager);
        // Registered in onCreate and released in onDestroy. Moving one without the other either
        // leaks the receiver or makes unregisterReceiver throw for a receiver that was never
        // registered.
        registerReceiver(mUpdateHeightReceiver, new IntentFilter("update_jianmai_viewpager_height"));
        getJianmaiHome();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mUpdateHeightReceiver);
    }

    /**
     * Example: with scopes A and B the pager gets three pages, 首页, A and B. The recommend page
     * gets the whole entity and each scope page gets only its id. A null scope list throws here;
     * the catch in getJianmaiHome absorbs it, leaving the pager without an adapter.
     */
    private void fillView(JianmaiHomeEntity entity) {
        List<FragmentEntity> mListFragmentEntity = new ArrayList<FragmentEntity>();
        mListFragmentEntity.add(createFE("首页", new JianmaiRecommendItemFragment(entity)));
        for (JianmaiScopesEntity scope : entity.getScopes()) {
            mListFragmentEntity.add(createFE(scope.getNameService(), new JianmaiItemFragment(scope.getIdScope())));
        }
        viewPager.setAdapter(new MyFragmentAdapter(this, mListFragmentEntity));
    }

    private FragmentEntity createFE(String label, Fragment fragment) {
        FragmentEntity fe = new FragmentEntity();
        fe.setFragmentLabel(label);
        fe.setmFragment(fragment);
        return fe;
    }

    private void getJianmaiHome() {
        showProgress();
        RequestParams params = getCommonParams();
        // rows is sent as the number 1.
        params.put("rows", 1);
        MyHttpClient.post(this, "https://www.mall-service.example/mall//manager/merProductManager/wxIndex.do", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Closed before parsing, so a bad reply cannot keep the dialog up.
                hideProgress();
                try {
                    LogUtil.getLogger().d(response.toString());
                    // No returnValue check: any reply that parses is shown.
                    fillView(com.alibaba.fastjson.JSONObject.parseObject(response.toString(), JianmaiHomeEntity.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });
    }

    /**
     * 第 position 页的高度变了：是 viewPager 的当前页就重新量它（商品详情的评价页也用）
     */
    static class UpdateHeightReceiver extends BroadcastReceiver {
        CustomViewPager viewPager;

        UpdateHeightReceiver(CustomViewPager viewPager) {
            this.viewPager = viewPager;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing position reads as 0, so it matches whenever the first page is current.
            if (intent.getIntExtra("position", 0) == viewPager.getCurrentItem()) {
                // requestLayout schedules a new measure and layout pass of the pager, which picks
                // up the changed page height.
                viewPager.requestLayout();
            }
        }
    }
}
