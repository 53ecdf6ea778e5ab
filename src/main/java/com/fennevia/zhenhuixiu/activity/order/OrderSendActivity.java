/*
 * Collects a repair dispatch order (customer, address, service option, device and fault type,
 * engineer, description photos, fees) and posts it to the server. onCreate registers a receiver
 * for picked addresses, then init binds the views, embeds an OrderQuoteView for description and
 * photos, selects the ordinary on-site option and asks for a price estimate. Device and fault
 * types are picked in two-pane dialogs whose second-level lists are fetched on demand and cached
 * per parent id. A new address clears and re-resolves the province, city and area ids. Completing
 * a type pair or resolving an address re-runs the price estimate, and the engineer list needs
 * resolved ids. Submitting validates the form, uploads the photos one after another, and only then
 * sends the order.
 */
package com.fennevia.zhenhuixiu.activity.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrolin.widget.CustomToast;
import com.telrolin.widget.dialog.Effectstype;
import com.telrolin.widget.dialog.NiftyDialogBuilder;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.BaiduMapActivity;
import com.fennevia.zhenhuixiu.activity.common.activity.MediaActivity;
import com.fennevia.zhenhuixiu.activity.common.view.ICameraCallBack;
import com.fennevia.zhenhuixiu.activity.order.adapter.DeviceTypeItemAdapter;
import com.fennevia.zhenhuixiu.activity.order.adapter.EngineerListItemAdapter;
import com.fennevia.zhenhuixiu.activity.order.entity.DeliverEngineerEntity;
import com.fennevia.zhenhuixiu.activity.order.entity.DeviceTypeEntity;
import com.fennevia.zhenhuixiu.activity.order.entity.QuoteEntity;
import com.fennevia.zhenhuixiu.activity.order.view.DialogDeviceType;
import com.fennevia.zhenhuixiu.activity.order.view.OrderQuoteView;
import com.fennevia.zhenhuixiu.http.MyHttpClient;
import com.fennevia.zhenhuixiu.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

//派单界面(个人和企业共用)
public class OrderSendActivity extends MediaActivity implements ICameraCallBack, View.OnClickListener {
	private TextView orderUserAddressLabel; //用户地址
	private TextView orderUserAddress;  //用户地址
	private TextView ordinaryDoorLabel;
	private TextView ordinaryDoorPrice;
	private TextView ordinaryDoorPrice2;  //配色
	private TextView rapidlyDoorLabel;
	private TextView rapidlyDoorPrice;
	private TextView rapidlyDoorPrice2;
	private TextView storeServiceLabel;
	private TextView storeServicePrice;
	private TextView storeServicePrice2;
	private RelativeLayout doorFeeLayout;
	private TextView doorFeeLabel;
	private TextView doorFeeY1;  //"y"符号的配色
	private RelativeLayout labourCostLayout; //人工费
	private TextView labourCostLabel;
	private TextView labourCostY1;
	private RelativeLayout materialCostLayout;   //材料费
	private TextView materialCostLabel;
	private TextView materialCostY1;
	private TextView userNameLabel;  //客户姓名
	private TextView userPhoneLabel; //联系方式
	private TextView selectEngineerLabel;  //选择师傅
	private TextView orderProductModel; //产品型号服务类别
	private TextView orderFaultType; //故障类别
	private LinearLayout descLayout; //故障描述
	/**
	 * Disabled by checkData while a submission is in flight and re-enabled by either sendorder
	 * callback, so repeated taps cannot start a second upload-and-send chain.
	 */
	Button sendBtn; //派单按钮
	private LinearLayout moreLayout;
	private TextView moreText;

	/**
	 * Holds the fault description and the photo list that checkData and serverMediaId walk
	 * through; its camera requests come back to this activity through the ICameraCallBack methods.
	 */
	OrderQuoteView mOrderQuoteView;
	/**
	 * Besides listing first-level entries, this adapter stores both the selected left index and
	 * the selected right index that the right-pane click handler reads.
	 */
	DeviceTypeItemAdapter deviceTypeItemAdapter;
	DeviceTypeItemAdapter faultTypeItemAdapter;
	/**
	 * Stays null until the first root-level list loads successfully; the click handler uses null
	 * to decide between fetching and just re-showing the existing dialog.
	 */
	DialogDeviceType dialogDeviceType;
	DialogDeviceType dialogFaultType;
	EngineerListItemAdapter mEngineerListItemAdapter;

	/**
	 * Changed only through changeFeeStyle; sent as workType, and checkData asks for a door fee
	 * only while it is 1.
	 */
	int doorType = 1;   //上门类型 1:普通上门 2:快速上门 3:到店服务
	/**
	 * Filled by ServiceDataReceiver, lng from the "lon" extra; passed on to the server as plain
	 * strings.
	 */
	String lat, lng;  //经纬度
	String provinceName, cityName, areaName; //省，市，区
	/**
	 * Null until GetLocationId answers; an empty provinceId makes getPriceRange prompt for an
	 * address and makes getEngineerList refuse to load.
	 */
	String provinceId, cityId, areaId; //后台返回id
	/**
	 * The device and fault ids are the second-level ids chosen in the dialogs and gate the price
	 * estimate; the engineer id is required by checkData before anything is sent.
	 */
	String mDeviceTypeId, mFaultTypeId, mEngineerId; //设备类型，故障类型，工程师信息

