/*
 * Shows the certification state and the two certification pictures, and uploads a replacement when
 * a picture is tapped. A tap stores the addimg type in pickType and opens the camera/gallery menu.
 * The picked picture arrives in onReturnImageUri, is shown at once and is posted to addimg. A
 * successful upload stores the returned id in VerifyIdentityFragment's static imgUrl1 or imgUrl2.
 * Once both are set, the activity's pager is allowed to scroll.
 */
package com.fennevia.zhenhuixiu.activity.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.altetra.pmc.PopupMenuCompat;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.fragment.CommonFragment;
import com.fennevia.zhenhuixiu.http.MyHttpClient;
import com.fennevia.zhenhuixiu.utils.LogUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.telrolin.util.bitmap.Options;
import com.telrolin.widget.CustomToast;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.UUID;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Page 2 of InfoPerfectActivity (身份验证): the certification state of the pref "userstate" and the
 * two pictures certification needs, the head photo and the ID card. Tapping a picture takes or
 * picks a new one and uploads it (addimg type 11 head, 12 ID card); its id is what
 * VerifyIdentityFragment submits (imgUrl1, imgUrl2). Both refreshData() and setImageRes() may come
 * before the view exists; what they bring is shown once it does.
 */
public class InfoPerfectFragment extends CommonFragment {

