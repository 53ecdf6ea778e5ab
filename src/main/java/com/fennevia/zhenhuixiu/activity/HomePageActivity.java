/*
 * Hosts the five bottom tabs: checking a radio button maps its id through TAB_IDS to an index, and
 * showTab hides the current fragment and shows the chosen one, creating it the first time. Each
 * tab therefore keeps its state while another is on screen. The two receivers, registered in
 * onCreate and released in onDestroy, steer the same tabs from broadcasts. UpdateReceiver throws a
 * tab's fragment away so it is rebuilt, and WorkPlaceReceiver returns to the workbench and asks it
 * to reload. onStart asks the workbench once whether there are new dynamics and information.
 */
package com.fennevia.zhenhuixiu.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.finance.IncomeSummaryFragment;
import com.fennevia.zhenhuixiu.activity.user.HomePageUserFragment;
import com.fennevia.zhenhuixiu.fragment.HomePageFragment;
import com.fennevia.zhenhuixiu.fragment.HomePageHuiMaiFragment;
import com.fennevia.zhenhuixiu.fragment.HomePageOrderFragment;
import com.fennevia.zhenhuixiu.utils.Constants;

/**
 * 首页：底部标签切换工作台、订单、收入、我的和会卖。
 * 广播 action_zhhx_update_homeactivity 的 bottomIndex 就是标签的位置（2 收入、3 我的、4 会卖），
 * 其它值（5 放弃认证、6 工作台消息）回到工作台。
 * needUploadPosition/uploadPositionSpan 随登录结果传来；代码里没有上传位置的接口，这里只保存。
 */
public class HomePageActivity extends CommonActivity {
    /**
     * A tab's position in this array is its index in fragments, createTab and bottomIndex; the
     * five must stay in the same order as createTab's cases.
     */
    private static final int[] TAB_IDS = {R.id.tab_workbench, R.id.tab_order, R.id.tab_income,
            R.id.tab_me, R.id.tab_huimai};
    private static final int WORKBENCH = 0;

    private Fragment[] fragments = new Fragment[TAB_IDS.length];
    /**
     * A value of -1 means no tab is shown yet, so showTab has nothing to hide; UpdateReceiver also
     * sets it to force the current tab back on screen.
     */
    private int current = -1;
    private RadioGroup tabs;
    private boolean badgesChecked;

    /** 是否需要定时上传位置（"1" 需要） */
    String needUploadPosition;
    /** 上传位置的间隔（毫秒） */
    String uploadPositionSpan;

    /**
     * Kept in fields so that onDestroy can unregister the same instances that onCreate registered.
     */
    private UpdateReceiver updateReceiver = new UpdateReceiver();
    private WorkPlaceReceiver workPlaceReceiver = new WorkPlaceReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page);
        needUploadPosition = getIntent().getStringExtra("needUploadPosition");
        uploadPositionSpan = getIntent().getStringExtra("uploadPositionSpan");

        tabs = (RadioGroup) findViewById(R.id.home_tabs);
        tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < TAB_IDS.length; i++) {
                    if (TAB_IDS[i] == checkedId) {
                        showTab(i);
                    }
                }
            }
        });
        // Checking the first tab fires the listener above, so the workbench is created here,
        // before either receiver can ask for it.
        tabs.check(TAB_IDS[WORKBENCH]);

        registerReceiver(updateReceiver, new IntentFilter(Constants.ACTION_ZHHX_UPDATE_HOMEACTIVITY));
        registerReceiver(workPlaceReceiver, new IntentFilter(Constants.WORKPLACEREFRESH));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 工作台的界面建好后，按上次查看的时间查一次动态和资讯有无更新
        if (!badgesChecked && fragments[WORKBENCH] != null && fragments[WORKBENCH].getView() != null) {
            // Set before the calls, so the check runs at most once per activity instance even
            // though onStart runs again each time the screen returns; if the view is not ready
            // yet, a later onStart tries again.
            badgesChecked = true;
            HomePageFragment workbench = (HomePageFragment) fragments[WORKBENCH];
            workbench.hasNewDynamic(getCoreApplication().getPreferenceConfig()
                    .getString(Constants.INCOME_UPDATE_STATE_TIME, ""));
            workbench.hasNewInformation(getCoreApplication().getPreferenceConfig()
                    .getString(Constants.INFORMATION_UPDATE_STATE_NEW, ""));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(updateReceiver);
        unregisterReceiver(workPlaceReceiver);
    }

    private Fragment createTab(int index) {
        switch (index) {
            case 0:
                return new HomePageFragment();
            case 1:
                return new HomePageOrderFragment();
            case 2:
                return new IncomeSummaryFragment();
            case 3:
                return new HomePageUserFragment();
            // Any index past 3 gives the HuiMai tab, so callers keep the index within the TAB_IDS
            // range.
            default:
                return new HomePageHuiMaiFragment();
        }
    }

    private void showTab(int index) {
        if (index == current) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            transaction.hide(fragments[current]);
        }
        if (fragments[index] == null) {
            fragments[index] = createTab(index);
            transaction.add(R.id.home_content, fragments[index]);
        } else {
            transaction.show(fragments[index]);
        }
        // Allowing state loss lets a switch triggered by a broadcast after the state was saved go
        // through instead of throwing. Example: with current 0 and index 2 chosen for the first
        // time, the workbench is hidden, a new income fragment is added and current becomes 2.
        transaction.commitAllowingStateLoss();
        current = index;
    }

    /**
     * 切到 bottomIndex 对应的标签
     */
    private void selectTab(int bottomIndex) {
        // Any value outside 0..4 falls back to 0.
        int index = bottomIndex >= 0 && bottomIndex < TAB_IDS.length ? bottomIndex : WORKBENCH;
        tabs.check(TAB_IDS[index]);
    }

    /**
     * 发送方改了 bottomIndex 标签的内容（如刚发布的会卖）：该标签重建后显示
     */
    class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int index = intent.getIntExtra("bottomIndex", WORKBENCH);
            // RadioGroup.check on the id that is already checked does not fire the listener. So
            // when the dropped tab is the one on screen, current is cleared and showTab is called
            // directly to add a new fragment; for any other tab, the new fragment is built when
            // selectTab checks it. Example: on tab 4, bottomIndex 4 removes the HuiMai fragment
            // and adds a new one at once.
            if (index >= 0 && index < TAB_IDS.length && fragments[index] != null) {
                getSupportFragmentManager().beginTransaction().remove(fragments[index]).commitAllowingStateLoss();
                fragments[index] = null;
                if (current == index) {
                    current = -1;
                    showTab(index);
                }
            }
            selectTab(index);
        }
    }

    /**
     * 推送的工作台消息：切到工作台并刷新
     */
    class WorkPlaceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            selectTab(intent.getIntExtra("bottomIndex", WORKBENCH));
            HomePageFragment workbench = (HomePageFragment) fragments[WORKBENCH];
            // Refreshes only a workbench whose pager already has an adapter, that is, one whose
            // list has been set up.
            if (workbench != null && workbench.listPager != null && workbench.listPager.getAdapter() != null) {
                workbench.refreshData();
            }
        }
    }
}
