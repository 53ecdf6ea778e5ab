/*
 * Pull-to-refresh list view that only passes its two constructors on to PullToRefreshListView and
 * adds no behaviour of its own.
 */
package com.fennevia.zhenhuixiu.activity.order.view;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class NoScroolRefreshListView extends PullToRefreshListView {
    public NoScroolRefreshListView(Context context) {
        super(context);
    }

    public NoScroolRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
