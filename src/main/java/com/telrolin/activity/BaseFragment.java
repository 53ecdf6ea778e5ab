package com.telrolin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telrolin.application.BaseApplication;

/**
 * The library's base fragment: image loader, the shared progress dialog and picture picking.
 */
public class BaseFragment extends Fragment {

    public ImageLoader mImageLoader = ImageLoader.getInstance();

    /**
     * Built with the fragment, so camera, gallery and crop results come back to this fragment's
     * onActivityResult. This works only when the host activity calls super.onActivityResult.
     */
    private final ImagePicker imagePicker = new ImagePicker(this, new ImagePicker.Callback() {
        @Override
        public void onReturnImageUri(String imageUri) {
            BaseFragment.this.onReturnImageUri(imageUri);
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the pending request after recreation, so the camera or crop file is still
        // found.
        imagePicker.restoreState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        imagePicker.saveState(outState);
    }

    public BaseApplication getCoreApplication() {
        return BaseApplication.getApplication();
    }

    public void showProgress() {
        // getActivity() is null while the fragment is detached.
        getCoreApplication().showProgressDialog(getActivity());
    }

    public void hideProgress() {
        getCoreApplication().dismissProgressDialog();
    }

    /**
     * Takes a photo with the system camera; the result arrives in onReturnImageUri.
     *
     * @param crop true to crop it to width x height, false to scale it to fit that box
     */
    public void doCamera(boolean crop, int width, int height) {
        doCamera(crop, width, height, 0);
    }

    /**
     * @param maxKb the largest file size in KB (JPEG quality is lowered to fit), 0 for no limit
     */
    public void doCamera(boolean crop, int width, int height, int maxKb) {
        // With maxKb 200, the picture is re-encoded at quality 90, 80 and lower until the file is
        // at most 204800 bytes.
        imagePicker.doCamera(crop, width, height, maxKb);
    }

    /**
     * Picks a picture from the gallery; the result arrives in onReturnImageUri.
     *
     * @param crop true to crop it to width x height, false to scale it to fit that box
     */
    public void doGallery(boolean crop, int width, int height) {
        doGallery(crop, width, height, 0);
    }

    /**
     * @param maxKb the largest file size in KB (JPEG quality is lowered to fit), 0 for no limit
     */
    public void doGallery(boolean crop, int width, int height, int maxKb) {
        imagePicker.doGallery(crop, width, height, maxKb);
    }

    /**
     * Receives the picture of doCamera/doGallery as a "file://..." uri string.
     */
    public void onReturnImageUri(String imageUri) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker ignores results that carry other request codes.
        imagePicker.onActivityResult(requestCode, resultCode, data);
    }
}
