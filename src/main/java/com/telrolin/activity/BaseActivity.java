package com.telrolin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.telrolin.application.BaseApplication;

/**
 * The library's base activity: registers itself with the AppManager, shows the shared progress
 * dialog and picks pictures from the camera or the gallery.
 */
public class BaseActivity extends FragmentActivity {

    /**
     * Routes picker results to this activity's overridable onReturnImageUri.
     */
    private final ImagePicker imagePicker = new ImagePicker(this, new ImagePicker.Callback() {
        @Override
        public void onReturnImageUri(String imageUri) {
            BaseActivity.this.onReturnImageUri(imageUri);
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the pending request, so a result that arrives after the process was recreated
        // still finds the camera or crop file.
        imagePicker.restoreState(savedInstanceState);
        getCoreApplication().getAppManager().addActivity(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        imagePicker.saveState(outState);
    }

    @Override
    protected void onDestroy() {
        // The progress dialog is dismissed with this activity before the activity is removed from
        // the AppManager.
        getCoreApplication().dismissProgressDialog(this);
        getCoreApplication().getAppManager().removeActivity(this);
        super.onDestroy();
    }

    public BaseApplication getCoreApplication() {
        return (BaseApplication) getApplication();
    }

    public void showProgress() {
        getCoreApplication().showProgressDialog(this);
    }

    public void hideProgress() {
        getCoreApplication().dismissProgressDialog();
    }

    /**
     * Takes a photo with the system camera; the result arrives in onReturnImageUri.
     *
     * @param crop   true to crop it to width x height, false to scale it to fit that box
     */
    public void doCamera(boolean crop, int width, int height) {
        // maxKb is 0 here, so the file size is not limited.
        imagePicker.doCamera(crop, width, height, 0);
    }

    /**
     * Picks a picture from the gallery; the result arrives in onReturnImageUri.
     *
     * @param crop   true to crop it to width x height, false to scale it to fit that box
     */
    public void doGallery(boolean crop, int width, int height) {
        imagePicker.doGallery(crop, width, height, 0);
    }

    /**
     * Receives the picture of doCamera/doGallery as a "file://..." uri string.
     */
    public void onReturnImageUri(String imageUri) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on. The picker ignores request codes that are not its own.
        imagePicker.onActivityResult(requestCode, resultCode, data);
    }
}
