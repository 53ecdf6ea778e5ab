/*
 * A ViewPager whose height follows its current page. Each page registers its view by position, and
 * onMeasure measures that view with unlimited height, then sets the pager to exactly that measured
 * height. A page with no registered view falls back to ViewPager's normal measuring.
 */
package com.fennevia.zhenhuixiu.activity.jianmai;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * 高度随当前页变化的 ViewPager：每页的 view 由 setObjectForPosition 登记，量高时取当前页 view 的高度。
 */
public class CustomViewPager extends ViewPager {

    /**
     * Keyed by page index; registering the same index again replaces the earlier view.
     */
    private Map<Integer, View> mChildrenViews = new HashMap<Integer, View>();

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View child = mChildrenViews.get(getCurrentItem());
        if (child != null) {
            // UNSPECIFIED lets the page report its full content height. For example, a page whose
            // content needs 800 px makes the pager exactly 800 px tall.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(child.getMeasuredHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 登记第 position 页的 view
     */
    public void setObjectForPosition(View view, int position) {
        mChildrenViews.put(position, view);
    }
}
