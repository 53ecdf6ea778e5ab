package com.telrolin.util.bitmap;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telrolin.R;
import com.telrolin.util.core.ScreenUtil;

/**
 * Display options of the image loader: memory and disk cached, EXIF orientation applied, the
 * image_holder placeholder while loading, for an empty url and on failure.
 */
public class Options {

    /** plain image */
    public static DisplayImageOptions options = base().build();

    /** image with rounded corners */
    public static DisplayImageOptions roundOptions = base()
            .displayer(new RoundedBitmapDisplayer(ScreenUtil.dip2px(6))).build();

    /** image cut to a circle (avatars) */
    public static DisplayImageOptions circularOptions = base()
            .displayer(new CircleBitmapDisplayer()).build();

    private static DisplayImageOptions.Builder base() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.image_holder)
                .showImageForEmptyUri(R.drawable.image_holder)
                .showImageOnFail(R.drawable.image_holder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
    }
}