	/**
	 * Registered in onCreate and unregistered in onDestroy; it is the only place the address and
	 * coordinates are set.
	 */
	private ServiceDataReceiver serviceDataReceiver = new ServiceDataReceiver();
	/**
	 * Created once and reused, each engineer-list load only swapping in a new adapter and click
	 * handler.
	 */
	DialogDeviceType mEngineerListDialog;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_send);
		// Only broadcasts with this exact action string reach the receiver, and the registration
		// must stay paired with the unregister call in onDestroy.
		registerReceiver(serviceDataReceiver, new IntentFilter("service_range_sult"));
		init();
		addClick();
    }

	private void init() {
		//个人订单,企业订单显示不同的标题
		int type = getIntent().getIntExtra("orderType", 1);
		String title = "个人订单";
		if(type == 1) {  //个人
			title = "个人订单";
		}else {
			title = "企业订单";
		}
		findTitle(title);
		orderUserAddressLabel = (TextView)findViewById(R.id.order_user_address_label);
		orderUserAddress = (TextView)findViewById(R.id.order_user_address);
		ordinaryDoorLabel = (TextView)findViewById(R.id.ordinary_door_label);
		ordinaryDoorPrice = (TextView)findViewById(R.id.ordinary_door_price);
		ordinaryDoorPrice2 = (TextView)findViewById(R.id.ordinary_door_price2);
		rapidlyDoorLabel = (TextView)findViewById(R.id.rapidly_door_label);
		rapidlyDoorPrice = (TextView)findViewById(R.id.rapidly_door_price);
		rapidlyDoorPrice2 = (TextView)findViewById(R.id.rapidly_door_price2);
		storeServiceLabel = (TextView)findViewById(R.id.store_service_label);
		storeServicePrice = (TextView)findViewById(R.id.store_service_price);
		storeServicePrice2 = (TextView)findViewById(R.id.store_service_price2);
		doorFeeLayout = (RelativeLayout)findViewById(R.id.door_fee_layout);
		doorFeeLabel = (TextView)findViewById(R.id.door_fee_label);
		doorFeeY1 = (TextView)findViewById(R.id.door_fee_y1);
		labourCostLayout = (RelativeLayout)findViewById(R.id.labour_cost_layout);
		labourCostLabel = (TextView)findViewById(R.id.labour_cost_label);
		labourCostY1 = (TextView)findViewById(R.id.labour_cost_y1);
		materialCostLayout = (RelativeLayout)findViewById(R.id.material_cost_layout);
		materialCostLabel = (TextView)findViewById(R.id.material_cost_label);
		materialCostY1 = (TextView)findViewById(R.id.material_cost_y1);

		userNameLabel = (TextView)findViewById(R.id.user_name_label);
		userPhoneLabel = (TextView)findViewById(R.id.user_phone_label);
		selectEngineerLabel = (TextView)findViewById(R.id.select_engineer_label);
		orderProductModel = (TextView)findViewById(R.id.order_product_model);
		orderFaultType = (TextView)findViewById(R.id.order_fault_type);
		moreText = (TextView)findViewById(R.id.moreText);
		sendBtn = (Button)findViewById(R.id.od_left_btn);
		descLayout = (LinearLayout)findViewById(R.id.desc_layout);
		moreLayout = (LinearLayout)findViewById(R.id.moreLayout);
		// Hides several parts of the quote view through its setters and makes this activity its
		// camera callback, so photo requests arrive at getPhotoPath.
		mOrderQuoteView = new OrderQuoteView(this);
		mOrderQuoteView.setPriceQuoteVisi(false);
		mOrderQuoteView.setQuoteItemLabel2Visi(false);//价格
		mOrderQuoteView.setQuoteLabelAddVisi(false);//添加
		mOrderQuoteView.setQuoteLabelVisible(false);//类型
		mOrderQuoteView.setQuoteItemFaultLayout(false);//类型
		mOrderQuoteView.setmICameraCallBack(this);

		// Each caption is formatted into the send_order_label string resource and parsed as HTML;
		// the non-breaking spaces pad the three-character captions so they line up with the
		// four-character ones.
		doorFeeLabel.setText(Html.fromHtml(getString(R.string.send_order_label, "上&nbsp;&nbsp;门&nbsp;&nbsp;费")));
		labourCostLabel.setText(Html.fromHtml(getString(R.string.send_order_label, "人&nbsp;&nbsp;工&nbsp;&nbsp;费")));
		materialCostLabel.setText(Html.fromHtml(getString(R.string.send_order_label, "材&nbsp;&nbsp;料&nbsp;&nbsp;费")));
		userNameLabel.setText(Html.fromHtml(getString(R.string.send_order_label, "客户姓名")));
		userPhoneLabel.setText(Html.fromHtml(getString(R.string.send_order_label, "联系方式")));
		selectEngineerLabel.setText(Html.fromHtml(getString(R.string.send_order_label, "选择师傅")));
		orderUserAddressLabel.setText(Html.fromHtml(getString(R.string.send_order_label, "客户地址")));
		descLayout.addView(mOrderQuoteView);

		// Sets doorType as well as the highlight, keeping the field and the UI in the same state
		// from the start.
		changeFeeStyle(1);  //初始显示普通上门

		// On first launch no device, fault or region ids exist yet, so this only writes the
		// model-and-fault prompt into the three price views without any request.
		getPriceRange();
	}

	private void addClick() {
		orderUserAddress.setOnClickListener(this);
		orderProductModel.setOnClickListener(this);
		orderFaultType.setOnClickListener(this);
		findViewById(R.id.ordinary_door_layout).setOnClickListener(this);
		findViewById(R.id.rapidly_door_layout).setOnClickListener(this);
		findViewById(R.id.store_service_layout).setOnClickListener(this);
		findViewById(R.id.select_engineer).setOnClickListener(this);
		findViewById(R.id.od_left_btn).setOnClickListener(this);
		findViewById(R.id.od_right_btn).setOnClickListener(this);
		moreText.setOnClickListener(this);
		// back comes from the parent class; sending it through onBackPressed makes it show the
		// discard confirmation rather than closing at once.
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * These helpers look the view up by id on every call instead of caching it, so callers always
	 * read the current text.
	 */
	private EditText getDoorFeePrice() {   //上门费
		return (EditText)findViewById(R.id.door_fee_price);
	}
	private EditText getLabourCostPrice() {  //人工费
		return (EditText)findViewById(R.id.labour_cost_price);
	}
	private EditText getMaterialCostPrice() {  //材料费
		return (EditText)findViewById(R.id.material_cost_price);
	}
	private EditText getUserName() {  //客户姓名
		return (EditText)findViewById(R.id.user_name);
	}
	private EditText getUserPhone() {  //联系方式
		return (EditText)findViewById(R.id.user_phone);
	}
	private TextView getSelectEngineer() {  //选择师傅
		return (TextView)findViewById(R.id.select_engineer);
	}
	/**
	 * Set to whichever callback last asked for a photo; onReturnImageUri and delPhotoPath forward
	 * to it.
	 */
	ICameraCallBack mICameraCallBack;
	@Override
	public void returnPhotoPath(String path) {

	}
	@Override
	public void delPhotoPath(String path) {
		mICameraCallBack.delPhotoPath(path);
	}
	@Override
	public void getPhotoPath(View view, ICameraCallBack callBack) {
		mICameraCallBack = callBack;
		showViewPopu(view);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.order_user_address:
				// Starts the map picker; the address and coordinates reach this screen only
				// through ServiceDataReceiver, not as an activity result.
				Intent intent = new Intent();
				intent.setClass(this, BaiduMapActivity.class);
				intent.putExtra("isSendBroadcast", false);  //不用发广播
				startActivity(intent);
				break;
			case R.id.od_left_btn:  //提交数据
				checkData();
				break;
			case R.id.od_right_btn:
				onBackPressed();
				break;
			case R.id.moreText:
				// Toggles the extra section and swaps the right-hand arrow icon to match its new
				// state.
				if(moreLayout.getVisibility() == View.VISIBLE) {
					moreLayout.setVisibility(View.GONE);
					moreText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.jiantou3, 0);
				}else {
					moreLayout.setVisibility(View.VISIBLE);
					moreText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.jiantou4, 0);
				}
				break;
			case R.id.order_product_model:
				// A null dialog means the root list never loaded, so it is fetched and the dialog
				// is built in the response; later taps re-show the same dialog with its earlier
				// selection.
				if(dialogDeviceType == null) {
					getDeviceTypeList(null);
				}else {
					dialogDeviceType.show();
				}
				break;
			case R.id.order_fault_type:
				if(dialogFaultType == null) {
					getFaultTypeList(null);
				}else {
					dialogFaultType.show();
				}
				break;
			case R.id.ordinary_door_layout:  //普通上门
				changeFeeStyle(1);
				break;
			case R.id.rapidly_door_layout:  //快速上门
				changeFeeStyle(2);
				break;
			case R.id.store_service_layout:  //到店服务
				changeFeeStyle(3);
				break;
			case R.id.select_engineer:  //选择师傅
				getEngineerList();
				break;
			default: break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(serviceDataReceiver);
	}

	@Override
	public void onReturnImageUri(String imageUri) {
		super.onReturnImageUri(imageUri);
		if (mICameraCallBack != null) {
			mICameraCallBack.returnPhotoPath(imageUri);
		}
	}

	@Override
	protected void serverMediaId(String mediaId, int index, String imageUri) {
		super.serverMediaId(mediaId, index, imageUri);
		mOrderQuoteView.getmQuoteEntity().setResIds(mediaId, imageUri);
		if(mOrderQuoteView.getMediaList().size() > index + 1) {
			uploadFile(mOrderQuoteView.getMediaList().get(index + 1), index + 1);
		}else {
			sendorder();
		}
	}

	/**
	 * Paints the chosen row with the accent colour and check icon and resets the other two rows to
	 * black with no icon; the door fee row is hidden only for store service (3). Any other value
	 * changes doorType and nothing on screen.
	 */
	private void changeFeeStyle(int type) {   //改变费用的样式
		doorType = type;
		switch (type) {
			case 1:   //普通上门
				rapidlyDoorLabel.setTextColor(getResources().getColor(R.color.black));
				rapidlyDoorPrice.setTextColor(getResources().getColor(R.color.black));
				rapidlyDoorPrice2.setTextColor(getResources().getColor(R.color.black));
				storeServiceLabel.setTextColor(getResources().getColor(R.color.black));
				storeServicePrice.setTextColor(getResources().getColor(R.color.black));
				storeServicePrice2.setTextColor(getResources().getColor(R.color.black));
				rapidlyDoorLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				storeServiceLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				ordinaryDoorLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.order_ok, 0, 0, 0);
				ordinaryDoorLabel.setTextColor(getResources().getColor(R.color.order_send_text1));
				ordinaryDoorPrice.setTextColor(getResources().getColor(R.color.order_send_text1));
				ordinaryDoorPrice2.setTextColor(getResources().getColor(R.color.order_send_text1));
				doorFeeLayout.setVisibility(View.VISIBLE);
				break;
			case 2:   //快速上门
				ordinaryDoorLabel.setTextColor(getResources().getColor(R.color.black));
				ordinaryDoorPrice.setTextColor(getResources().getColor(R.color.black));
				ordinaryDoorPrice2.setTextColor(getResources().getColor(R.color.black));
				storeServiceLabel.setTextColor(getResources().getColor(R.color.black));
				storeServicePrice.setTextColor(getResources().getColor(R.color.black));
				storeServicePrice2.setTextColor(getResources().getColor(R.color.black));
				ordinaryDoorLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				storeServiceLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				rapidlyDoorLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.order_ok, 0, 0, 0);
				rapidlyDoorLabel.setTextColor(getResources().getColor(R.color.order_send_text1));
				rapidlyDoorPrice.setTextColor(getResources().getColor(R.color.order_send_text1));
				rapidlyDoorPrice2.setTextColor(getResources().getColor(R.color.order_send_text1));
				doorFeeLayout.setVisibility(View.VISIBLE);
				break;
			case 3:   //到店服务
				ordinaryDoorLabel.setTextColor(getResources().getColor(R.color.black));
				ordinaryDoorPrice.setTextColor(getResources().getColor(R.color.black));
				ordinaryDoorPrice2.setTextColor(getResources().getColor(R.color.black));
				rapidlyDoorLabel.setTextColor(getResources().getColor(R.color.black));
				rapidlyDoorPrice.setTextColor(getResources().getColor(R.color.black));
				rapidlyDoorPrice2.setTextColor(getResources().getColor(R.color.black));
				ordinaryDoorLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				rapidlyDoorLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				storeServiceLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.order_ok, 0, 0, 0);
				storeServiceLabel.setTextColor(getResources().getColor(R.color.order_send_text1));
				storeServicePrice.setTextColor(getResources().getColor(R.color.order_send_text1));
				storeServicePrice2.setTextColor(getResources().getColor(R.color.order_send_text1));
				doorFeeLayout.setVisibility(View.GONE);
				break;
		}
	}

	/**
	 * With an empty parentId this loads the first-level list and builds the dialog; otherwise it
	 * caches the children under parentId and shows them in the right pane. Both requests carry the
	 * service ids from the launching intent, and a failure leaves the UI unchanged.
	 */
	public void getDeviceTypeList(final String parentId) {  //获取设备类型
		RequestParams params = getCommonParams();
		params.put("parentId", parentId);
		params.put("serviceId", getIntent().getStringExtra("serviceId"));
		params.put("serviceClassId", getIntent().getStringExtra("serviceClassId"));

		MyHttpClient.post(this, "https://www.repair-service.example/wx/m/app2/DeviceTypeList", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					LogUtil.getLogger().d(response.toString());
					// Parsing infoList with fastjson and any missing key throw into the catch
					// below, so a malformed reply is only logged.
					List<DeviceTypeEntity> userDeviceTypeList = com.alibaba.fastjson.JSONObject.parseArray(response.getString
							("infoList"), DeviceTypeEntity.class);
					// TextUtils.isEmpty treats both null and "" as a request for the first level.
					if(TextUtils.isEmpty(parentId)) {  //第一次请求获取一级类型
						showDeviceTypeDialog(userDeviceTypeList);
					}else {
						typeMap.put(parentId, userDeviceTypeList);
						setSecondDeviceType(userDeviceTypeList);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable
					throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});
	}


	/**
	 * Maps a first-level id to its child list for the life of the activity, so returning to a
	 * first-level entry reuses its children without a new request.
	 */
	HashMap<String, List<DeviceTypeEntity>> typeMap = new HashMap<String, List<DeviceTypeEntity>>();
	/**
	 * Rebuilt each time the root list arrives. After showing, it selects the first entry when none
	 * is selected and fills the right pane from the cache or with a fetch, so the dialog never
	 * opens with an empty second pane.
	 */
	private void showDeviceTypeDialog(List<DeviceTypeEntity> userDeviceTypeList) {  //显示设备类型对话框
		dialogDeviceType = DialogDeviceType.getInstance(this);
		deviceTypeItemAdapter = new DeviceTypeItemAdapter(this, userDeviceTypeList);
		dialogDeviceType.setLeftAdapter(deviceTypeItemAdapter);
		dialogDeviceType.setLeftItemClick(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(typeMap.get(deviceTypeItemAdapter.getItem(position).getId()) != null) {  //如果为不为空，不用请求，直接显示
					setSecondDeviceType(typeMap.get(deviceTypeItemAdapter.getItem(position).getId()));
				}else {
					getDeviceTypeList(deviceTypeItemAdapter.getItem(position).getId());
				}
				// Updated after the load starts; the right-pane handler relies on this index to
				// find which cached child list the right position refers to.
				deviceTypeItemAdapter.setLeftIndex(position);
			}
		});
		dialogDeviceType.show();
		if(deviceTypeItemAdapter.getLeftIndex() == -1) {
			deviceTypeItemAdapter.setLeftIndex(0);
		}
		if(typeMap.get(deviceTypeItemAdapter.getItem(deviceTypeItemAdapter.getLeftIndex()).getId()) != null) {  //如果为不为空，不用请求，直接显示
			setSecondDeviceType(typeMap.get(deviceTypeItemAdapter.getItem(deviceTypeItemAdapter.getLeftIndex()).getId()));
		}else {
			getDeviceTypeList(deviceTypeItemAdapter.getItem(deviceTypeItemAdapter.getLeftIndex()).getId());
		}
	}

	private void setSecondDeviceType(List<DeviceTypeEntity> userDeviceTypeList) {
		// The right pane gets a fresh adapter each time, while the chosen right index is stored on
		// the left adapter, which is where the click handler reads it back.
		dialogDeviceType.setRightAdapter(new DeviceTypeItemAdapter(this, userDeviceTypeList));
		dialogDeviceType.setRightItemClick(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				deviceTypeItemAdapter.setRightIndex(position);
				// Shows "first*second", for example left "A" and right "B" give "A*B"; the stored
				// id is the second-level one looked up through typeMap, which is why the children
				// must already be cached under the left id.
				orderProductModel.setText(deviceTypeItemAdapter.getItem(deviceTypeItemAdapter.getLeftIndex()).getName() + "*" + typeMap.get(deviceTypeItemAdapter
						.getItem(deviceTypeItemAdapter.getLeftIndex()).getId()).get(deviceTypeItemAdapter.getRightIndex()).getName());
				mDeviceTypeId = typeMap.get(deviceTypeItemAdapter.getItem(deviceTypeItemAdapter.getLeftIndex()).getId()).get(deviceTypeItemAdapter.getRightIndex
						()).getId();

				// Closing the dialog and re-requesting the estimate makes every completed pick
				// refresh the price when a fault type and address are also set.
				dialogDeviceType.dismiss();
				getPriceRange();
			}
		});
	}

	/**
	 * Same flow as getDeviceTypeList, against the fault type list and faultTypeMap.
	 */
	public void getFaultTypeList(final String parentId) {  //获取故障类型
		RequestParams params = getCommonParams();
		params.put("parentId", parentId);
		params.put("serviceId", getIntent().getStringExtra("serviceId"));
		params.put("serviceClassId", getIntent().getStringExtra("serviceClassId"));

		MyHttpClient.post(this, "https://www.repair-service.example/wx/m/app2/FaultTypeList", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					LogUtil.getLogger().d(response.toString());
					List<DeviceTypeEntity> userFaultTypeList = com.alibaba.fastjson.JSONObject.parseArray(response.getString
							("infoList"), DeviceTypeEntity.class);
					if(TextUtils.isEmpty(parentId)) {  //第一次请求获取一级类型
						showFaultTypeDialog(userFaultTypeList);
					}else {
						faultTypeMap.put(parentId, userFaultTypeList);
						setSecondFaultType(userFaultTypeList);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable
					throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});
	}

	/**
	 * Cache of first-level fault id to child list, used like typeMap.
	 */
	HashMap<String, List<DeviceTypeEntity>> faultTypeMap = new HashMap<String, List<DeviceTypeEntity>>();
	/**
	 * Mirrors showDeviceTypeDialog for fault types, including the default first selection and the
	 * cache-or-fetch step for the right pane.
	 */
	private void showFaultTypeDialog(List<DeviceTypeEntity> userFaultTypeList) {  //显示故障类型对话框
		dialogFaultType = DialogDeviceType.getInstance(this);
		faultTypeItemAdapter = new DeviceTypeItemAdapter(this, userFaultTypeList);
		dialogFaultType.setLeftAdapter(faultTypeItemAdapter);
		dialogFaultType.setLeftItemClick(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(faultTypeMap.get(faultTypeItemAdapter.getItem(position).getId()) != null) {  //如果为不为空，不用请求，直接显示
					setSecondFaultType(faultTypeMap.get(faultTypeItemAdapter.getItem(position).getId()));
				}else {
					getFaultTypeList(faultTypeItemAdapter.getItem(position).getId());
				}
				faultTypeItemAdapter.setLeftIndex(position);
			}
		});
		dialogFaultType.show();
		if(faultTypeItemAdapter.getLeftIndex() == -1) {
			faultTypeItemAdapter.setLeftIndex(0);
		}
		if(faultTypeMap.get(faultTypeItemAdapter.getItem(faultTypeItemAdapter.getLeftIndex()).getId()) != null) {  //如果为不为空，不用请求，直接显示
			setSecondFaultType(faultTypeMap.get(faultTypeItemAdapter.getItem(faultTypeItemAdapter.getLeftIndex()).getId()));
		}else {
			getFaultTypeList(faultTypeItemAdapter.getItem(faultTypeItemAdapter.getLeftIndex()).getId());
		}
	}
	/**
	 * The selected right index lives on faultTypeItemAdapter, and the stored id is the
	 * second-level fault id.
	 */
	private void setSecondFaultType(List<DeviceTypeEntity> userDeviceTypeList) {
		dialogFaultType.setRightAdapter(new DeviceTypeItemAdapter(this, userDeviceTypeList));
		dialogFaultType.setRightItemClick(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				 faultTypeItemAdapter.setRightIndex(position);
				orderFaultType.setText(faultTypeItemAdapter
						.getItem(faultTypeItemAdapter.getLeftIndex()).getName() + "*" + faultTypeMap.get
						(faultTypeItemAdapter.getItem(faultTypeItemAdapter.getLeftIndex()).getId()).get
						(faultTypeItemAdapter.getRightIndex()).getName());
				mFaultTypeId = faultTypeMap.get(faultTypeItemAdapter.getItem(faultTypeItemAdapter.getLeftIndex()).getId()).get
						(faultTypeItemAdapter.getRightIndex()).getId();

				dialogFaultType.dismiss();
				getPriceRange();  //提交价格区间的请求

			}
		});
	}

	/**
	 * Clears the ids first so that while the lookup is pending, the price estimate and engineer
	 * list treat the address as unset. On success the three ids are stored and the estimate
	 * refreshed; a parse error resets provinceId so partly filled ids do not count as resolved.
	 */
	public void getGetLocationId() {
		provinceId = null;
		cityId = null;
		areaId = null;
		RequestParams params = getCommonParams();
		params.put("provinceName", provinceName);
		params.put("cityName", cityName);
		params.put("areaName", areaName);
		params.put("lat", lat);
		params.put("lng", lng);
		MyHttpClient.post(this, "https://www.repair-service.example/wx/m/app2/GetLocationId", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					LogUtil.getLogger().d(response.toString());
					provinceId = response.getString("provinceId");
					cityId = response.getString("cityId");
					areaId = response.getString("areaId");

					getPriceRange();  //提交价格区间的请求
				} catch (Exception e) {
					e.printStackTrace();
					provinceId = null;
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable
					throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});
	}

	/**
	 * Gated only on provinceId; the device and fault ids are sent as they are and may still be
	 * null if not picked.
	 */
	public void getEngineerList() {  //选择工程师
		if(TextUtils.isEmpty(provinceId)) {
			CustomToast.showToast(this, "请选择地址");
		}else {
			RequestParams params = getCommonParams();
			params.put("serviceId", getIntent().getStringExtra("serviceId"));
			params.put("serviceClassId", getIntent().getStringExtra("serviceClassId"));
			params.put("provinceId", provinceId);
			params.put("cityId", cityId);
			params.put("areaId", areaId);
			params.put("lat", lat);
			params.put("lng", lng);
			params.put("deviceTypeId", mDeviceTypeId);
			params.put("faultTypeId", mFaultTypeId);
			params.put("orderUserType", "0");
			MyHttpClient.post(this, "https://www.repair-service.example/wx/m/app2/getDeliverEngineerList", params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					try {
						LogUtil.getLogger().d(response.toString());
						List<DeliverEngineerEntity> deliverEngineerEntityList = com.alibaba.fastjson.JSONObject.parseArray(response.getString
								("infoList"), DeliverEngineerEntity.class);
						showEngineerDialog(deliverEngineerEntityList);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable
						throwable) {
					super.onFailure(statusCode, headers, responseString, throwable);
				}
			});
		}
	}
	/**
	 * Each load replaces the adapter and click handler on the same dialog; the list is captured
	 * final so the handler indexes the entries it was built with.
	 */
	private void showEngineerDialog(final List<DeliverEngineerEntity> deliverEngineerEntityList) {
		if(mEngineerListDialog == null) {
			mEngineerListDialog = DialogDeviceType.getInstance(this);
		}
		mEngineerListItemAdapter = new EngineerListItemAdapter(this, deliverEngineerEntityList);
		mEngineerListDialog.setLeftAdapter(mEngineerListItemAdapter);
		mEngineerListDialog.setLeftItemClick(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only this tap sets mEngineerId, which checkData requires before sending.
				getSelectEngineer().setText(deliverEngineerEntityList.get(position).getName());  //选择师傅
				mEngineerId = deliverEngineerEntityList.get(position).getId();
				mEngineerListDialog.dismiss();
			}
		});
		mEngineerListDialog.show();
	}

	/**
	 * Checks phone, then door fee, then engineer, showing the first problem found. The fee check
	 * applies only when doorType is 1, so store service (3) or quick visit (2) with an empty fee
	 * passes. On success it shows progress and disables the button before starting the upload
	 * chain, or sends directly with no photos.
	 */
	private void checkData() {
		if(TextUtils.isEmpty(getUserPhone().getText().toString())) {
			CustomToast.showToast(this, "请输入联系方式");
		}else if(TextUtils.isEmpty(getDoorFeePrice().getText().toString()) && doorType < 2) {
			CustomToast.showToast(this, "请输入上门费");
		}else if(TextUtils.isEmpty(mEngineerId)) {
			CustomToast.showToast(this, "请选择师傅");
		}else {
			showProgress();
			sendBtn.setEnabled(false);
			if(mOrderQuoteView.getMediaList().size() > 0) {
				// Only the first upload is started here; serverMediaId chains the rest and ends in
				// sendorder.
				uploadFile(mOrderQuoteView.getMediaList().get(0), 0);  //先上传第一个
			}else {
				sendorder();  //没有图片直接派单
			}
		}
	}
	/**
	 * When the quote view has no content, empty resIds and description are sent. A blank door fee
	 * is sent as "0.0". A returnValue of "1" closes the screen, and any other value shows the
	 * server's tipMsg.
	 */
	public void sendorder() {   //派单
		RequestParams params = getCommonParams();
		params.put("serviceId", getIntent().getStringExtra("serviceId"));
		params.put("serviceClassId", getIntent().getStringExtra("serviceClassId"));
		if(mOrderQuoteView.getContent3() != null) {
			params.put("resIds", mOrderQuoteView.getContent3().getResIds());
			params.put("description", mOrderQuoteView.getContent3().getDescription());
		}else {
			params.put("resIds", "");
			params.put("description", "");
		}
		params.put("address", orderUserAddress.getText().toString());  //客户地址
		params.put("latitude", lat);   //经纬度
		params.put("longitude", lng);   //经纬度
		params.put("workType", doorType);  //上门类型 1:普通上门 2:快速上门 3:到店服务
		params.put("deviceTypeId", mDeviceTypeId);   //设备类型
		params.put("faultTypeId", mFaultTypeId);   //故障类型
		params.put("provinceId", provinceId);  //省
		params.put("cityId", cityId);  //市
		params.put("areaId", areaId);  //区县
		params.put("userMobile", getUserPhone().getText().toString());  //客户电话
		params.put("employerName", getUserName().getText().toString());  //客户姓名
		params.put("goOutFee", TextUtils.isEmpty(getDoorFeePrice().getText().toString()) ? "0.0":getDoorFeePrice()
				.getText().toString());  //上门费
		params.put("offerPrice", getOfferPrice());  //人工费和材料费
		params.put("workEngineerId", mEngineerId);  //师傅

		MyHttpClient.post(this, "https://www.repair-service.example/wx/m/app2/sendorder", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// Re-enabled before parsing, so a retry is possible even if the reply cannot be
				// read.
				sendBtn.setEnabled(true);
				try {
					LogUtil.getLogger().d(response.toString());
					if(response.getString("returnValue").equals("1")) {
						CustomToast.showToast(OrderSendActivity.this, "派单成功");
						finish();
					}else {
						CustomToast.showToast(OrderSendActivity.this, response.getString("tipMsg"));
					}

					hideProgress();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable
					throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				hideProgress();
				sendBtn.setEnabled(true);
				CustomToast.showToast(OrderSendActivity.this, "派单失败");
			}
		});
	}

	@Override
	public void onBackPressed() {
		exitDialog();
	}
	/**
	 * Confirming finishes the activity; cancelling, tapping outside or pressing back again only
	 * dismisses the dialog.
	 */
	public void exitDialog() {
		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
		dialogBuilder.withTitle(null)
				.withTitleColor("#ffffff")
				.withMessage("您确定要放弃当前派单编辑吗？")
				.isCancelableOnTouchOutside(true)
				.isCancelable(true)
				.withDuration(700)
				.withEffect(Effectstype.SlideBottom)
				.withButton1Text("确定")
				.withButton2Text("取消")
				.setButton1Click(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogBuilder.dismiss();
						finish();
					}
				}).setButton2Click(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogBuilder.dismiss();
			}
		}).show();
	}

	/**
	 * Wraps labour and material cost, blank fields turned into "0", with the fault id into a
	 * one-element list serialised as a JSON array string. For example labour "50" and empty
	 * material give one entry with offer price "50" and materials price "0". If serialisation
	 * throws, an empty string is returned.
	 */
	private String getOfferPrice() {   //获取人工费和材料费
		QuoteEntity mQuoteEntity = new QuoteEntity();
		mQuoteEntity.setOfferPrice(TextUtils.isEmpty(getLabourCostPrice().getText().toString()) ? "0":getLabourCostPrice
				().getText().toString());   //人工费
		mQuoteEntity.setFaultTypeId(mFaultTypeId);
		mQuoteEntity.setMakingsPrice(TextUtils.isEmpty(getMaterialCostPrice().getText().toString()) ? "0":getMaterialCostPrice()
				.getText().toString());   //材料费
		List<QuoteEntity> quoteEntityList = new ArrayList<QuoteEntity>();
		quoteEntityList.add(mQuoteEntity);
		String offerPriceArr = "";
		try {
			offerPriceArr = com.alibaba.fastjson.JSONObject.toJSONString(quoteEntityList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return offerPriceArr;
	}

	/**
	 * Ignores intents whose address extra is null or empty. Otherwise it copies the coordinates
	 * and region names, shows the address and starts the region id lookup, which in turn refreshes
	 * the price estimate.
	 */
	class ServiceDataReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("address"))) {
				lat = intent.getStringExtra("lat");
				lng = intent.getStringExtra("lon");
				provinceName = intent.getStringExtra("provinceName");
				cityName = intent.getStringExtra("cityName");
				areaName = intent.getStringExtra("areaName");
				orderUserAddress.setText(intent.getStringExtra("address"));
				getGetLocationId();  //根据经纬度获取省市
			}
		}
	}
	/**
	 * The same text goes into all three price views, so each option shows one shared estimate or
	 * prompt.
	 */
	private void setDoorPriceText(String val) {
		ordinaryDoorPrice.setText(val);
		rapidlyDoorPrice.setText(val);
		storeServicePrice.setText(val);
	}
	/**
	 * Prompts for model and fault first, then for an address, and asks the server only when all
	 * ids are present. An empty "begin" shows that no estimate exists; otherwise begin 30 and end
	 * 80 display as an estimate of 30~80 yuan.
	 */
	private void getPriceRange() {  //后台请求上门费用
		if(TextUtils.isEmpty(mDeviceTypeId) || TextUtils.isEmpty(mFaultTypeId)) {
			setDoorPriceText("请选择型号和故障");
		}else if(TextUtils.isEmpty(provinceId)) {
			setDoorPriceText("请选择地址");
		}else {
			RequestParams requestParams = getCommonParams();
			requestParams.put("serviceId", getIntent().getStringExtra("serviceId"));
			requestParams.put("serviceClassId", getIntent().getStringExtra("serviceClassId"));
			requestParams.put("deviceTypeId", mDeviceTypeId);
			requestParams.put("faultTypeId", mFaultTypeId);
			requestParams.put("provinceId", provinceId); //省
			requestParams.put("cityId", cityId); //市
			requestParams.put("areaId", areaId); //区县
			MyHttpClient.post(this, "https://www.repair-service.example/wx/m/app2/GetPriceRange", requestParams, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					hideProgress();
					try {
						LogUtil.getLogger().d(response.toString());
						if(TextUtils.isEmpty(response.getString("begin"))) {
							setDoorPriceText("暂无预估价格");
						}else {
							setDoorPriceText("预估 " + response.getString("begin") + "~" + response.getString("end") + "元");
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					hideProgress();
				}

				// Routes the plain-text failure into the JSON failure overload so progress is
				// hidden on both kinds of failure.
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					onFailure(statusCode, headers, throwable, (JSONObject) null);
				}
			});
		}
	}
}
