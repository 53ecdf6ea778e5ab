/*
 * Draws a sine-wave surface at half height, clipped to the largest circle centred in the view,
 * plus an optional ring. waveShiftRatio shifts the wave's phase and each change redraws the view,
 * which is how WaveHelper animates it.
 */
package com.fennevia.zhenhuixiu.activity.finance.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形水波：半高的水面随 waveShiftRatio 横向移动，可加圆形边框
 */
public class WaveView extends View {
    private Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path path = new Path();
    /**
     * Phase as a fraction of one wavelength; 0 and 1 draw the same wave.
     */
    private float waveShiftRatio;

    public WaveView(Context context) {
        super(context);
        init();
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        wavePaint.setColor(Color.parseColor("#8800b38a"));
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setBorder(int width, int color) {
        borderPaint.setStrokeWidth(width);
        borderPaint.setColor(color);
        invalidate();
    }

    public void setWaveShiftRatio(float waveShiftRatio) {
        this.waveShiftRatio = waveShiftRatio;
        invalidate();
    }

    public float getWaveShiftRatio() {
        return waveShiftRatio;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // Skips drawing until the view is laid out; width is also the divisor for x below.
        if (width == 0 || height == 0) {
            return;
        }
        float radius = Math.min(width, height) / 2f;
        canvas.save();
        path.reset();
        path.addCircle(width / 2f, height / 2f, radius, Path.Direction.CW);
        canvas.clipPath(path);
        path.reset();
        float level = height / 2f;
        float amplitude = height * 0.05f;
        // The path starts at the bottom-left, traces the surface, then closes along the bottom so
        // the area under the wave is filled.
        path.moveTo(0, height);
        for (int x = 0; x <= width; x++) {
            // One full sine period spans the width. With width 200, x 50 and ratio 0 the angle is
            // π/2, so y is level + amplitude: 5% of the height below the middle, since screen y
            // grows downward.
            double angle = 2 * Math.PI * ((double) x / width + waveShiftRatio);
            path.lineTo(x, (float) (level + amplitude * Math.sin(angle)));
        }
        path.lineTo(width, height);
        path.close();
        canvas.drawPath(path, wavePaint);
        canvas.restore();
        // Paint's stroke width starts at 0, so no ring is drawn until setBorder gives a positive
        // width.
        if (borderPaint.getStrokeWidth() > 0) {
            // Subtracting half the stroke from the radius keeps the whole ring inside the view.
            canvas.drawCircle(width / 2f, height / 2f, radius - borderPaint.getStrokeWidth() / 2f, borderPaint);
        }
    }
}
