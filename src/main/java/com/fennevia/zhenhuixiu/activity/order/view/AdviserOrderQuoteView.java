/*
 * Custom RelativeLayout that inflates one repair-quote item, shows a previous quote passed to
 * setData (fault type, description, labor offer price and earlier media), and gathers new input
 * into a single QuoteEntity. Photos arrive through the externally set ICameraCallBack, which is
 * handed this view and later calls returnPhotoPath. Recordings arrive through a DialogRecord
 * callback, and deletions arrive as a "zhhx_del_order_photo" broadcast that DelReceiver turns into
 * delPhotoPath. mGAdapter and mQuoteEntity are the shared state: both hold the media, and
 * getContent or getContent3 copy the inputs into mQuoteEntity. setData and the setters must run
 * after construction, since the children and the adapter are created in onFinishInflate.
 */
package com.fennevia.zhenhuixiu.activity.order.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrolin.util.core.Utils;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.common.IRecodeCallBack;
import com.fennevia.zhenhuixiu.activity.common.RecordEntity;
import com.fennevia.zhenhuixiu.activity.common.adapter.GAdapter;
import com.fennevia.zhenhuixiu.activity.common.view.DialogRecord;
import com.fennevia.zhenhuixiu.activity.common.view.ICameraCallBack;
import com.fennevia.zhenhuixiu.activity.order.entity.OrderEntity;
import com.fennevia.zhenhuixiu.activity.order.entity.QuoteEntity;

import java.util.List;

/**
 * @Description: 师傅报价item
 */
