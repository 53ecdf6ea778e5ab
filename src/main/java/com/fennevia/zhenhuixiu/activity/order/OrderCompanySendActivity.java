/*
 * Lets the user build and dispatch a repair order for a company customer, with a contact, an
 * address, an SN code and photo, a description with media, an optional service date and a consult
 * choice. The contact and address come back as broadcasts handled by ServiceDataReceiver. Each new
 * address also starts a request that turns the region names into province, city and area ids.
 * Typing in the SN field queries matching devices and shows them in a list. After the confirm
 * dialog, the SN photo is uploaded first and then each description media item, one at a time,
 * driven by serverMediaId. The last callback in that chain calls sendorder, which posts every
 * collected field.
 */
package com.fennevia.zhenhuixiu.activity.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telrolin.util.bitmap.Options;
import com.telrolin.util.core.ScreenUtil;
import com.telrolin.widget.CustomToast;
import com.telrolin.widget.dialog.Effectstype;
import com.telrolin.widget.dialog.NiftyDialogBuilder;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.redinput.datetimepickercompat.date.DatePickerDialog;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.BaiduMapActivity;
import com.fennevia.zhenhuixiu.activity.PhotoActivity;
import com.fennevia.zhenhuixiu.activity.common.activity.MediaActivity;
import com.fennevia.zhenhuixiu.activity.common.view.ICameraCallBack;
import com.fennevia.zhenhuixiu.activity.order.adapter.CompanySnAdapter;
import com.fennevia.zhenhuixiu.activity.order.entity.ContactEntity;
import com.fennevia.zhenhuixiu.activity.order.entity.SNEntity;
import com.fennevia.zhenhuixiu.activity.order.view.OrderQuoteView;
import com.fennevia.zhenhuixiu.http.MyHttpClient;
import com.fennevia.zhenhuixiu.utils.LogUtil;

import java.util.Calendar;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Holds the form state in fields shared by the click handlers, the broadcast receivers and the
 * HTTP callbacks, all of which run on the main thread.
 */
public class OrderCompanySendActivity extends MediaActivity implements ICameraCallBack, View.OnClickListener {

	private Button odLeftBtn, odRightBtn, orderCompanyAdd;
	private EditText orderSnInput;
	private TextView orderCompanyContact, orderCompanyPhone, orderCompanyAddress, orderType;
	private ListView snListView;
	/**
	 * Replaced by a new adapter on every non-empty search result; the item click listener reads
	 * the picked code from whichever adapter is current.
	 */
	CompanySnAdapter mCompanySnAdapter;

	/** 地址和联系人接收器 */
	private ServiceDataReceiver serviceDataReceiver = new ServiceDataReceiver();
	/**
	 * Both receivers are registered in onCreate and unregistered in onDestroy, so they listen for
	 * the activity's whole life and not only while it is in front.
	 */
	private DelReceiver delReceiver = new DelReceiver();
	/**
	 * ServiceDataReceiver fills lat, lng and the three region names from an address broadcast;
	 * getGetLocationId fills the three ids later. The ids stay null until that lookup succeeds.
	 */
	String lat, lng, provinceName, cityName, areaName, provinceId, cityId, areaId;
	/** 联系人数据 */
	ContactEntity mContactEntity;

