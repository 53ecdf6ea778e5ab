/*
 * Shows the logged-in engineer's profile tab: the avatar, the decrypted login name, the app
 * version, the certification state, the work state, the work area and counts, plus links to help
 * pages, other screens and logout. Data starts as a POST to the myinfo endpoint and is parsed by
 * fastjson into a UserInfoEntity. The parsed fields are cached in shared preferences, then shown
 * by fillView and setAuthState, which read mostly from those preferences rather than from the
 * entity. The entity field is the shared state that click handlers read for phone numbers, level
 * URLs and intent extras. A reload happens when the activity is created, on pull-down and on every
 * "authstatefresh" broadcast. Work-state changes, avatar uploads and logout each post their own
 * request and update preferences only when the server returns "1".
 */
package com.fennevia.zhenhuixiu.activity.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telrolin.util.bitmap.Options;
import com.telrolin.widget.CustomToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.altetra.pmc.PopupMenuCompat;
import com.altetra.pmc.PopupMenuCompat.OnMenuItemClickListener;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.BaiduMapActivity;
import com.fennevia.zhenhuixiu.activity.WebActivity;
import com.fennevia.zhenhuixiu.activity.finance.BusinessSharesActivity;
import com.fennevia.zhenhuixiu.activity.finance.CashDepositActivity;
import com.fennevia.zhenhuixiu.activity.login.InfoPerfectActivity;
import com.fennevia.zhenhuixiu.activity.login.LoginActivity;
import com.fennevia.zhenhuixiu.entity.CommonEntity;
import com.fennevia.zhenhuixiu.entity.UserInfoEntity;
import com.fennevia.zhenhuixiu.fragment.CommonFragment;
import com.fennevia.zhenhuixiu.http.MyHttpClient;
import com.fennevia.zhenhuixiu.utils.Constants;
import com.fennevia.zhenhuixiu.utils.EncrypAES;
import com.fennevia.zhenhuixiu.utils.HexTransfer;
import com.fennevia.zhenhuixiu.utils.LogUtil;
import com.fennevia.zhenhuixiu.utils.ToolUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.security.InvalidKeyException;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * User tab fragment; it is itself the click listener for the plain navigation rows, while rows
 * needing special behaviour get anonymous listeners in addListener.
 */
public class HomePageUserFragment extends CommonFragment implements OnClickListener {

    /**
     * 用户头像
     */
    private ImageView userImage;

    /**
     * 用户信息布局
     */
    private LinearLayout userLayout;

    /**
     * 用户电话
     */
    private TextView userPhone;

    /**
     * 版本号
     */
    private TextView userVersion;

    /**
     * 工作状态
     */
    private TextView userWorkState;

    /**
     * 服务承诺
     */
    private TextView userPromise;

    /**
     * 工作区域
     */
    private TextView userWorkArea;

    /**
     * 认证状态
     */
    private TextView authState;

    /**
     * 认证操作
     */
    private TextView authStateDo;

    /**
     * 是否咨询中心
     */
    private TextView userIsConsult;

    /**
     * 评分
     */
    private RatingBar ratingBar;

    /**
     * 工作状态
     */
    private RelativeLayout userWorkStateLayout;

    /**
     * 工作区域
     */
    private RelativeLayout userWorkAreaLayout;

    /**
     * 升级
     */
    private RelativeLayout userVersionLayout;

    /**
     * 工程师评级
     */
    private RelativeLayout userCommentLayout;

    /**
     * 顾问
     */
    private RelativeLayout userAdviseLayout;

    /**
     * 服务类型
     */
    private LinearLayout userServerTypeLayout;

    /**
     * 服务企业股票
     */
    private LinearLayout userServerSharesLayout;

    /**
     * 关于我们
     */
    private TextView userAbout;

    /**
     * 是否顾问
     */
    private TextView userIsAdviser;

    /**
     * 咨询顾问
     */
    private TextView userAdvise;

