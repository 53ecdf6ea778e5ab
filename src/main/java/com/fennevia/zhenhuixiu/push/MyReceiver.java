/*
 * Receives JPush broadcasts and turns them into app behaviour: it passes the registration id on as
 * an app broadcast, builds custom notifications from notification payloads, and starts the push
 * service again when the connection changes or an unknown action arrives. For a notification, the
 * JSON extra is parsed into PushEntity and the code branches on its classCode, then often on its
 * statusCode and sourceClassCode, to choose the screen a tap opens. Most branches also send in-app
 * broadcasts ("workplacerefresh", "historyOrderRefresh", "authstatefresh",
 * "action_zhhx_update_homeactivity") so open screens can refresh. Some branches write flags to the
 * application preferences or open a screen straight away. printBundle only formats extras for the
 * log, and checkPhsuService does the service check.
 */
package com.fennevia.zhenhuixiu.push;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.service.PushService;

import com.alibaba.fastjson.JSONObject;
import com.telrolin.util.core.StringUtils;
import com.telrolin.util.core.TimeUtil;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.EmptyActivity;
import com.fennevia.zhenhuixiu.activity.SplashActivity;
import com.fennevia.zhenhuixiu.activity.WebActivity;
import com.fennevia.zhenhuixiu.activity.ZixunDetailActivity;
import com.fennevia.zhenhuixiu.activity.finance.BusinessSharesActivity;
import com.fennevia.zhenhuixiu.activity.order.GetOrderActivity;
import com.fennevia.zhenhuixiu.activity.order.OrderDetailsActivityold;
import com.fennevia.zhenhuixiu.activity.order.OrderOverActivity;
import com.fennevia.zhenhuixiu.application.MyApplication;
import com.fennevia.zhenhuixiu.entity.PushEntity;
import com.fennevia.zhenhuixiu.utils.LogUtil;
import com.fennevia.zhenhuixiu.utils.ToolUtil;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
    /**
     * Shared tag for every Log call in this receiver, so all push traffic can be filtered under
     * one name.
     */
    private static final String TAG = "JPush";

    /**
     * Dispatches on the intent action. Each branch reads its data from the one extras bundle
     * fetched below, and actions that match no known branch go to the final else.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Fetched once and reused by the registration, message, notification and rich-push
        // branches.
        Bundle bundle = intent.getExtras();
        // Logs every extra before dispatch, using printBundle to read each key with the right
        // getter.
        Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
            // Re-sends the id under the app's own action "registration_id" with the extra "regId",
            // so listeners inside the app do not need JPush's action names.
            Intent intent1=new Intent("registration_id");
            intent1.putExtra("regId",regId);
            context.sendBroadcast(intent1);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            // Custom (non-notification) messages are only logged; no notification or broadcast
            // comes from them.
            Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
            // The JPush notification id is only logged. Every notification posted below uses a
            // time-derived id instead.
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
            // Declared outside the try and defaults to "", so a failure before assignment leaves a
            // value that matches no branch.
            String code = "";
            // Any exception from parsing or from a branch is caught at the end and only printed.
            // The broadcast then ends with whatever steps had already run: broadcasts sent or
            // preferences written before the failure stay in effect.
            try {

                // Reads the raw JSON payload under a literal key. If the key is absent, data is
                // null, and a null entity makes the getter call on the next statements throw into
                // the catch.
                String data = bundle.getString("cn.jpush.android.EXTRA");
                Log.d(TAG, "[MyReceiver] 接收到推送下来的通知  data=" + data);
                // fastjson maps the payload's JSON fields onto PushEntity by property name.
                PushEntity pushEntity = JSONObject.parseObject(data, PushEntity.class);


                // A missing classCode becomes "", so the equals chain below stays null-safe and an
                // absent code posts nothing.
                code = pushEntity.getClassCode() == null ? "" : pushEntity.getClassCode() ;
                // statusCode and sourceClassCode are not null-guarded here. Branches that call
                // equals on them or switch on them throw if the field is absent, and the catch
                // absorbs that.
                String statusCode = pushEntity.getStatusCode();
                String sourceClassCode = pushEntity.getSourceClassCode();

                // The generic fields mean different things per class code. In codes 1–3, field2 is
                // the body text and field1 the order id. In code 4, field1 is the body, field3 a
                // URL or order id and field4 an order id. In code 6, field2 is the article id. In
                // code 8, field1 is the title.
                String field1 = pushEntity.getField1();
                String field2 = pushEntity.getField2();
                String field3 = pushEntity.getField3();
                String field4 = pushEntity.getField4();
                String viewRoleId = pushEntity.getViewRoleId();

                // Class code "1": the status value is persisted, refresh broadcasts go out, and
                // the notification opens SplashActivity.
                if (code.equals("1")) {

                    MyApplication application = (MyApplication) context.getApplicationContext();
                    // Written before the refresh broadcasts are sent, so receivers that read
                    // "userstate" while handling them already see the new value.
                    application.getPreferenceConfig().setString("userstate", statusCode);


                    // The tap target carries classCode "1" so SplashActivity can tell it was
                    // opened from this push.
                    Intent intent1 = new Intent(context, SplashActivity.class);
                    intent1.putExtra("classCode", code);
                    // The launch flag depends on ToolUtil.isCurrentActivity: CLEAR_TOP when it
                    // returns true, otherwise NEW_TASK, which Android needs to start an activity
                    // from a non-activity context.
                    if (ToolUtil.isCurrentActivity(context)) {
                        intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    } else {
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }

                    //发广播刷新认证的按钮
                    Intent intentRefrash = new Intent("authstatefresh");
                    // Lets the screen showing the authentication button reload its state.
                    context.sendBroadcast(intentRefrash);

                    //在工作台显示消息
                    Intent intent_msg = new Intent("workplacerefresh");
                    // The workplace refresh carries isNew, the message text (field1), the status
                    // and bottomIndex 6. Code "2" sends the order id instead of isNew and field1.
                    intent_msg.putExtra("isNew", true);
                    intent_msg.putExtra("field1", field1);
                    intent_msg.putExtra("statusCode", statusCode);
                    intent_msg.putExtra("bottomIndex", 6);
                    context.sendBroadcast(intent_msg);

                    // Asks the home screen to switch to or refresh bottom index 3; code "5" uses
                    // index 2.
                    Intent intent_ac = new Intent("action_zhhx_update_homeactivity");
                    intent_ac.putExtra("bottomIndex", 3);
                    context.sendBroadcast(intent_ac);


                    // The notification build pattern from here is repeated in every branch: a
                    // time-based PendingIntent, a RemoteViews on R.layout.my_notification, build,
                    // set bigContentView, notify.
                    NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                    // The current time cast to int is the request code, so each push gets its own
                    // PendingIntent. FLAG_UPDATE_CURRENT would otherwise overwrite the extras of
                    // an earlier pending tap intent that compared equal.
                    PendingIntent pIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent1, PendingIntent.FLAG_UPDATE_CURRENT);

                    // 构建一个Notification构造器
                    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
                    // The custom layout shows the app name as title, the current time formatted by
                    // TimeUtil.compareTime with "MM-dd HH:mm", and field2 as the text.
                    RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.my_notification);
                    remoteViews.setTextViewText(R.id.mn_title, context.getString(R.string.app_name));
                    remoteViews.setTextViewText(R.id.mn_time, TimeUtil.compareTime(System.currentTimeMillis(), "MM-dd HH:mm"));
                    remoteViews.setTextViewText(R.id.mn_content, field2);

                    // Sets both the custom view and the standard title and text on the builder.
                    mBuilder.setContent(remoteViews);
                    mBuilder.setContentTitle(context.getString(R.string.app_name))  // 设置通知栏标题
                            .setContentText(field2)  // 设置通知栏显示内容
                            .setContentIntent(pIntent)  // 设置通知栏点击意图
                            .setAutoCancel(true)  // 设置通知被点击一次是否自动取消
                            .setSmallIcon(R.drawable.ic_launcher)  // 设置通知小ICON
                            .setDefaults(Notification.DEFAULT_ALL);

                    // bigContentView is assigned after build so the expanded form shows the same
                    // custom layout as the collapsed one.
                    Notification foregroundNote = mBuilder.build();
                    foregroundNote.bigContentView = remoteViews;

                    // The notification id is also derived from the current time. Pushes handled in
                    // different milliseconds therefore stack instead of replacing each other,
                    // while two in the same millisecond would share an id.
                    nm.notify((int) System.currentTimeMillis(), foregroundNote);


                } else if (code.equals("2")) {
                    // Class code "2": an order update. The logger call only records
                    // ToolUtil.isBackground, and the tap opens order details for field1 with the
                    // push's viewRoleId.
                    LogUtil.getLogger().d(ToolUtil.isBackground(context));
                    Intent intent1 = new Intent(context, OrderDetailsActivityold.class);
                    intent1.putExtra("orderId", pushEntity.getField1());
                    intent1.putExtra("viewRoleId", pushEntity.getViewRoleId());

                    // Unlike code "3", this workplace refresh carries the order id and status
                    // along with bottomIndex 6.
                    Intent intent_msg = new Intent("workplacerefresh");
                    intent_msg.putExtra("orderId", pushEntity.getField1());
                    intent_msg.putExtra("bottomIndex", 6);
                    intent_msg.putExtra("statusCode", pushEntity.getStatusCode());
                    context.sendBroadcast(intent_msg);

                    // historyOrderRef
                    Intent intent_msg2 = new Intent("historyOrderRefresh");
                    // Tells order-history lists to reload; it carries no extras.
                    context.sendBroadcast(intent_msg2);

                    NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    // 2.通过PendingIntent包装Intent，构建成PendingIntent对象
                    PendingIntent pIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent1,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    // 构建一个Notification构造器
                    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
                    // The standard title and text are the app name and field2, matching the custom
                    // view filled below.
                    mBuilder.setContentTitle(context.getString(R.string.app_name))
                            .setContentText(field2);
                    // 设置图片,通知标题,文本
                    RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.my_notification);
                    remoteViews.setTextViewText(R.id.mn_title, context.getString(R.string.app_name));
                    remoteViews.setTextViewText(R.id.mn_time, TimeUtil.compareTime(System.currentTimeMillis(), "MM-dd HH:mm"));
                    remoteViews.setTextViewText(R.id.mn_content, field2);
                    mBuilder.setContent(remoteViews);
                    mBuilder.setContentIntent(pIntent);
                    mBuilder.setAutoCancel(true);
                    mBuilder.setSmallIcon(R.drawable.ic_launcher);


                    switch (statusCode) {
                        // setSound is used without setDefaults, so this case plays only the given
                        // sound and requests no default vibration or lights.
                        case "15":
                            //设置铃声
                            mBuilder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/2131099648"));
                            break;
                        case "5":
                            //设置铃声
                            mBuilder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/2131099651"));
                            break;
                        default:
                            // Any other status, for example "3", uses the system default sound,
                            // vibration and lights.
                            mBuilder.setDefaults(Notification.DEFAULT_ALL);
                            break;
                    }
                    Notification foregroundNote = mBuilder.build();
                    foregroundNote.bigContentView = remoteViews;
                    nm.notify((int) System.currentTimeMillis(), foregroundNote);


                } else if (code.equals("3")) {
                    // Class code "3": posts an order notification and also opens GetOrderActivity
                    // straight away, without waiting for a tap.
                    LogUtil.getLogger().d(ToolUtil.isBackground(context));
                    Intent intent1 = new Intent(context, OrderDetailsActivityold.class);
                    intent1.putExtra("orderId", pushEntity.getField1());
                    intent1.putExtra("viewRoleId", pushEntity.getViewRoleId());

                    // This refresh carries only bottomIndex 6, with no order id or status.
                    Intent intent_msg = new Intent("workplacerefresh");
                    intent_msg.putExtra("bottomIndex", 6);
                    context.sendBroadcast(intent_msg);

                    // historyOrderRef
                    Intent intent_msg2 = new Intent("historyOrderRefresh");
                    context.sendBroadcast(intent_msg2);

                    NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    // 2.通过PendingIntent包装Intent，构建成PendingIntent对象
                    PendingIntent pIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent1,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    // 构建一个Notification构造器
                    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
                    mBuilder.setContentTitle(context.getString(R.string.app_name))
                            .setContentText(field2);
                    // 设置图片,通知标题,文本
                    RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.my_notification);
                    remoteViews.setTextViewText(R.id.mn_title, context.getString(R.string.app_name));
                    remoteViews.setTextViewText(R.id.mn_time, TimeUtil.compareTime(System.currentTimeMillis(), "MM-dd HH:mm"));
                    remoteViews.setTextViewText(R.id.mn_content, field2);
                    mBuilder.setContent(remoteViews);
                    mBuilder.setContentIntent(pIntent);
                    mBuilder.setAutoCancel(true);
                    mBuilder.setSmallIcon(R.drawable.ic_launcher);

                    //设置铃声
                    mBuilder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/2131099649"));
                    // Every code-3 notification uses the one fixed sound set just above, whatever
                    // its status, and has no default vibration or lights.
                    Notification foregroundNote = mBuilder.build();
                    foregroundNote.bigContentView = remoteViews;
                    nm.notify((int) System.currentTimeMillis(), foregroundNote);

                    // The immediate launch carries classCode "3" and the order id from field1.
                    Intent intent2 = new Intent(context, GetOrderActivity.class);
                    intent2.putExtra("classCode", code);
                    intent2.putExtra("orderId", pushEntity.getField1());


                    // If GetOrderActivity is already in front, CLEAR_TOP removes anything above
                    // the existing instance instead of stacking another copy. NEW_TASK is set in
                    // both cases because the start comes from a receiver context.
                    if (ToolUtil.isCurrentActivity(context, "com.fennevia.zhenhuixiu.activity.order.GetOrderActivity")) {
                        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    } else {
                        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent2);

                } else if (code.equals("4") && (!sourceClassCode.equals("1") && !sourceClassCode.equals("5"))) {
                    // Class code "4" whose sourceClassCode is neither "1" nor "5". The tap target
                    // is chosen by the chain below, the notification is posted, and a status of
                    // "5", or "2" for a repeated order, also opens a screen at once.
                    LogUtil.getLogger().d(ToolUtil.isBackground(context));
                    // WebActivity is the starting target. The "103" branch keeps it unchanged, and
                    // the final fallback keeps it only when field3 is non-empty, adding the URL
                    // extras.
                    Intent intent1 = new Intent(context, WebActivity.class);

                    if (pushEntity.getSourceClassCode().equals("1")) {

                        if (statusCode.equals("4")) {//需要跳抢单

                            intent1 = new Intent(context, GetOrderActivity.class);
                            if (ToolUtil.isCurrentActivity(context)) {
                                intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            } else {
                                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            intent1.putExtra("classCode", "1");
                        } else {
                            intent1 = new Intent(context, EmptyActivity.class);
                        }
                    } else if (pushEntity.getSourceClassCode().equals("2") && TextUtils.isEmpty(pushEntity.getField3()) == false && TextUtils.isEmpty(pushEntity.getField4()) == false//重单追加
                            && pushEntity.getField3().equals(pushEntity.getField4())) {
                        // Source "2" where field3 and field4 are both non-empty and equal is
                        // treated as a repeated order. The tap opens order details for that id,
                        // and the workplace and history lists are refreshed.
                        intent1 = new Intent(context, OrderDetailsActivityold.class);
                        intent1.putExtra("orderId", pushEntity.getField3());
                        intent1.putExtra("viewRoleId", pushEntity.getViewRoleId());

                        Intent intent_msg = new Intent("workplacerefresh");

                        intent_msg.putExtra("bottomIndex", 6);

                        context.sendBroadcast(intent_msg);

                        // historyOrderRef
                        Intent intent_msg2 = new Intent("historyOrderRefresh");
                        context.sendBroadcast(intent_msg2);
                    } else if (!StringUtils.isEmpty(pushEntity.getField4()) && (statusCode.equals("2")|| statusCode.equals("3")
                            || statusCode.equals("5") || statusCode.equals("6")
                            || statusCode.equals("7") || statusCode.equals("8") || statusCode.equals("9") || statusCode.equals("10")
                    )) {


                        // Reached when field4 is non-empty and status is one of 2, 3, 5, 6, 7, 8,
                        // 9 or 10. For example, status "4" with field4 set falls through to the
                        // later branches. The tap opens order details for field4.
                        intent1 = new Intent(context, OrderDetailsActivityold.class);
                        intent1.putExtra("orderId", pushEntity.getField4());
                        intent1.putExtra("viewRoleId", pushEntity.getViewRoleId());
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        Intent intent_msg = new Intent("workplacerefresh");

                        intent_msg.putExtra("bottomIndex", 6);

                        context.sendBroadcast(intent_msg);

                        // historyOrderRef
                        Intent intent_msg2 = new Intent("historyOrderRefresh");
                        context.sendBroadcast(intent_msg2);

                    } else if (StringUtils.isEmpty(statusCode) == false && statusCode.equals("103")) {//第三方订单消息推送
                        // Status "103" only triggers the workplace and history refreshes; the tap
                        // target stays the starting WebActivity with no extras.
                        Intent intent_msg = new Intent("workplacerefresh");

                        intent_msg.putExtra("bottomIndex", 6);

                        context.sendBroadcast(intent_msg);

                        // historyOrderRef
                        Intent intent_msg2 = new Intent("historyOrderRefresh");
                        context.sendBroadcast(intent_msg2);
                    } else {

                        // Fallback: with no field3 the tap opens EmptyActivity. Otherwise
                        // WebActivity loads field3 as serverUrl with its bottom bar and share
                        // option hidden.
                        if (StringUtils.isEmpty(pushEntity.getField3()) == true) {
                            intent1 = new Intent(context, EmptyActivity.class);
                            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        } else {

                            intent1.putExtra("showBottom", false);
                            intent1.putExtra("showShare", false);
                            intent1.putExtra("serverUrl", pushEntity.getField3() == null ? "" : pushEntity.getField3());
                            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                    }
                    NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    // 2.通过PendingIntent包装Intent，构建成PendingIntent对象
                    PendingIntent pIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent1,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    // 构建一个Notification构造器
                    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
                    // Code "4" shows field1 as the text, where codes 1 to 3 show field2.
                    mBuilder.setContentTitle(context.getString(R.string.app_name))
                            .setContentText(field1);
                    // 设置图片,通知标题,文本
                    RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.my_notification);
                    remoteViews.setTextViewText(R.id.mn_title, context.getString(R.string.app_name));
                    remoteViews.setTextViewText(R.id.mn_time, TimeUtil.compareTime(System.currentTimeMillis(), "MM-dd HH:mm"));
                    remoteViews.setTextViewText(R.id.mn_content, field1);
                    mBuilder.setContent(remoteViews);
                    mBuilder.setContentIntent(pIntent);
                    mBuilder.setAutoCancel(true);
                    mBuilder.setSmallIcon(R.drawable.ic_launcher);
                    // Status "2" for a repeated order (field3 and field4 non-empty and equal) uses
                    // the same fixed sound as code "3", and status "5" uses the same fixed sound
                    // as code 2's status "5". Everything else, including a non-repeated status
                    // "2", uses DEFAULT_ALL.
                    switch (statusCode) {


                        case "2":
                            if (TextUtils.isEmpty(field3) == false && TextUtils.isEmpty(field4) == false//重单追加
                                    && field3.equals(field4)) {
                                //设置铃声
                                mBuilder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/2131099649"));
                            } else {
                                mBuilder.setDefaults(Notification.DEFAULT_ALL);
                            }
                            break;
                        case "5":
                            //设置铃声
                            mBuilder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/2131099651"));
                            break;
                        default:
                            mBuilder.setDefaults(Notification.DEFAULT_ALL);
                            break;
                    }
                    Notification foregroundNote = mBuilder.build();
                    foregroundNote.bigContentView = remoteViews;
                    nm.notify((int) System.currentTimeMillis(), foregroundNote);

                    // Runs after the notification is posted. Status "5" opens OrderOverActivity
                    // for field4 at once. Status "2" opens GetOrderActivity for field4 when field3
                    // is non-empty and equal to it, which implies field4 is non-empty too.
                    if (statusCode.equals("5") == true) {

                        Intent intent2 = new Intent(context, OrderOverActivity.class);
                        intent2.putExtra("classCode", code);
                        intent2.putExtra("orderId", pushEntity.getField4());


                        // The same flag rule as the code-3 launch, checked against
                        // OrderOverActivity.
                        if (ToolUtil.isCurrentActivity(context, "com.fennevia.zhenhuixiu.activity.order.OrderOverActivity")) {
                            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        } else {
                            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        context.startActivity(intent2);

                    } else if (statusCode.equals("2") == true && TextUtils.isEmpty(field3) == false && field3.equals(field4)) {

                        Intent intent3 = new Intent(context, GetOrderActivity.class);
                        // classCode here is "4", so GetOrderActivity receives a different value
                        // than it does from the code-3 launch.
                        intent3.putExtra("classCode", code);
                        intent3.putExtra("orderId", pushEntity.getField4());


                        if (ToolUtil.isCurrentActivity(context, "com.fennevia.zhenhuixiu.activity.order.GetOrderActivity")) {
                            intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        } else {
                            intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        context.startActivity(intent3);

                    }


                } else if (code.equals("5")) {//收益

                    // Class code "5" (income): first asks the home screen to refresh or switch to
                    // bottom index 2.
                    Intent intent_ac = new Intent("action_zhhx_update_homeactivity");
                    intent_ac.putExtra("bottomIndex", 2);
                    context.sendBroadcast(intent_ac);

                    Intent intent1 = new Intent();


                    // If ToolUtil.isRunning reports the app's package as running, the tap opens
                    // EmptyActivity. Otherwise it opens SplashActivity, and "income_update_state"
                    // is set to "1" so the started app can act on it.
                    if (ToolUtil.isRunning(context, context.getPackageName())) {
                        intent1.setClass(context, EmptyActivity.class);
                    } else {
                        intent1.setClass(context, SplashActivity.class);
                        MyApplication application = (MyApplication) context.getApplicationContext();
                        application.getPreferenceConfig().setString("income_update_state", "1");
                    }
                    NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    // 2.通过PendingIntent包装Intent，构建成PendingIntent对象
                    PendingIntent pIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent1, PendingIntent.FLAG_UPDATE_CURRENT);

                    // 构建一个Notification构造器
                    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);

                    RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.my_notification);
                    remoteViews.setTextViewText(R.id.mn_title, context.getString(R.string.app_name));
                    remoteViews.setTextViewText(R.id.mn_time, TimeUtil.compareTime(System.currentTimeMillis(), "MM-dd HH:mm"));
                    // The text is field1. Codes 5, 6 and 8 set no standard title or text on the
                    // builder, only the custom view.
                    remoteViews.setTextViewText(R.id.mn_content, field1);

                    mBuilder.setContent(remoteViews);

                    mBuilder.setContentIntent(pIntent)  // 设置通知栏点击意图
                            .setAutoCancel(true)  // 设置通知被点击一次是否自动取消
                            .setSmallIcon(R.drawable.ic_launcher)  // 设置通知小ICON
                            .setDefaults(Notification.DEFAULT_ALL);

                    Notification foregroundNote = mBuilder.build();
                    foregroundNote.bigContentView = remoteViews;

                    nm.notify((int) System.currentTimeMillis(), foregroundNote);

                    // "income_update_state_new" is set to "1" on every code-5 push that gets this
                    // far, whichever tap target was chosen.
                    MyApplication application = (MyApplication) context.getApplicationContext();
                    application.getPreferenceConfig().setString("income_update_state_new", "1");
                } else if (code.equals("6")) {//资讯

                    // Class code "6" (news): the tap opens ZixunDetailActivity with field2 as
                    // InformationId, and field1 is the text shown.
                    Intent intent1 = new Intent();

                    intent1.setClass(context, ZixunDetailActivity.class);
                    intent1.putExtra("InformationId", field2);

                    NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    // 2.通过PendingIntent包装Intent，构建成PendingIntent对象
                    PendingIntent pIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent1, PendingIntent.FLAG_UPDATE_CURRENT);

                    // 构建一个Notification构造器
                    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);

                    RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.my_notification);
                    remoteViews.setTextViewText(R.id.mn_title, context.getString(R.string.app_name));
                    remoteViews.setTextViewText(R.id.mn_time, TimeUtil.compareTime(System.currentTimeMillis(), "MM-dd HH:mm"));
                    remoteViews.setTextViewText(R.id.mn_content, field1);

                    mBuilder.setContent(remoteViews);

                    mBuilder.setContentIntent(pIntent)  // 设置通知栏点击意图
                            .setAutoCancel(true)  // 设置通知被点击一次是否自动取消
                            .setSmallIcon(R.drawable.ic_launcher)  // 设置通知小ICON
                            .setDefaults(Notification.DEFAULT_ALL);

                    Notification foregroundNote = mBuilder.build();
                    foregroundNote.bigContentView = remoteViews;

                    nm.notify((int) System.currentTimeMillis(), foregroundNote);

                } else if (code.equals("8")) {//好友拉新
                    //进入好友拉新
                    Intent intent1 = new Intent();
                    // Class code "8": the tap opens BusinessSharesActivity. Unlike the other
                    // codes, the title comes from the payload (field1) rather than the app name,
                    // and the text is field2.
                    intent1.setClass(context, BusinessSharesActivity.class);

                    NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    // 2.通过PendingIntent包装Intent，构建成PendingIntent对象
                    PendingIntent pIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent1, PendingIntent.FLAG_UPDATE_CURRENT);

                    // 构建一个Notification构造器
                    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);

                    RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.my_notification);
                    remoteViews.setTextViewText(R.id.mn_title, field1);
                    remoteViews.setTextViewText(R.id.mn_time, TimeUtil.compareTime(System.currentTimeMillis(), "MM-dd HH:mm"));
                    remoteViews.setTextViewText(R.id.mn_content, field2);

                    mBuilder.setContent(remoteViews);

                    mBuilder.setContentIntent(pIntent)  // 设置通知栏点击意图
                            .setAutoCancel(true)  // 设置通知被点击一次是否自动取消
                            .setSmallIcon(R.drawable.ic_launcher)  // 设置通知小ICON
                            .setDefaults(Notification.DEFAULT_ALL);

                    Notification foregroundNote = mBuilder.build();
                    foregroundNote.bigContentView = remoteViews;

                    nm.notify((int) System.currentTimeMillis(), foregroundNote);
                }

            } catch (Exception e) {
                // Errors are only printed, so the receiver returns normally and no notification is
                // posted for a failed payload.
                e.printStackTrace();
            }

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            // A tap on a JPush-shown notification is only logged here. Navigation for the
            // notifications built above comes from their own PendingIntents.
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知");

            Bundle extras = intent.getExtras();
            String extra = extras.getString(JPushInterface.EXTRA_EXTRA);
            LogUtil.getLogger().d(extra);
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            // A missing extra reads as false. The service check runs whatever the new state is.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Log.e(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            checkPhsuService(context);
        } else {
            // Any other action is logged and also triggers the push-service check.
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            checkPhsuService(context);
        }


    }


    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Reads each key with the getter matching its known type: the notification id as int, the
        // connection flag as boolean and all others as String. Bundle.getString returns null for a
        // non-String value, so such values print as "null". A null bundle yields "".
        StringBuilder sb = new StringBuilder();
        if (bundle != null) {

            for (String key : bundle.keySet()) {
                if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                    sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
                } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                    sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
                } else {
                    sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
                }
            }
        }
        return sb.toString();
    }

    /**
     * Looks for JPush's PushService among the running services, up to Integer.MAX_VALUE entries.
     * If it is not found, it starts it with an explicit intent, so calling this repeatedly is
     * harmless while the service runs.
     */
    private void checkPhsuService(Context context) {
        boolean push = false;
        ActivityManager manager = (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if ("cn.jpush.android.service.PushService".equals(service.service.getClassName())) {
                // The loop has no break, so it scans the whole list. This does not change the
                // result once a match is found.
                push = true;

            }
        }
        // startService only happens when no running entry matched the class name.
        if (!push) {
            Intent intent = new Intent(context, PushService.class);
            context.startService(intent);
        }
    }

}
