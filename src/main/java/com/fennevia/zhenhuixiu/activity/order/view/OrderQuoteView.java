/*
 * A self-contained RelativeLayout for one repair quote entry: it inflates its own layout, takes a
 * materials price, a quote price, a description and photo/audio media shown in a GAdapter grid,
 * and packs them into a QuoteEntity. Each constructor triggers inflation and registers a broadcast
 * receiver that can delete a photo by path or unregister the receiver. Photo capture goes to an
 * externally supplied ICameraCallBack, which reports back through returnPhotoPath; recording goes
 * through DialogRecord. Typing in either price field rewrites the total. Three getContent variants
 * check different field sets and return null when incomplete, otherwise they fill and return the
 * shared mQuoteEntity.
 */
package com.fennevia.zhenhuixiu.activity.order.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.fennevia.zhenhuixiu.activity.order.entity.QuoteEntity;

import java.util.List;

/**
 * Implements ICameraCallBack so it can pass itself to the host's camera callback as the receiver
 * of photo results.
 */
public class OrderQuoteView extends RelativeLayout implements View.OnClickListener, ICameraCallBack {
	private TextView quoteLabel;
	private NoScroolGridView quoteMediaGridview;
	/**
	 * Rewritten on every keystroke in either price field; getContent2 reads this text as the offer
	 * price.
	 */
	private TextView priceSum;// 合计

	private RelativeLayout quotePriceLayout1;
	private RelativeLayout quotePriceLayout2;

	private RelativeLayout quoteItemFaultLayout;// 就修项目
	private RelativeLayout quoteLabelLayout;// 提示 维修报价单 布局

	private TextView quoteLabelAdd;// 增加一条报价
	private EditText faultPrice1;// 材料
	private EditText faultPrice2;// 报价价格
	private TextView quoteItemLabel;// 就修项目文字
	private TextView quoteReasonLabel;// 就修原因文字

	private TextView quoteItemLabel2;// 就修问题文字
	private TextView quoteItemHint;

	private View topLine;
	private View audioTopLine;
	private View priceLine1;
	private View priceLine2;
	private View priceLine3;// 就修问题以上
	private View priceLine4;// 就修问题以下
	private View quote_label_c;// 橙色选项

	GAdapter mGAdapter;
	Context context;
	private ICameraCallBack mICameraCallBack;
	/**
	 * Comma-joined IDs built by appendMediaId and read by getMediaIds.
	 */
	private StringBuffer mediaIds = new StringBuffer();// 多媒体文件ID

	private LinearLayout quotePriceLayout;// 报价(元)布局
	private LinearLayout messageLayout;// 语音布局
	private RelativeLayout audioLayout;// 语音布局

	/**
	 * Only stored and returned by the code here; nothing in this view reads it.
	 */
	boolean isPhoto = false;

	/**
	 * Every getContent variant returns this same instance, so repeated calls overwrite the same
	 * object the caller already holds.
	 */
	private QuoteEntity mQuoteEntity = new QuoteEntity();

	public boolean isPhoto() {
		return isPhoto;
	}

	public void setIsPhoto(boolean isPhoto) {
		this.isPhoto = isPhoto;
	}

	public QuoteEntity getmQuoteEntity() {
		return mQuoteEntity;
	}

	public void setmQuoteEntity(QuoteEntity mQuoteEntity) {
		this.mQuoteEntity = mQuoteEntity;
	}

