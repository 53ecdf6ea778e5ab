package com.fennevia.zhenhuixiu.activity.finance;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.CommonActivity;

/**
 * 信用明细
 */
public class PointDetailsActivity extends CommonActivity {

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_details);
        findTitle("信用明细");
        // The transaction adds the credit details list into fragment_container. A new instance is
        // added only on first creation; a recreated activity keeps the restored one.
        if (savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            HuiBiFragment fragment = new HuiBiFragment();
            fragmentTransaction.add(R.id.fragment_container, fragment).commit();
        }
    }
}
