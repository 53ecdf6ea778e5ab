/*
 * Collects a user's name, ID number, service address, service range and optional skill-certificate
 * photos, and posts them for verification. Location and the two image ids live in public static
 * fields that are cleared when the view is created and again on destroy, while the service range
 * and photo deletions arrive through two broadcast receivers registered in onActivityCreated.
 * Pressing submit runs checkData, which validates in a fixed order, then uploads the photo list
 * one item at a time through sendFile and uploadFile, collecting returned ids in sb, and ends in
 * sendVerifyInfo. fillData can pre-fill the form from a UserInfoEntity and remembers the ids of
 * photos already on the server so they are reused rather than re-sent.
 */
package com.fennevia.zhenhuixiu.activity.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.telrolin.application.BaseApplication;
import com.telrolin.widget.CustomToast;
import com.telrolin.widget.dialog.Effectstype;
import com.telrolin.widget.dialog.NiftyDialogBuilder;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.BaiduMapActivity;
import com.fennevia.zhenhuixiu.activity.PhotoActivity;
import com.fennevia.zhenhuixiu.activity.WebActivity;
import com.fennevia.zhenhuixiu.adapter.LocalPhotoAdapter;
import com.fennevia.zhenhuixiu.application.MyApplication;
import com.fennevia.zhenhuixiu.entity.UserInfoEntity;
import com.fennevia.zhenhuixiu.fragment.CommonFragment;
import com.fennevia.zhenhuixiu.http.MyHttpClient;
import com.fennevia.zhenhuixiu.utils.LogUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.Header;
import org.json.JSONObject;

public class VerifyIdentityFragment extends CommonFragment{

	private TextView jineng;
	private TextView skillText;


	/**
	 * Its lsg list holds the URIs of the chosen certificate photos, and that list is what the
	 * upload chain walks.
	 */
	private LocalPhotoAdapter localPhotoAdapter;
	private GridView aptitudeGridview;

	//业务范围
	private TextView serverText;
	//所在位置
	private TextView locationText;

	private EditText nameEdit;
	private EditText codeEdit;

	private CheckBox checkBox;

	private TextView submitBtn;
	//服务协议
	private TextView treaty;


	private DelReceiver delReceiver = new DelReceiver();
	private ServiceDataReceiver serviceDataReceiver = new ServiceDataReceiver();
	/**
	 * Static so code outside this instance can write the chosen point; 0.0 means no location has
	 * been picked, which refreshAddress and the range button both test.
	 */
	public static  double latitude=0.0, longitude=0.0;
	public static ReverseGeoCodeResult.AddressComponent mAddressComponent;
	private String rangeName="",rangeId="";
	