public class AdviserOrderQuoteView extends RelativeLayout implements
		View.OnClickListener, ICameraCallBack {
	private TextView quoteItemLabel;
	private TextView quoteItemLabel2;
	private TextView quoteItemHint;
	private TextView offerPriceHint;
	private TextView quoteReasonLabel; // 故障原因文本
	private EditText faultNewPrice2;

	GAdapter mGAdapter;
	private NoScroolGridView quoteMediaGridview;
	private ICameraCallBack mICameraCallBack;

	private EditText purchasePriceInput; // 采购价格输入框
	private EditText salePriceInput; // 销售价格输入框

	private View priceLine1; // 采购线
	private View priceLine2; // 销售线
	private View priceLine3; // 故障项线

	private View priceLine4; // 三级分类线

	private RelativeLayout quotePriceLayout1;
	private RelativeLayout quotePriceLayout2;

	private OrderEntity.ShifuPriceEntity mShifuPriceEntity;
	/**
	 * Comma-joined media ids, built by appendMediaId and read back by getMediaIds.
	 */
	private StringBuffer mediaIds = new StringBuffer();
	/**
	 * Flag read and written only through isPhoto and setIsPhoto.
	 */
	boolean isPhoto=false;;
	private RelativeLayout quoteItemFaultLayout;

	Context context;

	public boolean isPhoto() {
		return isPhoto;
	}

	public void setIsPhoto(boolean isPhoto) {
		this.isPhoto = isPhoto;
	}

	public void setmICameraCallBack(ICameraCallBack mICameraCallBack) {
		this.mICameraCallBack = mICameraCallBack;
	}

	/**
	 * One entity is reused by every getContent and getContent3 call, so callers get the same
	 * instance each time. Its resIdsMap maps each media url to its id so that delPhotoPath can
	 * drop the pair.
	 */
	private QuoteEntity mQuoteEntity = new QuoteEntity();
	private RelativeLayout quoteLabelLayout;
	private LinearLayout quotePriceLayout;
	private TextView quoteLabel;
	private DelReceiver delReceiver = new DelReceiver();
	private TextView quoteLabelAdd;

	public void setData(OrderEntity.ShifuPriceEntity mShifuPriceEntity) {

		this.mShifuPriceEntity = mShifuPriceEntity;
		// 显示上次的上传图片
		if (!TextUtils.isEmpty(mShifuPriceEntity.getResUrls())) {
			String[] resArr = mShifuPriceEntity.getResUrls().split(",");
			String[] resIdArr = mShifuPriceEntity.getResIds().split(",");
			int len = resArr.length;
			for (int i = 0; i < len; i++) {
				// 把每个图片加载到适配器
				mGAdapter.addOne(resArr[i]);
				// 存入qouteEntity
				mQuoteEntity.resIdsMap.put(resArr[i], resIdArr[i]);
			}

		}

		// Html.fromHtml shows the offer price in red between the fixed prefix and the currency
		// unit, so an offer of 80 shows 80 in red inside the sentence.
		offerPriceHint.setText(Html.fromHtml("师傅人工费报价为"
				+ "<font color='#ff0000'>"
				+ mShifuPriceEntity.getOfferPrice()
				+ "</font>"
				+ "元"));
		getQuoteItemDesc().setText(mShifuPriceEntity.getDescription());
		// The hint is reset to a fixed placeholder text on every call.
		quoteItemHint.setText("暂无");
		quoteItemLabel.setText(mShifuPriceEntity.getFaultTypeName());

		// Copying the fault type id here lets getContent pass its first check without a separate
		// setFaultTypeId call.
		mQuoteEntity.setFaultTypeId(mShifuPriceEntity
				.getFaultTypeId());

	}

	private String getPriceSum() {
		double sum = 0;

		return Utils.d4d(sum);
	}

	public AdviserOrderQuoteView(Context context) {
		super(context);
		this.context = context;
		// Called directly so that the layout and the adapter exist as soon as the constructor
		// returns.
		onFinishInflate();
	}

	public AdviserOrderQuoteView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		onFinishInflate();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Inflating with this as root attaches the item layout as children of this view, so
		// findViewById on this finds the same widgets as view.findViewById.
		View view = LayoutInflater.from(context).inflate(R.layout.activity_order_adviser_quote_item,
				this);
		initView(view);
		// Registered on the given context. It stays registered until a broadcast carrying the
		// un_register_quote_view extra arrives.
		context.registerReceiver(delReceiver,new IntentFilter("zhhx_del_order_photo"));
	}

	/**
	 * @Description: 初始化view
	 */
	private void initView(View view) {
		quoteLabelLayout = (RelativeLayout) view
				.findViewById(R.id.quote_label_layout);
		quoteLabel = (TextView) view.findViewById(R.id.quote_label);
		quoteLabelAdd= (TextView) view.findViewById(R.id.quote_label_add);

		quoteItemLabel = (TextView) view.findViewById(R.id.quote_item_fault);
		quoteItemLabel2 = (TextView) view.findViewById(R.id.quote_item_label);
		quoteItemHint = (TextView) view.findViewById(R.id.quote_item_fault_hint);

		quoteReasonLabel = (TextView) view.findViewById(R.id.quote_reason_label);

		offerPriceHint = (TextView) view.findViewById(R.id.quote_item_fault2_hint);


		findViewById(R.id.quote_record_btn).setOnClickListener(this);
		findViewById(R.id.quote_photo_btn).setOnClickListener(this);

		quoteMediaGridview = (NoScroolGridView) view.findViewById(R.id.quote_media_gridview);

		faultNewPrice2 = (EditText) view.findViewById(R.id.quote_item_material_new_price2);

		purchasePriceInput = (EditText) view.findViewById(R.id.purchase_price_input);
		salePriceInput = (EditText) view.findViewById(R.id.sale_price_input);

		priceLine1 = view.findViewById(R.id.price_line1);
		priceLine2 = view.findViewById(R.id.price_line2);
		priceLine3 = view.findViewById(R.id.price_line3);

		priceLine4 = view.findViewById(R.id.price_line4);

		quotePriceLayout1 = (RelativeLayout) view.findViewById(R.id.price_layout1);
		quotePriceLayout2 = (RelativeLayout) view.findViewById(R.id.price_layout2);

		quoteItemFaultLayout = (RelativeLayout) view.findViewById(R.id.quote_item_fault_layout);
		quotePriceLayout= (LinearLayout) view.findViewById(R.id.quote_price_layout);


		// The adapter stores every photo path and recording, and getMediaList returns its list.
		mGAdapter = new GAdapter(context);
		quoteMediaGridview.setAdapter(mGAdapter);
		quoteMediaGridview.setVisibility(View.VISIBLE);

	}


	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.quote_record_btn:
				// The recording dialog hands back a RecordEntity, which goes straight to the
				// adapter; the path argument is not used here.
				DialogRecord mDialogRecord = DialogRecord.getInstance(context);
				mDialogRecord.setCallBack(new IRecodeCallBack() {
					@Override
					public void returnRecordPath(String recordPath,
												 final RecordEntity mRecordEntity) {
						mGAdapter.setRecordEntity(mRecordEntity);
					}
				});
				mDialogRecord.show();
				break;

			case R.id.quote_photo_btn:
				// Delegates to the callback set by setmICameraCallBack and passes this, so the
				// result comes back through returnPhotoPath. The callback must be set before the
				// button is tapped, or this call throws a NullPointerException.
				mICameraCallBack.getPhotoPath(v,this);
				break;

		}
	}

	public void setQuotePriceEnabled(boolean enabled) {
	}

	private EditText getQuoteItemDesc() {
		return ((EditText) findViewById(R.id.quote_item_desc));
	}

	@Override
	public void returnPhotoPath(String photoPath) {
		mGAdapter.addOne(photoPath);
	}

	/**
	 * This view only receives photo paths; asking for one goes through mICameraCallBack.
	 */
	@Override
	public void getPhotoPath(View v, ICameraCallBack mICameraCallBack) {

	}

	public List<String> getMediaList() {
		// Returns the adapter's own list, so changing it changes what the grid holds.
		return mGAdapter.lsg;
	}

	public void setQuoteItemHint(String text) {
		quoteItemHint.setText(text);
	}

	public void setQuoteItemLabel(String text) {
		quoteItemLabel.setText(text);
	}
    public void setQuoteReasonLabel(String text) {
        quoteReasonLabel.setText(text);
    }
	public void setQuoteItemLabelDrawRight(int resId) {
		quoteItemLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
	}

	public void setRecordGone() {
		// INVISIBLE keeps the button's space in the layout, unlike GONE.
		findViewById(R.id.quote_record_btn).setVisibility(View.INVISIBLE);
	}

	public void appendMediaId(int i, String id) {
		// Index 0 starts a new list, and any other index adds a comma first. Example: calls
		// (0,"7") then (1,"9") give "7,9", and a later (0,"3") resets it to "3".
		if (i == 0) {
			mediaIds = new StringBuffer();
		} else {
			mediaIds.append(",");
		}
		mediaIds.append(id);
	}

	public String getMediaIds() {
		return mediaIds.toString();
	}

	public void setFaultTypeId(String three_category) {
		mQuoteEntity.setFaultTypeId(three_category);
	}

	/**
	 * Returns mQuoteEntity only when a fault type id is set, there is a description or at least
	 * one media item, and all three price fields are filled; otherwise it returns null and leaves
	 * the entity unchanged. faultNewPrice2 goes to offerPrice, purchasePriceInput to suffInPrice
	 * and salePriceInput to makingsPrice.
	 */
	public QuoteEntity getContent() {
		QuoteEntity entity = null;
		if (!TextUtils.isEmpty(mQuoteEntity.getFaultTypeId())) {
			if (!TextUtils.isEmpty(getQuoteItemDesc().getText().toString())
					|| getMediaList().size() != 0) {
				if (!TextUtils.isEmpty(purchasePriceInput.getText().toString())
						&& !TextUtils.isEmpty(salePriceInput.getText().toString())
						&& !TextUtils.isEmpty(faultNewPrice2.getText().toString())) {
					mQuoteEntity.setDescription(getQuoteItemDesc().getText().toString());
					mQuoteEntity.setOfferPrice(faultNewPrice2.getText().toString());
					mQuoteEntity.setSuffInPrice(purchasePriceInput.getText().toString());
					mQuoteEntity.setMakingsPrice(salePriceInput.getText().toString());

					mQuoteEntity.setResList(this.getMediaList());
					entity = mQuoteEntity;
				}
			}
		}
		return entity;
	}

	/**
	 * Looser form of getContent that needs only a description or a media item; it neither checks
	 * nor writes the prices or the fault type.
	 */
	public QuoteEntity getContent3() {
		QuoteEntity entity = null;
		if (getMediaList().size() != 0
				|| !TextUtils.isEmpty(getQuoteItemDesc().getText().toString())) {
			mQuoteEntity.setDescription(getQuoteItemDesc().getText().toString());
			mQuoteEntity.setResList(this.getMediaList());
			entity = mQuoteEntity;
		}
		return entity;
	}

	/**
	 * Hiding also hides priceLine3, while showing leaves priceLine3 as it was.
	 */
	public void setQuoteLabelVisible(boolean b){
		if(b){
			quoteLabelLayout.setVisibility(VISIBLE);
		}else{
			quoteLabelLayout.setVisibility(GONE);
			priceLine3.setVisibility(GONE);
		}
	}
	public void setQuotePriceVisible(boolean b){
		if(b){
			quotePriceLayout.setVisibility(VISIBLE);
		}else{
			quotePriceLayout.setVisibility(GONE);
		}
	}
	public void setQuoteItemLabelClick(OnClickListener mClick){
		quoteItemLabel.setOnClickListener(mClick);
	}

	public void setAddClick(OnClickListener mClick){
		quoteLabelAdd.setOnClickListener(mClick);
	}
	@Override
	public void delPhotoPath(String photoPath) {

		// The url key is dropped from resIdsMap before the adapter entry, so the removed media
		// keeps no id mapping.
		mQuoteEntity.resIdsMap.remove(photoPath);

		mGAdapter.delOne(photoPath);
		mGAdapter.notifyDataSetChanged();

	}

	/**
	 * Shows or hides the purchase and sale rows together with their divider lines.
	 */
	public void setPriceQuoteVisi(boolean isShow) {
		if(isShow){
			priceLine1.setVisibility(VISIBLE);
			priceLine2.setVisibility(VISIBLE);
			quotePriceLayout1.setVisibility(VISIBLE);
			quotePriceLayout2.setVisibility(VISIBLE);
		}else {
			priceLine1.setVisibility(GONE);
			priceLine2.setVisibility(GONE);
			quotePriceLayout1.setVisibility(GONE);
			quotePriceLayout2.setVisibility(GONE);
		}
	}

	public void setQuoteItemLabel2Visi(boolean isShow) {
		if(isShow){
			quoteItemLabel2.setVisibility(VISIBLE);
			priceLine4.setVisibility(VISIBLE);
		}else {
			quoteItemLabel2.setVisibility(GONE);
			priceLine4.setVisibility(GONE);
		}
	}


	public void setQuoteLabelAddVisi(boolean isShow) {
		if(isShow){
			quoteLabelAdd.setVisibility(VISIBLE);
		}else {
			quoteLabelAdd.setVisibility(GONE);
		}
	}

	public void setQuoteItemFaultLayout(boolean isShow) {
		if(isShow){
			quoteItemFaultLayout.setVisibility(VISIBLE);
		}else {
			quoteItemFaultLayout.setVisibility(GONE);
		}
	}

	class DelReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {

			// The two extras are checked separately, so one broadcast can both remove a photo and
			// unregister the receiver.
			if(!TextUtils.isEmpty(intent.getStringExtra("zhhx_photo_url"))){
				delPhotoPath(intent.getStringExtra("zhhx_photo_url"));
			}

			if(!TextUtils.isEmpty(intent.getStringExtra("un_register_quote_view"))){
				unReg();
			}
		}
	}

	private void unReg(){

		context.unregisterReceiver(delReceiver);

	}
}
