/*
 * An Animation whose applyTransformation writes number × progress into the TextView on each frame
 * instead of moving the view. The number of decimals is read once, from the text shown when the
 * animation is constructed.
 */
package com.fennevia.zhenhuixiu.activity.finance.view;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

/**
 * 数字从0增长到目标值的动画，显示在 TextView 上，小数位数和 TextView 原来的文字相同
 */
public class NumAnimation extends Animation {
    private TextView textView;
    private float number;
    private int decimals;

    public NumAnimation(Context context, TextView textView, float number) {
        this.textView = textView;
        this.number = number;
        String text = textView.getText().toString();
        // For the text "12.50" the dot is at index 2 and the length is 5, giving 2 decimals;
        // halfway to a target of 12.5 the view reads "6.25".
        decimals = text.contains(".") ? text.length() - text.indexOf('.') - 1 : 0;
    }

    public void startAnimation() {
        textView.startAnimation(this);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        textView.setText(String.format("%." + decimals + "f", number * interpolatedTime));
    }
}
