/*
 * Collects a worker's identity details (name, employer, address with coordinates, service range
 * and qualification photos or audio) and submits them for verification. Two broadcast receivers
 * feed state back in: one removes a deleted photo from the grid, the other delivers the chosen
 * service range. When the next button is pressed, checkData validates the form and, if there are
 * attachments, sendFile and uploadFile upload them one at a time. Each upload's callback starts
 * the next. The collected ids are joined into a comma list that sendVerifyInfo posts with the form
 * fields. fillData can prefill the form from an existing user record, mapping already uploaded
 * image URLs to their ids so they are not uploaded again.
 */
package com.fennevia.zhenhuixiu.fragment;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrolin.application.BaseApplication;
import com.telrolin.widget.CustomToast;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.BaiduMapActivity;
import com.fennevia.zhenhuixiu.activity.HomePageActivity;
import com.fennevia.zhenhuixiu.activity.PhotoActivity;
import com.fennevia.zhenhuixiu.activity.WebActivity;
import com.fennevia.zhenhuixiu.activity.login.AuthTypeActivity;
import com.fennevia.zhenhuixiu.adapter.LocalPhotoAdapter;
import com.fennevia.zhenhuixiu.entity.UserInfoEntity;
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

public class VerifyIdentityFragment2 extends CommonFragment {
    // 以下保存百度地图返回的数据
    public static double latitude = 0d; // 纬度
    public static double longitude = 0d; // 经度
    public static String mAddress = ""; // 地址
    /**
     * Sent as imgId and idCardImg by sendVerifyInfo; nothing in this class assigns them except the
     * resets to empty.
     */
    public static String imgUrl1=""; //图片Id
    public static String imgUrl2=""; //身份证图片Id
    public static String scopeIds=""; //服务范围Id

    private TextView aptitudeLabel2;

    private EditText work; // 工作单位
    private EditText name;  // 姓名
    private EditText phone; // 手机号码
    private TextView address; // 常驻地 地址
    private TextView scop; // 服务范围

    private GridView aptitudeGridview; // 添加图片视图
    private LocalPhotoAdapter localPhotoAdapter;

    private RelativeLayout scopeLayout;
    private RelativeLayout addressLayout;
    private RelativeLayout aptitudeLayout;
    private RelativeLayout nameLayout;
    private RelativeLayout worksLayout;
    private RelativeLayout phoneLayout;

    private TextView aptitudeLabel;

    private CheckBox checkBox; // 阅读协议
    private TextView treaty; // 协议
    private TextView next;// 下一步

    /**
     * Both receivers are created with the fragment but only listen between registration in
     * onActivityCreated and unregistration in onDestroy.
     */
    private  DelReceiver delReceiver = new DelReceiver();
    private ServiceDataReceiver serviceDataReceiver = new ServiceDataReceiver();
    private String rangeName="";
    private String rangeId="";

