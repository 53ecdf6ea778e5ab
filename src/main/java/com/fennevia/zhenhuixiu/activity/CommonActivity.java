/*
 * Base screen for the app: onCreate tints the status bar with the theme colour, findTitle wires
 * the shared title bar, and getCommonParams builds the login fields that requests carry.
 * Subclasses call super.onCreate and then setContentView before any findTitle overload, since
 * those look their views up in the current layout.
 */
package com.fennevia.zhenhuixiu.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrolin.activity.BaseActivity;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fennevia.zhenhuixiu.R;

/**
 * 页面基类：标题栏、状态栏颜色和接口公共参数
 */
public class CommonActivity extends BaseActivity {
    /**
     * One shared loader instance, which subclasses use to show images.
     */
    public ImageLoader mImageLoader = ImageLoader.getInstance();
    /**
     * These four title-bar views stay null until a findTitle overload has run.
     */
    public View back;
    public TextView title;
    public ImageView go;
    public TextView goText;

    /**
     * Subclasses that call super.onCreate get the tint; a screen that must keep its own colour
     * calls the two-argument form with false instead.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        onCreate(savedInstanceState, true);
    }

    /**
     * @param setStatusBar 是否把状态栏设为主题色
     */
    protected void onCreate(Bundle savedInstanceState, boolean setStatusBar) {
        super.onCreate(savedInstanceState);
        if (setStatusBar) {
            setStatusBar(R.color.theme_color);
        }
    }

    public void setStatusBar(int colorId) {
        // Below Lollipop the window has no status-bar colour call, so the bar keeps its default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(colorId));
        }
    }

    /**
     * 标题栏：返回键关闭页面
     */
    public void findTitle() {
        // All four views must exist in the layout: back is used at once, and the others are used
        // by the overloads below.
        back = findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        go = (ImageView) findViewById(R.id.go);
        goText = (TextView) findViewById(R.id.goText);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void findTitle(String titleName) {
        findTitle();
        title.setText(titleName);
    }

    /**
     * @param goVisibility 右侧图标的可见性
     * @param goImageId    右侧图标，0为不设置
     * @param goTextName   右侧文字，null时不显示
     */
    public void findTitle(String titleName, int goVisibility, int goImageId, String goTextName) {
        findTitle(titleName);
        go.setVisibility(goVisibility);
        // An id of 0 keeps the icon from the layout; goText becomes visible only when text is
        // given and otherwise keeps its layout visibility.
        if (goImageId != 0) {
            go.setImageResource(goImageId);
        }
        if (goTextName != null) {
            goText.setText(goTextName);
            goText.setVisibility(View.VISIBLE);
        }
    }

    public RequestParams getCommonParams() {
        RequestParams params = new RequestParams();
        // Each value comes from the stored preferences and is empty when absent; the stored userId
        // is sent twice, as userId and as idUser.
        params.put("loginName", getCoreApplication().getPreferenceConfig().getString("loginname", ""));
        params.put("password", getCoreApplication().getPreferenceConfig().getString("password", ""));
        params.put("token", getCoreApplication().getPreferenceConfig().getString("token", ""));
        params.put("userId", getCoreApplication().getPreferenceConfig().getString("userId", ""));
        params.put("idUser", getCoreApplication().getPreferenceConfig().getString("userId", ""));
        params.put("loginId", getCoreApplication().getPreferenceConfig().getString("loginId", ""));
        params.put("clientType", "android");
        return params;
    }
}
