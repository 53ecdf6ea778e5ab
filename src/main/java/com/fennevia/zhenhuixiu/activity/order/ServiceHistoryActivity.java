/*
 * Loads and shows one device's service history: a header with the device's image, name, IMEI,
 * provider, warranty state and period, plus a list of service records. onCreate binds the header
 * and list views, then getMaintainList posts the device id from the launching intent's "XdeviceId"
 * extra together with the page number. On success the JSON is parsed into a ServiceFaultEntity,
 * and fillView fills both the list adapter and the header from that one object. Progress is shown
 * before the request and hidden on both success and failure.
 */
package com.fennevia.zhenhuixiu.activity.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telrolin.util.bitmap.Options;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.CommonActivity;
import com.fennevia.zhenhuixiu.activity.order.adapter.ServiceHistoryAdapter;
import com.fennevia.zhenhuixiu.activity.order.entity.ServiceFaultEntity;
import com.fennevia.zhenhuixiu.http.MyHttpClient;
import com.fennevia.zhenhuixiu.utils.LogUtil;

import org.apache.http.Header;
import org.json.JSONObject;

public class ServiceHistoryActivity extends CommonActivity {

	private ListView historyListview;
	/*      服务记录     */
	private ImageView serviceDevImg;// 产品图像
	private TextView serviceDevName;// 产品名称
	private TextView serviceDevImei;// imei
	private TextView serviceName;// 服务商
	private TextView serviceDevFrom;// 保内保外
	private TextView serviceDevTime;// 保修时间

	/**
	 * Page sent with the request; it is only set here, so every response takes fillView's replace
	 * branch.
	 */
	private int pageNo =1;

	ServiceHistoryAdapter mServiceHistoryAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_history);
		findTitle("服务记录");
		historyListview = (ListView) findViewById(R.id.history_listview);
		//服务记录
		serviceDevImg =(ImageView)findViewById(R.id.service_dev_img);// 产品图像
		serviceDevName =(TextView)findViewById(R.id.service_dev_name);// 产品名称
		serviceDevImei =(TextView)findViewById(R.id.service_dev_imei);// imei
		serviceName =(TextView)findViewById(R.id.service_name);// 服务商
		serviceDevFrom =(TextView)findViewById(R.id.service_dev_from);// 保内保外
		serviceDevTime =(TextView)findViewById(R.id.service_dev_time);// 保修时间

		getMaintainList();
	}

	/**
	 * Labels indexed by getInWarranty(): 0 unknown, 1 in warranty, 2 out of warranty. A value
	 * outside 0–2 throws, which the try in onSuccess catches after the list has already been
	 * filled.
	 */
	private static final String[] faultTypeArr={"未知","保内","保外"};
	private void fillView(ServiceFaultEntity mServiceFaultEntity){
		if(pageNo==1||mServiceHistoryAdapter==null){
			mServiceHistoryAdapter =new ServiceHistoryAdapter(this,mServiceFaultEntity.getInfoList());
			historyListview.setAdapter(mServiceHistoryAdapter);
		}else{
			mServiceHistoryAdapter.addMore(mServiceFaultEntity.getInfoList());
			mServiceHistoryAdapter.notifyDataSetChanged();
		}
		// Loads the product image asynchronously with the shared display options from Options.
		ImageLoader.getInstance().displayImage(mServiceFaultEntity.getImgUrl(),serviceDevImg, Options.options);
		serviceDevName.setText(mServiceFaultEntity.getName());// 产品名称
		// Empty IMEI and provider rows are hidden so the header collapses instead of showing blank
		// lines; VISIBLE is set explicitly so a non-empty value always shows.
		if(TextUtils.isEmpty(mServiceFaultEntity.getImei())){
			serviceDevImei.setVisibility(View.GONE);
		}else{
			serviceDevImei.setVisibility(View.VISIBLE);
			serviceDevImei.setText(mServiceFaultEntity.getImei());
		}
		if(TextUtils.isEmpty(mServiceFaultEntity.getNamePartner())){
			serviceName.setVisibility(View.GONE);
		}else{
			serviceName.setVisibility(View.VISIBLE);
			serviceName.setText(mServiceFaultEntity.getNamePartner());
		}

		serviceDevFrom.setText(faultTypeArr[mServiceFaultEntity.getInWarranty()]+"");// 保内保外
		// Shown as "begin~end"; string concatenation prints a null date as "null".
		serviceDevTime.setText(mServiceFaultEntity.getWarrantyBeginOn()+"~"+mServiceFaultEntity.getWarrantyEndOn());// 保修时间
	}

	private void getMaintainList() {
		showProgress();
		RequestParams requestParams = getCommonParams();
		requestParams.put("xdeviceId",getIntent().getStringExtra("XdeviceId"));
		requestParams.put("pageNo",pageNo);

		MyHttpClient.post(this, "https://www.repair.example/wx/m/app2/deviceMaintainList", requestParams, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// Progress is hidden before parsing, so the spinner goes away even if parsing
				// throws.
				hideProgress();
				try {
					LogUtil.getLogger().d(response.toString());
					ServiceFaultEntity mServiceFaultEntity = com.alibaba.fastjson.JSONObject.parseObject(response.toString(),ServiceFaultEntity.class);
					fillView(mServiceFaultEntity);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				hideProgress();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// Failures with a plain-text body are routed to the JSONObject overload, which
				// hides the progress.
				onFailure(statusCode, headers, throwable, (JSONObject) null);
			}
		});
	}
}
