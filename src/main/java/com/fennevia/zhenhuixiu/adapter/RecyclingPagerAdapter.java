/*
 * Gives pagers a view-reuse scheme like list adapters. Pages taken out in destroyItem are kept in
 * a pool, and instantiateItem hands the most recently removed one to the subclass's getView to
 * refill. Each page is its own key, so isViewFromObject is an identity test.
 */
package com.fennevia.zhenhuixiu.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 可复用页面的 PagerAdapter：子类只需实现 getView，移出的页面会作为 convertView 再次交给 getView
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

    /**
     * This pool has no size limit and holds each removed page until a later instantiateItem takes
     * it.
     */
    private final List<View> recycled = new ArrayList<View>();

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Takes from the end of the list, last in first out, and passes null when the pool is
        // empty so getView must then create a view.
        View convertView = recycled.isEmpty() ? null : recycled.remove(recycled.size() - 1);
        View view = getView(position, convertView, container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        // The page is only detached, not discarded, so it keeps its old content until getView
        // overwrites it.
        recycled.add(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * @param convertView 可复用的旧页面，没有时为 null
     */
    public abstract View getView(int position, View convertView, ViewGroup container);
}
