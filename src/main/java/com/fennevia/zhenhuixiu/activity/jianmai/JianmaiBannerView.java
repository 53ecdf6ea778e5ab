/*
 * Displays an auto-scrolling image carousel with one indicator dot per image. Each constructor
 * calls onFinishInflate, which inflates the banner layout into this view and finds the pager and
 * the dot container. fillAD installs an image adapter, scrolls every 3.5 seconds and rebuilds the
 * dots. MyOnPageChangeListener keeps the focused dot in step with the shown page through the
 * shared imageList and dotViewsList. getCount reports how many images were last supplied.
 */
package com.fennevia.zhenhuixiu.activity.jianmai;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telrolin.util.core.ScreenUtil;
import com.telrolin.widget.viewpager.AutoScrollViewPager;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.adapter.ImagePagerAdapter;
import com.fennevia.zhenhuixiu.entity.AdEntity;

import java.util.ArrayList;
import java.util.List;

public class JianmaiBannerView extends RelativeLayout {
    Context context;
    private AutoScrollViewPager viewPager;

    private LinearLayout dotLayout;
    /**
     * Dot indexes match image indexes; both lists are read by the page listener.
     */
    private List<View> dotViewsList = new ArrayList<View>();
    private List<AdEntity.ImgInfoListEntity> imageList = new ArrayList<AdEntity.ImgInfoListEntity>();

    public JianmaiBannerView(Context context) {
        super(context);
        this.context = context;
        // Called here so the child layout exists right after construction, whichever constructor
        // is used.
        onFinishInflate();
    }

    public JianmaiBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        onFinishInflate();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    public void initView() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.jianmai_banner_item, this);
        initView(view);
    }

    private void initView(View view) {
        viewPager = (AutoScrollViewPager) view
                .findViewById(R.id.auto_scroll_viewpager);
        dotLayout = (LinearLayout) view.findViewById(R.id.dotLayout);

    }

    /**
     * 填充轮播图并生成指示点
     */
    public void fillAD(List<AdEntity.ImgInfoListEntity> imageList) {
        // The list is stored before the checks, so a null or empty list still replaces what
        // getCount and the page listener see, while the adapter and dots from a previous call stay
        // as they were.
        this.imageList = imageList;
        // load ads with images
        if (imageList != null) {
            // set image width and height
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ((Activity) context).getWindowManager()
                            .getDefaultDisplay().getWidth(), ScreenUtil.dip2px(160));
            if (imageList != null && imageList.size() > 0) {
                viewPager
                        .setAdapter(new ImagePagerAdapter(context,imageList, lp)
                                .setInfiniteLoop(imageList.size() != 1));
                viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
                viewPager.setInterval(3500);
                viewPager.startAutoScroll();
                viewPager.setBorderAnimation(false);

                // Dots from an earlier fill are removed first so the dot count equals the new
                // image count.
                dotLayout.removeAllViews();
                dotViewsList.clear();
                int size = imageList.size();
                for (int i = 0; i < size; i++) {
                    ImageView dotView = new ImageView(context);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    // These margins are raw pixels, not dp, so the dot spacing looks smaller on
                    // denser screens.
                    params.leftMargin = 4;
                    params.rightMargin = 4;
                    dotLayout.addView(dotView, params);
                    dotViewsList.add(dotView);
                }

                int size1 = dotViewsList.size();
                for (int i = 0; i < size1; i++) {
                    // The first dot gets the focus drawable and every other dot the blur drawable.
                    if (i == 0) {
                        dotViewsList.get(0).setBackgroundResource(
                                R.drawable.dot_focus);
                    } else {
                        dotViewsList.get(i).setBackgroundResource(
                                R.drawable.dot_blur);
                    }
                }
                // hide dots layout if only one image
                if (imageList.size() == 1) {
                    // With exactly one image the dots are hidden and auto scroll, started above,
                    // is stopped again.
                    dotLayout.setVisibility(View.INVISIBLE);
                    // stop auto scroll if only one image
                    viewPager.stopAutoScroll();
                    viewPager.setDisableTouch(false);
                }
            }
        }
    }

    /**
     * 轮播图翻页监听，更新指示点
     */

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if (imageList != null && imageList.size() > 0) {
                // The modulo maps a pager position back to an image index even when positions run
                // past the image count; with 3 images, position 7 gives dot 1.
                int pos = position % imageList.size();
                int size = dotViewsList.size();
                for (int i = 0; i < size; i++) {
                    if (i == pos) {
                        dotViewsList.get(pos).setBackgroundResource(
                                R.drawable.dot_focus);
                    } else {
                        dotViewsList.get(i).setBackgroundResource(
                                R.drawable.dot_blur);
                    }
                }
            }
        }
    }

    public int getCount() {
        // A null list counts as zero images.
        return (imageList == null) ? 0 : imageList.size();
    }

}
