/*
 * Process-wide application object that, on creation, starts the push, map and image libraries,
 * launches DownloadService and listens for the system clock tick. Static helpers read user values
 * from the base class's preference store and build NiftyDialogBuilder pop-ups. authDialog sends
 * its left button to one of three screens chosen by a numeric type. The two toastDialog forms show
 * a message with one confirm button, and one of them also accepts a click handler on the text.
 */
package com.fennevia.zhenhuixiu.application;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.telrolin.application.BaseApplication;
import com.telrolin.widget.dialog.Effectstype;
import com.telrolin.widget.dialog.NiftyDialogBuilder;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.fennevia.zhenhuixiu.activity.PayActivity;
import com.fennevia.zhenhuixiu.activity.finance.UpdateBankInfoActivity;
import com.fennevia.zhenhuixiu.activity.login.InfoPerfectActivity;
import com.fennevia.zhenhuixiu.download.DownloadService;
import com.fennevia.zhenhuixiu.push.MyBroadcastReceiver;

public class MyApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // JPush debug logging is switched off before init so the setting holds from the first
        // call.
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
        SDKInitializer.initialize(getApplicationContext());
        // Fresco must be initialised before any Fresco image view is inflated, so it is done here,
        // once per process.
        Fresco.initialize(this);
        //打开下载服务
        Intent intentService = new Intent(this, DownloadService.class);
        // startService runs DownloadService apart from any activity, so downloads are not bound to
        // a screen's lifetime.
        startService(intentService);

        registerLocalReceiver();
    }

    public static String getUserState() {
        // Returns the saved "userstate" string, or "0" when none has been stored.
        String workState = getApplication().getPreferenceConfig().getString("userstate", "0");
        return workState;
    }

    public static int getServiceCount() {
        int offerServiceCount = 0;
        // The count is stored as a string: a missing key yields "0", and a non-numeric value is
        // caught, logged and reported as 0.
        try {
            offerServiceCount = Integer.parseInt(
                    getApplication().getPreferenceConfig().getString("offerServiceCount", "0"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return offerServiceCount;
    }

    private void registerLocalReceiver() {
        // TIME_TICK is broadcast once a minute and is delivered only to receivers registered in
        // code, so MyBroadcastReceiver is registered with registerReceiver here.
        IntentFilter filter = new IntentFilter("android.intent.action.TIME_TICK");
        MyBroadcastReceiver mMyBroadcastReceiver = new MyBroadcastReceiver();
        registerReceiver(mMyBroadcastReceiver, filter);
    }

    /**
     * 提示去认证弹框
     */
    public static void authDialog(final String msg, String leftMsg, String rightMsg, final int type,
                                  final Context context) {
        // The listeners below capture this builder so that each button dismisses the same dialog
        // it belongs to.
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(context);
        dialogBuilder.withTitle("温馨提示")
                .withTitleColor("#ffffff")
                .withMessage(msg)
                .isCancelableOnTouchOutside(false)
                .withDuration(700)
                .withEffect(Effectstype.SlideBottom)
                .withButton1Text(leftMsg)
                .withButton2Text(rightMsg)
                .setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                        // type picks the left button's target: 1 opens InfoPerfectActivity, 2
                        // PayActivity and 3 UpdateBankInfoActivity; any other value only dismisses
                        // the dialog.
                        if (type == 1) {
                            Intent intent = new Intent();
                            intent.setClass(context, InfoPerfectActivity.class);
                            context.startActivity(intent);
                        } else if (type == 2) {
                            Intent intent = new Intent();
                            intent.setClass(context, PayActivity.class);
                            context.startActivity(intent);
                        } else if (type == 3) {
                            Intent intent = new Intent();
                            intent.setClass(context, UpdateBankInfoActivity.class);
                            context.startActivity(intent);
                        }
                    }
                })
                .setButton2Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogBuilder.dismiss();
                    }
                })
                .show();
    }

    /**
     * 消息提示弹框
     */
    public static void toastDialog(final String msg, final Context context) {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(context);
        // With a null title only the message shows; touching outside does not close it, so the
        // user must press the confirm button.
        dialogBuilder.withTitle(null)
                .withMessage(msg)
                .withMessageColor("#b6b5b6")
                .isCancelableOnTouchOutside(false)
                .withDuration(700)
                .withEffect(Effectstype.SlideBottom)
                .withButton1Text("确定")
                .setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                    }
                })
                .show();
    }

    /**
     * 消息提示弹框, 消息可点击
     */
    public static void toastDialog(final String msg, final Context context,
                                   View.OnClickListener msgClick) {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(context);
        // Same as the two-argument form, with msgClick attached to the message text; a
        // second-button handler that also dismisses is set, though no second-button text is given.
        dialogBuilder.withTitle(null)
                .withMessage(msg)
                .withMessageColor("#b6b5b6")
                .setMessageClick(msgClick)
                .isCancelableOnTouchOutside(false)
                .withDuration(700)
                .withEffect(Effectstype.SlideBottom)
                .withButton1Text("确定")
                .setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                    }
                })
                .setButton2Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogBuilder.dismiss();
                    }
                })
                .show();
    }
}
