package com.telrolin.widget.viewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that moves to the next page every interval. After the last page it returns to the
 * first (animated only with setBorderAnimation(true)). A finger on the pager pauses the scrolling
 * until it is lifted.
 */
public class AutoScrollViewPager extends ViewPager {

    /**
     * Default of 1.5 s between pages until setInterval is called.
     */
    private long interval = 1500;
    private boolean borderAnimation = true;
    private boolean disableTouch;
    private boolean autoScroll;
    private boolean pausedByTouch;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Re-checks autoScroll because a stop can land between posting and running; only a running
     * task posts the next one.
     */
    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            if (autoScroll) {
                scrollOnce();
                schedule();
            }
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param interval milliseconds between two pages
     */
    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void startAutoScroll() {
        autoScroll = true;
        schedule();
    }

    public void stopAutoScroll() {
        autoScroll = false;
        // Cleared so that lifting a finger after an explicit stop does not restart scrolling.
        pausedByTouch = false;
        handler.removeCallbacks(scrollTask);
    }

    /**
     * @param borderAnimation whether the jump from the last page back to the first is animated
     */
    public void setBorderAnimation(boolean borderAnimation) {
        this.borderAnimation = borderAnimation;
    }

    /**
     * @param disableTouch true to ignore swipes (pages then change only by auto scroll or code)
     */
    public void setDisableTouch(boolean disableTouch) {
        this.disableTouch = disableTouch;
    }

    private void schedule() {
        // Removing first keeps at most one task pending, so calling startAutoScroll twice does not
        // double the speed.
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, interval);
    }

    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        // An empty, missing or one-page adapter is left alone, but the task keeps rescheduling in
        // case pages arrive later.
        if (count <= 1) {
            return;
        }
        // With 3 pages on page 2, next is 3, so the pager goes back to page 0.
        int next = getCurrentItem() + 1;
        if (next >= count) {
            setCurrentItem(0, borderAnimation);
        } else {
            setCurrentItem(next, true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // Touching a pager that is not scrolling does not set pausedByTouch, so lifting the finger
        // never starts scrolling it.
        if (action == MotionEvent.ACTION_DOWN && autoScroll) {
            pausedByTouch = true;
            stopScrollKeepingState();
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && pausedByTouch) {
            pausedByTouch = false;
            // Resumes with a full interval from the lift, not from the time of the last page
            // change.
            startAutoScroll();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Unlike stopAutoScroll, leaves pausedByTouch set so the lift can resume.
     */
    private void stopScrollKeepingState() {
        autoScroll = false;
        handler.removeCallbacks(scrollTask);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With touch disabled, swipes go to parents and children; auto scroll and setCurrentItem
        // still move pages.
        return !disableTouch && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !disableTouch && super.onTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops posting while detached but keeps autoScroll, so onAttachedToWindow resumes it.
        handler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScroll) {
            schedule();
        }
    }
}