    private TextView stateText;
    private TextView stateHint;
    private ImageView headImg;
    private ImageView idCardImg;
    private String headImgUrl;
    private String idCardImgUrl;
    /** addimg type of the picture being taken: "11" head, "12" ID card. */
    private String pickType = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info_perfect, container, false);
        stateText = (TextView) view.findViewById(R.id.info_state);
        stateHint = (TextView) view.findViewById(R.id.info_state_hint);
        headImg = (ImageView) view.findViewById(R.id.info_head_img);
        idCardImg = (ImageView) view.findViewById(R.id.info_idcard_img);
        headImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 11 is the head photo. The type decides cropping, size, which image is
                // replaced and which id is stored.
                showPickMenu(v, "11");
            }
        });
        idCardImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPickMenu(v, "12");
            }
        });
        // Both run here so that a state or urls that arrived before the view existed are shown
        // now.
        refreshData();
        showImages();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulled so that later calls to refreshData and showImages find no view and return early.
        stateText = null;
        stateHint = null;
        headImg = null;
        idCardImg = null;
    }

    /** The pager shows this page after a submit: show the state as it is then. */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Acts only on becoming visible; hiding the page leaves the text as it was.
        if (isVisibleToUser) {
            refreshData();
        }
    }

    /** Shows the certification state of the pref "userstate". */
    public void refreshData() {
        // Before onCreateView or after onDestroyView there is nothing to fill. onCreateView calls
        // this again once the views exist.
        if (stateText == null) {
            return;
        }
        // An empty or unknown state, for example "7", falls through to the last branch and clears
        // both texts.
        String state = getCoreApplication().getPreferenceConfig().getString("userstate", "");
        String name;
        String hint;
        if ("0".equals(state)) {
            name = "未认证";
            hint = "点击图片上传头像和身份证，再返回上一步提交认证资料";
        } else if ("1".equals(state)) {
            name = "认证中";
            hint = "资料已提交，正在审核中，请耐心等待";
        } else if ("2".equals(state)) {
            name = "已认证";
            hint = "认证已通过";
        } else if ("3".equals(state)) {
            name = "认证失败";
            hint = "请返回上一步修改资料后重新提交";
        } else if ("4".equals(state)) {
            name = "资格取消";
            hint = "如有疑问请联系客服";
        } else if ("5".equals(state)) {
            name = "待缴纳保证金";
            hint = "缴纳保证金后即可接单";
        } else if ("6".equals(state)) {
            name = "冻结账户";
            hint = "如有疑问请联系客服";
        } else {
            name = "";
            hint = "";
        }
        stateText.setText(name);
        stateHint.setText(hint);
    }

    /** The two images submitted for certification (urls of myinfo). */
    public void setImageRes(String headImgUrl, String idCardImgUrl) {
        this.headImgUrl = headImgUrl;
        this.idCardImgUrl = idCardImgUrl;
        showImages();
    }

    private void showImages() {
        if (headImg == null) {
            return;
        }
        // An empty url keeps whatever the ImageView already shows, so null arguments never clear a
        // picture.
        if (!TextUtils.isEmpty(headImgUrl)) {
            mImageLoader.displayImage(headImgUrl, headImg, Options.options);
        }
        if (!TextUtils.isEmpty(idCardImgUrl)) {
            mImageLoader.displayImage(idCardImgUrl, idCardImg, Options.options);
        }
    }

    private void showPickMenu(View view, final String type) {
        PopupMenuCompat menu = PopupMenuCompat.newInstance(getActivity(), view);
        menu.inflate(R.menu.user_photo);
        menu.setOnMenuItemClickListener(new PopupMenuCompat.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Set before the picker opens so onReturnImageUri knows which picture a result
                // belongs to. The value stays after the upload, until the next tap changes it.
                pickType = type;
                // Only the head photo is cropped, to a 300 by 300 square. The ID card is not
                // cropped and is bounded by 480 by 800.
                boolean crop = type.equals("11");
                if (menuItem.getTitle().equals("拍照")) {
                    doCamera(crop, crop ? 300 : 480, crop ? 300 : 800);
                } else if (menuItem.getTitle().equals("相册")) {
                    doGallery(crop, crop ? 300 : 480, crop ? 300 : 800);
                }
                return true;
            }
        });
        menu.show();
    }

    @Override
    public void onReturnImageUri(String imageUri) {
        super.onReturnImageUri(imageUri);
        // Ends here on an empty uri, or when no picture was tapped first and pickType is still
        // empty.
        if (TextUtils.isEmpty(imageUri) || TextUtils.isEmpty(pickType)) {
            return;
        }
        if (pickType.equals("11")) {
            // The local uri is shown at once, before the upload finishes, and stays even if the
            // upload fails.
            headImgUrl = imageUri;
        } else {
            idCardImgUrl = imageUri;
        }
        showImages();
        uploadFile(imageUri, pickType);
    }

    private void uploadFile(String imageUri, final String type) {
        RequestParams params = getCommonParams();
        params.put("type", type);
        try {
            params.put("uploadFile", new FileInputStream(imageUri.substring(7)), UUID.randomUUID().toString(), "image/jpeg");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Names the picture in the success and failure toasts.
        final String what = type.equals("11") ? "头像" : "身份证";
        MyHttpClient.post(getActivity(), "https://www.repair-service.example/wx/m/app2/addimg", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                LogUtil.getLogger().d(response.toString());
                // The default "" makes a missing imgId an empty string, which counts as a failure
                // below.
                String imgId = response.optString("imgId", "");
                if ("1".equals(response.optString("returnValue")) && imgId.length() > 0) {
                    if (type.equals("11")) {
                        VerifyIdentityFragment.imgUrl1 = imgId;
                        // For the head photo, the returned imgUrl is also saved as the userphoto
                        // pref.
                        getCoreApplication().getPreferenceConfig().setString("userphoto", response.optString("imgUrl", ""));
                    } else {
                        VerifyIdentityFragment.imgUrl2 = imgId;
                    }
                    CustomToast.showToast(getActivity(), what + "上传成功");
                    // Scrolling is enabled only once both ids are set. The check reads the static
                    // fields, so an id kept from an earlier upload also counts.
                    if (!TextUtils.isEmpty(VerifyIdentityFragment.imgUrl1) && !TextUtils.isEmpty(VerifyIdentityFragment.imgUrl2)) {
                        ((InfoPerfectActivity) getActivity()).listPager.setDisableScroll(false);
                    }
                } else {
                    CustomToast.showToast(getActivity(), what + "上传失败");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                CustomToast.showToast(getActivity(), what + "上传失败");
            }
        });
    }
}
