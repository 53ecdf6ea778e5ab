package com.fennevia.zhenhuixiu.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.RadioGroup;

import com.fennevia.zhenhuixiu.R;

/**
 * 首页：底部标签切换工作台、订单、会卖、收入和我的
 */
public class HomePageActivity extends CommonActivity {
    private static final int[] TAB_IDS = {R.id.tab_workbench, R.id.tab_order, R.id.tab_huimai,
            R.id.tab_income, R.id.tab_me};
    private Fragment[] fragments = new Fragment[TAB_IDS.length];
    private RadioGroup tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page);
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
        tabs.check(TAB_IDS[0]);
    }

    private void showTab(int index) {
        if (fragments[index] == null) {
            return;
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.home_content, fragments[index]).commitAllowingStateLoss();
    }
}