    /**
     * 服务协议
     */
    private TextView userServiceOrder;

    /**
     * 使用帮助
     */
    private TextView userHelp;

    /**
     * 担保服务
     */
    private TextView userDanbao;

    /**
     * 我的服务商家
     */
    private TextView userServerTypeCount;

    /**
     * 屏幕刷新
     */
    PullToRefreshScrollView pScrollView;

    /**
     * 等级
     */
    private TextView userLevel;
    
    /**
     * 股票数量
     */
    private TextView userSharesCount;
    
    /**
     * 名字
     */
    private TextView userName;
    /**
     * 退出登录
     */
    private Button logout;

    /**
     * Profile from the last successful myinfo response; null until that first response arrives, so
     * handlers that may run earlier must check it, as the advise row does.
     */
    private UserInfoEntity entity;

    /**
     * Installed versionCode as a decimal string, filled by fillView and set to "0" when the
     * package lookup fails.
     */
    private String version = "";

    /**
     * 广播接受者
     */
    private AuthStateReceiver authStateReceiver = new AuthStateReceiver();

    /**
     * Inflates the layout with no parent and binds every view field; the pull-to-refresh is
     * limited to PULL_FROM_START, so only the pull-down callback can fire.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_homepage_fragment_user, null);
        userImage = (ImageView) view.findViewById(R.id.user_image);
        userPhone = (TextView) view.findViewById(R.id.user_phone);
        userVersion = (TextView) view.findViewById(R.id.user_version);
        userWorkState = (TextView) view.findViewById(R.id.user_work_state);
        userPromise = (TextView) view.findViewById(R.id.user_promise);
        userWorkArea = (TextView) view.findViewById(R.id.user_work_area);
        authState = (TextView) view.findViewById(R.id.user_state);
        authStateDo = (TextView) view.findViewById(R.id.user_state_do);
        userIsConsult = (TextView) view.findViewById(R.id.user_is_consult);
        ratingBar = (RatingBar) view.findViewById(R.id.item_ratingbar);
        userWorkStateLayout = (RelativeLayout) view.findViewById(R.id.user_work_state_layout);
        userWorkAreaLayout = (RelativeLayout) view.findViewById(R.id.user_work_area_layout);
        userVersionLayout = (RelativeLayout) view.findViewById(R.id.user_version_layout);
        userCommentLayout = (RelativeLayout) view.findViewById(R.id.user_comment_layout);
        userAdviseLayout = (RelativeLayout) view.findViewById(R.id.user_advise_layout);
        userLayout = (LinearLayout) view.findViewById(R.id.user_layout);
        userServerTypeLayout = (LinearLayout) view.findViewById(R.id.user_server_type_layout);
        userServerSharesLayout = (LinearLayout) view.findViewById(R.id.user_server_shares_layout);
        userAbout = (TextView) view.findViewById(R.id.user_about);
        userAdvise = (TextView) view.findViewById(R.id.user_advise);
        userServiceOrder = (TextView) view.findViewById(R.id.user_service_order);
        userName = (TextView) view.findViewById(R.id.user_name);
        userLevel = (TextView) view.findViewById(R.id.user_level);
        userIsAdviser = (TextView) view.findViewById(R.id.user_is_adviser);
        userHelp = (TextView) view.findViewById(R.id.user_help);
        userDanbao = (TextView) view.findViewById(R.id.user_danbao);
        userSharesCount = (TextView) view.findViewById(R.id.user_shares_count);
        userServerTypeCount = (TextView) view.findViewById(R.id.user_server_type_count);
        logout = (Button) view.findViewById(R.id.logout);
        pScrollView = (PullToRefreshScrollView) view.findViewById(R.id.f_me_scrollview);
        pScrollView.setMode(Mode.PULL_FROM_START);
        // Must run after all the findViewById calls above, because addListener dereferences these
        // fields and looks up two more ids in this same view.
        addListener(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loads the profile only once the activity exists, since the request uses getActivity() as
        // its context, then registers for "authstatefresh" so other screens can force a reload.
        getUserInfo();
        getActivity().registerReceiver(authStateReceiver, new IntentFilter("authstatefresh"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the same receiver object that onActivityCreated registered; the field is
        // created once with the fragment, so both calls see one instance.
        getActivity().unregisterReceiver(authStateReceiver);
    }

    /**
     * 填充数据
     */
    public void fillView() {
        // 图片
        String userPhotoUrl = getCoreApplication().getPreferenceConfig().getString("userphoto", "");
        // The photo URL is read from preferences, where getUserInfo and a successful upload store
        // it, not from entity.
        mImageLoader.displayImage(userPhotoUrl, userImage, Options.circularOptions);

        // 登录名
        String loginName = getCoreApplication().getPreferenceConfig().getString("loginname", "");
        // The stored login name is hex text of AES ciphertext: HexTransfer turns it into bytes,
        // the shared EncrypAES instance decrypts them, and the result goes into the phone field.
        // Any of the three crypto exceptions is printed and leaves the field unchanged. An empty
        // preference skips decryption.
        if (loginName.length() > 0) {
            try {
                EncrypAES encryp = EncrypAES.getInstance();
                String name = new String(encryp.Decryptor(HexTransfer.hexStr2ByteArr(loginName)));
                userPhone.setText(name);
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
            } catch (BadPaddingException e) {
                e.printStackTrace();
            }

        }
        // 版本号
        try {
            // If the package lookup throws here, control jumps to the outer catch, so the rating,
            // auth state and entity fields below are not refreshed on that call and version
            // becomes "0".
            version = String.valueOf(getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0)
                    .versionCode);
            // The update hint appears only when an update URL is configured and the installed code
            // is below Constants.VERSION. For example, installed code 12 against VERSION 14 shows
            // 发现新版本, while 14 against 14 shows "v" plus versionName. Because version was just
            // built from an int, parseInt here cannot fail.
            if (Constants.UPDATEURL.length() > 0 && Integer.parseInt(version) < Constants.VERSION) {
                userVersion.setText("发现新版本");
            } else {
                try {
                    userVersion.setText("v"
                            + getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0)
                                    .versionName);
                } catch (NameNotFoundException e) {
                    e.printStackTrace();
                }
            }

