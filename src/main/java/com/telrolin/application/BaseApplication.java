package com.telrolin.application;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telrolin.R;
import com.telrolin.util.config.PreferenceConfig;

/**
 * The library's Application: settings, the activity stack, the image loader and one shared
 * progress dialog.
 */
public class BaseApplication extends Application {

    private static BaseApplication application;

    private PreferenceConfig preferenceConfig;
    private AppManager appManager;
    private Dialog progressDialog;
    private Context progressOwner;

    public static BaseApplication getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        preferenceConfig = new PreferenceConfig(this);
        appManager = new AppManager();
        initImageLoader();
    }

    private void initImageLoader() {
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (imageLoader.isInited()) {
            // a previous Application instance of this process (tests) set it up
            imageLoader.destroy();
        }
        imageLoader.init(new ImageLoaderConfiguration.Builder(this)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .build());
    }

    public PreferenceConfig getPreferenceConfig() {
        return preferenceConfig;
    }

    public AppManager getAppManager() {
        return appManager;
    }

    /**
     * @return {width, height} of the screen in pixels
     */
    public int[] getScreenSize() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /**
     * Shows the "loading" dialog over the given activity. A dialog already shown for the same
     * context is kept; one shown for another context is closed first.
     */
    public void showProgressDialog(Context context) {
        if (context == null) {
            return;
        }
        if (progressDialog != null && progressDialog.isShowing() && progressOwner == context) {
            return;
        }
        dismissProgressDialog();
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        Dialog dialog = new Dialog(context, R.style.dialog_tran);
        dialog.setContentView(R.layout.progressdialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        try {
            dialog.show();
            progressDialog = dialog;
            progressOwner = context;
        } catch (WindowManager.BadTokenException e) {
            // not an activity context or the activity is gone: nothing to show on
        }
    }

    public void dismissProgressDialog() {
        Dialog dialog = progressDialog;
        progressDialog = null;
        progressOwner = null;
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // its window was already removed with the activity
            }
        }
    }

    /**
     * Closes the progress dialog only if it was shown for the given context (an activity being
     * destroyed).
     */
    public void dismissProgressDialog(Context owner) {
        if (owner != null && owner == progressOwner) {
            dismissProgressDialog();
        }
    }
}
