/*
 * Full-screen dialog that shows a list from engineer_list_dialog and is set up by chained setters
 * that each return this. getInstance builds a new one with the dialog_untran style on every call.
 * setListAdapter fills the list and makes its container visible, and setListClick attaches the
 * item handler. Both cancel setters record the choice in isCancelable and pass it on to the
 * Dialog.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.telrolin.widget.dialog.Effectstype;
import com.fennevia.zhenhuixiu.R;

public class EngineerNiftyDialogBuilder extends Dialog implements DialogInterface {
	private final String defTextColor="#FFFFFFFF";
	private final String defDividerColor="#11000000";
	private final String defMsgColor="#FFFFFFFF";
	private final String defDialogColor="#FFE74C3C";
	private static EngineerNiftyDialogBuilder instance;
	/**
	 * The effect and the duration are only stored by withEffect and withDuration; mDuration stays
	 * -1 until set.
	 */
	private Effectstype type=null;
	private ListView engineerListView;
	private LinearLayout engineerLayout;
	private RelativeLayout mLayout;
	private int mDuration=-1;
	private static int mOrientation=1;
	private boolean isCancelable=true;
	private View mDialogView;
	Context context;

	public EngineerNiftyDialogBuilder(Context context) {
		super(context);
		this.context=context;
		init(context);
	}
	public EngineerNiftyDialogBuilder(Context context, int themeResId) {
		super(context, themeResId);
		this.context=context;
		init(context);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// MATCH_PARENT in both directions makes the window cover the screen, so taps around the
		// content still land inside the dialog window.
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(layoutParams);

	}

	public static EngineerNiftyDialogBuilder getInstance(Context mContext){
		instance = new EngineerNiftyDialogBuilder(mContext, R.style.dialog_untran);
		return instance;
	}

	private void init(Context context){
		mDialogView =View.inflate(context, R.layout.engineer_list_dialog, null);
		engineerListView = (ListView) mDialogView.findViewById(R.id.engineerListView);
		engineerLayout = (LinearLayout) mDialogView.findViewById(R.id.engineerLayout);
		mLayout = (RelativeLayout) mDialogView.findViewById(R.id.mLayout);
		setContentView(mDialogView);
	}

	@Override
	public void setCancelable(boolean flag) {
		super.setCancelable(flag);
	}

	public EngineerNiftyDialogBuilder withDuration(int duration){
		this.mDuration=duration;
		return this;
	}

	public EngineerNiftyDialogBuilder withEffect(Effectstype type){
		this.type=type;
		return this;
	}

	public EngineerNiftyDialogBuilder setListAdapter(BaseAdapter mAdapter ){
		engineerListView.setAdapter(mAdapter);
		engineerLayout.setVisibility(View.VISIBLE);
		return this;
	}
	public EngineerNiftyDialogBuilder setListClick(AdapterView.OnItemClickListener onItemClickListener ){
		engineerListView.setOnItemClickListener(onItemClickListener);
		return this;
	}
	/**
	 * Because the window fills the screen, taps around the list hit mLayout, so when cancelable is
	 * true a click there also dismisses the dialog. Passing false later does not remove a listener
	 * added by an earlier true call.
	 */
	public EngineerNiftyDialogBuilder isCancelableOnTouchOutside(boolean cancelable){
		isCancelable=cancelable;
		this.setCanceledOnTouchOutside(cancelable);
		if (cancelable) {
			mLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dismiss();
				}
			});
		}
		return this;
	}
	public EngineerNiftyDialogBuilder isCancelable(boolean cancelable){
		isCancelable=cancelable;
		this.setCancelable(cancelable);
		return this;
	}
	/**
	 * Hides the view for a null object and shows it for any other.
	 */
	private void toggleView(View view, Object obj){
		if(obj==null){
			view.setVisibility(View.GONE);
		}else{
			view.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void dismiss() {
		super.dismiss();
	}

	private void applyCompat() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}
}
