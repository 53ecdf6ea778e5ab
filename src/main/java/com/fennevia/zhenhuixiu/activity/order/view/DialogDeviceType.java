/*
 * Dialog with a left list, a right list and a divider between them, built from
 * dialog_device_type_layout in every constructor. Callers chain setLeftAdapter, setRightAdapter
 * and the click setters, each of which returns this. getInstance makes a new dialog with the
 * dialog_untran style on each call and keeps it in the static field. onCreate stretches the window
 * to fill the screen.
 */
package com.fennevia.zhenhuixiu.activity.order.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.fennevia.zhenhuixiu.R;

public class DialogDeviceType extends Dialog {
	private ListView dialogLeftListView;
	private ListView dialogRightListView;
	private View vLine;
	private static DialogDeviceType instance;
	Context mContext;
	public DialogDeviceType(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	public DialogDeviceType(Context context, int themeResId) {
		super(context, themeResId);
		mContext = context;
		initView();
	}

	protected DialogDeviceType(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		mContext = context;
		initView();
	}
	public static DialogDeviceType getInstance(Context context) {
		// A new dialog replaces the stored one on each call, so earlier instances are not handed
		// out again.
		instance = new DialogDeviceType(context, R.style.dialog_untran);
		return instance;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();

		layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;

		getWindow().setAttributes(layoutParams);

	}
	private void applyCompat() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}
	private void initView(){
		View mDialogView = View.inflate(mContext, R.layout.dialog_device_type_layout, null);
		dialogLeftListView = (ListView) mDialogView.findViewById(R.id.dialog_left_listView);
		dialogRightListView = (ListView) mDialogView.findViewById(R.id.dialog_right_listView);
		vLine = mDialogView.findViewById(R.id.dialog_line);

		this.setContentView(mDialogView);
	}
	public DialogDeviceType setLeftItemClick(AdapterView.OnItemClickListener onItemClickListener) {
		dialogLeftListView.setOnItemClickListener(onItemClickListener);
		return this;
	}
	public DialogDeviceType setRightItemClick(AdapterView.OnItemClickListener onItemClickListener) {
		dialogRightListView.setOnItemClickListener(onItemClickListener);
		return this;
	}
	public DialogDeviceType setLeftAdapter(BaseAdapter mAdapter) {
		dialogLeftListView.setAdapter(mAdapter);
		return this;
	}
	public DialogDeviceType setRightAdapter(BaseAdapter mAdapter) {
		// Only a non-null adapter shows the right list and the divider; null leaves both as they
		// are.
		if(mAdapter != null){
			vLine.setVisibility(View.VISIBLE);
			dialogRightListView.setVisibility(View.VISIBLE);
			dialogRightListView.setAdapter(mAdapter);
		}

		return this;
	}
	@Override
	public void onBackPressed() {
		// super cancels only when the dialog is cancelable, and the explicit dismiss closes it on
		// back press either way.
		super.onBackPressed();
		dismiss();
	}

}
