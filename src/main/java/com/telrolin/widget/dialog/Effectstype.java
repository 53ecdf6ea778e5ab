package com.telrolin.widget.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Entry animations of the builder dialogs.
 */
public enum Effectstype {

    /** slides up from below while fading in */
    SlideBottom;

    void start(View view, long duration) {
        float distance = 300 * view.getResources().getDisplayMetrics().density;
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "translationY", distance, 0),
                ObjectAnimator.ofFloat(view, "alpha", 0f, 1f));
        set.setDuration(Math.abs(duration));
        set.start();
    }
}