	OrderQuoteView mOrderQuoteView;
	/**
	 * The callback that asked for the current photo, saved by getPhotoPath; photoType 1 results
	 * and deletions are forwarded to it.
	 */
	ICameraCallBack mICameraCallBack;
	private LinearLayout descLayout;
	private Button orderSnBtn;
	private ImageView orderSnImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_order_send);
		registerReceiver(serviceDataReceiver, new IntentFilter("service_range_sult"));
		registerReceiver(delReceiver, new IntentFilter("zhhx_del_order_photo"));

		init();
		addClick();
	}

	/** 初始化布局 **/
	private void init() {
		descLayout = (LinearLayout) findViewById(R.id.desc_layout);
		orderCompanyContact = (TextView) findViewById(R.id.order_company_contact);
		orderCompanyPhone = (TextView) findViewById(R.id.order_company_phone);
		orderCompanyAdd = (Button) findViewById(R.id.order_company_add);
		odLeftBtn = (Button) findViewById(R.id.od_left_btn);
		odRightBtn = (Button) findViewById(R.id.od_right_btn);
		snListView = (ListView) findViewById(R.id.snList);
		orderCompanyAddress = (TextView) findViewById(R.id.order_user_address);
		orderType = (TextView) findViewById(R.id.order_type);
		orderSnInput = (EditText) findViewById(R.id.order_sn_input);
		myScrollview = (ScrollView) findViewById(R.id.myScrollview);
		findTitle("企业客户派单");
		String serviceName = getIntent().getStringExtra("serviceName");
		orderType.setText(serviceName);
		orderSnImg = (ImageView) findViewById(R.id.order_sn_img);
		orderSnBtn = (Button) findViewById(R.id.quote_photo_btn);

		needConsultBtn = (RadioButton) findViewById(R.id.need_consult_btn);
		unneedConsultBtn = (RadioButton) findViewById(R.id.unneed_consult_btn);

		timeAmBtn = (CheckBox) findViewById(R.id.engineer_server_am);
		timePmBtn = (CheckBox) findViewById(R.id.engineer_server_pm);
		selectedTimeBtn = (Button) findViewById(R.id.select_server_time);
		serverTimeTxt = (TextView) findViewById(R.id.engineer_server_time);

		// The SN slot starts with no photo, so the capture button shows and the image is hidden.
		// onReturnImageUri swaps them, and DelReceiver swaps them back.
		orderSnImg.setVisibility(View.GONE);
		orderSnBtn.setVisibility(View.VISIBLE);

		// The quote view is reused only for the description, voice and picture input, with its
		// price parts hidden. checkData, the upload chain and sendorder read its getContent3 and
		// getMediaList. Passing this as its camera callback sends its photo requests through
		// getPhotoPath.
		mOrderQuoteView = new OrderQuoteView(this);
		// 隐藏报价
		mOrderQuoteView.setPriceQuoteVisi(false);
		mOrderQuoteView.setQuoteItemLabel2Visi(false);
		mOrderQuoteView.setQuoteLabelAddVisi(false);
		mOrderQuoteView.setQuoteLabelVisible(false);
		mOrderQuoteView.setQuoteItemFaultLayout(false);
		mOrderQuoteView.setmICameraCallBack(this);
		mOrderQuoteView.setCLabelVisible(true);
		mOrderQuoteView.setQuoteReasonLabel("故障/需求描述");
		mOrderQuoteView.getQuoteItemDesc().setHint("*请描述故障和客户详细地址等*");
		descLayout.addView(mOrderQuoteView);
	}

	/** 注册监听器 **/
	private void addClick() {
		findViewById(R.id.order_company_address_layout).setOnClickListener(this);// 地址
		findViewById(R.id.order_company_add).setOnClickListener(this);// 添加联系人
		findViewById(R.id.od_left_btn).setOnClickListener(this);// 立即派单
		findViewById(R.id.od_right_btn).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.server_time_layout).setOnClickListener(this);
		selectedTimeBtn.setOnClickListener(this);

		orderSnImg.setOnClickListener(this);
		orderSnBtn.setOnClickListener(this);
		// Every text change starts a device search, except one change made while isVisbile is
		// false. That flag is set by a list pick so its own setText does not search again, and
		// this branch resets it for the next keystroke.
		orderSnInput.addTextChangedListener(new TextWatcher() {// 搜索SN码

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						if (isVisbile)
							getSNList(s.toString());
						else
							isVisbile = true;
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
					}
				});
		snListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clearing the flag must come before setText, because setText calls onTextChanged
				// at once.
				isVisbile = false;
				orderSnInput.setText(mCompanySnAdapter.getItem(position).getCode());
				orderSnInput.setSelection(orderSnInput.getText().toString().length());
				snListView.setVisibility(View.GONE);
			}
		});
		// Clicking one time-of-day box clears the other. So at most one of AM and PM is checked,
		// but both may be unchecked.
		timePmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (timeAmBtn.isChecked()) {
					timeAmBtn.setChecked(false);
				}
			}
		});
		timeAmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (timePmBtn.isChecked()) {
					timePmBtn.setChecked(false);
				}
			}
		});

	}

	/**
	 * One-shot flag read and reset by the SN TextWatcher.
	 */
	boolean isVisbile = true;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
		// The back arrow and the right button both go through the discard-confirmation dialog
		// instead of finishing at once.
		case R.id.od_right_btn:
			onBackPressed();
			break;
		case R.id.order_company_add:// 添加联系人信息
			Intent intent = new Intent();
			intent.setClass(this, OrderCompanyContactActivity.class);
			// Nothing here waits for a result. The contact is applied only when
			// ServiceDataReceiver gets an intent with isContact set.
			intent.putExtra("isSendBroadcast", false);
			intent.putExtra("serviceId", getIntent().getStringExtra("serviceId"));
			intent.putExtra("serviceClassId", getIntent().getStringExtra("serviceClassId"));
			startActivity(intent);
			break;
		case R.id.order_company_address_layout:
			Intent intent2 = new Intent();
			intent2.setClass(this, BaiduMapActivity.class);
			intent2.putExtra("isSendBroadcast", false);
			startActivity(intent2);
			break;
		case R.id.select_server_time:
		case R.id.server_time_layout:
			selectedTime();
			break;
		case R.id.order_sn_img:
			// The viewer opens only if an SN photo exists. It gets a one-element array and a
			// delete button, and a deletion takes effect only if DelReceiver receives this same
			// path.
			if (!TextUtils.isEmpty(snPath)) {
				Intent intent1 = new Intent();
				intent1.setClass(this, PhotoActivity.class);
				intent1.putExtra("showDelBtn", true);
				String[] imgArr = {snPath};
				intent1.putExtra("IMAGES", imgArr);
				startActivity(intent1);
			}
			break;
		case R.id.quote_photo_btn:
			// Marks that the next returned image belongs to the SN slot and not to the quote view.
			photoType = 2;
			showViewPopu(orderSnBtn);
			break;
		case R.id.od_left_btn:// 立即派单
			checkData();
			break;
		default:
			break;
		}

	}

	/**
	 * 1 sends a returned image to the quote view's callback; any other value makes it the SN
	 * photo.
	 */
	int photoType = 1;

	@Override
	public void returnPhotoPath(String path) {
	}

	@Override
	public void delPhotoPath(String path) {
		// Forwards to the callback saved by getPhotoPath, so it relies on getPhotoPath having run
		// first.
		mICameraCallBack.delPhotoPath(path);
	}

	@Override
	public void getPhotoPath(View view, ICameraCallBack mICameraCallBack2) {
		this.mICameraCallBack = mICameraCallBack2;
		photoType = 1;
		showViewPopu(view);
	}

	/**
	 * An empty or null snPath means no SN photo. snImgId holds the server id of the uploaded SN
	 * photo.
	 */
	String snPath = "", snImgId;

	@Override
	public void onReturnImageUri(String imageUri) {
		super.onReturnImageUri(imageUri);
		if (photoType == 1) {
			if (mICameraCallBack != null) {
				mICameraCallBack.returnPhotoPath(imageUri);
			}
		} else {
			snPath = imageUri;
			// Clears the id of any earlier SN upload so that it is not sent with the new picture.
			// It is filled again when this picture's upload completes.
			snImgId = "";
			ImageLoader.getInstance().displayImage(snPath, orderSnImg, Options.options);
			orderSnBtn.setVisibility(View.GONE);
			orderSnImg.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void serverMediaId(String mediaId, int index, String imageUri) {
		super.serverMediaId(mediaId, index, imageUri);
		// Each finished upload starts the next one, and sendorder runs after the last. For
		// example, with an SN photo and two media items: the SN upload finishes, then media 0
		// starts at index 0. When index 0 finishes, 0+1 < 2, so media 1 starts. When index 1
		// finishes, 2 is not < 2, so sendorder runs.
		if (imageUri.equals(snPath)) {// SN图片上传完成
			snImgId = mediaId;
			if (mOrderQuoteView.getMediaList().size() > 0)
				uploadFile(mOrderQuoteView.getMediaList().get(0), 0);
			else
				sendorder();
		} else {
			// Stores the id against its uri in the quote entity, so that getContent3().getResIds()
			// in sendorder includes it.
			mOrderQuoteView.getmQuoteEntity().setResIds(mediaId, imageUri);
			if (mOrderQuoteView.getMediaList().size() > index + 1) {
				uploadFile(mOrderQuoteView.getMediaList().get(index + 1), index + 1);
			} else {
				sendorder();
			}
		}
	}

	/**
	 * 地址转换省市区ID
	 */
	public void getGetLocationId() {
		// Clears the old ids first, so that a region from an earlier address is not sent while
		// this lookup is pending or after it fails.
		provinceId = null;
		cityId = null;
		areaId = null;
		RequestParams params = getCommonParams();
		params.put("provinceName", provinceName);
		params.put("cityName", cityName);
		params.put("areaName", areaName);
		params.put("lat", lat);
		params.put("lng", lng);
		// getString throws on a missing key before any id is assigned, so either all three ids are
		// set or the catch reports failure and they stay null.
		MyHttpClient.post(this, "https://www.repairhub.example/wx/m/app2/GetLocationId", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					LogUtil.getLogger().d(response.toString());
					String pId = response.getString("provinceId");
					String cId = response.getString("cityId");
					String aId = response.getString("areaId");
					provinceId = pId;
					cityId = cId;
					areaId = aId;
				} catch (Exception e) {
					e.printStackTrace();
					onLocationIdFailed();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				onLocationIdFailed();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// Sends the JSON-error overload to the string overload, so both failure forms
				// clear the address.
				onFailure(statusCode, headers, (String) null, throwable);
			}
		});

	}

	private void onLocationIdFailed() {
		// With the address cleared, checkData rejects the order until a new address is picked.
		orderCompanyAddress.setText("");
		CustomToast.showToast(this, "获取地址信息失败，请重新选择地址");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mOrderQuoteView.unReg();
		unregisterReceiver(serviceDataReceiver);
		unregisterReceiver(delReceiver);
	}

	/**
	 * 检查数据合法性 发送到服务器.
	 */
	private void checkData() {
		// The checks run in order: a contact, then an address that is neither empty nor the prompt
		// text, then non-null description content. Only when all three pass does the confirm
		// dialog open.
		if (mContactEntity == null) {
			CustomToast.showToast(this, "请选择联系人");
		} else if ((!TextUtils.isEmpty(orderCompanyAddress.getText().toString())
				&& !orderCompanyAddress.getText().toString().equals("请选择地址"))) {
			if (mOrderQuoteView.getContent3() == null)
				CustomToast.showToast(this, "请输入补充说明，文字、语音、图片最少输入一项");
			else {
				submitConfirmDialog();
			}
		} else {
			CustomToast.showToast(this, "请选择地址");
		}
	}

	/**
	 * 立即派单
	 */
	public void sendorder() {
		// Disabled while the request is in flight; both the success and failure callbacks enable
		// it again.
		odLeftBtn.setEnabled(false);
		RequestParams params = getCommonParams();
		params.put("serviceId", getIntent().getStringExtra("serviceId"));// 服务类型id
		params.put("serviceClassId", getIntent().getStringExtra("serviceClassId"));// 服务类别
		if (mOrderQuoteView.getContent3() != null) {
			params.put("resIds", mOrderQuoteView.getContent3().getResIds());
			params.put("description", mOrderQuoteView.getContent3().getDescription());
		} else {
			params.put("resIds", "");
			params.put("description", "");
		}
		params.put("address", orderCompanyAddress.getText().toString());
		params.put("latitude", lat);
		params.put("longitude", lng);
		params.put("deviceTypeId", "");
		params.put("faultTypeId", "");
		params.put("provinceId", provinceId);
		params.put("cityId", cityId);
		params.put("areaId", areaId);
		params.put("orderUserType", "1");// 企业传入1
		params.put("userMobile", mContactEntity.getPhone());// 企业联系人手机
		params.put("employerName", mContactEntity.getName());// 企业联系人名称
		params.put("snCode", orderSnInput.getText().toString());
		params.put("snImgId", snImgId);
		// Sent only if a date was picked. selectedTime writes it as MM-dd, so it contains "-". For
		// example, 7 March with AM checked gives "03-07 上午"; with neither box checked it is just
		// "03-07".
		if (serverTimeTxt.getText().toString().indexOf("-") != -1) {
			params.put("wantWorkOn", serverTimeTxt.getText().toString()
					+ (timeAmBtn.isChecked() ? " 上午" : "")
					+ (timePmBtn.isChecked() ? " 下午" : ""));
		}
		params.put("deliverType", needConsultBtn.isChecked() ? "0" : "1");// 是否送检
																			// 0-是
																			// 1-否
		MyHttpClient.post(this, "https://www.repairhub.example/wx/m/app2/sendorder", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				odLeftBtn.setEnabled(true);
				try {
					LogUtil.getLogger().d(response.toString());
					// On returnValue "1" the activity finishes. Any other value shows the server's
					// tipMsg and leaves the form as it was for another try.
					if (response.getString("returnValue").equals("1")) {
						CustomToast.showToast(OrderCompanySendActivity.this, "订单已经派出，可以在“新订单”中查看");
						OrderCompanySendActivity.this.finish();
					} else {
						CustomToast.showToast(OrderCompanySendActivity.this, response.getString("tipMsg"));
					}
					hideProgress();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				hideProgress();
				odLeftBtn.setEnabled(true);
				CustomToast.showToast(OrderCompanySendActivity.this, "派单失败");
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				onFailure(statusCode, headers, (String) null, throwable);
			}
		});
	}

	/**
	 * 根据关键字查询SN列表
	 * 
	 * @param key
	 */
	public void getSNList(String key) {
		RequestParams params = getCommonParams();
		params.put("key", key);
		// Each call posts a search on its own, and every non-empty response replaces the list
		// adapter.
		MyHttpClient.post(this, "https://www.repairhub.example/wx/m/app2/mydevice", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					LogUtil.getLogger().d(response.toString());
					// infoList is read as a string and parsed into SNEntity objects. A missing key
					// throws, is only printed, and leaves the list as it was.
					List<SNEntity> snEntityList = com.alibaba.fastjson.JSONObject.parseArray(response.getString("infoList"), SNEntity.class);
					if (snEntityList == null || snEntityList.size() == 0) {
						snListView.setVisibility(View.GONE);
					} else {
						// The page scroll is requested only when the list changes from hidden to
						// shown, not on every refresh of a list that is already visible.
						if (snListView.getVisibility() != View.VISIBLE)
							mHandler.sendEmptyMessage(0);
						snListView.setVisibility(View.VISIBLE);
						mCompanySnAdapter = new CompanySnAdapter(OrderCompanySendActivity.this, snEntityList);
						snListView.setAdapter(mCompanySnAdapter);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				hideProgress();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				onFailure(statusCode, headers, (String) null, throwable);
			}
		});
	}

	ScrollView myScrollview;

	@Override
	public void onBackPressed() {
		// Back never finishes the activity directly; only the dialog's confirm button does.
		exitDialog();
	}

	public void exitDialog() {
		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
		dialogBuilder
				.withTitle(null)
				.withTitleColor("#ffffff")
				.withMessage("您确定要放弃当前派单编辑吗？")
				.isCancelableOnTouchOutside(true).isCancelable(true)
				.withDuration(700)
				.withEffect(Effectstype.SlideBottom).withButton1Text("确定")
				.withButton2Text("取消")
				.setButton1Click(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogBuilder.dismiss();
						OrderCompanySendActivity.this.finish();
					}
				}).setButton2Click(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogBuilder.dismiss();
					}
				}).show();

	}

	/** SN列表出现时滚动页面 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Posting to the scroll view delays the scroll until the list, just made visible, has
			// been laid out. It scrolls to the absolute position 200dp converted to pixels, not by
			// 200dp.
			myScrollview.post(new Runnable() {
				@Override
				public void run() {
					myScrollview.scrollTo(0, ScreenUtil.dip2px(200));
				}
			});
		}
	};

	@Override
	protected void onStop() {
		super.onStop();
	}

	class DelReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Acts only when the deleted url equals the current SN path. Setting snPath to null
			// counts as empty for TextUtils.isEmpty, so submitting then skips the SN upload.
			if (!TextUtils.isEmpty(intent.getStringExtra("zhhx_photo_url"))
					&& intent.getStringExtra("zhhx_photo_url").equals(snPath)) {
				snPath = null;
				orderSnImg.setVisibility(View.GONE);
				orderSnBtn.setVisibility(View.VISIBLE);
			}
		}
	}

	class ServiceDataReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null)
				return;
			// The contact branch comes first. An address is applied only when the intent carries a
			// non-empty address, and longitude is read from the "lon" extra. Each applied address
			// starts a new id lookup.
			if (intent.getBooleanExtra("isContact", false)) {// 联系人
				mContactEntity = (ContactEntity) intent.getSerializableExtra("mContactEntity");
				orderCompanyContact.setText(mContactEntity.getCompanyName());
				orderCompanyPhone.setText(getString(R.string.order_company_contact,
						mContactEntity.getName(), mContactEntity.getPhone()));
			} else if (!TextUtils.isEmpty(intent.getStringExtra("address"))) {
				lat = intent.getStringExtra("lat");
				lng = intent.getStringExtra("lon");
				provinceName = intent.getStringExtra("provinceName");
				cityName = intent.getStringExtra("cityName");
				areaName = intent.getStringExtra("areaName");
				orderCompanyAddress.setText(intent.getStringExtra("address"));
				orderCompanyAddress.setTextColor(getResources().getColor(R.color.black));
				getGetLocationId();
			}
		}
	}

	/**
	 * 咨询诊断选项
	 * */
	RadioButton needConsultBtn, unneedConsultBtn;

	/**
	 * The message says whether a consult is needed, based on needConsultBtn. Confirm starts the
	 * upload chain: the SN photo first if there is one, otherwise the first media item, otherwise
	 * sendorder directly.
	 */
	public void submitConfirmDialog() {
		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
		dialogBuilder.withTitle(null).withTitleColor("#ffffff")
				.withMessage("您已准备派单！且<font color='#ff0000'>"
						+ (needConsultBtn.isChecked() ? "需要" : "无需")
						+ "</font>咨询诊断。如有异议，点击“取消”修改")
				.isCancelableOnTouchOutside(false)
				.withDuration(700)
				.withEffect(Effectstype.SlideBottom).withButton1Text("确定")
				.withButton2Text("取消")
				.setButton1Click(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!TextUtils.isEmpty(snPath)) {
							showProgress();
							uploadFile(snPath, 0);
						} else {
							if (mOrderQuoteView.getMediaList().size() > 0)
								uploadFile(mOrderQuoteView.getMediaList().get(0), 0);
							else
								sendorder();
						}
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
	 * 选择服务时间.
	 */
	private void selectedTime() {
		final Calendar calendar = Calendar.getInstance();
		// Opens on today's date. monthOfYear counts from zero and the year is dropped, so 5
		// January gives "01-05". The AM and PM boxes appear only after a date is chosen.
		DatePickerDialog dialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
				String mTime = getDD(monthOfYear + 1) + "-" + getDD(dayOfMonth);
				serverTimeTxt.setText(mTime);
				serverTimeTxt.setTextColor(OrderCompanySendActivity.this.getResources().getColor(R.color.order_pai));
				timeAmBtn.setVisibility(View.VISIBLE);
				timePmBtn.setVisibility(View.VISIBLE);
			}

		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		dialog.show(getSupportFragmentManager(), "dateEndPicker");
	}

	/** 公共时间参数：保持10，09的显示方式。 **/
	private String getDD(int num) {
		// Pads to two digits: 9 becomes "09" and 12 stays "12".
		return num < 10 ? "0" + num : String.valueOf(num);
	}

	/**
	 * Hidden until a date is picked; their checked state only adds a suffix to wantWorkOn.
	 */
	CheckBox timeAmBtn, timePmBtn;
	Button selectedTimeBtn;
	TextView serverTimeTxt;

}
