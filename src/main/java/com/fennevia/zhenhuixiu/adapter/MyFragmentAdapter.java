/*
 * Backs a fragment pager with a list of fragments and a parallel list of labels, both filled in
 * order from FragmentEntity items given to the constructor. Labels serve as page titles, and
 * getIndex maps a label back to a position. Returning POSITION_NONE makes every
 * notifyDataSetChanged rebuild the pages. The two lists must stay index-aligned, because getLabel
 * and getPageTitle read labels at the fragment's position.
 */
package com.fennevia.zhenhuixiu.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.fennevia.zhenhuixiu.entity.FragmentEntity;

import java.util.ArrayList;
import java.util.List;

public class MyFragmentAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> listFragment = new ArrayList<Fragment>();
    private List<String> labels = new ArrayList<String>();
    private List<FragmentEntity> listFragmentEntity = new ArrayList<FragmentEntity>();

    public MyFragmentAdapter(FragmentActivity fm, List<FragmentEntity> mlistFragmentEntity) {
        super(fm.getSupportFragmentManager());
        // A null list leaves both lists empty, so getCount is 0. A non-null list is kept by
        // reference and read again by addFragment.
        if (mlistFragmentEntity != null) {
            listFragmentEntity = mlistFragmentEntity;
            addFragment();
        }
    }

    @Override
    public Fragment getItem(int position) {
        return listFragment.get(position);
    }

    /**
     * 获取标签名
     *
     * @param position
     * @return
     */
    public String getLabel(int position) {
        return labels.get(position);
    }

    /**
     * 获取标签位置
     *
     * @param label
     * @return
     */
    public int getIndex(String label) {
        // Scans every label and keeps the last match, so labels ["a","b","a"] give 2 for "a". With
        // no match it returns 0, which looks the same as a match at position 0.
        int index = 0;
        for (int i = 0; i < labels.size(); i++) {
            if (labels.get(i).equals(label)) {
                index = i;
            }
        }
        return index;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return labels.get(position);
    }

    /**
     * 重要：防止继承FragmentStatePagerAdapter时调用notifyDataSetChanged()后无效
     *
     * @param object
     * @return
     */
    @Override
    public int getItemPosition(Object object) {
        // As a result, the pager discards and re-requests every page on each change, even pages
        // whose fragment did not change.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }


    @Override
    public int getCount() {
        return listFragment != null ? listFragment.size() : 0;
    }

    public void addFragment() {
        // Each pass adds the fragment and then its label, keeping the two lists aligned. Calling
        // this again appends the same entries a second time.
        for (int i = 0, size = listFragmentEntity.size(); i < size; i++) {
            addTab(listFragmentEntity.get(i).getmFragment());
            labels.add(listFragmentEntity.get(i).getFragmentLabel());
        }

    }

    /**
     * 动态加载fragment到MyFragmentAdapter
     *
     * @param mFragment
     */
    public void addTab(Fragment mFragment) {
        // Adds no label, while getLabel and getPageTitle read labels at the same position as the
        // fragment.
        listFragment.add(mFragment);
        // Notifies after every single fragment, so building from n entries sends n change
        // notifications.
        notifyDataSetChanged();
    }


    /**
     * 清除所有fragment和对应label
     */
    public void clear() {
        // Does not notify the pager and leaves listFragmentEntity untouched. The caller must call
        // notifyDataSetChanged, and addFragment after this rebuilds from the same entries.
        labels.clear();
        listFragment.clear();
    }
}
