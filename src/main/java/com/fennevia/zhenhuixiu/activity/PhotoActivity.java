package com.fennevia.zhenhuixiu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fennevia.zhenhuixiu.R;
import com.telrolin.util.bitmap.Options;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 查看大图：pages through the images, starting at IMAGE_POSITION, with "n/total" in the title bar.
 * <p>
 * Extras: IMAGES (String[], Object[] or a Serializable List of paths/urls), IMAGE_POSITION (int,
 * default 0), showDelBtn (boolean, default false), type (int, default 0; only handed back).
 * <p>
 * The delete action ("删除" in the title bar, shown with showDelBtn) removes the image shown and
 * tells the caller by two broadcasts, both carrying the path exactly as the caller passed it and
 * "type": "zhhx_del_order_photo" with "zhhx_photo_url" (order screens, media views) and
 * "zhenhuixiu_del_order_photo" with "zhenhuixiu_photo_url" (the certification forms). The screen
 * closes when no image is left.
 */
public class PhotoActivity extends CommonActivity {

    /**
     * Receivers in different screens listen for one pair or the other, so deleteCurrent sends
     * both. The action and extra names must match the receivers exactly.
     */
    public static final String ACTION_DEL = "zhhx_del_order_photo";
    public static final String EXTRA_DEL = "zhhx_photo_url";
    public static final String ACTION_DEL_AUTH = "zhenhuixiu_del_order_photo";
    public static final String EXTRA_DEL_AUTH = "zhenhuixiu_photo_url";

    /** The images as the caller passed them (handed back unchanged on delete). */
    private final List<String> images = new ArrayList<String>();
    private ViewPager pager;
    private PhotoPagerAdapter adapter;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);

        Intent intent = getIntent();
        readImages(intent.getExtras() == null ? null : intent.getExtras().get("IMAGES"));
        type = intent.getIntExtra("type", 0);
        boolean showDelBtn = intent.getBooleanExtra("showDelBtn", false);
        // This check must stay before the pager is built. With no image there is nothing to page,
        // and showIndex would read a pager that was never created.
        if (images.isEmpty()) {
            finish();
            return;
        }

        findTitle("", View.GONE, 0, showDelBtn ? "删除" : null);
        if (showDelBtn) {
            goText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteCurrent();
                }
            });
        }

        pager = (ViewPager) findViewById(R.id.photo_pager);
        adapter = new PhotoPagerAdapter();
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex();
            }
        });
        int position = intent.getIntExtra("IMAGE_POSITION", 0);
        // A position out of range falls back to the first image rather than failing.
        if (position < 0 || position >= images.size()) {
            position = 0;
        }
        pager.setCurrentItem(position, false);
        // Setting the first page may not fire onPageSelected, so the title is set here as well.
        showIndex();
    }

    /**
     * Accepts an array, a Collection or a single value, and a lone String becomes one image. A
     * null extra adds nothing.
     */
    private void readImages(Object extra) {
        if (extra instanceof Object[]) {
            for (Object o : (Object[]) extra) {
                addImage(o);
            }
        } else if (extra instanceof Collection) {
            for (Object o : (Collection<?>) extra) {
                addImage(o);
            }
        } else {
            addImage(extra);
        }
    }

    /**
     * Null and empty entries are dropped, so positions and the "n/total" count only the images
     * kept.
     */
    private void addImage(Object o) {
        if (o != null && o.toString().length() > 0) {
            images.add(o.toString());
        }
    }

    private void showIndex() {
        title.setText((pager.getCurrentItem() + 1) + "/" + images.size());
    }

    private void deleteCurrent() {
        int position = pager.getCurrentItem();
        String path = images.remove(position);

        Intent del = new Intent(ACTION_DEL);
        // Both broadcasts go only to receivers in this app.
        del.setPackage(getPackageName());
        del.putExtra(EXTRA_DEL, path);
        del.putExtra("type", type);
        sendBroadcast(del);
        Intent delAuth = new Intent(ACTION_DEL_AUTH);
        delAuth.setPackage(getPackageName());
        delAuth.putExtra(EXTRA_DEL_AUTH, path);
        delAuth.putExtra("type", type);
        sendBroadcast(delAuth);

        if (images.isEmpty()) {
            finish();
            return;
        }
        adapter.notifyDataSetChanged();
        // Stays on the same index, or on the new last image when the last one went. With 3 images,
        // deleting the third leaves 2 and shows "2/2".
        pager.setCurrentItem(Math.min(position, images.size() - 1), false);
        showIndex();
    }

    /** UIL wants a scheme; local files may come as plain paths. */
    private static String toImageUri(String path) {
        if (path.startsWith("/")) {
            return "file://" + path;
        }
        return path;
    }

    private class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(PhotoActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Tapping the image closes the viewer.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mImageLoader.displayImage(toImageUri(images.get(position)), imageView, Options.options);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Rebuild the pages after a delete.
            return POSITION_NONE;
        }
    }
}