	public static String mAddress="",imgUrl1="",imgUrl2="";
	/**
	 * Comma-separated ids of the uploaded certificate photos, built up while the upload chain runs
	 * and sent as skillCertImgIds.
	 */
	StringBuffer sb=new StringBuffer();
	/**
	 * Maps the URL of each photo that fillData loaded from the server to its image id, so
	 * uploadFile can reuse the id without uploading again.
	 */
	Map<String, String> qualificationMap=new HashMap<>();
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_verifyidentity, container, false);
		// The statics outlive the fragment, so they are cleared here to stop a previous session's
		// location or images from passing validation.
		mAddress="";
		longitude=0.0;
		latitude=0.0;
		imgUrl1="";
		imgUrl2="";
		findView(view);
		return view;
	}

	private void findView(View view) {
		checkBox=(CheckBox)view.findViewById(R.id.checkbox);
		nameEdit=(EditText)view.findViewById(R.id.name);
		codeEdit=(EditText)view.findViewById(R.id.user_code);
		//设置业务范围
		serverText = (TextView) view.findViewById(R.id.server);
		//设置所在地址
		locationText = (TextView) view.findViewById(R.id.location);
		//上传技能证书
		skillText = (TextView) view.findViewById(R.id.skill);
		//提交按钮
		submitBtn = (TextView) view.findViewById(R.id.next);
		//服务协议
		treaty = (TextView) view.findViewById(R.id.treaty);
		//技能证书帮助
		jineng = (TextView) view.findViewById(R.id.jineng);
		//图片GridView
		aptitudeGridview = (GridView) view.findViewById(R.id.aptitude_gridview);



		localPhotoAdapter = new LocalPhotoAdapter(getActivity());
		aptitudeGridview.setAdapter(localPhotoAdapter);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);

		fillView();
		addListener();
		// Both receivers are unregistered in onDestroy, so the two calls must stay paired with
		// this registration.
		getActivity().registerReceiver(delReceiver, new IntentFilter("zhenhuixiu_del_order_photo"));
		getActivity().registerReceiver(serviceDataReceiver, new IntentFilter("service_range_sult"));

	}

	private void fillView() {


	}

	private void addListener(){

		serverText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A service range can only be picked once a location exists; latitude is still 0.0
				// until a location has been set.
				if(latitude>0){
					Intent intent = new Intent();
					intent.setClass(getActivity(), AuthServerActivity.class);
					intent.putExtra("rangeId", rangeId);
					startActivity(intent);
				}else{
					CustomToast.showToast(getActivity(), "请先选择服务地址");
				}

			}
		});
		locationText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), BaiduMapActivity.class);
				intent.putExtra("isSendBroadcast", true);
				startActivity(intent);
			}
		});
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkData();
			}
		});
		treaty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), WebActivity.class);
				intent.putExtra("showBottom", false);
				intent.putExtra("titleName", "优帮服务协议");
				intent.putExtra("serverUrl", "http://www.repair-service.example/wx/m/app2/ServiceAgreement");
				startActivity(intent);
			}
		});

		jineng.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyApplication.toastDialog("技能证书主要判断师傅的技术方向和技术水平，这些材料有利于平台对您资质的进一步认证！", getActivity());
			}
		});

		skillText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Caps the list at four photos; a photo has to be removed through the large-image
				// view before another can be added.
				if(localPhotoAdapter.lsg.size()>=4){
					CustomToast.showToast(getActivity(), "最多上传四张！如需更换，请先查看大图删除");
				}else {
					showPhotoPopu(v);
				}
			}
		});

		aptitudeGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Opens the photo viewer with delete enabled, passing the whole URI list; a
				// deletion there reaches DelReceiver.
				if(localPhotoAdapter.lsg!=null&&localPhotoAdapter.lsg.size()!=0){
					Intent intent=new Intent();
					intent.setClass(getActivity(), PhotoActivity.class);
					intent.putExtra("showDelBtn", true);
					intent.putExtra("IMAGES", (Serializable)localPhotoAdapter.lsg);
					startActivity(intent);
				}

			}
		});
	}
	private void sendVerifyInfo(){
		// The request is only built when the reverse-geocode result is present, because province,
		// city and district come from it; otherwise the call does nothing.
		if(mAddressComponent!=null){
			showProgress();
			RequestParams parameters = getCommonParams();
			parameters.put("name",nameEdit.getText().toString());
			parameters.put("headImgId",imgUrl1);
			parameters.put("idCardImgId",imgUrl2);
			parameters.put("serviceRange",rangeId);
			parameters.put("idCardNo",codeEdit.getText().toString());
			parameters.put("serviceAddress",locationText.getText().toString());
			// Coordinates are sent as their default string form, e.g. 31.2 becomes "31.2".
			parameters.put("latitude",latitude+"");
			parameters.put("longitude",longitude+"");
			parameters.put("skillCertImgIds",sb .toString());
			parameters.put("provinceName",mAddressComponent.province);
			parameters.put("cityName",mAddressComponent.city);
			parameters.put("areaName",mAddressComponent.district);
			MyHttpClient.post(getActivity(), "https://www.repair-service.example/wx/m/app2/engineerauth", parameters, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					hideProgress();
					try {
						// A returnValue of "1" marks the user state as "1" in preferences and
						// moves the pager to page 1; any other value shows the server's tipMsg.
						if (response.getString("returnValue").equals("1")) {
							BaseApplication.getApplication().getPreferenceConfig().setString("userstate", "1");
							LogUtil.getLogger().d(response.toString());
							((InfoPerfectActivity)getActivity()).listPager.setCurrentItem(1);
						}else{
							CustomToast.showToast(getActivity(),response.getString("tipMsg"));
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
					// Routes the JSON failure into the string variant so hideProgress runs on both
					// failure paths.
					onFailure(statusCode, headers, (String) null, throwable);
				}
			});
		}

	}

	@Override
	public void onReturnImageUri(String imageUri) {
		super.onReturnImageUri(imageUri);
		// Empty results, such as a cancelled pick, are ignored.
		if (!TextUtils.isEmpty(imageUri)){
			localPhotoAdapter.addOne(imageUri);
			localPhotoAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		// Pairs with the registrations in onActivityCreated; the statics are then cleared for the
		// next use.
		getActivity().unregisterReceiver(delReceiver);
		getActivity().unregisterReceiver(serviceDataReceiver);
		mAddress="";
		longitude=0.0;
		latitude=0.0;
		imgUrl1="";
		imgUrl2="";
	}

	class DelReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Removes the photo whose URL is carried in the broadcast; a broadcast without that
			// extra changes nothing.
			if (!TextUtils.isEmpty(intent.getStringExtra("zhenhuixiu_photo_url"))) {
				localPhotoAdapter.delOne(intent.getStringExtra("zhenhuixiu_photo_url"));
			}
		}
	}

	/**
	 * 业务范围返回广播
	 */
	class ServiceDataReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The range is only updated when a non-empty rangeName arrives, but refreshAddress
			// runs for every broadcast on this action, so it also refreshes the location text.
			if(intent!=null&&!TextUtils.isEmpty(intent.getStringExtra("rangeName"))){
				rangeName=intent.getStringExtra("rangeName");
				rangeId=intent.getStringExtra("rangeId");
				serverText.setText(rangeName);
				serverText.setTextColor(getResources().getColor(R.color.black));
			}
			refreshAddress();
		}
	}

	public void refreshAddress() {
		// Shows the address only when it is non-empty, both coordinates are non-zero and the view
		// already exists, since this can be called before onCreateView.
		if(mAddress!=null&&!TextUtils.isEmpty(mAddress)&&(longitude!=0.0)&&(latitude!=0.0)&&locationText!=null){
			LogUtil.getLogger().d("mAddress=="+mAddress+"----longitude=="+longitude+"----latitude=="+latitude);
			locationText.setText(mAddress);
			locationText.setTextColor(getResources().getColor(R.color.black));
		}
	}

	private void checkData(){
		// Checks run in this order and stop at the first failure; missing image ids also switch
		// the pager to page 1.
		if(TextUtils.isEmpty(nameEdit.getText().toString())){
			CustomToast.showToast(getActivity(),"请输入姓名");
		}
		else if(TextUtils.isEmpty(codeEdit.getText().toString())){
			CustomToast.showToast(getActivity(),"请输入身份证号码");
		}
		else if(TextUtils.isEmpty(mAddress)){
			CustomToast.showToast(getActivity(),"请选择地址");
		}
		else if(TextUtils.isEmpty(rangeId)){
			CustomToast.showToast(getActivity(),"请选择服务范围");
		}
		
		else if(TextUtils.isEmpty(imgUrl1)){
			CustomToast.showToast(getActivity(),"请上传头像");
			((InfoPerfectActivity)getActivity()).listPager.setCurrentItem(1);
		}
		else if(TextUtils.isEmpty(imgUrl2)){
			CustomToast.showToast(getActivity(),"请上传身份证");
			((InfoPerfectActivity)getActivity()).listPager.setCurrentItem(1);
		}
		else if (!checkBox.isChecked()) {
            CustomToast.showToast(getActivity(), "只有阅读并同意<<优帮服务协议>>,才能申请认证");
        }
		else{
			// With photos, sb is cleared and the upload chain starts at index 0, ending in
			// sendVerifyInfo; without photos the form is sent at once.
			if(localPhotoAdapter.lsg.size()>0){
				sb = new StringBuffer();
				sendFile(localPhotoAdapter.lsg, 0);
			}else{
				sendVerifyInfo();
			}
		}
	}
	private void uploadFile(final String imageUri, final int imageIndex, final String type, final List<String> imgs) {
		// Already uploaded images are reused by their stored id
		if(imageUri.startsWith("http")){
			// A URI starting with "http" is treated as already on the server: its id from
			// qualificationMap is appended, or skipped if none was recorded, and the chain moves
			// on.
			if(!TextUtils.isEmpty(qualificationMap.get(imageUri))){
				if (sb.toString().length()>0) {
                    sb.append(",");
                }
                sb.append(qualificationMap.get(imageUri) );
			}
			// Each step either calls sendFile for the next index or, after the last item,
			// sendVerifyInfo, so the uploads run strictly one after another.
			if( imgs.size()>(imageIndex+1)){
				sendFile(imgs, imageIndex+1);
			}else{
				sendVerifyInfo();
			}
		}else{
			// Uploads one local file, sending its position in the list as imgIndex.
			RequestParams params = getCommonParams();
			params.put("imgIndex",String.valueOf(imageIndex));
			params.put("uploadType",type);
			params.put("type","12");
			try {
				if(type.equals("1")){
					params.put("uploadFile", new FileInputStream(imageUri.substring(7, imageUri.length())), UUID.randomUUID().toString(), "image/jpeg");
				}else{
					params.put("uploadFile", new FileInputStream(imageUri), UUID.randomUUID().toString(), "audio/mp3");
				}
			} catch (FileNotFoundException e) {
				// If the file cannot be opened the post still goes ahead, just without uploadFile
				// in the request.
				e.printStackTrace();
			}
			MyHttpClient.post(getActivity(), "https://www.repair-service.example/wx/m/app2/addimg", params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					try {
						LogUtil.getLogger().d(response.toString());
						String returnValue = response.isNull("returnValue") ? "" : response.getString("returnValue");
						String imgId = response.isNull("imgId") ? "" : response.getString("imgId");
						// On "1" the returned imgId is appended with a comma before it unless sb
						// is empty, e.g. "a" then "a,b".
						if (returnValue.equals("1")) {
							if(sb.toString().length()>0){
								sb.append(",");
							}
							sb.append(imgId );
							// Every outcome, including a rejected upload or a parse error,
							// advances the chain, so one bad photo never stops submission; its id
							// is simply left out of sb.
							if(imgs.size()>(imageIndex+1)){
								sendFile(imgs, imageIndex+1);
							}else
								sendVerifyInfo();
						} else if(imgs.size()>(imageIndex+1)){
							sendFile(imgs, imageIndex+1);
						}else
							sendVerifyInfo();
					} catch (Exception e) {
						// A malformed response is handled like a rejected upload: the chain still
						// continues.
						e.printStackTrace();
						if(imgs.size()>(imageIndex+1)){
							sendFile(imgs, imageIndex+1);
						}else
							sendVerifyInfo();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					super.onFailure(statusCode, headers, responseString, throwable);
					// Network failures also continue the chain, so sendVerifyInfo is reached even
					// if every upload fails.
					if(imgs.size()>(imageIndex+1)){
						sendFile(imgs, imageIndex+1);
					}else
						sendVerifyInfo();
				}
			});
		}


	}
	private void sendFile(List<String> imgs, int index) {
		// The suffix decides the upload type: ".mp3" is sent as type "2" audio, anything else as
		// type "1" image.
		if(imgs.get(index).endsWith(".mp3")){
			uploadFile(imgs.get(index), index,"2",imgs);

		}else
			uploadFile(imgs.get(index), index,"1",imgs);
	}
	public void fillData(UserInfoEntity entity){
		if(entity!=null){
			nameEdit.setText(entity.getName());
			// Coordinates are only overwritten when the entity provides them, so the defaults stay
			// 0.0 otherwise.
			if(!TextUtils.isEmpty(entity.getLatitude()))
				latitude=Double.parseDouble(entity.getLatitude());
			if(!TextUtils.isEmpty(entity.getLongitude()))
				longitude=Double.parseDouble(entity.getLongitude());
			if(!TextUtils.isEmpty(entity.getAddress())){
				locationText.setText(entity.getAddress());
				mAddress=entity.getAddress();
			}
			// Setting rangeId here lets checkData pass the range check without the user choosing a
			// range again.
			rangeId=entity.getServiceRangeId();
			if(!TextUtils.isEmpty(entity.getServiceRangeLabel())){
				String rang=entity.getServiceRangeLabel();
				StringBuffer sbs=new StringBuffer();
				// Each comma-separated entry is split on "->" and its third part kept, e.g.
				// "a->b->c,d->e->f" shows as "c,f".
				String[] arr=rang.split(",");
				for(int i=0,len=arr.length;i<len;i++){
					if(sbs.toString().length()>0){
						sbs.append(",") ;
					}
					if(!TextUtils.isEmpty(arr[i])){
						sbs.append(arr[i].split("->")[2]);
					}
				}
				serverText.setText(sbs.toString());
			}
			if(!TextUtils.isEmpty(entity.getQualificationUrls())){
				// URLs and ids are paired by position; each non-empty URL is shown in the grid and
				// recorded with its id so uploadFile reuses it.
				String[] imageUriArr = entity.getQualificationUrls().split(",");
				String[] imageIdsArr = entity.getQualificationIds().split(",");
				if (imageUriArr != null &&imageIdsArr!=null) {
					for (int i = 0,len=imageIdsArr.length; i < len; i++) {
						if(!TextUtils.isEmpty(imageUriArr[i])){
							localPhotoAdapter.addOne(imageUriArr[i]);
							qualificationMap.put(imageUriArr[i],imageIdsArr[i]);
						}
					}
				}
			}
		}
	}
	public void showNotice(String label) {
		// Shows label in a single-button dialog that only closes through its button, since
		// touching outside is disabled; the second button is given empty text.
		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(getActivity());
		dialogBuilder.withTitle(null)
				.withTitleColor("#ffffff")
				.withMessage(label)
				.isCancelableOnTouchOutside(false)
				.withDuration(700)
				.withEffect(Effectstype.SlideBottom).withButton1Text("我知道了").withButton2Text("").setButton1Click(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogBuilder.dismiss();
					}
				})
				.show();
	}
	
}
