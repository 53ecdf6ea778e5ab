package com.fennevia.zhenhuixiu.entity;

import android.support.v4.app.Fragment;

/**
 * 分页中的一页：标签和对应的Fragment
 */
public class FragmentEntity {
    private String fragmentLabel;
    private Fragment mFragment;

    public String getFragmentLabel() {
        return fragmentLabel;
    }

    public void setFragmentLabel(String fragmentLabel) {
        this.fragmentLabel = fragmentLabel;
    }

    public Fragment getmFragment() {
        return mFragment;
    }

    public void setmFragment(Fragment mFragment) {
        this.mFragment = mFragment;
    }
}
