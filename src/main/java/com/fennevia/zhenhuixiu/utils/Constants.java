/*
 * Holds app-wide constants: server base addresses, string keys, action names, download state
 * names, order status codes, and one shared image-display configuration. Most fields are
 * compile-time String constants. Several are non-final statics (VERSION, MINVERSION, address,
 * addressAll, UPDATEURL, UPDATECONTENT, options), so they act as global mutable state that any
 * class can overwrite at runtime. Order status codes are Strings rather than ints, so callers must
 * compare them with equals, not ==.
 */
package com.fennevia.zhenhuixiu.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.fennevia.zhenhuixiu.R;

public class Constants {

    /**
     * Not final, so code can reassign it at runtime, and readers see whatever value was stored
     * last.
     */
    public static int VERSION = 16;
    public static int MINVERSION = 0;

    public static final String URL = "http://www.service-portal.example/wx/";
    public static final String APP_NAME = "zhenhuixiu";
    public static final String ACTION_ZHHX_UPDATE_HOMEACTIVITY = "action_zhhx_update_homeactivity";

    public static final String USERNAME = "zhx_user_name";
    public static final String USERPHOTO = "userphoto";
    public static final String USERLEVEL = "userlevel";
    public static final String USERSTATE = "userstate";
    public static final String USERWORKSTATE = "userworkstate";
    public static final String USERWORKAREA = "userworkarea";
    public static final String ENGINEER_IS_COMPANY_CONSULT = "isCompanyConsult";
    public static final String ENGINEER_IS_ADVISER = "isCompanyAdviser";
    public static final String AUTHSTATEFRESH = "authstatefresh";
    public static final String HISTORYORDERREFRESH = "historyOrderRefresh";
    public static final String OFFERSERVICECOUNT = "offerServiceCount";
    public static final String WORKPLACEREFRESH = "workplacerefresh";
    public static final String USERDEPOSIT = "userdeposit";
    public static final String TOKEN = "token";
    public static final String SEND_REGISTRATION_ID = "registration_id";
    public static final String PASSWORD = "password";
    public static final String ISFIRST = "isfirst";//是否引导
    public static final String LOGINNAME = "loginname";
    public static final String LOGINID = "loginId";
    /**
     * Both address fields start as null and stay null until some code assigns them, so readers
     * must handle null.
     */
    public static  String address;
    public static  String addressAll;
    public static final String USERID = "userId";
    public static final String JIANMAI_COLLECTION_UPDATE_ACTION = "android.action.jianmai_collection_update";
    /**
     * Built once when the class loads and shared by every caller. RGB_565 uses 2 bytes per pixel
     * instead of the 4 of ARGB_8888, so cached bitmaps take half the memory but have no alpha.
     * Each image fades in over 300 ms. The same default drawable appears while loading, on failure
     * and for an empty URI. resetViewBeforeLoading clears the target view first, so a reused view
     * does not briefly show its previous image.
     */
    public static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
            .considerExifParams(true).cacheOnDisk(true)
            .displayer(new FadeInBitmapDisplayer(300)).postProcessor(null)
            .showImageOnFail(R.drawable.jianmai_goods_def)
            .showImageForEmptyUri(R.drawable.jianmai_goods_def)
            .showImageOnLoading(R.drawable.jianmai_goods_def)
            .resetViewBeforeLoading(true).build();

    /**
     * Relative paths with no leading slash. They fit after a base address that ends in a slash,
     * such as JIANMAI_URL.
     */
    public static final String JIANMAI_ADD_COLLECTION = "service/userCollectService/saveUserCollect";
    public static final String JIANMAI_CANCEL_COLLECTION = "service/userCollectService/delUserCollect";

    public static final String COLLECTION_GOODS_FAV = "collection_goods_fav";
    public static final String COLLECTION_GOODS_ID = "collection_goods_id";

    public static final String APPID = "YOUR_APP_ID";

