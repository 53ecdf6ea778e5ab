/*
 * Drives WaveView's waveShiftRatio from 0 to 1 over and over with a linear ObjectAnimator, so the
 * wave scrolls at constant speed until cancel().
 */
package com.fennevia.zhenhuixiu.activity.finance.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

/**
 * 让 WaveView 的水波不停地横向移动
 */
public class WaveHelper {
    private WaveView waveView;
    private ObjectAnimator shiftAnimator;

    public WaveHelper(WaveView waveView) {
        this.waveView = waveView;
    }

    public void start() {
        // Stops any earlier animator so repeated start() calls never run two at once.
        cancel();
        // The animator finds setWaveShiftRatio by this property name, so renaming the setter stops
        // the wave. Phase 0 and phase 1 draw the same wave, so each repeat joins seamlessly.
        ObjectAnimator shift = ObjectAnimator.ofFloat(waveView, "waveShiftRatio", 0f, 1f);
        shiftAnimator = shift;
        shift.setRepeatCount(ValueAnimator.INFINITE);
        shift.setDuration(1000);
        shift.setInterpolator(new LinearInterpolator());
        shift.start();
    }

    public void cancel() {
        if (shiftAnimator != null) {
            shiftAnimator.cancel();
            shiftAnimator = null;
        }
    }
}