	public OrderQuoteView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Called directly so that a view built in code gets its layout and registered receiver
		// too.
		this.onFinishInflate();
	}

	public OrderQuoteView(Context context) {
		super(context);
		this.context = context;
		this.onFinishInflate();
	}

	public void setmICameraCallBack(ICameraCallBack mICameraCallBack) {
		this.mICameraCallBack = mICameraCallBack;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Passing this as root attaches the inflated children to this view, which is why
		// getQuoteItemDesc can later use this view's own findViewById.
		View view = LayoutInflater.from(context).inflate(R.layout.activity_order_quote_item, this);
		initView(view);
		// Stays registered on the context until unReg runs; Context.unregisterReceiver throws
		// IllegalArgumentException for a receiver that is not registered, so unReg should run once
		// per registration.
		context.registerReceiver(delReceiver, new IntentFilter("zhhx_del_order_photo"));
	}

	private void initView(View view) {
		quoteLabelLayout = (RelativeLayout) view.findViewById(R.id.quote_label_layout);

		quoteLabel = (TextView) view.findViewById(R.id.quote_label);
		quoteLabelAdd = (TextView) view.findViewById(R.id.quote_label_add);
		quoteItemLabel = (TextView) view.findViewById(R.id.quote_item_fault);// 就修项目文字
		quoteItemLabel2 = (TextView) view.findViewById(R.id.quote_item_label);// 就修问题
		quoteItemHint = (TextView) view.findViewById(R.id.quote_item_fault_hint);// 就修问题提示语
		quoteReasonLabel = (TextView) view.findViewById(R.id.quote_reason_label);// 就修原因文字

		view.findViewById(R.id.quote_record_btn).setOnClickListener(this);
		view.findViewById(R.id.quote_photo_btn).setOnClickListener(this);
		quoteMediaGridview = (NoScroolGridView) view.findViewById(R.id.quote_media_gridview);
		priceSum = (TextView) view.findViewById(R.id.quote_item_fault_sum);

		faultPrice1 = (EditText) view.findViewById(R.id.quote_item_material_price1);
		faultPrice2 = (EditText) view.findViewById(R.id.quote_item_material_price2);

		topLine = view.findViewById(R.id.top_line);
		audioTopLine = view.findViewById(R.id.audio_top_line);
		priceLine1 = view.findViewById(R.id.price_line1);
		priceLine2 = view.findViewById(R.id.price_line2);
		priceLine3 = view.findViewById(R.id.price_line3);
		priceLine4 = view.findViewById(R.id.price_line4);
		quote_label_c = view.findViewById(R.id.quote_label_c);

		quotePriceLayout1 = (RelativeLayout) view.findViewById(R.id.price_layout1);
		quotePriceLayout2 = (RelativeLayout) view.findViewById(R.id.price_layout2);

		quoteItemFaultLayout = (RelativeLayout) view.findViewById(R.id.quote_item_fault_layout);
		audioLayout = (RelativeLayout) view.findViewById(R.id.audio_layout);

		quotePriceLayout = (LinearLayout) view.findViewById(R.id.quote_price_layout);
		messageLayout = (LinearLayout) view.findViewById(R.id.message_layout);

		mGAdapter = new GAdapter(context);
		quoteMediaGridview.setAdapter(mGAdapter);
		quoteMediaGridview.setVisibility(View.VISIBLE);

		TextWatcher mTextWatcher = new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// Recomputing here, rather than in afterTextChanged, still runs once per change in
			// either field.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				priceSum.setText(getPriceSum());
			}
		};
		faultPrice1.addTextChangedListener(mTextWatcher);
		faultPrice2.addTextChangedListener(mTextWatcher);
	}

	/**
	 * Each field is parsed on its own, and empty or unparseable text counts as 0, so "12.5" and ""
	 * give Utils.d4d(12.5); the order of addition does not affect the sum.
	 */
	private String getPriceSum() {
		double price1 = 0;
		double price2 = 0;
		try {
			price2 = Double.parseDouble(faultPrice1.getText().toString());
		} catch (Exception e) {
		}
		try {
			price1 = Double.parseDouble(faultPrice2.getText().toString());
		} catch (Exception e) {
		}
		return Utils.d4d(price1 + price2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.quote_record_btn:
			// The recording result goes straight into the grid adapter through setRecordEntity,
			// not into the photo path list.
			DialogRecord mDialogRecord = DialogRecord.getInstance(context);
			mDialogRecord.setCallBack(new IRecodeCallBack() {
				public void returnRecordPath(String filePath, RecordEntity mRecordEntity) {
					mGAdapter.setRecordEntity(mRecordEntity);
				}
			});
			mDialogRecord.show();
			break;
		case R.id.quote_photo_btn:
			// setmICameraCallBack must be called before this button is tapped, or this line throws
			// NullPointerException; passing this routes the result to returnPhotoPath.
			mICameraCallBack.getPhotoPath(v, this);
			break;
		}
	}

	/**
	 * 设置报价总额
	 * 
	 * @param price
	 */
	public void setQuotePriceEdt(String price) {
		priceSum.setText(price);
	}

	public void setQuotePriceEnabled(boolean isAbled) {
	}

	public EditText getQuoteItemDesc() {
		// Looked up on each call; the id comes from the inflated item layout.
		return ((EditText) findViewById(R.id.quote_item_desc));
	}

	@Override
	public void returnPhotoPath(String photoPath) {
		// Adds the path to the adapter list that getMediaList returns.
		mGAdapter.addOne(photoPath);
	}

	@Override
	public void getPhotoPath(View imageView, ICameraCallBack mICameraCallBack) {
	}

	public List<String> getMediaList() {
		// Returns the adapter's own list field, so changes made through it reach the grid's data.
		return mGAdapter.lsg;
	}

	/**
	 * 设置项目提示语
	 * 
	 * @param label
	 */
	public void setQuoteItemHint(String label) {
		quoteItemHint.setText(label);
	}

	// 就修项目
	public void setQuoteItemLabel(String label) {
		quoteItemLabel.setText(label);
	}

	// 就修原因
	public void setQuoteReasonLabel(String label) {
		quoteReasonLabel.setText(label);
	}

	public void setQuoteItemLabelDrawRight(int res) {
		quoteItemLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, res, 0);// 左上右下
	}

	public void setRecordGone() {
		findViewById(R.id.quote_record_btn).setVisibility(View.INVISIBLE);
	}

	/**
	 * 带,号的多媒体文件id
	 * 
	 * @param index
	 */
	public void appendMediaId(int index, String id) {
		// Index 0 starts a new buffer. For example, (0,"a") then (1,"b") gives "a,b", and a later
		// (0,"c") resets it to "c".
		if (index == 0) {
			mediaIds = new StringBuffer();
		} else {
			mediaIds.append(",");
		}
		mediaIds.append(id);
	}

	public String getMediaIds() {
		return mediaIds.toString();
	}

	/**
	 * 设置维修对象
	 * 
	 * @param id
	 */
	public void setFaultTypeId(String id) {
		mQuoteEntity.setFaultTypeId(id);
	}

	public QuoteEntity getContent() {
		// Requires a fault type, either a description or at least one media item, and non-empty
		// text in both price fields. An empty description, one photo, materials "0" and quote "50"
		// yields makings "0" and offer "50". The check is only for emptiness, so text that the
		// total treats as 0 still passes here.
		if (TextUtils.isEmpty(mQuoteEntity.getFaultTypeId()))
			return null;
		if (TextUtils.isEmpty(getQuoteItemDesc().getText().toString()) && getMediaList().size() == 0)
			return null;
		if (TextUtils.isEmpty(faultPrice1.getText().toString()) || TextUtils.isEmpty(faultPrice2.getText().toString()))
			return null;

		mQuoteEntity.setDescription(getQuoteItemDesc().getText().toString());
		mQuoteEntity.setOfferPrice(faultPrice2.getText().toString());
		mQuoteEntity.setMakingsPrice(faultPrice1.getText().toString());

		mQuoteEntity.setResList(getMediaList());

		return mQuoteEntity;
	}

	public QuoteEntity getContent2() {
		// Stricter than getContent: media, total, fault type and description must all be present.
		// The total becomes the offer price, and the makings price is left as it was.
		if (getMediaList().size() == 0)
			return null;
		if (TextUtils.isEmpty(priceSum.getText().toString()))
			return null;
		if (TextUtils.isEmpty(mQuoteEntity.getFaultTypeId()))
			return null;
		if (TextUtils.isEmpty(getQuoteItemDesc().getText().toString()))
			return null;

		mQuoteEntity.setDescription(getQuoteItemDesc().getText().toString());
		mQuoteEntity.setOfferPrice(priceSum.getText().toString());
		mQuoteEntity.setResList(getMediaList());

		return mQuoteEntity;
	}

	public QuoteEntity getContent3() {
		// Needs only a description or media; prices and fault type are not checked or written.
		if (getMediaList().size() == 0 && TextUtils.isEmpty(getQuoteItemDesc().getText().toString()))
			return null;
		mQuoteEntity.setDescription(getQuoteItemDesc().getText().toString());
		mQuoteEntity.setResList(getMediaList());
		return mQuoteEntity;
	}

	/**
	 * 提示 维修报价单 布局是否显示
	 * 
	 * @param isVisible
	 */
	public void setQuoteLabelVisible(boolean isVisible) {
		if (isVisible) {
			quoteLabelLayout.setVisibility(View.VISIBLE);
		} else {
			// Hiding also removes the line above the repair issue, but showing does not bring
			// priceLine3 back.
			quoteLabelLayout.setVisibility(View.GONE);
			priceLine3.setVisibility(View.GONE);
		}
	}

	public void setTopLineVisible(boolean isVisible) {
		if (isVisible) {
			topLine.setVisibility(View.VISIBLE);
		} else {
			topLine.setVisibility(View.GONE);
		}
	}

	public void setAudioTopLineVisible(boolean isVisible) {
		if (isVisible) {
			audioTopLine.setVisibility(View.VISIBLE);
		} else {
			// False collapses the label, the issue label, the whole price block and their divider
			// lines; true only shows audioTopLine and does not restore the rest.
			quoteLabelLayout.setVisibility(View.GONE);
			priceLine3.setVisibility(View.GONE);
			priceLine4.setVisibility(View.GONE);
			quoteItemLabel2.setVisibility(View.GONE);

			quotePriceLayout.setVisibility(View.GONE);
			priceLine1.setVisibility(View.GONE);
			audioTopLine.setVisibility(View.GONE);
		}
	}

	public void setCLabelVisible(boolean isVisible) {
		if (isVisible) {
			quote_label_c.setVisibility(View.VISIBLE);
		} else {
			quote_label_c.setVisibility(View.GONE);
		}
	}

	/**
	 * 橙色选项背景色
	 * 
	 * @param res
	 */
	public void setCLabelRes(int res) {
		// Expects a color resource id, which is resolved through the view's resources.
		quote_label_c.setBackgroundColor(getResources().getColor(res));
	}

	/**
	 * 报价(元)布局是否显示
	 * 
	 * @param isVisible
	 */
	public void setQuotePriceVisible(boolean isVisible) {
		if (isVisible) {
			quotePriceLayout.setVisibility(View.VISIBLE);
		} else {
			quotePriceLayout.setVisibility(View.GONE);
			// Writing "0" fires the text watcher, so the total drops to the formatted sum of
			// zeros, and getContent's empty-price check still passes while the block is hidden.
			faultPrice1.setText("0");
			faultPrice2.setText("0");
		}
	}

	public void setQuoteItemLabelClick(OnClickListener click) {
		quoteItemLabel.setOnClickListener(click);
	}

	public void setAddClick(OnClickListener click) {
		quoteLabelAdd.setOnClickListener(click);
	}

	@Override
	public void delPhotoPath(String photoPath) {
		mGAdapter.delOne(photoPath);
		// The grid is refreshed here after removal; returnPhotoPath does not call this itself.
		mGAdapter.notifyDataSetChanged();
	}

	/**
	 * 报价框是否显示
	 * 
	 * @param isVisible
	 */
	public void setPriceQuoteVisi(boolean isVisible) {
		if (isVisible) {
			priceLine1.setVisibility(View.VISIBLE);
			priceLine2.setVisibility(View.VISIBLE);
			quotePriceLayout1.setVisibility(View.VISIBLE);
			quotePriceLayout2.setVisibility(View.VISIBLE);
		} else {
			priceLine1.setVisibility(View.GONE);
			priceLine2.setVisibility(View.GONE);
			quotePriceLayout1.setVisibility(View.GONE);
			quotePriceLayout2.setVisibility(View.GONE);
		}
	}

	public void setPriceLayoutVisi(boolean isVisible) {
		if (isVisible) {
			priceLine1.setVisibility(View.VISIBLE);
			quotePriceLayout1.setVisibility(View.VISIBLE);
		} else {
			priceLine1.setVisibility(View.GONE);
			quotePriceLayout1.setVisibility(View.GONE);
			// Only the materials field is zeroed, so the total then equals the quote price alone.
			faultPrice1.setText("0");
		}
	}

	/**
	 * 就修问题是否显示
	 * 
	 * @param isVisible
	 */
	public void setQuoteItemLabel2Visi(boolean isVisible) {
		if (isVisible) {
			quoteItemLabel2.setVisibility(View.VISIBLE);
			priceLine4.setVisibility(View.VISIBLE);
		} else {
			quoteItemLabel2.setVisibility(View.GONE);
			priceLine4.setVisibility(View.GONE);
		}
	}

	public void setQuoteLabelAddVisi(boolean isVisible) {
		if (isVisible) {
			quoteLabelAdd.setVisibility(View.VISIBLE);
		} else {
			quoteLabelAdd.setVisibility(View.GONE);
		}
	}

	public void setPriceSumVisi(boolean isVisible) {
		if (isVisible) {
			priceSum.setVisibility(View.VISIBLE);
		} else {
			priceSum.setVisibility(View.GONE);
		}
	}

	/**
	 * 就修项目是否显示
	 * 
	 * @param isVisible
	 */
	public void setQuoteItemFaultLayout(boolean isVisible) {
		if (isVisible) {
			quoteItemFaultLayout.setVisibility(View.VISIBLE);
		} else {
			quoteItemFaultLayout.setVisibility(View.GONE);
		}
	}

	public void setOfferPrice(double offerPrice) {
		// Setting the text fires the watcher, so the total updates as well.
		faultPrice2.setText(Utils.d4d(offerPrice));
	}

	public void setMakingsPrice(double makingsPrice) {
		faultPrice1.setText(Utils.d4d(makingsPrice));
	}

	public void unReg() {
		context.unregisterReceiver(delReceiver);
	}

	class DelReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// One intent may carry both extras; deleting the photo runs before any unregister.
			if (!TextUtils.isEmpty(intent.getStringExtra("zhhx_photo_url"))) {
				delPhotoPath(intent.getStringExtra("zhhx_photo_url"));
			}
			if (!TextUtils.isEmpty(intent.getStringExtra("un_register_quote_view"))) {
				unReg();
			}
		}
	}

	/**
	 * Field initializers run after the super constructor and before the constructor body, so the
	 * receiver exists when onFinishInflate registers it.
	 */
	private DelReceiver delReceiver = new DelReceiver();

	/**
	 * 语音图片布局背景色
	 * 
	 * @param bgColor
	 */
	public void setAudioBg(String bgColor) {
		// The audio layout is always white; only the description and message areas take the given
		// color, and Color.parseColor throws IllegalArgumentException for a string it cannot
		// parse.
		audioLayout.setBackgroundColor(Color.WHITE);
		getQuoteItemDesc().setBackgroundColor(Color.parseColor(bgColor));
		messageLayout.setBackgroundColor(Color.parseColor(bgColor));
	}
}
