package com.fennevia.zhenhuixiu.widget;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 展开/收起动画：把视图的下边距在负的视图高度和0之间移动。
 * 开始时视图可见则收起（结束后隐藏），否则展开；isVisible() 返回开始时是否可见。
 */
public class ExpandAnimation extends Animation {
    private View animatedView;
    private ViewGroup.MarginLayoutParams viewLayoutParams;
    private int marginStart;
    private int marginEnd;
    private boolean wasVisible;
    private boolean wasEndedAlready = false;

    public ExpandAnimation(View view, int duration) {
        setDuration(duration);
        animatedView = view;
        viewLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        wasVisible = view.getVisibility() == View.VISIBLE;
        marginStart = viewLayoutParams.bottomMargin;
        // The direction follows the margin, not the visibility. A margin of 0 collapses the view:
        // a view 120px tall goes from 0 to -120. Any other margin expands back to 0.
        marginEnd = marginStart == 0 ? -view.getHeight() : 0;
        // The view is made visible first so that an expansion can be seen.
        view.setVisibility(View.VISIBLE);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        if (interpolatedTime < 1.0f) {
            viewLayoutParams.bottomMargin = marginStart + (int) ((marginEnd - marginStart) * interpolatedTime);
            animatedView.requestLayout();
        } else if (!wasEndedAlready) {
            viewLayoutParams.bottomMargin = marginEnd;
            animatedView.requestLayout();
            if (wasVisible) {
                animatedView.setVisibility(View.GONE);
            }
            wasEndedAlready = true;
        }
    }

    public boolean isVisible() {
        return wasVisible;
    }
}
