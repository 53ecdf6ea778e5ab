/*
 * Renders one entry of an order's timeline and, for the entry at index 0, the action buttons that
 * move the order forward. setData binds the entry's time, labels, descriptions, price lists,
 * photos and sub-items, then picks button texts from the viewer role and the entry status. Taps on
 * the two buttons go through toLeftActivity, which either starts a screen or opens a dialog that
 * ends in a status-change POST. The order, entry, role and a RequestParams object are kept in
 * fields set by setData, and every network call here reuses that RequestParams object. setData
 * must run before any button is tapped, and several paths cast the Context to
 * OrderDetailsActivityold, so the view has to be hosted by that activity.
 */
package com.fennevia.zhenhuixiu.activity.order.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrolin.application.BaseApplication;
import com.telrolin.util.core.ScreenUtil;
import com.telrolin.util.log.LogUtil;
import com.telrolin.widget.CustomToast;
import com.telrolin.widget.dialog.Effectstype;
import com.telrolin.widget.dialog.NiftyDialogBuilder;
import com.telrolin.widget.dialog.NiftyDialogInputBuilder;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.RechargeActivity;
import com.fennevia.zhenhuixiu.activity.WebActivity;
import com.fennevia.zhenhuixiu.activity.login.InfoPerfectActivity;
import com.fennevia.zhenhuixiu.activity.order.AdviserOrderQuoteActivity;
import com.fennevia.zhenhuixiu.activity.order.EngineerQrcodePayActivity;
import com.fennevia.zhenhuixiu.activity.order.OrderDetailsActivityold;
import com.fennevia.zhenhuixiu.activity.order.OrderFaultDiagnoseActivity;
import com.fennevia.zhenhuixiu.activity.order.OrderOverActivity;
import com.fennevia.zhenhuixiu.activity.order.OrderQuoteActivity;
import com.fennevia.zhenhuixiu.activity.order.OrderSureFaultActivity;
import com.fennevia.zhenhuixiu.activity.order.UserDeviceListActivity;
import com.fennevia.zhenhuixiu.activity.order.adapter.OrderAdviserPriceAdapter;
import com.fennevia.zhenhuixiu.activity.order.adapter.OrderOptionItemAdapter;
import com.fennevia.zhenhuixiu.activity.order.adapter.PhotoAdapter;
import com.fennevia.zhenhuixiu.activity.order.entity.OrderEntity;
import com.fennevia.zhenhuixiu.application.MyApplication;
import com.fennevia.zhenhuixiu.entity.CommonEntity;
import com.fennevia.zhenhuixiu.http.MyHttpClient;
import com.fennevia.zhenhuixiu.utils.Constants;
import com.fennevia.zhenhuixiu.utils.ToolUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class OrderDetailsMiddleView extends RelativeLayout {

    /**
     * Show the entry's change time and its HTML status label; both switch to the title-bar color
     * only for index 0.
     */
    private TextView orderDetailsTime, orderDetailsStatus;
    /**
     * Timeline entry being shown; its status picks the buttons in setData, and its lists fill the
     * price, photo and option sections.
     */
    private OrderEntity.InfoListEntity mInfoListEntity;
    /**
     * Whole order the entry belongs to; toLeftActivity branches on this order's status rather than
     * the entry's.
     */
    private OrderEntity mOrderEntity;
    private Context context;
    /**
     * Lists the entry's sub-items through OrderOptionItemAdapter and is hidden when there are
     * none.
     */
    private NoScroolListView orderOptionListview;
    private NoScroolGridView orderMediaGridviewview;
    /**
     * Row holding the left, right and cancel buttons; optionBtn shows or hides it as a whole, and
     * every entry other than index 0 keeps it hidden.
     */
    private LinearLayout optionLayout;
    /**
     * Receives the description views; setData appends with addView, so each call adds children
     * rather than replacing earlier ones.
     */
    private LinearLayout contentLayout;
    private Button odLeftBtn, odRightBtn, odCancelBtn;
    /**
     * Role string compared with "0", "1" and "2" in setData; any other value leaves the button row
     * as the layout inflated it. The status 6 quote rebuild also uses it to choose between
     * OrderOverActivity and AdviserOrderQuoteActivity.
     */
    private String viewRoleId;
    /**
     * Parameters supplied by the caller and reused by every POST here; the put calls in
     * rejectOrder, continueOrder and succOrder add orderId, status and other keys to this same
     * object, so those keys also go out with later requests built on it.
     */
    private RequestParams mRequestParams;
    private NoScroolListView quotePriceLayout;
    /**
     * Made visible only together with the third button in role "0" for entry statuses 5 and 14;
     * initView hides it first.
     */
    private View thrView;

    /**
     * Timeline marker: filled dot for index 0, normal dot for every other index.
     */
    private TextView orderDetailsPoint;

    /**
     * Calls onFinishInflate directly so the layout is inflated and the child fields are bound
     * before setData is used.
     */
    public OrderDetailsMiddleView(Context context) {
        super(context);
        this.context = context;
        onFinishInflate();
    }

    /**
     * Attribute-set constructor; binds the children the same way as the code-only constructor.
     */
    public OrderDetailsMiddleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        onFinishInflate();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflates with this view as the parent, so the children are attached here and initView
        // can find them by id.
        View view = LayoutInflater.from(context).inflate(R.layout.activity_order_middle_view, this);
        initView(view);
    }

    /**
     * Every field looked up here is null until this runs, and setData dereferences all of them.
     */
    private void initView(View view) {
        orderDetailsPoint = (TextView) view.findViewById(R.id.order_details_point);
        orderDetailsStatus = (TextView) view.findViewById(R.id.order_details_status);
        orderDetailsTime = (TextView) view.findViewById(R.id.order_details_time);
        orderOptionListview = (NoScroolListView) view.findViewById(R.id.order_option_listview);
        orderMediaGridviewview = (NoScroolGridView) view.findViewById(R.id.order_media_gridviewview);
        optionLayout = (LinearLayout) view.findViewById(R.id.option_layout);
        contentLayout = (LinearLayout) view.findViewById(R.id.content_layout);
        quotePriceLayout = (NoScroolListView) view.findViewById(R.id.order_quote_price_layout);
        odLeftBtn = (Button) view.findViewById(R.id.od_left_btn);
        odRightBtn = (Button) view.findViewById(R.id.od_right_btn);
        odCancelBtn = (Button) view.findViewById(R.id.od_cancel_btn);
        thrView = view.findViewById(R.id.thrView);
        // Starts hidden; only the status 5 and 14 branches for role "0" show it again.
        thrView.setVisibility(GONE);

    }

    /**
     * Binds one timeline entry. Index 0 gets the highlighted dot and colors plus the action
     * buttons; other indexes only display content. Sections follow a fixed priority: an offer
     * price list wins over a modify price list, and only when neither exists are photos, the
     * second description and the sub-item list shown. For example, an entry with two offer prices
     * and some resUrls shows the price list in mode 1 and never touches the photo grid.
     */
    public void setData(OrderEntity mOrderEntity, OrderEntity.InfoListEntity mInfoListEntity, RequestParams mRequestParams, int index, String viewRoleId) {
        this.mOrderEntity = mOrderEntity;
        this.mRequestParams = mRequestParams;
        this.mInfoListEntity = mInfoListEntity;
        this.viewRoleId = viewRoleId;
        // Index 0 is the only entry drawn in the title-bar color, and later the only one given
        // buttons.
        if (index == 0) {
            orderDetailsPoint.setBackgroundResource(R.drawable.dot);
            // Only the time and status texts are recolored; other indexes keep the layout's
            // colors.
            orderDetailsTime.setTextColor(context.getResources().getColor(R.color.com_titlebar));
            orderDetailsStatus.setTextColor(context.getResources().getColor(R.color.com_titlebar));
        } else {
            orderDetailsPoint.setBackgroundResource(R.drawable.dot_normal);
        }
        // Change time is shown exactly as the entity returns it, with no formatting here.
        orderDetailsTime.setText(mInfoListEntity.getChangeOn());
        // The important label is wrapped in a green font tag so it renders colored ahead of the
        // plain label; both pass through Html.fromHtml, so any markup they carry is interpreted
        // too.
        orderDetailsStatus.setText(Html.fromHtml("<font color='#31c27c'>" + mInfoListEntity.getImportantLabel() + "</font>" + mInfoListEntity.getLabel()));
        if (!TextUtils.isEmpty(mInfoListEntity.getDescription())) {
            // Text containing both "<font" and "href=" goes into a WebView so its links can be
            // tapped and opened through WebActivity; text with only one of them, or neither,
            // becomes a TextView via getMTextView.
            if ((mInfoListEntity.getDescription().indexOf("<font") != -1) && mInfoListEntity.getDescription().indexOf("href=") != -1) {
                contentLayout.addView(getWebView(mInfoListEntity.getDescription(), false));
            } else {
                contentLayout.addView(getMTextView(mInfoListEntity.getDescription(), index));
            }
        }
        // Each price list is checked for null and emptiness; the adapter receives mode 1 for
        // offers and 2 for modifications, plus the entry index.
        if (mInfoListEntity.getOfferPriceInfoList() != null && mInfoListEntity.getOfferPriceInfoList().size() > 0) {
            quotePriceLayout.setAdapter(new OrderAdviserPriceAdapter(context, mInfoListEntity.getOfferPriceInfoList(), mOrderEntity, mRequestParams, 1, index));
        } else if (mInfoListEntity.getModifyPriceInfoList() != null && mInfoListEntity.getModifyPriceInfoList().size() > 0) {
            quotePriceLayout.setAdapter(new OrderAdviserPriceAdapter(context, mInfoListEntity.getModifyPriceInfoList(), mOrderEntity, mRequestParams, 2,index));
        } else {
            // Photo URLs arrive as one comma-separated string, so "a.jpg,b.jpg" becomes two grid
            // items; a null or empty string hides the grid.
            if (TextUtils.isEmpty(mInfoListEntity.getResUrls())) {
                orderMediaGridviewview.setVisibility(View.GONE);
            } else {
                orderMediaGridviewview.setVisibility(View.VISIBLE);
                orderMediaGridviewview.setAdapter(new PhotoAdapter(context, mInfoListEntity.getResUrls().split(",")));
            }
            // Uses the same WebView test as the first description, but getWebView(..., true) draws
            // it grey with a top margin instead of green.
            if (!TextUtils.isEmpty(mInfoListEntity.getDescription2())) {
                if ((mInfoListEntity.getDescription2().indexOf("<font") != -1) && mInfoListEntity.getDescription2().indexOf("href=") != -1) {
                    contentLayout.addView(getWebView(mInfoListEntity.getDescription2(), true));
                } else {
                    contentLayout.addView(getMTextView(mInfoListEntity.getDescription2(), index));
                }
            }
            // The option list is shown only when the entry has at least one sub-item.
            if (mInfoListEntity.getSubInfoList() != null && mInfoListEntity.getSubInfoList().size() > 0) {
                orderOptionListview.setAdapter(new OrderOptionItemAdapter(context, mInfoListEntity.getSubInfoList()));
                orderOptionListview.setVisibility(View.VISIBLE);
            } else {
                orderOptionListview.setVisibility(View.GONE);
            }

        }

        // Outer switch on the role, inner switch on the entry status; each branch either calls
        // optionBtn with the texts to show or hides the whole row.
        if (index == 0) {
            switch (viewRoleId) {
                case "0":
                    switch (mInfoListEntity.getStatus()) {
                        case 2:
                            optionBtn("报价", "放弃", -1);
                            break;
                        case 3:
                            // Quote and give-up buttons need user type 1, canOfferPrice "1" and no
                            // price list of either kind on the entry; failing that, a sale agent
                            // with user type 0 gets the deal buttons and everyone else gets none.
                            if (mOrderEntity.getOrderUserType() == 1 && mOrderEntity.getCanOfferPrice().equals("1") && (mInfoListEntity.getModifyPriceInfoList() == null || mInfoListEntity.getModifyPriceInfoList().size() == 0) && (mInfoListEntity.getOfferPriceInfoList() == null || mInfoListEntity.getOfferPriceInfoList().size() == 0)) {
                                if (mOrderEntity.getCanOfferPrice().equals("1")) {
                                    optionBtn("报价", "放弃", -1);
                                } else if (mOrderEntity.getIsSaleAgent() == 1) {
                                    optionBtn("成交并转单", "未成交", -1);
                                } else {
                                    optionLayout.setVisibility(GONE);
                                }
                            } else {
                                if (mOrderEntity.getOrderUserType() == 0 && mOrderEntity.getIsSaleAgent() == 1) {
                                    optionBtn("成交订单", "未成交", -1);
                                } else {
                                    optionLayout.setVisibility(GONE);
                                }
                            }
                            break;

                        case 5:
                            // Only the engineer whose workEngineerId equals the stored "userId"
                            // preference gets buttons for this status.
                            if (mOrderEntity.getWorkEngineerId().equals(BaseApplication.getApplication().getPreferenceConfig().getString("userId", ""))) {
                                // optionBtn hides the cancel button, so it is made visible after
                                // this call; swapping the order would leave it hidden.
                                optionBtn("服务完成", "修改报价", R.drawable.order_d_r_btn);
                                odCancelBtn.setVisibility(VISIBLE);
                                thrView.setVisibility(VISIBLE);
                                odCancelBtn.setText("无法解决");
                                // The click casts the Context to OrderDetailsActivityold; hosted
                                // anywhere else, the tap throws ClassCastException.
                                odCancelBtn.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ((OrderDetailsActivityold) context).inextricabilityDialog();
                                    }
                                });
                            } else {
                                optionLayout.setVisibility(GONE);
                            }

                            break;
                        case 6:
                            if (mOrderEntity.getWorkEngineerId().equals(BaseApplication.getApplication().getPreferenceConfig().getString("userId", ""))) {
                                // Status 6 gives the working engineer a single left button and
                                // nobody else anything.
                                optionBtn("提交完成", null, -1);
                            } else {
                                optionLayout.setVisibility(GONE);
                            }

                            break;
                        case 7:
                            // The collect-payment button needs isAdviserShow to be true and a user
                            // type other than 1.
                            if (isAdviserShow()) {
                                if (mOrderEntity.getOrderUserType() == 1) {
                                    optionLayout.setVisibility(GONE);
                                } else {
                                    optionBtn("向客户收款", null, -1);
                                }
                            } else {
                                optionLayout.setVisibility(GONE);
                            }
                            break;
                        case 8:
                            if (isAdviserShow()) {
                                optionBtn("增值服务", null, -1);
                            } else {
                                optionLayout.setVisibility(GONE);
                            }
                            break;
                        case 11:
                        case 12:
                            // Statuses 11 and 12 share one completion button; the drawable passed
                            // here is not applied, because optionBtn only sets the right
                            // background when right text is given.
                            if (mOrderEntity.getWorkEngineerId().equals(BaseApplication.getApplication().getPreferenceConfig().getString("userId", ""))) {
                                optionBtn("服务完成", null, R.drawable.order_d_r_btn);
                            } else {
                                optionLayout.setVisibility(GONE);
                            }
                            break;
                        case 14:
                            // Same three-button set and working-engineer check as status 5.
                            if (mOrderEntity.getWorkEngineerId().equals(BaseApplication.getApplication().getPreferenceConfig().getString("userId", ""))) {
                                optionBtn("服务完成", "修改报价", R.drawable.order_d_r_btn);
                                odCancelBtn.setVisibility(VISIBLE);
                                thrView.setVisibility(VISIBLE);
                                odCancelBtn.setText("无法解决");
                                odCancelBtn.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ((OrderDetailsActivityold) context).inextricabilityDialog();
                                    }
                                });
                            } else {
                                optionLayout.setVisibility(GONE);
                            }

                            break;
                        case 18:
                        case 19:
                            if (mOrderEntity.getWorkEngineerId().equals(BaseApplication.getApplication().getPreferenceConfig().getString("userId", ""))) {
                                optionBtn("提交完成", null, -1);
                            } else {
                                optionLayout.setVisibility(GONE);
                            }
                            break;
                        default:
                            // Role "0" statuses not listed above get no buttons.
                            optionLayout.setVisibility(GONE);
                            break;
                    }
                    break;
                case "1":
                    switch (mInfoListEntity.getStatus()) {
                        case 2:
                        case 3:
                        case 4:
                        case 20:
                        case 21:
                        case 22:
                        case 23://取消订单
                        case 102://取消订单
                            // optionBtn with -2 shows only the cancel button, and isCancel limits
                            // it to the fact engineer or a listed sale agent.
                            if (isCancel()) {
                                optionBtn(null, null, -2);
                            } else {
                                optionLayout.setVisibility(GONE);
                            }
                            break;
                        case 6:
                            // The drawable is applied here because the right text is non-empty.
                            optionBtn("向客户报价", "继续", R.drawable.order_d_r_btn);
                            break;
                        case 16:
                            optionBtn("订单成交", null, -1);
                            break;
                        default:
                            optionLayout.setVisibility(GONE);
                            break;
                    }
                    break;
                case "2":
                    switch (mInfoListEntity.getStatus()) {
                        case 20:
                            optionBtn("我要接单", null, -1);
                            break;
                        case 21:
                            // Status 21 offers diagnosis once any entry of the order has reached
                            // status 23; otherwise it still offers order taking.
                            if (isOrderTaking()) {
                                optionBtn("确诊故障", "取消", -1);
                            } else {
                                optionBtn("我要接单", null, -1);
                            }
                            break;
                        case 23:
                            optionBtn("确诊故障", "取消", -1);
                            break;
                        default:
                            optionLayout.setVisibility(GONE);
                            break;
                    }
                    break;
                // Unknown roles change nothing, so the row keeps whatever visibility it already
                // had.
                default:
                    break;

            }
            // Both listeners are attached for every role at index 0; what a tap does is decided in
            // toLeftActivity from the statuses, not from the button label.
            odLeftBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toLeftActivity(1);
                }
            });
            odRightBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toLeftActivity(2);
                }
            });
        } else {
            // Entries after index 0 never show buttons.
            optionLayout.setVisibility(GONE);
        }
    }

    /**
     * Configures the button row. An empty or null leftStr leaves the row hidden unless resId is
     * -2; a non-empty rightStr shows the right button and applies resId as its background when
     * positive, while -1 keeps the current background. Example: ("提交完成", null, -1) shows only the
     * left button; (null, null, -2) shows only the cancel button, wired to cancelOrderDialog.
     */
    private void optionBtn(String leftStr, String rightStr, int resId) {
        // Row and cancel button are reset first so buttons from an earlier call do not stay on
        // screen.
        optionLayout.setVisibility(GONE);
        odCancelBtn.setVisibility(GONE);
        if (!TextUtils.isEmpty(leftStr)) {
            odLeftBtn.setText(leftStr);
            odLeftBtn.setVisibility(VISIBLE);
            optionLayout.setVisibility(VISIBLE);
        }
        if (!TextUtils.isEmpty(rightStr)) {
            odRightBtn.setText(rightStr);
            odRightBtn.setVisibility(VISIBLE);
            if (resId > 0)
                odRightBtn.setBackgroundResource(resId);
        } else if (resId == -2) {
            odLeftBtn.setVisibility(GONE);
            odRightBtn.setVisibility(GONE);
            odCancelBtn.setVisibility(VISIBLE);
            odCancelBtn.setText("取消订单");
            odCancelBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelOrderDialog(context);
                }
            });
            optionLayout.setVisibility(VISIBLE);
        } else {
            odRightBtn.setVisibility(GONE);
        }
    }

    /**
     * True when the order has no assignTo value or does have an assignFrom value. Example:
     * assignTo "x" with empty assignFrom gives false; an empty assignTo gives true whatever
     * assignFrom holds.
     */
    private boolean isAdviserShow() {
        if (TextUtils.isEmpty(mOrderEntity.getAssignTo()) || (!TextUtils.isEmpty(mOrderEntity.getAssignFrom()))) {
            return true;
        }
        return false;
    }

    /**
     * Handles both buttons: type 1 is the left button, any other value the right one. For type 1
     * an Intent carrying the order is prepared, and the order status either sets its target class
     * or nulls it after opening a dialog or request; a non-null Intent is started at the end. The
     * right button runs its own chain of checks on the order status and, for status 3, on the
     * entry status too.
     */
    private void toLeftActivity(int type) {
        if (type == 1) {
            Intent intent = new Intent();
            intent.putExtra("mOrderEntity", mOrderEntity);
            // Switches on the order's status, which can differ from the entry status used for the
            // labels in setData.
            switch (mOrderEntity.getStatus()) {
                case 20:
                case 21:
                    intent = null;
                    isSureOrderDialog(context);
                    break;

                case 3:
                case 2:
                    // Taking a status 2 or 3 order depends on the user state string: "0" asks for
                    // authentication, "1", "3" and "4" only show a message, and "2" proceeds.
                    switch (MyApplication.getUserState()) {
                        case "0":
                            intent = null;
                            authDialog(context);
                            break;
                        case "1":
                            intent = null;
                            MyApplication.toastDialog("客官稍等片刻，小会正在加紧审核中，暂时不能接单。如有问题请联系客服", context);
                            break;
                        case "2":
                            intent = null;
                            // User type 1 skips the balance check and calls toReturn with no
                            // arrears; other users first fetch their balance through getMyInfo.
                            if (mOrderEntity.getOrderUserType() == 1) {
                                toReturn(false, 0);
                            } else {
                                getMyInfo();
                            }
                            break;
                        case "3":
                            intent = null;
                            MyApplication.toastDialog("客官，您的资料审核失败。", context);
                            break;
                        case "4":
                            intent = null;
                            MyApplication.toastDialog("您的资格已被取消,如有疑问。请联系客服", context);
                            break;
                        default:
                            intent = null;
                            break;

                    }
                    break;
                case 7:
                    intent = null;
                    linePay(mOrderEntity.getPrice());
                    break;
                case 8:
                    intent.putExtra("employerId", mOrderEntity.getEmployerId());
                    intent.putExtra("mOrderEntity", mOrderEntity);
                    intent.setClass(context, UserDeviceListActivity.class);
                    break;
                case 11:
                case 12:
                case 14:
                case 18:
                    // These statuses open OrderOverActivity with no further checks.
                    intent.setClass(context, OrderOverActivity.class);
                    break;
                case 16:
                    intent = null;
                    succConfirmDialog();
                    break;
                case 19:
                    // Only the working engineer may finish a status 19 order; for anyone else the
                    // Intent becomes null and the check after the switch runs instead.
                    if (mOrderEntity.getWorkEngineerId().equals(BaseApplication.getApplication().getPreferenceConfig().getString("userId", ""))) {
                        intent.setClass(context, OrderOverActivity.class);
                    } else {
                        intent = null;
                    }
                    break;
                case 23:
                    intent.setClass(context, OrderSureFaultActivity.class);
                    // Serial-number extras fall back to empty strings, so the receiving screen
                    // never gets null for them.
                    intent.putExtra("snCode", TextUtils.isEmpty(mOrderEntity.getSnCode()) ? "" : mOrderEntity.getSnCode());
                    intent.putExtra("snCodeImg", TextUtils.isEmpty(mOrderEntity.getSnCodeImgUrl()) ? "" : mOrderEntity.getSnCodeImgUrl());
                    intent.putExtra("snCodeImgId", TextUtils.isEmpty(mOrderEntity.getSnCodeImgId()) ? "" : mOrderEntity.getSnCodeImgId());
                    break;
                case 6:
                    // The quote rebuild runs only when the user type is 1 and the factEngineerId
                    // equals the stored user id; anyone else goes straight to OrderOverActivity.
                    // The entry's sub-info list must be non-null, since its size is read without a
                    // check.
                    if (mOrderEntity.getOrderUserType() == 1 && mOrderEntity.getFactEngineerId().equals(BaseApplication.getApplication().getPreferenceConfig().getString("userId", ""))) {
                        OrderEntity.OfferPriceInfo object = new OrderEntity.OfferPriceInfo();
                        List<OrderEntity.ShifuPriceEntity> priceEntityList = new ArrayList<>();
                        // Regroups the flat sub-items into price entities. An item named "上门费"
                        // sets the visit fee; any other item merges into the last entity when its
                        // id matches, or starts a new one, with label "材料费" setting makingsPrice
                        // and "人工费" setting offerPrice. Example: [上门费 30, id A 材料费 50, id A 人工费
                        // 80, id B 人工费 40] gives visit fee 30 and entities A(makings 50, offer 80)
                        // and B(offer 40). Items with any other label are skipped.
                        int size = mInfoListEntity.getSubInfoList().size();
                        for (int i = 0; i < size; i++) {
                            if (mInfoListEntity.getSubInfoList().get(i).getName().equals("上门费")) {
                                object.setGoOutFee(mInfoListEntity.getSubInfoList().get(i).getVal());
                            } else {
                                // With no previous entity to compare against, one is created only
                                // if the label is one of the two known ones.
                                if (priceEntityList.size() == 0) {
                                    if (mInfoListEntity.getSubInfoList().get(i).getLable().equals("材料费")) {
                                        OrderEntity.ShifuPriceEntity shifuPriceEntity = new OrderEntity.ShifuPriceEntity();
                                        if (!TextUtils.isEmpty(mInfoListEntity.getSubInfoList().get(i).getDescription())) {
                                            shifuPriceEntity.setDescription(mInfoListEntity.getSubInfoList().get(i).getDescription());
                                        }
                                        if (!TextUtils.isEmpty(mInfoListEntity.getSubInfoList().get(i).getResUrls())) {
                                            shifuPriceEntity.setResUrls(mInfoListEntity.getSubInfoList().get(i).getResUrls());
                                            shifuPriceEntity.setResIds(mInfoListEntity.getSubInfoList().get(i).getResIds());
                                        }
                                        // The group name joins mainName and name, so mainName "X"
                                        // and name "Y" give "XY".
                                        shifuPriceEntity.setFaultTypeName(mInfoListEntity.getSubInfoList().get(i).getMainName() + mInfoListEntity.getSubInfoList().get(i).getName());
                                        shifuPriceEntity.setFaultTypeId(mInfoListEntity.getSubInfoList().get(i).getId());
                                        shifuPriceEntity.setMakingsPrice(mInfoListEntity.getSubInfoList().get(i).getVal());
                                        priceEntityList.add(shifuPriceEntity);
                                    } else if (mInfoListEntity.getSubInfoList().get(i).getLable().equals("人工费")) {
                                        OrderEntity.ShifuPriceEntity shifuPriceEntity = new OrderEntity.ShifuPriceEntity();
                                        if (!TextUtils.isEmpty(mInfoListEntity.getSubInfoList().get(i).getDescription())) {
                                            shifuPriceEntity.setDescription(mInfoListEntity.getSubInfoList().get(i).getDescription());
                                        }
                                        if (!TextUtils.isEmpty(mInfoListEntity.getSubInfoList().get(i).getResUrls())) {
                                            shifuPriceEntity.setResUrls(mInfoListEntity.getSubInfoList().get(i).getResUrls());
                                            shifuPriceEntity.setResIds(mInfoListEntity.getSubInfoList().get(i).getResIds());
                                        }
                                        shifuPriceEntity.setFaultTypeName(mInfoListEntity.getSubInfoList().get(i).getMainName() + mInfoListEntity.getSubInfoList().get(i).getName());
                                        shifuPriceEntity.setFaultTypeId(mInfoListEntity.getSubInfoList().get(i).getId());
                                        shifuPriceEntity.setOfferPrice(mInfoListEntity.getSubInfoList().get(i).getVal());
                                        priceEntityList.add(shifuPriceEntity);
                                    }
                                } else {
                                    // Only the most recent entity is compared, so a non-adjacent
                                    // repeat such as ids A, B, A produces a second entity for A.
                                    if (priceEntityList.get(priceEntityList.size() - 1).getFaultTypeId().equals(mInfoListEntity.getSubInfoList().get(i).getId())) {
                                        if (mInfoListEntity.getSubInfoList().get(i).getLable().equals("材料费")) {
                                            OrderEntity.ShifuPriceEntity shifuPriceEntity = priceEntityList.get(priceEntityList.size() - 1);
                                            if (!TextUtils.isEmpty(mInfoListEntity.getSubInfoList().get(i).getDescription())) {
                                                shifuPriceEntity.setDescription(mInfoListEntity.getSubInfoList().get(i).getDescription());
                                            }
                                            if (!TextUtils.isEmpty(mInfoListEntity.getSubInfoList().get(i).getResUrls())) {
                                                shifuPriceEntity.setResUrls(mInfoListEntity.getSubInfoList().get(i).getResUrls());
                                                shifuPriceEntity.setResIds(mInfoListEntity.getSubInfoList().get(i).getResIds());
                                            }
                                            shifuPriceEntity.setFaultTypeName(mInfoListEntity.getSubInfoList().get(i).getMainName() + mInfoListEntity.getSubInfoList().get(i).getName());
                                            shifuPriceEntity.setFaultTypeId(mInfoListEntity.getSubInfoList().get(i).getId());
                                            // On a merge, description and photos are overwritten
                                            // only by non-empty values, while name and id always
                                            // take the latest item's values.
                                            shifuPriceEntity.setMakingsPrice(mInfoListEntity.getSubInfoList().get(i).getVal());

                                        } else if (mInfoListEntity.getSubInfoList().get(i).getLable().equals("人工费")) {
                                            OrderEntity.ShifuPriceEntity shifuPriceEntity = priceEntityList.get(priceEntityList.size() - 1);
                                            if (!TextUtils.isEmpty(mInfoListEntity.getSubInfoList().get(i).getDescription())) {
                                                shifuPriceEntity.setDescription(mInfoListEntity.getSubInfoList().get(i).getDescription());
                                            }
                                            if (!TextUtils.isEmpty(mInfoListEntity.getSubInfoList().get(i).getResUrls())) {
                                                shifuPriceEntity.setResUrls(mInfoListEntity.getSubInfoList().get(i).getResUrls());
                                                shifuPriceEntity.setResIds(mInfoListEntity.getSubInfoList().get(i).getResIds());
                                            }
                                            shifuPriceEntity.setFaultTypeName(mInfoListEntity.getSubInfoList().get(i).getMainName() + mInfoListEntity.getSubInfoList().get(i).getName());
                                            shifuPriceEntity.setFaultTypeId(mInfoListEntity.getSubInfoList().get(i).getId());
                                            shifuPriceEntity.setOfferPrice(mInfoListEntity.getSubInfoList().get(i).getVal());
                                        }
                                    } else {
                                        if (mInfoListEntity.getSubInfoList().get(i).getLable().equals("材料费")) {
                                            OrderEntity.ShifuPriceEntity shifuPriceEntity = new OrderEntity.ShifuPriceEntity();
                                            if (!TextUtils.isEmpty(mInfoListEntity.getSubInfoList().get(i).getDescription())) {
                                                shifuPriceEntity.setDescription(mInfoListEntity.getSubInfoList().get(i).getDescription());
                                            }
                                            if (!TextUtils.isEmpty(mInfoListEntity.getSubInfoList().get(i).getResUrls())) {
                                                shifuPriceEntity.setResUrls(mInfoListEntity.getSubInfoList().get(i).getResUrls());
                                                shifuPriceEntity.setResIds(mInfoListEntity.getSubInfoList().get(i).getResIds());
                                            }
                                            shifuPriceEntity.setFaultTypeName(mInfoListEntity.getSubInfoList().get(i).getMainName() + mInfoListEntity.getSubInfoList().get(i).getName());
                                            shifuPriceEntity.setFaultTypeId(mInfoListEntity.getSubInfoList().get(i).getId());
                                            shifuPriceEntity.setMakingsPrice(mInfoListEntity.getSubInfoList().get(i).getVal());
                                            priceEntityList.add(shifuPriceEntity);
                                        } else if (mInfoListEntity.getSubInfoList().get(i).getLable().equals("人工费")) {
                                            OrderEntity.ShifuPriceEntity shifuPriceEntity = new OrderEntity.ShifuPriceEntity();
                                            if (!TextUtils.isEmpty(mInfoListEntity.getSubInfoList().get(i).getDescription())) {
                                                shifuPriceEntity.setDescription(mInfoListEntity.getSubInfoList().get(i).getDescription());
                                            }
                                            if (!TextUtils.isEmpty(mInfoListEntity.getSubInfoList().get(i).getResUrls())) {
                                                shifuPriceEntity.setResUrls(mInfoListEntity.getSubInfoList().get(i).getResUrls());
                                                shifuPriceEntity.setResIds(mInfoListEntity.getSubInfoList().get(i).getResIds());
                                            }
                                            shifuPriceEntity.setFaultTypeId(mInfoListEntity.getSubInfoList().get(i).getId());
                                            shifuPriceEntity.setFaultTypeName(mInfoListEntity.getSubInfoList().get(i).getMainName() + mInfoListEntity.getSubInfoList().get(i).getName());
                                            shifuPriceEntity.setOfferPrice(mInfoListEntity.getSubInfoList().get(i).getVal());
                                            priceEntityList.add(shifuPriceEntity);
                                        }
                                    }
                                }
                            }

                        }
                        // The rebuilt list and the working engineer id go into the quote object,
                        // sent as mOfferPriceInfo with type 2.
                        object.setPriceList(priceEntityList);
                        object.setEngineerId(mOrderEntity.getWorkEngineerId());
                        intent.putExtra("mOrderEntity", mOrderEntity);
                        intent.putExtra("mOfferPriceInfo", object);
                        intent.putExtra("type", 2);
                        // Role "0" lands on OrderOverActivity, every other role on
                        // AdviserOrderQuoteActivity.
                        if (viewRoleId.equals("0")) {
                            intent.setClass(context, OrderOverActivity.class);
                        } else {
                            intent.setClass(context, AdviserOrderQuoteActivity.class);
                        }
                    } else {
                        intent.setClass(context, OrderOverActivity.class);
                    }
                    break;
                case 5:
                    intent.setClass(context, OrderOverActivity.class);
                    break;
                default:
                    intent = null;
                    break;
            }
            // Only the branches that keep a non-null Intent start a screen from here.
            if (intent != null) {
                context.startActivity(intent);
            } else {
                // A null Intent with entry status 3 and an order status other than 2 or 3 still
                // runs the balance fetch, which may lead to the quote screen or a dialog through
                // toReturn.
                if (mInfoListEntity.getStatus() == 3 && mOrderEntity.getStatus() != 3 && mOrderEntity.getStatus() != 2) {
                    getMyInfo();
                }
            }

        } else {
            // Right button: status 3 on the order or the entry only shows an explanation; 11 opens
            // the device list; 5 and 14 open the diagnose screen; 6 asks to confirm continuing; 23
            // asks for a cancel reason; any other status posts status 201 with the order price.
            if (mOrderEntity.getStatus() == 3 || (mInfoListEntity.getStatus() == 3)) {
                orderFaild(context);
            } else if (mOrderEntity.getStatus() == 11) {
                Intent intent = new Intent();
                intent.putExtra("employerId", mOrderEntity.getEmployerId());
                intent.putExtra("mOrderEntity", mOrderEntity);
                intent.setClass(context, UserDeviceListActivity.class);
                context.startActivity(intent);
            } else if ((mOrderEntity.getStatus() == 5) || (mOrderEntity.getStatus() == 14)) {
                Intent intent = new Intent();
                intent.setClass(context, OrderFaultDiagnoseActivity.class);
                intent.putExtra("mOrderEntity", mOrderEntity);
                context.startActivity(intent);
            } else if (mOrderEntity.getStatus() == 6) {
                // For status 6 only the fact engineer gets the confirmation; other users' taps do
                // nothing.
                if (mOrderEntity.getFactEngineerId().equals(BaseApplication.getApplication().getPreferenceConfig().getString("userId", ""))) {
                    confirmDialog();
                }
            } else if (mOrderEntity.getStatus() == 23) {
                cancelOrderDialog(context);
            } else {
                // This fallback passes isReturn false, so on success only the server's tip message
                // is shown.
                rejectOrder(201, mOrderEntity.getPrice(), null, mOrderEntity.getOrderId(), false);
            }
        }
    }

    /**
     * Prompts an unauthenticated user. The first button opens InfoPerfectActivity only when
     * Constants.UPDATEURL is non-empty and does not dismiss the dialog; the second button only
     * dismisses.
     */
    public void authDialog(final Context mContext) {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(mContext);
        dialogBuilder.withTitle("还未认证").withTitleColor("#ffffff").withMessage("您还没有认证，未认证不能接单?").isCancelableOnTouchOutside(false).withDuration(700).withEffect(Effectstype.SlideBottom).withButton1Text("前往认证").withButton2Text("取消").setButton1Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constants.UPDATEURL.length() > 0) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, InfoPerfectActivity.class);
                    mContext.startActivity(intent);
                }
            }
        }).setButton2Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBuilder.dismiss();
            }
        }).show();
    }


    /**
     * Fetches the user's balances and tells toReturn whether orderBalance is below
     * offerPriceNeedMinBalance. Both are read as strings and parsed to double: balance "20" with
     * minimum "50" gives true and opens the recharge dialog, while equal values give false. A
     * missing key or unparsable value is caught and printed and nothing is shown; a failed request
     * shows nothing either.
     */
    private void getMyInfo() {
        // Uses the shared parameter object, so any orderId or status keys left by earlier status
        // changes are sent along.
        RequestParams params = mRequestParams;

        MyHttpClient.post(context, "https://www.repairapp.example/wx/m/app2/myinfo", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    LogUtil.getLogger().d(response.toString());
                    double mBalanceValue = Double.parseDouble(response.getString("orderBalance"));
                    double offerPriceNeedMinBalance = Double.parseDouble(response.getString("offerPriceNeedMinBalance"));
                    toReturn(mBalanceValue < offerPriceNeedMinBalance, offerPriceNeedMinBalance);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });

    }

    /**
     * Opens the QR code payment screen, passing only the order entity as an extra.
     */
    public void linePay(String price) {
        Intent intent = new Intent();
        intent.setClass(context, EngineerQrcodePayActivity.class);
        intent.putExtra("mOrderEntity", mOrderEntity);
        context.startActivity(intent);
    }

    /**
     * description:取消订单
     */
    private void rejectOrder(int status, String price, String desc, String orderId, final boolean isReturn) {
        // Shows a progress dialog that the success handler and both failure handlers dismiss.
        // Status and orderId are always sent, the price only when non-empty. With isReturn true, a
        // successful response sets the local order status to 12 and re-runs the left-button path,
        // which for 12 opens OrderOverActivity.
        MyApplication.getApplication().showProgressDialog(context);
        RequestParams mParams = mRequestParams;
        // These puts write into mRequestParams itself, not into a separate copy.
        mParams.put("orderId", orderId);
        mParams.put("status", status);
        // With an empty price this call adds no price key to the parameters.
        if (!TextUtils.isEmpty(price)) {
            mParams.put("price", price);
        }
        MyHttpClient.post(context, "https://www.repairapp.example/wx/m/app2/changeorderstatus", mParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                MyApplication.getApplication().dismissProgressDialog();
                try {
                    CommonEntity entity = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), CommonEntity.class);
                    // Status 12 is set locally so that toLeftActivity(1) takes its
                    // OrderOverActivity branch; otherwise the server's tip message is toasted.
                    if (isReturn) {
                        mOrderEntity.setStatus(12);
                        toLeftActivity(1);
                    } else {
                        CustomToast.showToast(context, entity.getTipMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The refresh broadcast goes out after every successful response, even when the
                // body failed to parse.
                context.sendBroadcast(new Intent("historyOrderRefresh"));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                MyApplication.getApplication().dismissProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Failures whose body is not JSON are forwarded to the JSON overload, so the
                // progress dialog is dismissed there as well.
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });
    }

    /**
     * Explains what happens to an order that was not closed; both buttons only dismiss, and the
     * second has empty text.
     */
    private void orderFaild(Context context) {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(context);
        dialogBuilder.withTitle(null).withTitleColor("#ffffff").withMessage("如果订单未成交，您可以不用关注本订单，超时或者用户有其他选择后，会自动取消。").isCancelableOnTouchOutside(false).withDuration(700).withEffect(Effectstype.SlideBottom).withButton1Text("确定").withButton2Text("").setButton1Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBuilder.dismiss();
            }
        }).setButton2Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBuilder.dismiss();
            }
        }).show();
    }

    /**
     * Confirmation with caller-supplied texts. Confirming with type 1 posts status 12 with
     * isReturn true, which on success leads to OrderOverActivity; any other type opens
     * OrderFaultDiagnoseActivity with the order.
     */
    private void reconfirmDialog(String msg, String leftText, String rightText, final int type, final Context context) {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(context);
        dialogBuilder.withTitle("优修平台提醒").withTitleColor("#ffffff").withMessage(msg).isCancelableOnTouchOutside(false).withDuration(700).withEffect(Effectstype.SlideBottom).withButton1Text(leftText).withButton2Text(rightText).setButton1Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBuilder.dismiss();
                if (type == 1) {
                    rejectOrder(12, mOrderEntity.getPrice(), null, mOrderEntity.getOrderId(), true);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(context, OrderFaultDiagnoseActivity.class);
                    intent.putExtra("mOrderEntity", mOrderEntity);
                    context.startActivity(intent);
                }


            }
        }).setButton2Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBuilder.dismiss();
            }
        }).show();
    }

    /**
     * Decides the next step after the balance check. Arrears open the recharge dialog showing the
     * required deposit; otherwise canOfferPrice "1" opens OrderQuoteActivity, titled "我要报价" when
     * isInWarranty is 0 and "我要抢单" otherwise, and failing that a sale agent gets the deal
     * confirmation. When none of these hold, nothing happens.
     */
    private void toReturn(boolean isArrearage, double offerPriceNeedMinBalance) {
        if (isArrearage) {
            arrearageDialog(context, offerPriceNeedMinBalance);
        } else {
            if (mOrderEntity.getCanOfferPrice().equals("1")) {
                Intent intent = new Intent();
                intent.putExtra("mOrderEntity", mOrderEntity);
                intent.setClass(context, OrderQuoteActivity.class);
                if (mOrderEntity.getIsInWarranty() == 0) {
                    intent.putExtra("title", "我要报价");
                } else {
                    intent.putExtra("title", "我要抢单");
                }
                context.startActivity(intent);
            } else if (mOrderEntity.getIsSaleAgent() == 1) {
                orderSuccessSend(context);
            }
        }
    }


    /**
     * Puts the minimum deposit, formatted by ToolUtil.d4d, in a red font tag inside the message;
     * the first button opens RechargeActivity and then dismisses.
     */
    public void arrearageDialog(final Context mContext, double offerPriceNeedMinBalance) {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(mContext);
        dialogBuilder.withTitle("优修平台提醒").withTitleColor("#ffffff").withMessage("接单保证金：<font color='#ff0000'>" + ToolUtil.d4d(offerPriceNeedMinBalance) + "</font>元<br/>当前您的帐户余额低于接单保证金，请尽快充值接单。保证金可退。").isCancelableOnTouchOutside(false).withDuration(700).withEffect(Effectstype.SlideBottom).withButton1Text("去充值").withButton2Text("取消").setButton1Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, RechargeActivity.class);
                mContext.startActivity(intent);
                dialogBuilder.dismiss();
            }
        }).setButton2Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBuilder.dismiss();
            }
        }).show();
    }


    /**
     * Holds the deal confirmation while it is open; orderSuccessSend builds nothing while this is
     * non-null, and both buttons reset it to null so a later tap can show it again.
     */
    NiftyDialogBuilder dialogBuilder21;

    /**
     * Confirming calls toDeliverOrder2 on the host, which must be an OrderDetailsActivityold for
     * the cast to succeed.
     */
    private void orderSuccessSend(final Context context) {
        if (dialogBuilder21 == null) {
            dialogBuilder21 = NiftyDialogBuilder.getInstance(context);
            dialogBuilder21.withTitle("优修平台提醒").withTitleColor("#ffffff").withMessage("请确认该订单是否真的成交？<br/>优修平台会追究任何恶意成交的订单相关责任，具体可以参考优修平台《师傅奖惩条例》。").isCancelableOnTouchOutside(false).withDuration(700).withEffect(Effectstype.SlideBottom).withButton1Text("确定").withButton2Text("取消").setButton1Click(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((OrderDetailsActivityold) context).toDeliverOrder2();
                    dialogBuilder21.dismiss();
                    dialogBuilder21 = null;
                }
            }).setButton2Click(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogBuilder21.dismiss();
                    dialogBuilder21 = null;
                }
            }).show();
        }

    }

    /**
     * Confirming dismisses the dialog and then posts status 18 through continueOrder.
     */
    private void confirmDialog() {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(context);
        dialogBuilder.withTitle(null).withMessage("继续服务是指您无需向客户申请价格变更，并同意师傅提出的新的报价。").isCancelableOnTouchOutside(false).withDuration(700).withEffect(Effectstype.SlideBottom).withButton1Text("确定").withButton2Text("取消").setButton1Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBuilder.dismiss();
                continueOrder();
            }
        }).setButton2Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBuilder.dismiss();
            }
        }).show();
    }

    /**
     * Confirming posts status "5" with a null reason through succOrder.
     */
    private void succConfirmDialog() {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(context);
        dialogBuilder.withTitle(null).withMessage("订单的成交需要征得用户许可，您确认用户已经同意您的报价了吗？").isCancelableOnTouchOutside(false).withDuration(700).withEffect(Effectstype.SlideBottom).withButton1Text("确定").withButton2Text("取消").setButton1Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBuilder.dismiss();
                succOrder("5", null);
            }
        }).setButton2Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBuilder.dismiss();
            }
        }).show();
    }

    /**
     * Posts status "18" for the current order on the shared parameters, toasts the server's tip
     * message and broadcasts "historyOrderRefresh"; a failure only dismisses the progress dialog.
     */
    private void continueOrder() {
        MyApplication.getApplication().showProgressDialog(context);
        RequestParams mParams = mRequestParams;
        mParams.put("orderId", mOrderEntity.getOrderId());
        mParams.put("status", "18");
        MyHttpClient.post(context, "https://www.repairapp.example/wx/m/app2/changeorderstatus", mParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                MyApplication.getApplication().dismissProgressDialog();
                try {

                    CommonEntity entity = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), CommonEntity.class);
                    CustomToast.showToast(context, entity.getTipMsg());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                context.sendBroadcast(new Intent("historyOrderRefresh"));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                MyApplication.getApplication().dismissProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });
    }

    /**
     * Status change used by the deal, order-taking and cancel dialogs, with statuses "5", "23" and
     * "104"; the reason is null for the first two and the user's text for "104".
     */
    private void succOrder(String status, String reason) {
        MyApplication.getApplication().showProgressDialog(context);
        RequestParams mParams = mRequestParams;
        mParams.put("orderId", mOrderEntity.getOrderId());
        mParams.put("status", status);
        mParams.put("reason", reason);
        MyHttpClient.post(context, "https://www.repairapp.example/wx/m/app2/changeorderstatus", mParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                MyApplication.getApplication().dismissProgressDialog();
                try {
                    CommonEntity entity = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), CommonEntity.class);
                    CustomToast.showToast(context, entity.getTipMsg());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Sent after any successful response, including one whose body fails to parse.
                context.sendBroadcast(new Intent("historyOrderRefresh"));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                MyApplication.getApplication().dismissProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Routes string-body failures into the JSON failure handler above.
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });
    }

    /**
     * Builds a 16sp TextView from HTML; type receives the entry index, so index 0 uses the
     * title-bar color and every other index the auth_ng color.
     */
    private TextView getMTextView(String data, int type) {
        TextView mTextView = new TextView(context);
        mTextView.setText(Html.fromHtml(data));
        mTextView.setTextSize(16);
        if (type == 0) {
            mTextView.setTextColor(context.getResources().getColor(R.color.com_titlebar));
        } else {
            mTextView.setTextColor(context.getResources().getColor(R.color.auth_ng));
        }
        return mTextView;
    }

    /**
     * Wraps the HTML in a font tag, green for the first description and grey for the second, and
     * loads it as UTF-8. Only the second description gets explicit layout params: wrap content
     * with a -5dp left and 10dp top margin, converted by ScreenUtil.dip2px.
     */
    private WebView getWebView(String data, boolean isMarginTop) {
        WebView mWebView = new WebView(context);
        if (isMarginTop) {
            mWebView.loadData("<font color='#b6b5b6'>" + data + "</font>", "text/html; charset=UTF-8", "utf-8");
        } else {
            mWebView.loadData("<font color='#31c27c'>" + data + "</font>", "text/html; charset=UTF-8", "utf-8");
        }

        if (isMarginTop) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(ScreenUtil.dip2px(-5), ScreenUtil.dip2px(10), 0, 0);
            mWebView.setLayoutParams(layoutParams);
        }
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.getLogger().d(url);
                Intent intent = new Intent();
                intent.setClass(context, WebActivity.class);
                intent.putExtra("serverUrl", url);
                intent.putExtra("showBottom", false);
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                return super.shouldOverrideKeyEvent(view, event);
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });
        return mWebView;
    }


    /**
     * Confirming posts status "23" through succOrder and then dismisses.
     */
    public void isSureOrderDialog(Context mContext) {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(mContext);
        dialogBuilder.withTitle("温馨提示").withTitleColor("#ffffff").withMessage("点击“确定”按钮后，将由您负责联系客户并提供诊断纪录。确认接单吗？").isCancelableOnTouchOutside(false).withDuration(700).withEffect(Effectstype.SlideBottom).withButton1Text("确定").withButton2Text("取消").setButton1Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                succOrder("23", null);
                dialogBuilder.dismiss();
            }
        }).setButton2Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBuilder.dismiss();
            }
        }).show();

    }

    /**
     * Asks for a cancel reason. An empty reason only shows a toast and keeps the dialog open; a
     * non-empty one posts status "104" with that reason and dismisses.
     */
    public void cancelOrderDialog(Context mContext) {
        final NiftyDialogInputBuilder dialogBuilder = NiftyDialogInputBuilder.getInstance(mContext);
        dialogBuilder.withTitle("温馨提示").withTitleColor("#ffffff").withInputHint("请输入您取消订单的原因").isCancelableOnTouchOutside(false).withDuration(700).withEffect(Effectstype.SlideBottom).withButton1Text("确定").withButton2Text("取消").setButton1Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(dialogBuilder.getReasonInfo())) {
                    CustomToast.showToast(context, "请输入取消原因");
                } else {
                    succOrder("104", dialogBuilder.getReasonInfo());
                    dialogBuilder.dismiss();
                }
            }
        }).setButton2Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBuilder.dismiss();
            }
        }).show();

    }

    /**
     * True when any entry of the order has status 23; the loop checks every entry without stopping
     * early, and the order's info list must be non-null.
     */
    private boolean isOrderTaking() {
        boolean isOrderTaking = false;
        for (int i = 0; i < mOrderEntity.getInfoList().size(); i++) {
            if (mOrderEntity.getInfoList().get(i).getStatus() == 23) {
                isOrderTaking = true;
            }
        }
        return isOrderTaking;
    }

    /**
     * True when the stored "userId" equals the fact engineer id or the id of any listed sale
     * agent; a null or empty agent list leaves only the first test.
     */
    private boolean isCancel() {
        boolean isCan = false;
        if (mOrderEntity.getFactEngineerId().equals(BaseApplication.getApplication().getPreferenceConfig().getString("userId", ""))) {
            isCan = true;
        } else if (mOrderEntity.getSaleAgentInfoList() != null && mOrderEntity.getSaleAgentInfoList().size() > 0) {
            int size = mOrderEntity.getSaleAgentInfoList().size();
            for (int i = 0; i < size; i++) {
                // Every agent is checked with no early exit; a single match is enough.
                if (mOrderEntity.getSaleAgentInfoList().get(i).getId().equals(BaseApplication.getApplication().getPreferenceConfig().getString("userId", ""))) {
                    isCan = true;
                }
            }
        }

        return isCan;
    }


}
