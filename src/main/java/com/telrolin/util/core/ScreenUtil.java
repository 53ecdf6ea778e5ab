package com.telrolin.util.core;

import android.content.res.Resources;

import com.telrolin.application.BaseApplication;

public class ScreenUtil {

    /**
     * Converts dp to pixels with the density of the running application (the system density
     * before the application exists).
     */
    public static int dip2px(int dp) {
        BaseApplication app = BaseApplication.getApplication();
        Resources res = app != null ? app.getResources() : Resources.getSystem();
        float px = dp * res.getDisplayMetrics().density;
        return (int) (px >= 0 ? px + 0.5f : px - 0.5f);
    }
}