    public static final String RSA_PRIVATE = "？";
    public static final String JIANMAI_URL = "https://www.service-portal.example/mall/";
    public static final String URL_PUNISH_RULES = "http://test.service-portal.example/wx/m/app/linkpage?key=111";

    public static final String DOWNLOAD_FINISHED = "download_finished";
    public static final String DOWNLOAD_REBUILD_FINISHED = "download_rebuild_finished";
    public static final String DOWNLOAD_CONNECTION_LOST = "download_connection_Lost";
    public static final String DOWNLOAD_STARTED = "download_started";
    public static final String DOWNLOAD_PROCESS = "download_process";
    public static final String DOWNLOAD_COMPLETED = "download_completed";
    public static final String DOWNLOAD_PAUSED = "download_paused";
    /**
     * Unlike the other download names, these two values are dotted, package-style strings.
     */
    public static final String DOWNLOAD_STATE_TO_START = "zhenhuixiucom.fennevia.zhhx.download.start";
    public static final String DOWNLOAD_STATE_TO_CANCEL = "zhenhuixiucom.fennevia.zhhx.download.cancel";
    public static final String DOWNLOAD_STATE_REFRESH = "download_state_refresh";

    //Order state
    public static final String ORDER_TYPE_NG = "0";
    /**
     * Codes 1 to 8 are the normal order stages, in increasing order. Because they are Strings,
     * checking whether a stage comes "after" another needs parsing; comparing the strings directly
     * would put "101" before "2".
     */
    public static final String ORDER_TYPE_USER_CREATE = "1";//用户下单
    public static final String ORDER_TYPE_WAITING_PRICE = "2";//等待询价
    public static final String ORDER_TYPE_PRICE_ENGINEER = "3";//工程师回报价
    public static final String ORDER_TYPE_PRICE_OVER = "4";//截单
    public static final String ORDER_TYPE_CREATE_ORDER_USER = "5";//用户确定订单
    public static final String ORDER_TYPE_UPDATE_PRICE_ENGINEER = "6";//工程师调整价格
    public static final String ORDER_TYPE_SUBMIT_ENGINEER = "7";//工程师提交订单
    public static final String ORDER_TYPE_OK_USER = "8";//用户确认完成
    /**
     * Cancellation codes are grouped by hundreds: 1xx for admin, system and user cancellations,
     * 2xx for the engineer.
     */
    public static final String ORDER_TYPE_CANCEL_ADMIN = "101"; //管理员取消
    public static final String ORDER_TYPE_CANCEL_TIMEOUT = "102"; //系统取消
    public static final String ORDER_TYPE_CANCEL_USER = "103"; //用户取消
    public static final String ORDER_TYPE_CANCEL_ENGINEER = "201"; //工程师取消

    //新闻是否更新提示
    public static final String INFORMATION_UPDATE_STATE_NEW = "information_update_state_new";
    public static final String INFORMATION_UPDATE_TIME = "information_update_time";
    //收益是否更新提示
    public static final String INCOME_UPDATE_STATE = "income_update_state";
    public static final String INCOME_UPDATE_STATE_NEW = "income_update_state_new";
    public static final String INCOME_UPDATE_STATE_TIME = "income_update_state_time";
    /**
     * Not final, unlike the neighbouring keys, so its value can change at runtime.
     */
    public static String UPDATEURL = "updateUrl";
    public static String UPDATECONTENT = "updateContent";
    public static final String INVOICE_RESULT = "engineer_invoice_result";

    //服务范围的结果
    public static final String SERVICE_RANGE_SULT = "service_range_sult";

    public static final String APP_SHARE_IMAGE_URL = "app_share_image_url";
    public static final String APP_SHARE_LINK = "app_share_link";
    public static final String RECHARGE_SUCCESS = "recharge_Success";

    public static final String OFFER_PRICE_NEED_MIN_BALANCE = "offer_price_need_min_balance";

    public static final String APP_LEVEL_URL = "app_level_url";
}