      /**
       * Comma-separated qualification ids built up during the upload chain and sent as
       * QualificationIds; checkData replaces it with a new buffer before each chain so ids from an
       * earlier attempt are not resent.
       */
      StringBuffer sb = new StringBuffer();
      /**
       * Maps a remote image URL to its existing qualification id, filled by fillData, so
       * uploadFile can reuse the id instead of uploading the image again.
       */
      Map<String,String> qualificationMap = new HashMap<String, String>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_verifyidentity, container, false);
        // Clears the shared static location and image ids left by any earlier instance before the
        // view is built.
        mAddress="";
        longitude=0d;
        latitude=0d;
        imgUrl1="";
        imgUrl2="";
        scopeIds="";

        findView(view);
        return view;
    }

    private void findView(View view) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fillView(); // 填充界面
        addListener(); // 添加监听

        // Registered here rather than in onCreateView because the receivers update views and the
        // adapter that fillView and addListener are expected to have set up.
        getActivity().registerReceiver(delReceiver,new IntentFilter("zhenhuixiu_del_order_photo"));
        getActivity().registerReceiver(serviceDataReceiver,new IntentFilter("service_range_sult"));
    }

    private void fillView() {
    }

    private void addListener() {

        scopeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), AuthTypeActivity.class);
                        // Passes the current range id so the range picker can show the existing
                        // choice; the result comes back through ServiceDataReceiver, not through
                        // an activity result.
                        intent.putExtra("rangeId",rangeId);
                        startActivity(intent);
            }
        });
        addressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(),BaiduMapActivity.class);
                startActivity(intent);
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkData();
            }
        });

        treaty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getActivity(),WebActivity.class);
                intent.putExtra("showBottom",false);
                intent.putExtra("titleName","示例服务协议");
                intent.putExtra("serverUrl","http://www.repair-app.example/wx/m/app2/ServiceAgreement");
                startActivity(intent);
            }
        });

        aptitudeLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the photo picker unless the adapter already holds more than four entries;
                // the same check guards the whole layout row below.
                if (localPhotoAdapter.lsg.size() > 4) {
                    CustomToast.showToast(getActivity(), "最多上传四张！如需更换，请先查看大图删除");
                } else {
                    showPhotoPopu(v);
                }
            }
        });

        aptitudeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (localPhotoAdapter.lsg.size() > 4) {
                    CustomToast.showToast(getActivity(), "最多上传四张！如需更换，请先查看大图删除");
                } else {
                    showPhotoPopu(v);
                }
            }
        });

        aptitudeGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores taps when there are no photos; otherwise the full list goes to the
                // viewer, which can broadcast a deletion back to DelReceiver.
                if (localPhotoAdapter.lsg == null || localPhotoAdapter.lsg.size() == 0)
                    return;

                Intent intent = new Intent();
                intent.setClass(getActivity(), PhotoActivity.class);
                intent.putExtra("showDelBtn", true);
                intent.putExtra("IMAGES", (Serializable)localPhotoAdapter.lsg);
                startActivity(intent);
            }
        });

    }

    /**
     * Final step of a submission, reached either straight from checkData when there are no
     * attachments or from the end of the upload chain once sb holds every qualification id.
     */
    private void sendVerifyInfo(){
        showProgress();
        RequestParams params = getCommonParams();
        params.put("name", name.getText().toString());
        params.put("imgId",imgUrl1);
        params.put("idCardImg",imgUrl2); // 身份证照片
        params.put("serviceRange",rangeId); // 服务范围Id
        params.put("company",work.getText().toString());
        params.put("address",address.getText().toString());
        params.put("latitude",String.valueOf(latitude));
        params.put("longitude",String.valueOf(longitude));
        // sb is empty when no attachments were sent, so the request then carries an empty
        // QualificationIds value.
        params.put("QualificationIds",sb.toString());

        MyHttpClient.post(getActivity(), "https://www.repair-app.example/wx/m/app2/authentication", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                hideProgress();
                // Stores the user state as "0" in preferences before moving to the home page and
                // closing this activity, so the back button does not return to the form.
                BaseApplication.getApplication().getPreferenceConfig().setString("userstate","0");
                LogUtil.getLogger().d(response.toString());
                Intent intent = new Intent();
                intent.setClass(getActivity(),HomePageActivity.class);
                startActivity(intent);
                getActivity().finish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                hideProgress();
                CustomToast.showToast(getActivity(), "提交失败，请重试");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Routes JSON error responses to the string overload so both failure kinds hide
                // the progress dialog and show the same retry toast.
                onFailure(statusCode, headers, (String) null, throwable);
            }
        });
    }

    @Override
    public void onReturnImageUri(String imageUri) {
        super.onReturnImageUri(imageUri);
        // A null URI, presumably from a cancelled pick, adds nothing to the grid.
        if (imageUri != null) {
            localPhotoAdapter.addOne(imageUri);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registrations in onActivityCreated; the static fields are then cleared
        // for the same reason as in onCreateView.
        getActivity().unregisterReceiver(delReceiver);
        getActivity().unregisterReceiver(serviceDataReceiver);
        mAddress="";
        longitude=0d;
        latitude=0d;
        imgUrl1="";
        imgUrl2="";
        scopeIds="";
    }

    class DelReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // Deletes by URL, so the extra must match the exact string held in the adapter list;
            // an empty or missing extra is ignored.
            if( !TextUtils.isEmpty(intent.getStringExtra("zhenhuixiu_photo_url")))
                localPhotoAdapter.delOne(intent.getStringExtra("zhenhuixiu_photo_url"));
        }
    }

    class ServiceDataReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // After a range arrives, the address row is also refreshed, picking up any location
            // stored in the static fields while the fragment was in the background.
            if(intent != null ){
                rangeName = intent.getStringExtra("rangeName");
                rangeId = intent.getStringExtra("rangeId");
                scop.setText(rangeName);
            }
            refreshAddress();
            }
    }

     /*
     * 更新当前位置
     */
    public void refreshAddress(){
        // The address is shown only when the view exists, the stored address is non-empty and both
        // coordinates are non-zero, so a position with latitude or longitude exactly 0 is never
        // displayed.
        if(address != null && !TextUtils.isEmpty(mAddress) && longitude != 0d && latitude != 0d){
            LogUtil.getLogger().d("mAddress=="+mAddress+"----longitude=="+longitude+"----latitude=="+latitude);
            address.setText(mAddress);
        }
    }
    /*
    * 信息录入验证
    *
    * */

    private void checkData(){
        // Checks run in order (address, then service range) and stop at the first gap with a
        // toast; with both set, attachments decide whether to upload first or submit directly.
        if( TextUtils.isEmpty(address.getText().toString())){
            CustomToast.showToast(getActivity(),"请选择地址");
        }else if(TextUtils.isEmpty(rangeId)){
            CustomToast.showToast(getActivity(),"请选择服务范围");
        }else if(localPhotoAdapter.lsg.size() > 0){
            // The chain starts at index 0 and moves forward only from callbacks, so uploads run
            // one after another, never in parallel.
            sb = new StringBuffer();
            sendFile(localPhotoAdapter.lsg,0);
        }else{
            sendVerifyInfo();
        }
    }

    /**
     * Handles one entry of the attachment list and then moves the chain on: to index imageIndex +
     * 1 if one exists, otherwise to sendVerifyInfo.
     */
    private void uploadFile(String imageUri, final int imageIndex, String type, final List<String> imgs) {
        // A URL starting with http is treated as already on the server; its id is taken from
        // qualificationMap and nothing is uploaded. A URL with no mapped id adds nothing to sb.
        if(imageUri.startsWith("http")){
            if(!TextUtils.isEmpty(qualificationMap.get(imageUri))){
                if(sb.toString().length()>0){
                    sb.append(",");
                }
                sb.append(qualificationMap.get(imageUri));
            }
            // For example, with three entries and imageIndex 2, 3 > 3 is false, so the form is
            // submitted.
            if(imgs.size() >  imageIndex+1){
                sendFile(imgs,imageIndex+1);
            }else{
                sendVerifyInfo();
            }
        }else{
            RequestParams params = getCommonParams();
            params.put("imgIndex",String.valueOf(imageIndex));
            params.put("uploadType",type);
            params.put("type","12");
            try{
                if(type.equals("1")){
                    params.put("uploadFile",new FileInputStream(imageUri.substring(7,imageUri.length())), UUID.randomUUID().toString(), "image/jpeg");
                }else {
                    params.put("uploadFile",new FileInputStream(imageUri), UUID.randomUUID().toString(), "audio/mp3");
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            MyHttpClient.post(getActivity(), "https://www.repair-app.example/wx/m/app2/addimg",params,new JsonHttpResponseHandler(){

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);

                    try {
                       LogUtil.getLogger().d(response.toString());
                        // Missing keys become empty strings, so a response without returnValue
                        // counts as a failed upload.
                        String returnValue = response.isNull("returnValue") ? "" : response.getString("returnValue");
                        String imgId = response.isNull("imgId")?"":response.getString("imgId");

                        // Only returnValue "1" adds the returned id to sb, with a comma before
                        // every id after the first, e.g. "12" then "12,15".
                        if(returnValue.equals("1")){
                                //上传文件成功后的操作
                                if(sb.toString().length()>0){
                                    sb.append(",");
                                }
                                sb.append(imgId);
                                if(imgs.size() >  imageIndex+1){
                                    sendFile(imgs,imageIndex+1);
                                }else{
                                    sendVerifyInfo();
                                }
                        }else{
                            // A rejected upload shows a toast and ends the chain here, so the form
                            // is not submitted and the user must press next again.
                            CustomToast.showToast(getActivity(), "图片上传失败，请重试");
                        }

                    }catch (Exception e){
                        // A parse error or other exception skips this file's id and carries on
                        // with the next entry, or submits if it was the last.
                        e.printStackTrace();
                        if(imgs.size() >  imageIndex+1){
                            sendFile(imgs,imageIndex+1);
                        }else{
                            sendVerifyInfo();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    // A network or HTTP failure also skips this file and continues the chain, so
                    // the submission can go ahead with fewer ids than attachments.
                    if(imgs.size() >  imageIndex+1){
                        sendFile(imgs,imageIndex+1);
                    }else{
                        sendVerifyInfo();
                    }
                }
            });
        }

    }

    /*
    * 每完成一次异步回调，都递归调用上传下一个文件
    *
    * */
    private void sendFile(List<String> imgs,int index){
        // The upload type is chosen by extension: paths ending in .mp3 are sent as type "2" audio,
        // everything else as type "1" JPEG.
        if(imgs.get(index).endsWith(".mp3")){
           uploadFile(imgs.get(index),index,"2",imgs);
        }else{
            uploadFile(imgs.get(index),index,"1",imgs);
        }
    }

    /**
     * Prefills the form from a stored user record; a null entity leaves every field unchanged.
     */
    public void fillData(UserInfoEntity entity){
        if(entity != null){
            name.setText(entity.getName());
            work.setText(entity.getCompanyName());
            address.setText(entity.getAddress());
            // Empty coordinate strings keep the current static values; non-empty ones are parsed
            // with Double.parseDouble.
            if(!TextUtils.isEmpty(entity.getLatitude())){
                 latitude=Double.parseDouble(entity.getLatitude());
            }
            if(!TextUtils.isEmpty(entity.getLongitude())){
                longitude=Double.parseDouble(entity.getLongitude());
            }
            // The range id is set from the record even when its label is empty, so checkData can
            // pass the range check without a visible label.
            rangeId = entity.getServiceRangeId();
            if(!TextUtils.isEmpty(entity.getServiceRangeLabel())){
                String rang = entity.getServiceRangeLabel();
                StringBuffer sbs = new StringBuffer();
                // Each comma-separated entry is a path joined by "->", and only its third segment
                // is shown, e.g. "A->B->C" shows C; entries with fewer than three segments would
                // throw.
                String[] rangArr = rang.split(",");
                int len = rangArr.length;
                for(int i=0;i<len;i++){
                    if(sbs.toString().length()>0){
                        sbs.append(",");
                    }
                    if(!TextUtils.isEmpty(rangArr[i])){
                        // A separator is added before the emptiness check, so the shown text keeps
                        // one comma per entry after the first.
                        sbs.append(rangArr[i].split("->")[2]);
                    }
                }
                scop.setText(sbs.toString());
            }
            // URLs and ids are parallel comma lists paired by position, so the i-th URL is mapped
            // to the i-th id for reuse by uploadFile.
            if(!TextUtils.isEmpty(entity.getQualificationUrls())){
                String[] imageUriArr = entity.getQualificationUrls().split(",");
                String[] imageIdsArr = entity.getQualificationIds().split(",");
                     if(imageUriArr != null && imageIdsArr != null){
                         // The loop length comes from the id list, so the URL list must have at
                         // least as many entries as the id list.
                         int len = imageIdsArr.length;
                          for(int i=0;i< len;i++){
                              if(!TextUtils.isEmpty(imageUriArr[i])){
                                  localPhotoAdapter.addOne(imageUriArr[i]);
                                  qualificationMap.put(imageUriArr[i],imageIdsArr[i]);
                              }
                          }
                     }
            }
        }
    }

}