            // The star count is cached as text. Integer.parseInt throws on anything that is not a
            // whole number, such as "4.5". When fillView runs from getUserInfo, its catch block
            // swallows that exception and the rest of this method is skipped. The bar is hidden
            // right after, so the value stays only on the widget.
            String rating = getCoreApplication().getPreferenceConfig().getString("userlevel", "0");
            ratingBar.setRating(Integer.parseInt(rating));
            ratingBar.setVisibility(View.GONE);
            // Certification views depend only on the cached state preference, so they update even
            // while entity is still null.
            setAuthState();
            // The fields below come from the entity; until a profile has been parsed, only the
            // level badge background and guarantee label fallback in the else branch apply.
            if (entity != null) {
                if (entity.getIsCompanyAdviser().equals("1")) {
                    userIsAdviser.setVisibility(View.GONE);
                } else {
                    userIsAdviser.setVisibility(View.GONE);
                }

                if (entity.getIsCompanyConsult().equals("1")) {
                    userIsConsult.setVisibility(View.GONE);
                } else {
                    userIsConsult.setVisibility(View.GONE);
                }

                // 咨询电话
                userAdvise.setText(entity.getServicesPhone());
                // Counts are shown exactly as the server sent them, as strings, with no number
                // formatting.
                userServerTypeCount.setText(entity.getOfferServiceCount());
                userSharesCount.setText(entity.getBusinessStock());
                // 地址
                if (!TextUtils.isEmpty(entity.getAddress())) {
                    userWorkArea.setText(entity.getAddress());
                }
                // 名字
                userName.setText(entity.getName());
                // 工作状态
                String workState = getCoreApplication().getPreferenceConfig().getString("userworkstate", "");
                userWorkState.setText(workState.equals("1") ? "工作中" : "休息中");
            } else {
                // Runs only while no profile has been parsed yet.
                userLevel.setBackgroundResource(R.drawable.level_1);
                userDanbao.setVisibility(View.INVISIBLE);
            }

        } catch (NameNotFoundException e1) {
            e1.printStackTrace();
            version = "0";
        }

    }

    /**
     * 设置状态
     */
    private void setAuthState() {
        // Maps the cached state string to the label text, colours and action button. "0" is not
        // certified and shows a go-certify button. "1" is under review, "2" is certified and shows
        // the level badge, "3" is failed and shows a retry button. "4" is qualification cancelled
        // and "6" is a frozen account. Any other value, such as "5", touches none of these views,
        // so they keep whatever the previous call set.
        String state = getCoreApplication().getPreferenceConfig().getString("userstate", "");
        if (state.equals("0")) {
            authState.setText("未认证");
            authStateDo.setText("去认证");
            authState.setTextColor(getResources().getColor(R.color.auth_ng));
            authStateDo.setTextColor(getResources().getColor(R.color.white));
            authStateDo.setBackgroundResource(R.drawable.blue_button_bg_normal2);
            authStateDo.setVisibility(View.VISIBLE);
            // State "0" is the only one that hides the user info block.
            userLayout.setVisibility(View.GONE);
            userLevel.setVisibility(View.GONE);
            userDanbao.setVisibility(View.GONE);
        } else if (state.equals("1")) {
            authState.setText("认证中");
            authState.setTextColor(getResources().getColor(R.color.auth_ok));
            authStateDo.setVisibility(View.VISIBLE);
            authStateDo.setBackgroundResource(R.drawable.icon_renzhengzhong);
            userLayout.setVisibility(View.VISIBLE);
            userLevel.setVisibility(View.GONE);
            userDanbao.setVisibility(View.GONE);
            authStateDo.setText("");
        } else if (state.equals("2")) {
            authState.setText("已认证");
            authState.setTextColor(getResources().getColor(R.color.auth_ok));
            authStateDo.setVisibility(View.VISIBLE);
            userLayout.setVisibility(View.VISIBLE);
            // Only state "2" shows the level badge; states "3" and "6" leave the level and
            // guarantee views as an earlier state left them.
            userLevel.setVisibility(View.VISIBLE);
            userDanbao.setVisibility(View.GONE);
            authStateDo.setText("");
            authStateDo.setBackgroundResource(R.drawable.icon_yirenzheng);
        } else if (state.equals("3")) {
            authState.setText("认证失败");
            authStateDo.setText("重新认证");
            authState.setTextColor(getResources().getColor(R.color.auth_ng));
            authStateDo.setBackgroundResource(R.drawable.blue_button_bg_normal2);
            authStateDo.setTextColor(getResources().getColor(R.color.white));
            authStateDo.setVisibility(View.VISIBLE);
            userLayout.setVisibility(View.VISIBLE);
        } else if (state.equals("4")) {
            authState.setText("资格取消");
            authStateDo.setText("");
            authState.setTextColor(getResources().getColor(R.color.auth_cancel));
            authStateDo.setVisibility(View.VISIBLE);
            authStateDo.setBackgroundResource(R.drawable.icon_zigequxiao);
            userLayout.setVisibility(View.VISIBLE);
            userLevel.setVisibility(View.GONE);
            userDanbao.setVisibility(View.GONE);
        } else if (state.equals("6")) {
            authState.setText("冻结账户");
            authStateDo.setText("");
            authState.setTextColor(getResources().getColor(R.color.auth_cancel));
            authStateDo.setVisibility(View.VISIBLE);
            authStateDo.setBackgroundResource(R.drawable.icon_dongjie);
            userLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Wires every handler. Most rows share this fragment's onClick; the refresh, work-state row,
     * comment row and auth button get their own listeners.
     */
    private void addListener(View view) {
        // Both refresh directions just reload the profile; getUserInfo's callbacks call
        // onRefreshComplete to end the indicator.
        pScrollView.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getUserInfo();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getUserInfo();
            }
        });

        userWorkStateLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Anchors the work-state menu to the state text view.
                showPopuWorkState(userWorkState);
            }
        });

        userCommentLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hands the cached profile and its engineer id to the assessment screen.
                Intent intent = new Intent(getActivity(), EngineerAssessActivity.class);
                intent.putExtra("userInfo", entity);
                intent.putExtra("engineerId", entity.getEngineerId());
                startActivity(intent);
            }
        });

        authStateDo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Re-reads the state preference at click time instead of trusting the label. "0"
                // and "3" open the info form with the profile, "4" dials the service phone, "5"
                // opens the deposit screen, and any other state does nothing. setAuthState has no
                // "5" branch, so in that state the button looks the way the previous state left
                // it.
                String state = getCoreApplication().getPreferenceConfig().getString("userstate", "");
                if (state.equals("0") || state.equals("3")) { // 去认证 or
                                                              // 重新认证
                    Intent intent = new Intent(getActivity(), InfoPerfectActivity.class);
                    intent.putExtra("userInfo", entity);
                    startActivity(intent);
                } else if (state.equals("4")) { // 拨打电话
                    ToolUtil.callPhone(getActivity(), entity.getServicesPhone());
                } else if (state.equals("5")) {// 去缴纳保证金
                    Intent intent = new Intent(getActivity(), CashDepositActivity.class);
                    startActivity(intent);
                }

            }
        });

        // Each row from here on is dispatched by view id in onClick.
        logout.setOnClickListener(this);
        userVersionLayout.setOnClickListener(this);
        userAbout.setOnClickListener(this);
        userHelp.setOnClickListener(this);
        userServiceOrder.setOnClickListener(this);
        userAdviseLayout.setOnClickListener(this);
        userLevel.setOnClickListener(this);
        userServerTypeLayout.setOnClickListener(this);
        userServerSharesLayout.setOnClickListener(this);
        userImage.setOnClickListener(this);
        userWorkAreaLayout.setOnClickListener(this);
        // These two views are not kept in fields, so they are looked up in the inflated view here.
        view.findViewById(R.id.user_add_help).setOnClickListener(this);
        view.findViewById(R.id.user_qcord).setOnClickListener(this);
    }

    /**
     * 显示头像选择弹出菜单
     */
    private void showPopu(View view) {
        // Menu items are matched by their title text, so these strings must equal the titles in
        // R.menu.setting_bg exactly. The camera and gallery helpers come from the base fragment,
        // and onReturnImageUri handles an image URI handed back. Returning false reports the click
        // as not consumed.
        PopupMenuCompat menu = PopupMenuCompat.newInstance(getActivity(), view);
        menu.inflate(R.menu.setting_bg);
        menu.setOnMenuItemClickListener(new OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getTitle().equals("拍照")) {
                    doCamera(true, 100, 100, 50);
                } else if (item.getTitle().equals("相册")) {
                    doGallery(true, 100, 100, 50);
                }
                return false;
            }
        });
        menu.show();
    }

    /**
     * 显示工作状态选择弹出菜单
     */
    private void showPopuWorkState(View view) {
        // Uses the same title matching against R.menu.work_state. The label changes at once,
        // before the server answers, while the preference changes only on success. After a failed
        // request, the label shows the chosen state while the cache keeps the old one until
        // fillView next rewrites the label.
        PopupMenuCompat menu = PopupMenuCompat.newInstance(getActivity(), view);
        menu.inflate(R.menu.work_state);
        menu.setOnMenuItemClickListener(new OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getTitle().equals("工作中")) {
                    userWorkState.setText("工作中");
                    // "1" means working and "0" resting, matching the mapping fillView applies to
                    // the cached preference.
                    setWorkState("1");
                } else if (item.getTitle().equals("休息中")) {
                    userWorkState.setText("休息中");
                    setWorkState("0");
                }
                return false;
            }
        });
        menu.show();
    }

    @Override
    public void onReturnImageUri(String imageUri) {
        super.onReturnImageUri(imageUri);
        if (imageUri != null) {
            LogUtil.getLogger().d(imageUri);
            ImageLoader.getInstance().displayImage(imageUri, userImage, Options.circularOptions,
                    new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            if (failReason.getCause() != null) {
                                failReason.getCause().printStackTrace();
                            }
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    });
            // Type "11" is the avatar type noted on uploadFile; if the upload succeeds, the
            // preview is replaced by the server copy.
            uploadFile(imageUri, "11");
        }
    }

    /**
     * 注销登录
     */
    private void toLogout() {
        // Posts only the common parameters to the logout endpoint. Only returnValue "1" ends the
        // session locally; any other value toasts the server's tip message. Parse exceptions are
        // printed and ignored, and the failure callback only defers to the superclass.
        RequestParams params = getCommonParams();
        MyHttpClient.post(getActivity(), "https://www.repairhub.example/wx/m/app2/loginout", params, new JsonHttpResponseHandler() {
            public void onSuccess(int statusCode, Header[] headers, org.json.JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    LogUtil.getLogger().d(response.toString());
                    CommonEntity entity = com.alibaba.fastjson.JSONObject.parseObject(response.toString(),
                            CommonEntity.class);
                    if (entity.getReturnValue().equals("1")) {
                        // Blanks the credential, token, id, state and flag keys. userphoto,
                        // app_level_url, zhx_user_name, offerServiceCount and isCompanyConsult are
                        // not among the keys reset here.
                        getCoreApplication().getPreferenceConfig().setString("loginname", "");
                        getCoreApplication().getPreferenceConfig().setString("password", "");
                        getCoreApplication().getPreferenceConfig().setString("token", "");
                        getCoreApplication().getPreferenceConfig().setString("userId", "");
                        getCoreApplication().getPreferenceConfig().setString("loginId", "");
                        getCoreApplication().getPreferenceConfig().setString("userworkstate", "");
                        getCoreApplication().getPreferenceConfig().setString("userstate", "");
                        getCoreApplication().getPreferenceConfig().setString("userlevel", "");
                        getCoreApplication().getPreferenceConfig().setString("userdeposit", "");
                        getCoreApplication().getPreferenceConfig().setString("isCompanyAdviser", "");
                        getCoreApplication().getPreferenceConfig().setString("offer_price_need_min_balance", "");
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                        // Finishing the host activity after starting the login screen removes this
                        // tab from the back stack.
                        getActivity().finish();
                    } else {
                        CustomToast.showToast(getActivity(), entity.getTipMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            };

            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            };
        });
    }

    /**
     * 设置工作状态
     */
    private void setWorkState(final String workState) {
        // Sends the chosen code as "workstate". returnValue is read with an isNull check, so a
        // missing key counts as failure. On "1" the preference is updated and a success toast
        // shown; otherwise a failure toast. The failure callbacks add no message of their own.
        RequestParams params = getCommonParams();
        params.put("workstate", workState);
        MyHttpClient.post(getActivity(), "https://www.repairhub.example/wx/m/app2/setworkstate", params, new JsonHttpResponseHandler() {
            public void onSuccess(int statusCode, Header[] headers, org.json.JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    LogUtil.getLogger().d(response.toString());
                    String returnValue = "";
                    if (!response.isNull("returnValue")) {
                        returnValue = response.getString("returnValue");
                    }
                    if (returnValue.equals("1")) {
                        CustomToast.showToast(getCoreApplication(), "工作状态设置成功");
                        getCoreApplication().getPreferenceConfig().setString("userworkstate", workState);
                    } else {
                        CustomToast.showToast(getCoreApplication(), "工作状态设置失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            };

            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                    org.json.JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            };
        });
    }

    /**
     * 上传头像 type：11头像
     */
    private void uploadFile(String imageUri, String type) {
        // Builds a multipart request: the type plus the file streamed as "uploadFile", under a
        // random UUID file name with content type image/jpeg.
        RequestParams params = getCommonParams();
        params.put("type", type);
        try {
            params.put("uploadFile", new FileInputStream(imageUri.substring(7, imageUri.length())), UUID.randomUUID()
                    .toString(), "image/jpeg");
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }
        MyHttpClient.post(getActivity(), "https://www.repairhub.example/wx/m/app2/addimg", params, new JsonHttpResponseHandler() {
            public void onSuccess(int statusCode, Header[] headers, org.json.JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    LogUtil.getLogger().d(response.toString());
                    String returnValue = "";
                    if (!response.isNull("returnValue")) {
                        returnValue = response.getString("returnValue");
                    }

                    String imgUrl = "";
                    if (!response.isNull("imgUrl")) {
                        imgUrl = response.getString("imgUrl");
                    }

                    // On success the server URL replaces the local preview and is cached as
                    // userphoto, so later fillView calls show the uploaded image.
                    if (returnValue.equals("1")) {
                        getCoreApplication().getPreferenceConfig().setString("userphoto", imgUrl);
                        ImageLoader.getInstance().displayImage(imgUrl, userImage, Options.circularOptions);
                        CustomToast.showToast(getCoreApplication(), "头像上传成功");
                    } else {
                        CustomToast.showToast(getCoreApplication(), "头像上传失败");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            };

            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            };
        });
    }

    /**
     * Skips the request when the fragment is detached, since a broadcast or refresh can arrive
     * then. On success, fastjson parses the response and the profile fields are cached in
     * preferences before fillView runs. The order matters because fillView reads photo, level,
     * state and work state back from those keys. Exceptions anywhere in this chain, fillView
     * included, are printed and swallowed.
     */
    public void getUserInfo() {
        if (getActivity() != null) {
            MyHttpClient.post(getActivity(), "https://www.repairhub.example/wx/m/app2/myinfo", getCommonParams(),
                    new JsonHttpResponseHandler() {
                        public void onSuccess(int statusCode, Header[] headers, org.json.JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            try {
                                LogUtil.getLogger().d(response.toString());
                                entity = com.alibaba.fastjson.JSONObject.parseObject(response.toString(),
                                        UserInfoEntity.class);
                                if (entity != null) {
                                    getCoreApplication().getPreferenceConfig().setString("userphoto",
                                            entity.getHeadImgUrl());
                                    getCoreApplication().getPreferenceConfig().setString("userdeposit",
                                            entity.getDeposit());
                                    getCoreApplication().getPreferenceConfig().setString("userlevel",
                                            entity.getStarCount());
                                    getCoreApplication().getPreferenceConfig().setString("userstate",
                                            entity.getState());
                                    getCoreApplication().getPreferenceConfig().setString("app_level_url",
                                            entity.getLevelUrl());
                                    getCoreApplication().getPreferenceConfig().setString("userworkstate",
                                            entity.getWorkState());
                                    getCoreApplication().getPreferenceConfig().setString("zhx_user_name",
                                            entity.getName());
                                    getCoreApplication().getPreferenceConfig().setString("offerServiceCount",
                                            entity.getOfferServiceCount());
                                    getCoreApplication().getPreferenceConfig().setString("isCompanyAdviser",
                                            entity.getIsCompanyAdviser());
                                    getCoreApplication().getPreferenceConfig().setString("isCompanyConsult",
                                            entity.getIsCompanyConsult());
                                    fillView();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Ends the pull-to-refresh indicator whether parsing succeeded or
                            // threw.
                            pScrollView.onRefreshComplete();
                        };

                        public void onFailure(int statusCode, Header[] headers, String responseString,
                                Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString, throwable);
                            pScrollView.onRefreshComplete();
                        };

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, org.json.JSONObject errorResponse) {
                            // Routes JSON-shaped error responses to the string-form failure
                            // handler, so both failure forms end the refresh indicator.
                            onFailure(statusCode, headers, (String) null, throwable);
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        // Every intent starts with showBottom set to false. Each case either fills in a target
        // class and extras, or sets the intent to null and does its own work: the avatar menu, the
        // version check, the phone call or logout. Only a non-null intent is started at the end.
        Intent intent = new Intent();
        intent.putExtra("showBottom", false);
        switch (v.getId()) {
            case R.id.user_image:// 头像
                intent = null;
                showPopu(v);
                break;
            case R.id.user_level: // 等级
                intent.setClass(getActivity(), WebActivity.class);
                intent.putExtra("titleName", "详情");
                // The level page URL comes from the cached entity, the same value getUserInfo
                // stores as app_level_url.
                intent.putExtra("serverUrl", entity.getLevelUrl());
                intent.putExtra("showBottom", false);
                intent.putExtra("showShare", false);
                break;
            case R.id.user_version_layout: // 升级
                intent = null;
                // checkVersion is inherited from the base fragment; this row starts no activity
                // here.
                checkVersion();
                break;
            case R.id.user_help: // 使用帮助
                intent.setClass(getActivity(), WebActivity.class);
                intent.putExtra("titleName", "使用帮助");
                intent.putExtra("serverUrl", "http://www.repairhub.example/wx/m/app/HtmlSetting?key=EngineerUsingHelp");
                intent.putExtra("showShare", true);
                break;
            case R.id.user_advise_layout:// 顾问
                intent = null;
                if (entity != null) {
                    // Dials the entity's service phone only when a profile has loaded; otherwise
                    // the tap does nothing.
                    ToolUtil.callPhone(getActivity(), entity.getServicesPhone());
                }
                break;
            case R.id.user_work_area_layout:// 工作区域
                intent.setClass(getActivity(), BaiduMapActivity.class);
                // Opens the map screen with isSendBroadcast set to true.
                intent.putExtra("isSendBroadcast", true);
                break;
            case R.id.user_server_type_layout:// 我的服务商家
                intent.setClass(getActivity(), MySelectedServerActivity.class);
                break;
            case R.id.user_server_shares_layout:// 服务企业股票
                intent.setClass(getActivity(), BusinessSharesActivity.class);
                break;
            case R.id.user_about: // 关于我们
                intent.setClass(getActivity(), WebActivity.class);
                intent.putExtra("titleName", "关于我们");
                intent.putExtra("serverUrl", "http://www.repairhub.example/wx/m/app2/about");
                intent.putExtra("showShare", true);
                break;
            case R.id.user_service_order: // 服务协议
                intent.setClass(getActivity(), WebActivity.class);
                intent.putExtra("titleName", "服务规范");
                intent.putExtra("serverUrl", "http://www.repairhub.example/wx/m/app2/ServiceAgreement");
                break;
            case R.id.logout: // 注销登录
                intent = null;
                toLogout();
                break;
            case R.id.user_qcord:
                intent.setClass(getActivity(), MyQrCodeActivity.class);
                break;
            case R.id.user_add_help: // 加入我们
                intent.setClass(getActivity(), WebActivity.class);
                intent.putExtra("titleName", "加入好帮修");
                intent.putExtra("serverUrl", "http://www.repairhub.example/wx/m/app/HtmlSetting?key=AddEngineer");
                break;
            default:
                break;
        }
        if (intent != null)
            startActivity(intent);
    }

    /**
     * Reloads the profile on each "authstatefresh" broadcast, which refreshes the certification
     * views through getUserInfo and fillView. It is an inner class so that it can call the
     * fragment's getUserInfo directly.
     */
    class AuthStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            getUserInfo();
        }

    }
}
