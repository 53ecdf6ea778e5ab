/*
 * Shrinks the font of a single line until the whole text fits the view's inner width, and re-runs
 * on every size or text change. The largest size is whatever the view had when it was constructed.
 * Each fit starts again from that size, so shorter text grows back.
 */
package com.fennevia.zhenhuixiu.activity.finance.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 单行文字按宽度缩小字号，长数字也能完整显示
 */
public class AutoWidthTextView extends TextView {
    /**
     * Captured once in the constructors from the XML or default size; the setTextSize calls in
     * fitText never change it.
     */
    private float maxTextSize;

    public AutoWidthTextView(Context context) {
        super(context);
        maxTextSize = getTextSize();
    }

    public AutoWidthTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitText(w);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        fitText(getWidth());
    }

    private void fitText(int width) {
        int available = width - getPaddingLeft() - getPaddingRight();
        // Skips fitting before layout, when the width is 0, and while the super constructor sets
        // the initial text, when maxTextSize is still 0.
        if (available <= 0 || maxTextSize <= 0) {
            return;
        }
        // Measures with a copy so trial sizes never touch the view's own paint.
        Paint paint = new Paint(getPaint());
        float size = maxTextSize;
        paint.setTextSize(size);
        String text = getText().toString();
        // Steps down 1 px at a time and never below 1. For example, text 300 px wide at 40 px with
        // 240 px available fits at 32 px.
        while (size > 1 && paint.measureText(text) > available) {
            size -= 1;
            paint.setTextSize(size);
        }
        // setTextSize triggers a new layout, so it is called only when the size really changes.
        if (size != getTextSize()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
