/*
 * Collects a worker's identity and work details and submits them as an authentication request. On
 * open it either prefills every field from a UserInfoEntity passed as the "userInfo" extra, or,
 * when there is none, shows only the phone number decrypted from the stored login name. Avatar and
 * ID-card images are picked through a popup menu, shown at once, and uploaded straight away; the
 * image ids the server returns are kept in fields for the final request. The work address comes
 * back through onActivityResult, the service range through a broadcast receiver, and the
 * experience from a list dialog. Submit validates the fields in a fixed order before toAuth posts
 * them.
 */
package com.fennevia.zhenhuixiu.activity.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrolin.util.bitmap.Options;
import com.telrolin.widget.CustomToast;
import com.telrolin.widget.dialog.Effectstype;
import com.telrolin.widget.dialog.NiftyDialogBuilder;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.altetra.pmc.PopupMenuCompat;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.AddressChoiceActivity;
import com.fennevia.zhenhuixiu.activity.CommonActivity;
import com.fennevia.zhenhuixiu.activity.ServiceRangeActivity;
import com.fennevia.zhenhuixiu.activity.WebActivity;
import com.fennevia.zhenhuixiu.entity.CommonEntity;
import com.fennevia.zhenhuixiu.entity.UserInfoEntity;
import com.fennevia.zhenhuixiu.http.MyHttpClient;
import com.fennevia.zhenhuixiu.utils.EncrypAES;
import com.fennevia.zhenhuixiu.utils.HexTransfer;
import com.fennevia.zhenhuixiu.utils.LogUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.security.InvalidKeyException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import org.apache.http.Header;
import org.json.JSONObject;

public class AuthActivity extends CommonActivity {

    private ImageView userPhoto;
    private ImageView userIdcardImage;
    private TextView phone;
    private TextView workExperience;
    private TextView serviceType;
    private TextView workAddress;
    private EditText name;
    private EditText idcard;
    private TextView protocol;
    private CheckBox checkBox;
    private Button submit;
    private RelativeLayout idCardLayout;
    private UserInfoEntity entity;
    private RelativeLayout workExperienceLayout;
    private RelativeLayout workAddressLayout;

    /**
     * Set to "userPhoto" or "userIdcardImage" by the image click handlers before the popup opens.
     * Both showPopu and onReturnImageUri read it to pick the capture arguments, the target view
     * and the upload type, so it must be set before the menu is shown.
     */
    private String currentImage = "";
    /**
     * Server-side image ids, either copied from the entity or set by a successful upload. An empty
     * string means no image yet, and submit refuses to proceed until both are non-empty.
     */
    private String userPhotoId = "";
    private String userIdCardId = "";
    /**
     * Ids that toAuth sends in place of the visible labels. addressId comes from the address
     * picker result or the entity, and rangeId/rangeName come from the broadcast or the entity.
     */
    private String addressId = "";
    private String rangeName = "";
    private String rangeId = "";

