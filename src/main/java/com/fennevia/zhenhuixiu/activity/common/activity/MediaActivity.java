/*
 * Gives activities a photo menu and one shared upload path for photos and recordings. showViewPopu
 * opens the camera/gallery menu, and the picked picture comes back through the base class. Both
 * uploadFile overloads go through upload, which posts the file to addimg. Each overload wraps its
 * own arguments in a MediaIdCallBack, so on success upload calls the matching serverMediaId hook
 * that a subclass overrides. On success the progress dialog opened by upload is left showing, so
 * closing it is up to the hook; every failure path closes it through uploadFailed.
 */
package com.fennevia.zhenhuixiu.activity.common.activity;

import android.view.MenuItem;
import android.view.View;

import com.altetra.pmc.PopupMenuCompat;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.telrolin.widget.CustomToast;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.CommonActivity;
import com.fennevia.zhenhuixiu.activity.order.entity.QuoteEntity;
import com.fennevia.zhenhuixiu.http.MyHttpClient;
import com.fennevia.zhenhuixiu.utils.LogUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.UUID;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 带照片、录音的页面基类：选择照片（拍照/相册，结果在 onReturnImageUri），
 * 上传照片和录音（addimg，type 1 照片 / 2 录音），上传成功后经 serverMediaId 交回服务器返回的文件ID。
 * 上传失败时关闭进度框并提示。
 */
public class MediaActivity extends CommonActivity {

    /** 照片不裁剪，缩放到此范围内 */
    private static final int PHOTO_WIDTH = 720;
    /**
     * Paired with PHOTO_WIDTH, this gives the 720 by 1280 portrait box passed to doCamera and
     * doGallery with cropping off.
     */
    private static final int PHOTO_HEIGHT = 1280;

    /**
     * 弹出拍照/相册菜单
     */
    public void showViewPopu(View v) {
        PopupMenuCompat menu = PopupMenuCompat.newInstance(this, v);
        menu.inflate(R.menu.user_photo);
        menu.setOnMenuItemClickListener(new PopupMenuCompat.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // The item is picked by its displayed title, so these strings must match the
                // titles in R.menu.user_photo. An item with any other title does nothing but still
                // returns true as handled.
                if (menuItem.getTitle().equals("拍照")) {
                    doCamera(false, PHOTO_WIDTH, PHOTO_HEIGHT);
                } else if (menuItem.getTitle().equals("相册")) {
                    doGallery(false, PHOTO_WIDTH, PHOTO_HEIGHT);
                }
                return true;
            }
        });
        menu.show();
    }

    /**
     * 上传第 index 个文件（照片 "file://…" 或录音 ".mp3" 路径），成功后回调 serverMediaId(id, index, path)
     */
    public void uploadFile(final String path, final int index) {
        // Captures path and index so that the success hook gets them back together with the server
        // id.
        upload(path, index, new MediaIdCallBack() {
            @Override
            public void mediaId(String mediaId) {
                serverMediaId(mediaId, index, path);
            }
        });
    }

    /**
     * 上传报价单 quoteEntityList 第 pIndex 项的第 photoIndex 个文件，成功后回调
     * serverMediaId(id, photoIndex, quoteEntityList, pIndex, path)
     */
    public void uploadFile(final String path, final int photoIndex, final List<QuoteEntity> quoteEntityList,
                           final int pIndex) {
        upload(path, photoIndex, new MediaIdCallBack() {
            @Override
            public void mediaId(String mediaId) {
                serverMediaId(mediaId, photoIndex, quoteEntityList, pIndex, path);
            }
        });
    }

    /**
     * 文件上传成功：mediaId 为服务器返回的文件ID
     */
    protected void serverMediaId(String mediaId, int index, String path) {
    }

    /**
     * Overload for quote items: pIndex picks the QuoteEntity in quoteEntityList and photoIndex
     * picks the file within it. Like the other hook, it does nothing unless a subclass overrides
     * it.
     */
    protected void serverMediaId(String mediaId, int photoIndex, List<QuoteEntity> quoteEntityList, int pIndex,
                                 String path) {
    }

    /**
     * Lets upload hand back the id without knowing which serverMediaId overload the caller needs.
     */
    private interface MediaIdCallBack {
        void mediaId(String mediaId);
    }

    private void upload(String path, int index, final MediaIdCallBack callBack) {
        showProgress();
        // The kind is chosen only by extension. A path ending in .mp3 is sent as type 2 with
        // audio/mp3; anything else is sent as type 1 with image/jpeg.
        boolean isAudio = path.endsWith(".mp3");
        String type = isAudio ? "2" : "1";
        RequestParams params = getCommonParams();
        params.put("imgIndex", String.valueOf(index));
        params.put("uploadType", type);
        // The same value is sent under both uploadType and type.
        params.put("type", type);
        try {
            String filePath = path.startsWith("file://") ? path.substring(7) : path;
            // A random UUID is sent as the file name, so two uploads of the same path never share
            // a name.
            params.put("uploadFile", new FileInputStream(filePath), UUID.randomUUID().toString(),
                    isAudio ? "audio/mp3" : "image/jpeg");
        } catch (FileNotFoundException e) {
            LogUtil.getLogger().d("upload file not found: " + path);
        }
        MyHttpClient.post(this, "https://www.repairhub.example/wx/m/app2/addimg", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                LogUtil.getLogger().d(response.toString());
                String returnValue = response.optString("returnValue");
                // A null or missing imgId becomes an empty string, which the check below treats as
                // a failure.
                String imgId = response.isNull("imgId") ? "" : response.optString("imgId");
                // Success needs returnValue equal to "1" and a non-empty imgId. If either is
                // missing, the reply counts as a failed upload.
                if (returnValue.equals("1") && imgId.length() > 0) {
                    callBack.mediaId(imgId);
                } else {
                    // Passes on the server's tipMsg when it is present. A null tipMsg falls back
                    // to the generic text in uploadFailed.
                    uploadFailed(response.isNull("tipMsg") ? null : response.optString("tipMsg"));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                uploadFailed(null);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                uploadFailed(null);
            }
        });
    }

    /**
     * The shared end of every failed upload: it closes the progress dialog, then shows tipMsg, or
     * 上传失败 when tipMsg is null or empty.
     */
    private void uploadFailed(String tipMsg) {
        hideProgress();
        CustomToast.showToast(this, tipMsg == null || tipMsg.length() == 0 ? "上传失败" : tipMsg);
    }
}
