package com.fennevia.zhenhuixiu.activity.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennevia.zhenhuixiu.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telrolin.application.BaseApplication;
import com.telrolin.util.bitmap.Options;

/**
 * Page 2 of InfoPerfectActivity: what was submitted for certification (the head photo and the ID
 * card photo) and the certification state from the pref "userstate". Both refreshData() and
 * setImageRes() may come before the view exists; what they bring is shown once it does.
 */
public class InfoPerfectFragment extends Fragment {

    private TextView stateText;
    private TextView stateHint;
    private ImageView headImg;
    private ImageView idCardImg;
    private String headImgUrl;
    private String idCardImgUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info_perfect, container, false);
        stateText = (TextView) view.findViewById(R.id.info_state);
        stateHint = (TextView) view.findViewById(R.id.info_state_hint);
        headImg = (ImageView) view.findViewById(R.id.info_head_img);
        idCardImg = (ImageView) view.findViewById(R.id.info_idcard_img);
        refreshData();
        showImages();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stateText = null;
        stateHint = null;
        headImg = null;
        idCardImg = null;
    }

    /** The pager shows this page after a submit: show the state as it is then. */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            refreshData();
        }
    }

    /** Shows the certification state of the pref "userstate". */
    public void refreshData() {
        if (stateText == null) {
            return;
        }
        String state = BaseApplication.getApplication().getPreferenceConfig().getString("userstate", "");
        String name;
        String hint;
        if ("0".equals(state)) {
            name = "未认证";
            hint = "请填写并提交认证资料";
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
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!TextUtils.isEmpty(headImgUrl)) {
            imageLoader.displayImage(headImgUrl, headImg, Options.options);
        }
        if (!TextUtils.isEmpty(idCardImgUrl)) {
            imageLoader.displayImage(idCardImgUrl, idCardImg, Options.options);
        }
    }
}