    /**
     * Created together with the activity, registered in onStart and unregistered in onDestroy.
     */
    private ServiceRangeReceiver srr = new ServiceRangeReceiver();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth);
        // Null when the caller passed no "userInfo" extra; fillView branches on this.
        entity = (UserInfoEntity)getIntent().getSerializableExtra("userInfo");
        // findView must run first because fillView and addListener both dereference the views it
        // looks up.
        findView();
        fillView();
        addListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only broadcasts with exactly this action string reach the receiver, so a sender must use
        // the same spelling.
        registerReceiver(srr,new IntentFilter("service_range_sult"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(srr);
    }

    private void findView() {
        findTitle();
        userPhoto = (ImageView)findViewById(R.id.user_image);
        userIdcardImage = (ImageView)findViewById(R.id.user_idcard_image);

        name = (EditText)findViewById(R.id.order_contact);
        idcard = (EditText)findViewById(R.id.order_idcard);
        phone = (TextView)findViewById(R.id.user_phone);
        workExperience = (TextView)findViewById(R.id.work_experience);
        workAddress = (TextView)findViewById(R.id.work_address);
        serviceType = (TextView)findViewById(R.id.service_type);
        protocol = (TextView)findViewById(R.id.protocol);
        checkBox = (CheckBox)findViewById(R.id.checkbox);
        idCardLayout = (RelativeLayout)findViewById(R.id.user_idcard_image_layout);
        workExperienceLayout = (RelativeLayout)findViewById(R.id.work_experience_layout);
        workAddressLayout = (RelativeLayout)findViewById(R.id.work_address_layout);

        submit = (Button)findViewById(R.id.make_order);
        title.setText("认证");
        String html = "我已阅读并已同意<font color=#fb0200>好帮手维修平台协议</font>";
        // Html.fromHtml interprets the font tag, so the agreement name in the checkbox text is
        // drawn in red.
        protocol.setText(Html.fromHtml(html));

    }

    private void fillView() {
        // With an entity, the ids are copied as well as the labels. A user who does not re-pick
        // images or choices can therefore still pass validation and resubmit the existing ones.
        if (entity!=null) {
            mImageLoader.displayImage(entity.getHeadImgUrl(),userPhoto, Options.circularOptions);
            mImageLoader.displayImage(entity.getIdCardImgUrl(),userIdcardImage, Options.options);
            name.setText(entity.getName());
            idcard.setText(entity.getIdCardNo());
            phone.setText(entity.getPhone());
            workExperience.setText(entity.getWorkExperience());
            workAddress.setText(entity.getWorkLocationLabel());
            serviceType.setText(entity.getServiceRangeLabel());
            userPhotoId = entity.getHeadImgId();
            userIdCardId = entity.getIdCardImgId();
            addressId = entity.getWorkLocationId();
            rangeId = entity.getServiceRangeId();
            rangeName = entity.getServiceRangeLabel();
        }
        else {
            // Without an entity only the phone is filled. The stored login name is a hex string
            // that is turned into bytes, AES-decrypted and read as text using the platform default
            // charset. If decryption throws, the exception is printed and the phone view stays
            // empty.
            String loginName = this.getCoreApplication().getPreferenceConfig().getString("loginname","");
            try {
                EncrypAES encryp = EncrypAES.getInstance();
                String phoneStr = new String(encryp.Decryptor(HexTransfer.hexStr2ByteArr(loginName)));
                phone.setText(phoneStr);
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
            } catch (BadPaddingException e) {
                e.printStackTrace();
            }
        }
    }

    private void addListener() {
        userPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records which image is being changed before the popup appears, because the menu
                // callback and the image callback both depend on it.
                currentImage = "userPhoto";
                showPopu(v);
            }
        });

        idCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentImage = "userIdcardImage";
                showPopu(v);
            }
        });

        workExperienceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });

        workAddressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AuthActivity.this, AddressChoiceActivity.class);
                // Request code 109 is the value onActivityResult checks for to recognise the
                // address picker.
                startActivityForResult(intent, 109);
            }
        });

        serviceType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AuthActivity.this,ServiceRangeActivity.class);
                // Started without a request code; the chosen range arrives through
                // ServiceRangeReceiver, not through onActivityResult.
                startActivity(intent);
            }
        });

        protocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AuthActivity.this, WebActivity.class);
                intent.putExtra("titleName", "好帮手维修平台协议");
                // The name is read at click time and URL-encoded, so spaces or non-ASCII
                // characters in the edit text cannot break the query string.
                intent.putExtra("serverUrl", "https://www.service-host.example/wx/m/app2/xieyi?userName=" + Uri.encode(name.getText().toString()));
                intent.putExtra("showBottom", false);
                startActivity(intent);
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: avatar id, name, ID number, ID-card image id,
                // experience, service type, address, then the agreement box. The first failure
                // shows its toast and stops. Name and ID number are trimmed, but the image ids are
                // only length-checked. For example, with everything filled but the box unchecked,
                // only the agreement toast appears and nothing is sent.
                if (userPhotoId.length()>0) {
                    if (name.getText().toString().trim().length()>0) {
                        if (idcard.getText().toString().trim().length()>0) {
                            if (userIdCardId.length()>0) {
                                if (workExperience.getText().toString().trim().length()>0) {
                                    if (serviceType.getText().toString().trim().length()>0) {
                                        if (workAddress.getText().toString().trim().length()>0) {
                                            if (checkBox.isChecked()) {
                                                toAuth();
                                            }
                                            else {
                                                CustomToast.showToast(AuthActivity.this, "只有阅读并同意<<好帮手服务协议>>,才能申请认证");
                                            }
                                        }
                                        else {
                                            CustomToast.showToast(AuthActivity.this, "请选择工作区域");
                                        }
                                    }
                                    else {
                                        CustomToast.showToast(AuthActivity.this,"请选择服务范围");
                                    }
                                }
                                else {
                                    CustomToast.showToast(AuthActivity.this, "请选择工作经验");
                                }
                            }
                            else {
                                CustomToast.showToast(AuthActivity.this, "请上传证件照");
                            }
                        }
                        else {
                            CustomToast.showToast(AuthActivity.this, "请输入身份证号");
                        }
                    }
                    else {
                        CustomToast.showToast(AuthActivity.this, "请输入姓名");
                    }
                }
                else {
                    CustomToast.showToast(AuthActivity.this, "请上传头像");
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code is accepted as long as data is present. The label is shown to the user,
        // while locationId is kept for the request.
        if (requestCode == 109 && data != null) {
            LogUtil.getLogger().d(data.getStringExtra("workAddress"));
            LogUtil.getLogger().d(data.getStringExtra("locationId"));

            workAddress.setText(data.getStringExtra("workAddress"));
            addressId = data.getStringExtra("locationId");
        }
    }

    private void showPopu(View view) {
        PopupMenuCompat menu = PopupMenuCompat.newInstance(this, view);
        menu.inflate(R.menu.setting_bg);
        menu.setOnMenuItemClickListener(new PopupMenuCompat.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {

                if (currentImage.equals("userPhoto")) {
                    // Menu items are matched by their title text ("拍照" for camera, "相册" for
                    // album). The avatar passes true, 100, 100 and the ID card passes false, 480,
                    // 800 to the same helpers.
                    if (menuItem.getTitle().equals("拍照")) {
                        doCamera(true, 100, 100);
                    } else if (menuItem.getTitle().equals("相册")) {
                        doGallery(true, 100, 100);
                    }
                }
                else if (currentImage.equals("userIdcardImage")) {
                    if (menuItem.getTitle().equals("拍照")) {
                        doCamera(false, 480, 800);
                    } else if (menuItem.getTitle().equals("相册")) {
                        doGallery(false, 480, 800);
                    }
                }
                // Returning false reports the click as not consumed by this listener.
                return false;
            }
        });
        menu.show();
    }

    @Override
    public void onReturnImageUri(String path) {
        super.onReturnImageUri(path);
        // A null path means no image came back, so nothing is shown or uploaded. Type "11" marks
        // the avatar and "12" the ID card, the same codes uploadFile's success handler switches
        // on.
        if (path != null) {
            LogUtil.getLogger().d(path);
            if (currentImage.equals("userPhoto")) {
                ImageLoader.getInstance().displayImage(path, userPhoto, Options.circularOptions);
                // The preview is displayed before the upload completes; userPhotoId changes only
                // if the server reports success, so a failed upload leaves the old id in place.
                uploadFile(path,"11");
            }
            else if (currentImage.equals("userIdcardImage")) {
                ImageLoader.getInstance().displayImage(path, userIdcardImage, Options.options);
                uploadFile(path,"12");
            }
        }
    }

    private void showDialog() {
        // Builds 13 labels: the loop gives "1年" through "10年" (i from 0 to 9, plus one), then
        // three open-ended entries are appended.
        final List<String> years = new ArrayList<String>();
        for (int i = 0;i<10;i++) {
            years.add((i+1)+"年");
        }
        years.add("10年以上");
        years.add("15年以上");
        years.add("20年以上");
        final LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.single_list, null);
        ListView view = (ListView)layout.findViewById(R.id.mylistview);
        view.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return years.size();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Each row is inflated from the item layout and shows the label at its position;
                // getItem and getItemId are not used by this dialog.
                View v = inflater.inflate(R.layout.single_list_item, null);
                TextView name = (TextView)v.findViewById(R.id.item_birth);
                name.setText(years.get(position));
                return v;
            }
        });
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
        dialogBuilder.withTitle(null).withTitleColor("#ffae00").withMessage(null).isCancelableOnTouchOutside(true)
                .isCancelable(true).withDuration(700).withEffect(Effectstype.SlideBottom).setCustomView(layout,this).show();
        // The listener is attached after show, but it is already in place before any tap. Picking
        // position 10, for instance, writes "10年以上" into workExperience and closes the dialog.
        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                workExperience.setText(years.get(position));
                dialogBuilder.dismiss();
            }
        });
    }

    private void uploadFile(String imageUri, final String type) {
        RequestParams params = getCommonParams();
        // Tells the server which kind of image this is, using the same "11"/"12" codes checked in
        // onSuccess.
        params.put("type", type);
        // The part is sent under a random UUID filename with the image/jpeg content type. If the
        // file cannot be opened, the exception is printed and the request is still posted.
        try {
            // strip the "file://" scheme to get the local path
            params.put("uploadFile", new FileInputStream(imageUri.substring(7,imageUri.length())), UUID.randomUUID().toString(), "image/jpeg");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        MyHttpClient.post(AuthActivity.this,"https://www.service-host.example/wx/m/app2/addimg",params,new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    LogUtil.getLogger().d(response.toString());
                    // Missing keys are read as empty strings, so a response without returnValue
                    // falls into the failure branch.
                    String returnStr = response.isNull("returnValue")?"":response.getString("returnValue");
                    String imgUrl = response.isNull("imgUrl")?"":response.getString("imgUrl");
                    String imgId = response.isNull("imgId")?"":response.getString("imgId");
                    if (returnStr.equals("1")) {
                        if (type.equals("11")) {
                            // Only the avatar's URL is also saved in preferences, under
                            // "userphoto". The ID card keeps just its id.
                            getCoreApplication().getPreferenceConfig().setString("userphoto",imgUrl);
                            userPhotoId = imgId;
                            CustomToast.showToast(AuthActivity.this, "头像上传成功");
                        }
                        else if (type.equals("12")) {
                            userIdCardId = imgId;
                            CustomToast.showToast(AuthActivity.this, "证件照上传成功");
                        }
                    }
                    else {
                        if (type.equals("11")) {
                            CustomToast.showToast(AuthActivity.this, "头像上传失败");
                        }
                        else if (type.equals("12")) {
                            CustomToast.showToast(AuthActivity.this, "证件照上传失败");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });
    }

    private void toAuth() {
        // The progress indicator is hidden on success and in both failure overloads, so every
        // outcome of the request clears it.
        showProgress();
        RequestParams params = getCommonParams();
        params.put("phone", phone.getText().toString());
        params.put("name", name.getText().toString());
        params.put("idCardNo", idcard.getText().toString());
        params.put("idCardImg", userIdCardId);
        params.put("imgId", userPhotoId);
        params.put("workExperience", workExperience.getText().toString());
        // Ids rather than the displayed labels are sent for range and areas. The experience,
        // however, is sent as its visible text, such as "3年".
        params.put("serviceRange", rangeId);
        params.put("workAreas", addressId);
        MyHttpClient.post(AuthActivity.this,"https://www.service-host.example/wx/m/app2/authentication",params,new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                hideProgress();
                try {
                    LogUtil.getLogger().d(response.toString());
                    // The response is reparsed with fastjson into CommonEntity. A returnValue of
                    // "1" shows a success toast and closes the activity; any other value keeps the
                    // form open for another try.
                    CommonEntity entity = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), CommonEntity.class);
                    if (entity.getReturnValue().equals("1")) {
                        CustomToast.showToast(AuthActivity.this, "申请认证提交成功");
                        finish();
                    }
                    else {
                        CustomToast.showToast(AuthActivity.this, "申请认证提交失败");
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
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // String-body failures are routed to the JSON overload with a null body, so
                // hideProgress runs for both failure kinds.
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });
    }

    /**
     * An inner (non-static) class, so it writes the enclosing activity's range fields and view
     * directly. A null intent is ignored, and the received id replaces whatever the entity
     * supplied.
     */
    public class ServiceRangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent!=null) {
                rangeName = intent.getStringExtra("rangeName");
                rangeId = intent.getStringExtra("rangeId");
                serviceType.setText(rangeName);
            }
        }

    }
}
