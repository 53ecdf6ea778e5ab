/*
 * Full-screen order dialog that gathers a text description, photos and a voice recording for a
 * quote, with the photos and recording held in a GAdapter grid. Both constructors run init, which
 * builds the views and registers a receiver for the "zhhx_del_order_photo" broadcast; that
 * receiver removes photos by URL and can unregister itself. Photos arrive through the
 * ICameraCallBack methods and recordings through DialogRecord. The caller wires the send and
 * cancel buttons, passes upload results to appendMediaId, and then reads getDesc, getMediaList and
 * getMediaIds.
 */
package com.fennevia.zhenhuixiu.activity.order.view;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;

import com.telrolin.widget.dialog.Effectstype;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.common.IRecodeCallBack;
import com.fennevia.zhenhuixiu.activity.common.RecordEntity;
import com.fennevia.zhenhuixiu.activity.common.adapter.GAdapter;
import com.fennevia.zhenhuixiu.activity.common.view.DialogRecord;
import com.fennevia.zhenhuixiu.activity.common.view.ICameraCallBack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InexNiftyDialogBuilder extends Dialog implements
        DialogInterface, View.OnClickListener, ICameraCallBack {

    private static int mOrientation = 1;
    private View mDialogView;
    private static InexNiftyDialogBuilder instance;
    // 左下按钮
    private Button okBtn;
    // 右下按钮
    private Button cancelBtn;

    // 设置默认颜色
    private final String defTextColor = "#FFFFFFFF";
    private final String defDividerColor = "#11000000";
    private final String defMsgColor = "#FFFFFFFF";
    private final String defDialogColor = "#FFE74C3C";

    private Effectstype type = null;

    private int mDuration = -1;
    private boolean isCancelable = true;
    GAdapter mGAdapter;
    private NoScroolGridView mGridview;


    /**
     * Receives photo-button taps; setmICameraCallBack must be called before that button is
     * pressed, because onClick calls this field with no null check.
     */
    private ICameraCallBack mICameraCallBack;

    private EditText itemDesc;

    Context context;

    public InexNiftyDialogBuilder setmICameraCallBack(ICameraCallBack mICameraCallBack) {
        this.mICameraCallBack = mICameraCallBack;
        return this;
    }


    public InexNiftyDialogBuilder(Context context) {
        super(context);
        this.context = context;
        init(context);
    }

    public InexNiftyDialogBuilder(Context context, int theme) {
        super(context, theme);
        this.context = context;
        init(context);
    }

    /**
     * Stretches the dialog window to fill the screen in both directions; this runs on first show,
     * after init has set the content view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams mWindowManager = getWindow().getAttributes();
        mWindowManager.height = WindowManager.LayoutParams.FILL_PARENT;
        mWindowManager.width = WindowManager.LayoutParams.FILL_PARENT;
        getWindow().setAttributes(mWindowManager);
    }

    /**
     * Creates a fresh dialog with the dialog_untran style on every call and keeps only the latest
     * one in the static field; each new dialog also registers its own receiver.
     */
    public static InexNiftyDialogBuilder getInstance(Context context) {
        instance = new InexNiftyDialogBuilder(
                context, R.style.dialog_untran);
        return instance;
    }

    /**
     * Called from both constructors, so every dialog has its views, its own GAdapter and a
     * registered receiver before any builder method runs; the setters rely on okBtn, cancelBtn and
     * mGridview found here.
     */
    private void init(Context context) {
        mDialogView = View.inflate(context, R.layout.inex_order_dialog, null);
        mGridview = (NoScroolGridView) mDialogView.findViewById(R.id.quote_media_gridview);
        okBtn = (Button) mDialogView.findViewById(R.id.od_left_btn);
        cancelBtn = (Button) mDialogView.findViewById(R.id.od_right_btn);
        itemDesc = (EditText) mDialogView.findViewById(R.id.quote_item_desc);
        mGAdapter = new GAdapter(context);
        mGridview.setAdapter(mGAdapter);
        mGridview.setVisibility(View.VISIBLE);

        mDialogView.findViewById(R.id.quote_record_btn).setOnClickListener(this);
        mDialogView.findViewById(R.id.quote_photo_btn).setOnClickListener(this);

        setContentView(mDialogView);
        // Stays registered on this context until a broadcast with a non-empty
        // "un_register_quote_view" extra reaches DelReceiver.
        context.registerReceiver(delReceiver, new IntentFilter("zhhx_del_order_photo"));
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
    }

    public InexNiftyDialogBuilder withDuration(int duration) {
        this.mDuration = duration;
        return this;
    }

    /**
     * 修改显示方式
     */
    public InexNiftyDialogBuilder withEffect(Effectstype type) {
        this.type = type;
        return this;
    }

    /**
     * Replaces the grid's adapter, while photo, recording and media-list methods keep working on
     * mGAdapter.
     */
    public InexNiftyDialogBuilder setMAdapter(BaseAdapter mAdapter) {
        this.mGridview.setAdapter(mAdapter);
        return this;
    }

    public InexNiftyDialogBuilder setSendClick(
            android.view.View.OnClickListener click) {
        this.okBtn.setOnClickListener(click);
        return this;
    }

    public InexNiftyDialogBuilder setCancelClick(
            android.view.View.OnClickListener click) {
        this.cancelBtn.setOnClickListener(click);
        return this;
    }

    public InexNiftyDialogBuilder isCancelableOnTouchOutside(boolean cancelable) {
        this.isCancelable = cancelable;
        this.setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public InexNiftyDialogBuilder isCancelable(boolean cancelable) {
        this.isCancelable = cancelable;
        this.setCancelable(cancelable);
        return this;
    }

    private void toggleView(View view, Object obj) {
        if (obj == null) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    private void applyCompat() {
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public String getDesc() {
        return itemDesc.getText().toString();
    }

    /**
     * Called back by the camera handler with a new photo path, which goes into the grid's adapter.
     */
    @Override
    public void returnPhotoPath(String path) {
        mGAdapter.addOne(path);
    }

    /**
     * Removes the path and refreshes the grid; reached directly or through DelReceiver.
     */
    @Override
    public void delPhotoPath(String path) {
        mGAdapter.delOne(path);
        mGAdapter.notifyDataSetChanged();
    }

    @Override
    public void getPhotoPath(View v, ICameraCallBack mICameraCallBack) {

    }

    private DelReceiver delReceiver = new DelReceiver();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.quote_photo_btn:
                // Passes this dialog as the callback, so the chosen photo comes back through
                // returnPhotoPath.
                mICameraCallBack.getPhotoPath(v, InexNiftyDialogBuilder.this);
                break;
            case R.id.quote_record_btn:
                // The new recording entity is handed to the adapter through setRecordEntity; the
                // recordPath argument is not read.
                DialogRecord mDialogRecord = DialogRecord.getInstance(this.context);
                mDialogRecord.setCallBack(new IRecodeCallBack() {
                    @Override
                    public void returnRecordPath(String recordPath, RecordEntity mRecordEntity) {
                        mGAdapter.setRecordEntity(mRecordEntity);
                    }
                });
                mDialogRecord.show();
                break;
            default:
                break;
        }
    }

    /**
     * Checks the two extras separately, so one intent can both delete a photo and unregister the
     * receiver; a missing or empty extra is ignored.
     */
    class DelReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!TextUtils.isEmpty(intent.getStringExtra("zhhx_photo_url"))) {
                delPhotoPath(intent.getStringExtra("zhhx_photo_url"));
            }
            if (!TextUtils.isEmpty(intent.getStringExtra("un_register_quote_view"))) {
                unReg();
            }
        }
    }

    private void unReg() {
        context.unregisterReceiver(delReceiver);
    }

    /**
     * Returns the adapter's lsg list object itself, so a caller that changes it changes the grid's
     * data.
     */
    public List<String> getMediaList() {
        return mGAdapter.lsg;
    }

    private StringBuffer mediaIds = new StringBuffer();
    private Map<String, String> mediaIdsMap = new HashMap<String, String>();

    /**
     * Stores the server result under its URL; statusCode is not read, and a second call for the
     * same URL replaces the earlier result.
     */
    public void appendMediaId(int statusCode, String result, String url) {
        mediaIdsMap.put(url, result);
    }


    /**
     * Rebuilds the buffer on each call and joins results with commas in getMediaList order.
     * Example: list [a, b] with map {a=1, b=2} gives "1,2"; a URL never passed to appendMediaId
     * adds the text null.
     */
    public String getMediaIds() {
        mediaIds = new StringBuffer();
        for (String url : getMediaList()) {
            if (mediaIds.toString().length() > 0) {
                mediaIds.append(",");
            }
            mediaIds.append(mediaIdsMap.get(url));
        }
        return mediaIds.toString();
    }
}
