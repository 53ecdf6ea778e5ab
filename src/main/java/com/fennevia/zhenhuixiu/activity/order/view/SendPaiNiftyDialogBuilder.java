/*
 * Builds a full-screen dispatch dialog where the user attaches photos and voice recordings, writes
 * a description and picks an engineer; the caller then reads these values back through getters.
 * Construction inflates the layout, binds a GAdapter to the media grid and registers a receiver
 * for the zhhx_del_order_photo broadcast. Callers then chain setters for the engineer list, click
 * handlers and camera callback. The photo and record buttons feed paths and recordings into the
 * shared grid adapter, and the broadcast removes paths from it. getMediaIds maps the adapter's
 * current paths to ids collected through appendMediaId.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telrolin.widget.dialog.Effectstype;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.common.IRecodeCallBack;
import com.fennevia.zhenhuixiu.activity.common.RecordEntity;
import com.fennevia.zhenhuixiu.activity.common.adapter.GAdapter;
import com.fennevia.zhenhuixiu.activity.common.view.DialogRecord;
import com.fennevia.zhenhuixiu.activity.common.view.ICameraCallBack;
import com.fennevia.zhenhuixiu.activity.order.entity.DeliverEngineerEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SendPaiNiftyDialogBuilder extends Dialog implements DialogInterface, View.OnClickListener, ICameraCallBack {

	private final String defTextColor = "#FFFFFFFF";
	private final String defDividerColor = "#11000000";
	private final String defMsgColor = "#FFFFFFFF";
	private final String defDialogColor = "#FFE74C3C";
	Context context;

	private Button cancelBtn;
	private Button okBtn;

	private Effectstype type = null;
	private int mDuration = -1;
	private NoScroolGridView mGridview;
	private TextView engineerNameTxt;
	private LinearLayout engineerLayout;
	private ListView engineerListView;
	private boolean isCancelable = true;
	private View mDialogView;
	GAdapter mGAdapter;
	/**
	 * Overwritten by getInstance on every call, so it holds only the most recently built dialog.
	 */
	private static SendPaiNiftyDialogBuilder instance;
	private static int mOrientation = 1;
	private EditText itemDesc;
	/**
	 * Must be set through setmICameraCallBack before the photo button is tapped, because onClick
	 * calls it without a null check.
	 */
	private ICameraCallBack mICameraCallBack;

	/**
	 * Filled by setEngineer or setEngineerId and returned as is by getEngineerId; it stays null
	 * until one of them runs.
	 */
	private String engineerId;

	public SendPaiNiftyDialogBuilder setmICameraCallBack(
													   ICameraCallBack mICameraCallBack) {
		this.mICameraCallBack = mICameraCallBack;
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stretches the window to MATCH_PARENT in both dimensions so the dialog covers the screen
		// instead of wrapping the inflated layout.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(params);

	}

	/**
	 * Each call builds a new dialog with the dialog_untran style, so each call also registers
	 * another delete receiver through init.
	 */
	public static SendPaiNiftyDialogBuilder getInstance(Context context){

		instance = new SendPaiNiftyDialogBuilder(context,  R.style.dialog_untran);

		return instance;
	}

	/**
	 * Shared by both constructors, so every instance has its views bound, the default GAdapter on
	 * the grid and the delete receiver registered before any setter runs.
	 */
	private void init(Context context) {
		mDialogView = View.inflate(context, R.layout.send_pai_order_dialog, null);
		mGridview = (NoScroolGridView)mDialogView.findViewById(R.id.quote_media_gridview);
		engineerListView = (ListView)mDialogView.findViewById(R.id.engineerListView);
		engineerNameTxt = (TextView)mDialogView.findViewById(R.id.select_engineer);
		engineerLayout = (LinearLayout)mDialogView.findViewById(R.id.engineerLayout);
		okBtn = (Button)mDialogView.findViewById(R.id.od_left_btn);
		cancelBtn = (Button)mDialogView.findViewById(R.id.od_right_btn);
		itemDesc = (EditText)mDialogView.findViewById(R.id.quote_item_desc);

		mGAdapter = new GAdapter(context);
		mGridview.setAdapter(mGAdapter);
		mGridview.setVisibility(View.VISIBLE);

		// Both media buttons go to onClick, which tells them apart by view id.
		mDialogView.findViewById(R.id.quote_record_btn).setOnClickListener(this);
		mDialogView.findViewById(R.id.quote_photo_btn).setOnClickListener(this);

		setContentView(mDialogView);

		// Registered on the caller's context, where it stays until a broadcast with a non-empty
		// un_register_quote_view extra makes unReg remove it.
		context.registerReceiver(delReceiver, new IntentFilter("zhhx_del_order_photo"));
	}

	public SendPaiNiftyDialogBuilder(Context context) {
		super(context);
		this.context=context;
		init(context);
	}

	public SendPaiNiftyDialogBuilder(Context context, int theme) {
		super(context, theme);
		this.context=context;
		init(context);
	}

	@Override
	public void setCancelable(boolean flag) {
		super.setCancelable(flag);
	}

	public SendPaiNiftyDialogBuilder withDuration(int duration) {
		this.mDuration = duration;
		return this;
	}

	public SendPaiNiftyDialogBuilder withEffect(Effectstype type) {
		this.type = type;
		return this;
	}

	/**
	 * Replaces the GAdapter on the grid, while returnPhotoPath, delPhotoPath, getMediaList and
	 * getMediaIds keep working on mGAdapter, not on the adapter passed here.
	 */
	public SendPaiNiftyDialogBuilder setMAdapter(BaseAdapter mAdapter){
		mGridview.setAdapter(mAdapter);
		return this;
	}

	/**
	 * Showing the list layout here is undone by setEngineer, which hides it again once an engineer
	 * is chosen.
	 */
	public SendPaiNiftyDialogBuilder setListAdapter(BaseAdapter mAdapter){
		engineerListView.setAdapter(mAdapter);
		engineerLayout.setVisibility(View.VISIBLE);
		return this;
	}

	public SendPaiNiftyDialogBuilder setListClick(AdapterView.OnItemClickListener onItemClickListener){
		engineerListView.setOnItemClickListener(onItemClickListener);
		return this;
	}

	/**
	 * Hides the picker list, shows the chosen name and keeps the id for getEngineerId, so a later
	 * call replaces both.
	 */
	public SendPaiNiftyDialogBuilder setEngineer(DeliverEngineerEntity deliverEngineerEntity){
		engineerLayout.setVisibility(View.GONE);
		engineerNameTxt.setText(deliverEngineerEntity.getName());
		engineerId = deliverEngineerEntity.getId();
		return this;
	}

	public SendPaiNiftyDialogBuilder setEngineerNameClick(View.OnClickListener clickListener){
		engineerNameTxt.setOnClickListener(clickListener);
		return this;
	}

	public SendPaiNiftyDialogBuilder setSendClick(View.OnClickListener clickListener){
		okBtn.setOnClickListener(clickListener);
		return this;
	}

	public SendPaiNiftyDialogBuilder setCancelClick(View.OnClickListener clickListener){
		cancelBtn.setOnClickListener(clickListener);
		return this;
	}

	public SendPaiNiftyDialogBuilder isCancelableOnTouchOutside(boolean cancelable) {
		this.isCancelable = cancelable;
		this.setCanceledOnTouchOutside(cancelable);
		return this;
	}

	public SendPaiNiftyDialogBuilder isCancelable(boolean cancelable) {
		this.isCancelable = cancelable;
		this.setCancelable(cancelable);
		return this;
	}

	private void toggleView(View view, Object obj){
		if(obj == null){
			view.setVisibility(View.GONE);
		}else{
			view.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	private void applyCompat(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	public String getEngineerId() {
		return engineerId;
	}

	public void setEngineerId(String engineerId) {
		this.engineerId = engineerId;
	}

	public String getDesc(){
		return itemDesc.getText().toString();
	}

	@Override
	public void returnPhotoPath(String path) {
		// Adds the returned photo path to the grid adapter's list, which getMediaList and
		// getMediaIds read.
		mGAdapter.addOne(path);
	}

	/**
	 * 广播接收删除图片
	 * @param path
	 */
	@Override
	public void delPhotoPath(String path){
		// The grid is refreshed right after the removal so the deleted thumbnail disappears.
		mGAdapter.delOne(path);
		mGAdapter.notifyDataSetChanged();
	}

	@Override
	public void getPhotoPath(View view, ICameraCallBack mICameraCallBack) {
	}

	@Override
	public void onClick(View paramView) {
		switch (paramView.getId()) {
			case R.id.quote_photo_btn:
				// Passes this dialog as the ICameraCallBack that receives the result, so a path
				// returned through returnPhotoPath lands in this dialog's grid.
				mICameraCallBack.getPhotoPath(paramView, this);
				break;
			case R.id.quote_record_btn:
				// The recording dialog hands back a RecordEntity, which is stored on the grid
				// adapter; the path argument is not used.
				DialogRecord mDialogRecord = DialogRecord.getInstance(context);
				mDialogRecord.setCallBack(new IRecodeCallBack() {
					@Override
					public void returnRecordPath(String path, RecordEntity mRecordEntity) {
						mGAdapter.setRecordEntity(mRecordEntity);
					}
				});
				mDialogRecord.show();
				break;
		}
	}

	DelReceiver delReceiver = new DelReceiver();
	class DelReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// The two extras are checked independently, so one intent can both delete a photo and
			// unregister the receiver, in that order.
			if(!TextUtils.isEmpty(intent.getStringExtra("zhhx_photo_url"))){
				delPhotoPath(intent.getStringExtra("zhhx_photo_url"));
			}
			if(!TextUtils.isEmpty(intent.getStringExtra("un_register_quote_view"))){
				unReg();
			}
		}
	}

	private void unReg(){
		// Uses the same context that init registered on; a second call would throw
		// IllegalArgumentException, since Android rejects unregistering a receiver that is not
		// registered.
		context.unregisterReceiver(delReceiver);
	}

	public List<String> getMediaList(){
		// Returns the adapter's own lsg list object, so its order and contents are whatever the
		// grid currently holds.
		return mGAdapter.lsg;
	}

	private StringBuffer mediaIds = new StringBuffer();
	private Map<String, String> mediaIdsMap = new HashMap<String, String>();

	public void appendMediaId(int position, String resultInfo, String imageUrl) {
		// Keyed by image URL, so a second result for the same URL replaces the first; position is
		// not used.
		mediaIdsMap.put(imageUrl, resultInfo);
	}

	public String getMediaIds(){
		// Rebuilt on each call so repeated calls do not pile up earlier ids.
		mediaIds = new StringBuffer();
		for(String url : getMediaList()){
			// A comma goes before every id except the first; for paths [a, b] mapped to 11 and 12,
			// the result is 11,12.
			if(mediaIds.toString().length() > 0){
				mediaIds.append(",");
			}
			// A path with no entry in mediaIdsMap yields null, which StringBuffer appends as the
			// text null.
			mediaIds.append(mediaIdsMap.get(url));
		}
		return mediaIds.toString();
	}

}
