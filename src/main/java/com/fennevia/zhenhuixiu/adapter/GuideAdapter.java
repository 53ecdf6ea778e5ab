/*
 * Supplies the pages of a swipeable guide: one plain coloured page per entry in a fixed colour
 * table. The last page holds a start button that reports its click through the ISplashAdapter
 * callback given to the constructor. Pages are built in instantiateItem, added to the container
 * and returned as their own key, and destroyItem removes them.
 */
package com.fennevia.zhenhuixiu.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

/**
 * 引导页：三页，最后一页的按钮进入应用
 */
public class GuideAdapter extends PagerAdapter {
    /**
     * The length of this table is the page count, so adding a colour adds a page and moves the
     * button to the new last page.
     */
    private static final int[] PAGE_COLORS = {0xffe6f7f3, 0xffe8f1fc, 0xfffdf1e3};
    private Context context;
    private ISplashAdapter iSplashAdapter;

    public GuideAdapter(Context context, ISplashAdapter iSplashAdapter) {
        this.context = context;
        this.iSplashAdapter = iSplashAdapter;
    }

    @Override
    public int getCount() {
        return PAGE_COLORS.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        FrameLayout page = new FrameLayout(context);
        page.setBackgroundColor(PAGE_COLORS[position]);
        // Only the final position gets the button. With three colours that is position 2, and
        // positions 0 and 1 stay plain.
        if (position == getCount() - 1) {
            Button start = new Button(context);
            start.setText("立即体验");
            start.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter itself does nothing on click; what happens is left entirely to
                    // the callback owner.
                    iSplashAdapter.doOnClick();
                }
            });
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            // FrameLayout margins are in pixels, so this gap looks different on screens of
            // different density.
            params.bottomMargin = 160;
            page.addView(start, params);
        }
        // Returning the page itself as the key is what makes the identity test in isViewFromObject
        // match.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public interface ISplashAdapter {
        void doOnClick();
    }
}
