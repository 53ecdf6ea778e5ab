/*
 * Collects a completion note and up to three photos for an order and posts them to change the
 * order's status. Tapping an image slot records the slot in currentImage and opens a camera or
 * gallery menu; the returned image is shown in that slot and uploaded right away. A successful
 * upload stores the server's image id in the matching imageId field. Submit goes ahead only when
 * the note is non-blank and at least one image id is held, sending getImageIds as imgIds. On
 * success a "workplacerefresh" broadcast goes out and the activity closes.
 */
package com.fennevia.zhenhuixiu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrolin.util.bitmap.Options;
import com.telrolin.util.core.StringUtils;
import com.telrolin.widget.CustomToast;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.altetra.pmc.PopupMenuCompat;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.entity.CommonEntity;
import com.fennevia.zhenhuixiu.http.MyHttpClient;
import com.fennevia.zhenhuixiu.utils.LogUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.UUID;

import org.apache.http.Header;
import org.json.JSONObject;

public class ServiceCompleteActivity extends CommonActivity {
	
	private EditText complainContent;
	private ImageView image1, image2, image3;
	private Button submit;
	/**
	 * Holds 1 to 3, set by the tapped slot and read when the picked image returns, so it names the
	 * slot the image belongs to.
	 */
	private int currentImage;
	/**
	 * Each stays empty until that slot's upload succeeds; getImageIds skips empty ones.
	 */
	private String imageId1 = "", imageId2 = "", imageId3 = "";
	private TextView complainType;
	private String orderId = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_complete);
		// A missing orderId becomes an empty string, which is still sent by submit.
		orderId = getIntent().getStringExtra("orderId") == null ? "" : getIntent().getStringExtra("orderId");
		assignViews();
		addListener();
	}
	
	private void assignViews(){
		findTitle();
		complainContent = (EditText) findViewById(R.id.complain_content);
		image1 = (ImageView) findViewById(R.id.image1);
		image2 = (ImageView) findViewById(R.id.image2);
		image3 = (ImageView) findViewById(R.id.image3);
		submit = (Button) findViewById(R.id.submit);
		
		title.setText("提交完成");
	}
	
	private void addListener(){
		image1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				currentImage = 1;
				showPopu(view);
			}
		});
		
		image2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				currentImage = 2;
				showPopu(view);
			}
		});
		
		image3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				currentImage = 3;
				showPopu(view);
			}
		});
		
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The note is checked first, then the uploaded images, each with its own toast.
				if(complainContent.getText().toString().trim().length()>0){
					if(!StringUtils.isEmpty(getImageIds())){
						submit();
					}else{
						CustomToast.showToast(ServiceCompleteActivity.this, "请上传照片");
					}
				}else{
					CustomToast.showToast(ServiceCompleteActivity.this, "请填写服务完成备注");
				}
			}
		});
	}
	
	private void showPopu(View view){
		PopupMenuCompat popupMenu = PopupMenuCompat.newInstance(this, view);
		popupMenu.inflate(R.menu.setting_bg);

		popupMenu.setOnMenuItemClickListener(new PopupMenuCompat.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				if(item.getTitle().equals("拍照")){
					// Both choices pass false and a 300 by 300 size to helpers this class
					// inherits.
					doCamera(false, 300, 300);
				}else if(item.getTitle().equals("相册")){
					doGallery(false, 300, 300);
				}
				return false;
			}
		});
		popupMenu.show();
	}
	
	@Override
	public void onReturnImageUri(String imgUri) {
		super.onReturnImageUri(imgUri);
		// A null uri is ignored. Otherwise the image shows in the slot currentImage names, and the
		// upload reuses that number as imgIndex.
		if (imgUri != null) {
			LogUtil.getLogger().d(imgUri);
			if(currentImage == 1){
				ImageLoader.getInstance().displayImage(imgUri, image1, Options.roundOptions);
			}else if(currentImage == 2){
				ImageLoader.getInstance().displayImage(imgUri, image2, Options.roundOptions);
			}else if(currentImage == 3){
				ImageLoader.getInstance().displayImage(imgUri, image3, Options.roundOptions);
			}
			
			// currentImage is passed by value, so a later tap on another slot does not redirect
			// this upload's result.
			uploadFile(imgUri,currentImage);
		}
	}
	
	/**
	 * Joins the ids in slot order, with a comma after the first two only: "a","b","c" give
	 * "a,b,c", "a" and "c" give "a,c", but "a" and "b" alone give "a,b,".
	 */
	private String getImageIds(){
		StringBuffer sb = new StringBuffer();
		if(!StringUtils.isEmpty(imageId1)){
			sb.append(imageId1 + ",");
		}
		
		if(!StringUtils.isEmpty(imageId2)){
			sb.append(imageId2 + ",");
		}
		
		if(!StringUtils.isEmpty(imageId3)){
			sb.append(imageId3);
		}
		
		LogUtil.getLogger().d(sb == null ? "" : sb.toString());
		
		return sb == null ? "" : sb.toString();
	}
	
	private void uploadFile(String filePath,final int imageIndex) {
		RequestParams params = getCommonParams();
		// imgIndex tells the server which slot the image fills; type is always sent as "1".
		params.put("imgIndex", String.valueOf(imageIndex));
		params.put("type", "1");
		try {
			// strip the "file://" prefix
			FileInputStream fis = new FileInputStream(filePath.substring(7, filePath.length()));
			// A random UUID serves as the upload's file name, with a JPEG content type.
			params.put("uploadFile", fis, UUID.randomUUID().toString(), "image/jpeg");
		} catch (FileNotFoundException e) {
			// If the file cannot be opened, the request still goes out without an uploadFile part.
			e.printStackTrace();
		}
		MyHttpClient.post(this, "https://www.service-api.example/wx/m/app2/addimg", params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					LogUtil.getLogger().d(response.toString());
					String returnValue = response.isNull("returnValue") ? "" : response.getString("returnValue"); 
					String imgId = response.isNull("imgId") ? "" : response.getString("imgId");
					// Only returnValue "1" stores the id; any other value shows a toast on the
					// application context instead.
					if(returnValue.equals("1")){
						if(imageIndex==1){
							imageId1 = imgId;
						}else if(imageIndex==2){
							imageId2 = imgId;
						}else if(imageIndex==3){
							imageId3 = imgId;
						}
					}else{
						CustomToast.showToast(ServiceCompleteActivity.this.getCoreApplication(), "上传失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});
	}
	
	private void submit(){
		// Each response path below hides this progress again.
		showProgress();
		
		RequestParams params = getCommonParams();
		
		params.put("orderId", orderId);
		// status is always sent as "9", along with the trimmed note and the joined image ids.
		params.put("status", "9");
		params.put("description", complainContent.getText().toString().trim());
		params.put("imgIds", getImageIds());
		MyHttpClient.post(this, "https://www.service-api.example/wx/m/app2/changeorderstatus", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				hideProgress();
				try {
					LogUtil.getLogger().d(response.toString());
					
					CommonEntity entity = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), CommonEntity.class);
					// A null returnValue throws here and is caught below, leaving the activity
					// open with no toast.
					if(entity.getReturnValue().equals("1")){
						// Sent before finish; receivers registered for the "workplacerefresh"
						// action get it.
						Intent intent=new Intent("workplacerefresh");
						sendBroadcast(intent);
						CustomToast.showToast(ServiceCompleteActivity.this, "确认服务完成提交成功");
						finish();
					}else{
						CustomToast.showToast(ServiceCompleteActivity.this, "确认服务完成提交失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				CustomToast.showToast(ServiceCompleteActivity.this, "确认服务完成提交失败");
				hideProgress();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// Passes string-bodied failures to the JSON failure handler with a null body, so
				// both kinds of failure show the same toast and hide the progress.
				onFailure(statusCode, headers, throwable, (JSONObject) null);
			}
		});
	}
}
