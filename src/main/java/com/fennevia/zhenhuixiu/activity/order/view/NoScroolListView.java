/*
 * Lets a list view measure its full content height, so it can sit inside a scrolling parent
 * without scrolling itself.
 */
package com.fennevia.zhenhuixiu.activity.order.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 不滚动的ListView：在ScrollView中按内容撑开全部高度
 */
public class NoScroolListView extends ListView {
    public NoScroolListView(Context context) {
        super(context);
    }

    public NoScroolListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can carry in its 30 size bits.
        // With AT_MOST, the list measures every item and reports their total height instead of
        // being capped.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
