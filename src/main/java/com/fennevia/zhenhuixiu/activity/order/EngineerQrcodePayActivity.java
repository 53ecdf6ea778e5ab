/*
 * Lets an engineer collect payment for the order passed in the "mOrderEntity" extra, either by a
 * QR code or as cash. onCreate binds the views, fills them once from the order alone, wires the
 * clicks, and then requests pay info. When that info arrives, mOrderPayInfoEntity is set and
 * fillView runs again to show the price, points, coupon and button amounts. The points checkbox
 * makes upPrice and getPayQrCode switch between the deducted price and the full price. A QR button
 * requests a code and opens PayQrcodeActivity, while the cash button asks for confirmation before
 * posting a status change. A receiver closes the screen when a matching order update is broadcast.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrolin.util.bitmap.Options;
import com.telrolin.util.log.LogUtil;
import com.telrolin.widget.CustomToast;
import com.telrolin.widget.dialog.Effectstype;
import com.telrolin.widget.dialog.NiftyDialogBuilder;
import com.telrolin.widget.dialog.NiftyImgDialogBuilder;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.CommonActivity;
import com.fennevia.zhenhuixiu.activity.order.entity.OrderEntity;
import com.fennevia.zhenhuixiu.activity.order.entity.OrderPayInfoEntity;
import com.fennevia.zhenhuixiu.activity.user.MyQrCodeActivity;
import com.fennevia.zhenhuixiu.application.MyApplication;
import com.fennevia.zhenhuixiu.entity.CommonEntity;
import com.fennevia.zhenhuixiu.http.MyHttpClient;
import com.fennevia.zhenhuixiu.utils.ToolUtil;

import org.apache.http.Header;
import org.json.JSONObject;

public class EngineerQrcodePayActivity extends CommonActivity {
	private ImageView deviceTypeImg;
	private TextView deviceTotalPrice,deviceTypeName,devicePointLabel,
	deviceCouponLabel,deviceCouponRadio,qrcodeWxBtn,qrcodeZfbBtn,qrcodeUnderlineBtn,hintLabel,myQrcode;
	private CheckBox devicePointRadio;
	/**
	 * Order passed in by the caller. It is read throughout the activity, so the extra must be
	 * present.
	 */
	private OrderEntity mOrderEntity;
	/**
	 * Stays null until getUserPoint succeeds. fillView, upPrice and getPayQrCode all branch on
	 * whether it is set.
	 */
	private OrderPayInfoEntity mOrderPayInfoEntity;
	/**
	 * Registered for "workplacerefresh" in onCreate and removed in onDestroy.
	 */
	FinishReceiver mFinishReceiver = new FinishReceiver();//广播
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_engineer_qrcode_pay);
		mOrderEntity = (OrderEntity) getIntent().getSerializableExtra("mOrderEntity");
		// init must run first because fillView and addClick use the views it looks up.
		init();
		fillView();
		addClick();
		// The response fills mOrderPayInfoEntity asynchronously and calls fillView again. Until
		// then, the buttons show the order's own price.
		getUserPoint();
		registerReceiver(mFinishReceiver, new IntentFilter("workplacerefresh"));
	}

	private void init(){
		findTitle("向客户收款");
		deviceTypeImg = (ImageView) findViewById(R.id.device_type_img);
		deviceTotalPrice = (TextView) findViewById(R.id.device_total_price);
		deviceTypeName = (TextView) findViewById(R.id.device_type_name);
		devicePointLabel = (TextView) findViewById(R.id.device_point_label);
		devicePointRadio = (CheckBox) findViewById(R.id.device_point_radio);
		deviceCouponLabel = (TextView) findViewById(R.id.device_coupon_label);
		deviceCouponRadio = (TextView) findViewById(R.id.device_coupon_radio);
		qrcodeWxBtn = (TextView) findViewById(R.id.qrcode_wx_btn);
		qrcodeZfbBtn= (TextView) findViewById(R.id.qrcode_zfb_btn);
		qrcodeUnderlineBtn= (TextView) findViewById(R.id.qrcode_underline_btn);
		hintLabel = (TextView) findViewById(R.id.hint_label);
		myQrcode = (TextView) findViewById(R.id.my_qrcode);
	}

	private void fillView(){
		hintLabel.setText(Html.fromHtml("小会提醒："+"<br/>"+
				"1.客户的积分抵扣等不影响师傅的收入;"+"<br/>"+
				"2.线下收现金，客户无积分、无抵扣、无红包"
				));
		ImageLoader.getInstance().displayImage(mOrderEntity.getDeviceImgUrl(), deviceTypeImg, new DisplayImageOptions.Builder().cloneFrom(Options.options).showImageOnLoading(R.drawable.defaultimage).showImageForEmptyUri(R.drawable.defaultimage).showImageOnFail(R.drawable.defaultimage).build());
		deviceTypeName.setText(mOrderEntity.getServiceName()+mOrderEntity.getServiceClassName());
		deviceCouponLabel.setText("抵用券");
		// With pay info present, an employer subscribe flag of 0 reveals the myQrcode link, and
		// any other value reveals my_device_layout instead.
		if (mOrderPayInfoEntity != null) {
			if (mOrderPayInfoEntity.getEmployerIsSubscribe() == 0) {
				myQrcode.setVisibility(View.VISIBLE);
			}else{
				findViewById(R.id.my_device_layout).setVisibility(View.VISIBLE);
			}
			deviceTotalPrice.setText("￥ "+mOrderPayInfoEntity.getPrice());
			devicePointLabel.setText(mOrderPayInfoEntity.getScorePoint()+"积分");
			devicePointRadio.setText(Html.fromHtml("最多可抵现金<font color='#ff0000'>"+mOrderPayInfoEntity.getMaxUsePointFee()+"</font>元"));
			// An empty couponFee shows placeholder text. Otherwise the fee is shown with a yuan
			// suffix.
			deviceCouponRadio.setText(TextUtils.isEmpty(mOrderPayInfoEntity.getCouponFee())?"暂无":mOrderPayInfoEntity.getCouponFee()+"元");
			// Button amounts are left to upPrice so they follow the current checkbox state.
			upPrice();
		}else{
			// Before pay info arrives, points and coupon show zero or none, and all three buttons
			// use the order's price.
			devicePointLabel.setText("0积分");
			devicePointRadio.setText(Html.fromHtml("最多可抵现金<font color='#ff0000'>"+0+"</font>元"));
			deviceCouponRadio.setText("暂无");
			qrcodeWxBtn.setText(Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;微信扫码支付&nbsp;&nbsp;￥"+mOrderEntity.getPrice()));
			qrcodeZfbBtn.setText(Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;支付宝扫码支付&nbsp;&nbsp;￥"+mOrderEntity.getPrice()));
			qrcodeUnderlineBtn.setText(Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;线下收现金&nbsp;&nbsp;￥"+mOrderEntity.getPrice()));
		}
	}

	private void upPrice(){
		if (mOrderPayInfoEntity != null) {
			// When the box is checked, the two QR buttons show deductPrice formatted by
			// ToolUtil.d4s, and the cash button keeps the full price. When it is unchecked, all
			// three show the full price. For example, with price 100 and deductPrice 90, a checked
			// box gives 90, 90 and 100.
			if (devicePointRadio.isChecked()) {
				qrcodeWxBtn.setText(Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;微信扫码支付&nbsp;&nbsp;￥"+ToolUtil.d4s(mOrderPayInfoEntity.getDeductPrice())));
				qrcodeZfbBtn.setText(Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;支付宝扫码支付&nbsp;&nbsp;￥"+ToolUtil.d4s(mOrderPayInfoEntity.getDeductPrice())));
				qrcodeUnderlineBtn.setText(Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;线下收现金&nbsp;&nbsp;￥"+mOrderPayInfoEntity.getPrice()));
			}else{
				qrcodeWxBtn.setText(Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;微信扫码支付&nbsp;&nbsp;￥"+mOrderPayInfoEntity.getPrice()));
				qrcodeZfbBtn.setText(Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;支付宝扫码支付&nbsp;&nbsp;￥"+mOrderPayInfoEntity.getPrice()));
				qrcodeUnderlineBtn.setText(Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;线下收现金&nbsp;&nbsp;￥"+mOrderPayInfoEntity.getPrice()));
			}
		}
	}

	private void addClick(){
		qrcodeWxBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// qrcodeWxBtn sends paytype 2 and qrcodeZfbBtn sends paytype 1. The value goes to
				// the server unchanged and is passed on to PayQrcodeActivity.
				getPayQrCode(2);
			}
		});
		qrcodeZfbBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getPayQrCode(1);
			}
		});
		qrcodeUnderlineBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cash confirmation quotes the order's price, whatever the checkbox state.
				linePay(mOrderEntity.getPrice());
			}
		});
		myQrcode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(EngineerQrcodePayActivity.this, MyQrCodeActivity.class);
				startActivity(intent);
			}
		});
		devicePointRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Recomputes the button amounts whenever the points option changes.
				upPrice();
			}
		});
	}

	public void linePay(final String price){
		// The dialog comes from NiftyDialogBuilder.getInstance. Button 1 confirms the cash
		// payment, and button 2 only dismisses the dialog.
		final NiftyDialogBuilder dialogBuilder=NiftyDialogBuilder.getInstance(this);
		dialogBuilder.withTitle("易达平台提醒").withTitleColor("#ffffff").withMessage(Html.fromHtml("您确定已收取现金<font color='#ff0000'>"+price+"</font>元？<br/>如已收取现金，平台将从您的账户内扣取平台佣金和服务商提成。如果您的帐号余额不足，将不能接单哦～")).isCancelableOnTouchOutside(false)
				.withDuration(700).withEffect(Effectstype.SlideBottom).withButton1Text("确定").withButton2Text("取消").setButton1Click(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogBuilder.dismiss();
						// Confirming posts status 13 for this order with a null price, so
						// rejectOrder leaves the price parameter out.
						rejectOrder(13, null, null, mOrderEntity.getOrderId(), false);
					}
				}).setButton2Click(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogBuilder.dismiss();
					}
				}).show();
	}

	public void showQrCode(String url){
		// Shows the image at the given URL in a slide-in dialog with no title and blank button
		// texts.
		final NiftyImgDialogBuilder dialogBuilder=NiftyImgDialogBuilder.getInstance(this);
		dialogBuilder.withTitle(null).isCancelableOnTouchOutside(false)
		.withDuration(700).setImgUrl(url).withEffect(Effectstype.SlideBottom).withButton1Text("").withButton2Text("").show();
	}

	//====网络请求方法==================================================
	private void rejectOrder(int status,String price,String desc,String orderId,boolean isReturn){
		// Application-wide progress dialog. It is dismissed on success and in the JSON failure
		// handler.
		MyApplication.getApplication().showProgressDialog(this);
		RequestParams mParams = getCommonParams();
		mParams.put("orderId", orderId);
		mParams.put("status", status);
		// Only a non-empty price is added to the request.
		if (!TextUtils.isEmpty(price)) {
			mParams.put("price", price);
		}
		MyHttpClient.post(this, "https://api.repair-service.example/wx/m/app2/changeorderstatus", mParams,
				new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				MyApplication.getApplication().dismissProgressDialog();
				try {
					CommonEntity entity = com.alibaba.fastjson.JSONObject.parseObject(response.toString(),CommonEntity.class);
					CustomToast.showToast(EngineerQrcodePayActivity.this, entity.getTipMsg());
					// The screen closes only when returnValue is "1". A null returnValue throws,
					// which is caught here, so finish is skipped.
					if (entity.getReturnValue().equals("1")) {
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				//通知历史订单刷新
				sendBroadcast(new Intent("historyOrderRefresh"));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				MyApplication.getApplication().dismissProgressDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// Failures with a string body are routed to the JSON overload so the dialog is
				// dismissed in one place.
				onFailure(statusCode, headers, throwable, (JSONObject) null);
			}
		});
	}

	public  void getUserPoint(){
		showProgress();
		RequestParams params = getCommonParams();
		params.put("orderId", mOrderEntity.getOrderId());

		MyHttpClient.post(this,"https://api.repair-service.example/wx/m/app2/OrderPayInfo",params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				hideProgress();
				try {
					LogUtil.getLogger().d(response.toString());
					// The whole response becomes the pay info, and fillView redraws the screen
					// from the server values.
					mOrderPayInfoEntity = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), OrderPayInfoEntity.class);
					fillView();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				hideProgress();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				onFailure(statusCode, headers, (String) null, throwable);
			}});
	}


	public void getPayQrCode(final int paytype) {
		// Without pay info there is no price to send, so taps made before getUserPoint succeeds do
		// nothing.
		if (mOrderPayInfoEntity == null) {
			return;
		}
		showProgress();
		RequestParams params = getCommonParams();
		params.put("orderId", mOrderEntity.getOrderId());
		params.put("paytype", paytype);
		// The price is chosen by the same checkbox rule that upPrice uses for the QR buttons.
		params.put("price", String.valueOf(devicePointRadio.isChecked()?mOrderPayInfoEntity.getDeductPrice():mOrderPayInfoEntity.getPrice()));
		params.put("pointFee", mOrderPayInfoEntity.getMaxUsePointFee());
		params.put("couponFee", mOrderPayInfoEntity.getCouponFee());
		MyHttpClient.post(this,"https://api.repair-service.example/wx/m/app2/OrderQrCodePay",params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				hideProgress();
				try {
					LogUtil.getLogger().d(response.toString());
					Intent intent = new Intent(); 
					intent.setClass(EngineerQrcodePayActivity.this, PayQrcodeActivity.class);
					intent.putExtra("payType", paytype);
					// The price passed on is read from the checkbox again when the response
					// arrives.
					intent.putExtra("price", String.valueOf(devicePointRadio.isChecked()?mOrderPayInfoEntity.getDeductPrice():mOrderPayInfoEntity.getPrice()));
					// If the response has no qrCodeImgUrl, getString throws, the exception is
					// caught, and no screen opens.
					intent.putExtra("qrCodeImgUrl", response.getString("qrCodeImgUrl"));
					intent.putExtra("orderId",mOrderEntity.getOrderId());
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				// Failures with a JSON body are routed to the string overload, which hides the
				// progress indicator.
				onFailure(statusCode, headers, (String) null, throwable);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				hideProgress();
			}});
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(mFinishReceiver);
	}

	class FinishReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Missing extras become "" so that the comparisons below never receive null.
			String morderId = TextUtils.isEmpty(intent.getStringExtra("orderId"))? "":intent.getStringExtra("orderId");
			String s = TextUtils.isEmpty(intent.getStringExtra("statusCode"))? "":intent.getStringExtra("statusCode");

			// Closes the screen only when the broadcast's orderId matches this order and its
			// statusCode is "8".
			if (mOrderEntity.getOrderId().equals(morderId) && s.equals("8")) {
				finish();
			}
		}
	}

}
