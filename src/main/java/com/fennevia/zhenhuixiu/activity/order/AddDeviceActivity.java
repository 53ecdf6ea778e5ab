/*
 * Collects a new device's model, group, IMEI, invoice photos and remark for an order, then sends
 * them to the server. Taps on the text fields open pick lists. The model dialog has two levels:
 * the first level is fetched with no parent id, and each second-level list is fetched per parent
 * and cached in typeMap. Submit validates the fields, then uploads the photos one after another
 * through uploadFile and serverMediaId. Each returned media id is gathered in invoiceResId, and
 * addDevice runs once the last upload reports back. The shared state is mDeviceTypeId, mGroupId,
 * invoiceResId and the left/right selection indices kept on deviceTypeItemAdapter.
 */
package com.fennevia.zhenhuixiu.activity.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.telrolin.widget.CustomToast;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.redinput.datetimepickercompat.date.DatePickerDialog;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.common.activity.MediaActivity;
import com.fennevia.zhenhuixiu.activity.order.adapter.AddDevicePhotoAdapter;
import com.fennevia.zhenhuixiu.activity.order.adapter.DeviceTypeItemAdapter;
import com.fennevia.zhenhuixiu.activity.order.entity.DeviceTypeEntity;
import com.fennevia.zhenhuixiu.activity.order.entity.OrderEntity;
import com.fennevia.zhenhuixiu.activity.order.view.DialogDeviceType;
import com.fennevia.zhenhuixiu.activity.order.view.NoScroolGridView;
import com.fennevia.zhenhuixiu.http.MyHttpClient;
import com.fennevia.zhenhuixiu.utils.LogUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Screen built on MediaActivity, whose photo picking and uploading it drives through
 * onReturnImageUri and serverMediaId.
 */
public class AddDeviceActivity extends MediaActivity implements View.OnClickListener {

    private TextView addDeviceModelTxt, addDeviceStartDateTxt, addDeviceEndDateTxt, addDeviceTypeTxt;
    private NoScroolGridView addDeviceItemGridview;
    private EditText addDeviceBundleEdt, addDeviceRemarkEdt;
    AddDevicePhotoAdapter devicePhotoAdapter;

    DialogDeviceType dialogDeviceType, dialogDeviceGroup;
    DeviceTypeItemAdapter deviceTypeItemAdapter, deviceGroupItemAdapter;
    String mDeviceTypeId, mGroupId;
    /**
     * Maps a first-level type id to its second-level list, filled only when getDeviceTypeList runs
     * with a non-empty parentId. A repeat tap on the same left item reuses the list instead of
     * asking the server again.
     */
    HashMap<String, List<DeviceTypeEntity>> typeMap = new HashMap<String, List<DeviceTypeEntity>>();

    OrderEntity mOrderEntity;
    /**
     * Comma-joined media ids of the uploaded invoice photos, rebuilt from empty on every submit so
     * a retry does not append to ids from an earlier attempt.
     */
    StringBuffer invoiceResId = new StringBuffer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device);
        // getDeviceTypeList and addDevice both read service ids from this entity, so the screen
        // needs the "mOrderEntity" extra to be present.
        mOrderEntity = (OrderEntity) getIntent().getSerializableExtra("mOrderEntity");
        findTitle("添加设备", View.GONE, 0, "提交");
        init();
        addClick();
    }

    private void init() {
        addDeviceModelTxt = (TextView) findViewById(R.id.add_device_model_txt);
        addDeviceStartDateTxt = (TextView) findViewById(R.id.add_device_start_date_txt);
        addDeviceEndDateTxt = (TextView) findViewById(R.id.add_device_end_date_txt);
        addDeviceTypeTxt = (TextView) findViewById(R.id.add_device_type_txt);
        addDeviceItemGridview = (NoScroolGridView) findViewById(R.id.add_device_item_gridview);
        addDeviceBundleEdt = (EditText) findViewById(R.id.add_device_bundle_edt);
        addDeviceRemarkEdt = (EditText) findViewById(R.id.add_device_remark_edt);
        devicePhotoAdapter = new AddDevicePhotoAdapter(this);
        // The photo adapter asks for a new picture through this callback; the chosen picture comes
        // back through onReturnImageUri below.
        devicePhotoAdapter.setmIGetPhoto(new AddDevicePhotoAdapter.IGetPhoto() {
            @Override
            public void doGetPhoto() {
                showViewPopu(addDeviceItemGridview);
            }
        });
        addDeviceItemGridview.setAdapter(devicePhotoAdapter);
    }

    private void addClick() {
        addDeviceModelTxt.setOnClickListener(this);
        addDeviceStartDateTxt.setOnClickListener(this);
        addDeviceEndDateTxt.setOnClickListener(this);
        addDeviceTypeTxt.setOnClickListener(this);
        goText.setOnClickListener(this);
    }

    /**
     * Opens a picker preset to today and writes the chosen day as year-month-day with two-digit
     * month and day. The picker's month is zero-based, so monthOfYear 2 with dayOfMonth 5 becomes
     * "-03-05".
     */
    private void selectedDate(final TextView mTv) {
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog dialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
                mTv.setText(year + "-" + (monthOfYear + 1 < 10 ? "0" + (monthOfYear + 1) : (monthOfYear + 1)) + "-"
                        + (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show(getSupportFragmentManager(), "dateEndPicker");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.add_device_model_txt:
            // The first tap fetches the top-level list, and the dialog is built only when that
            // reply arrives. Later taps reopen the same dialog, so its list is not fetched again.
            if (dialogDeviceType == null) {
                getDeviceTypeList(null);
            } else {
                dialogDeviceType.show();
            }
            break;
        case R.id.add_device_start_date_txt:
            selectedDate(addDeviceStartDateTxt);
            break;
        case R.id.add_device_end_date_txt:
            selectedDate(addDeviceEndDateTxt);
            break;
        case R.id.add_device_type_txt:
            // Same lazy pattern for groups: the dialog exists only after the first successful
            // group fetch.
            if (dialogDeviceGroup == null) {
                getDeviceGroupList();
            } else {
                dialogDeviceGroup.show();
            }
            break;
        // The title bar's action text acts as the submit button.
        case R.id.goText:
            checkData();
            break;

        default:
            break;
        }
    }

    // 查询设备分类列表
    public void getDeviceTypeList(final String parentId) {
        // A null or empty parentId asks for top-level types and builds the dialog; any other value
        // fills the right column and caches the list. A parse error is printed and swallowed, and
        // a failed request does nothing beyond the parent handler, so in both cases no dialog
        // appears.
        RequestParams params = getCommonParams();
        params.put("parentId", parentId);
        params.put("serviceId", mOrderEntity.getServiceId());
        params.put("serviceClassId", mOrderEntity.getServiceClassId());
        MyHttpClient.post(this, "https://www.service.example/wx/m/app2/DeviceTypeList", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    LogUtil.getLogger().d(response.toString());
                    List<DeviceTypeEntity> userDeviceTypeList = com.alibaba.fastjson.JSONObject.parseArray(response.getString("infoList"),
                            DeviceTypeEntity.class);
                    if (TextUtils.isEmpty(parentId)) {
                        showDeviceTypeDialog(userDeviceTypeList);
                    } else {
                        typeMap.put(parentId, userDeviceTypeList);
                        setSecondDeviceType(userDeviceTypeList);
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

    // 查询设备组列表
    public void getDeviceGroupList() {
        RequestParams params = getCommonParams();
        // Groups are listed for the employer whose id came in the launching intent.
        params.put("employerId", getIntent().getStringExtra("employerId"));
        MyHttpClient.post(this, "https://www.service.example/wx/m/app2/employerDeviceGroupList", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    LogUtil.getLogger().d(response.toString());
                    List<DeviceTypeEntity> userDeviceTypeList = com.alibaba.fastjson.JSONObject.parseArray(response.getString("infoList"),
                            DeviceTypeEntity.class);
                    showDeviceGroupDialog(userDeviceTypeList);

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

    private void showDeviceTypeDialog(List<DeviceTypeEntity> userDeviceTypeList) {
        // Items in the left column are first-level types; the right column is filled per item by
        // setSecondDeviceType.
        dialogDeviceType = DialogDeviceType.getInstance(this);
        deviceTypeItemAdapter = new DeviceTypeItemAdapter(this, userDeviceTypeList);
        dialogDeviceType.setLeftAdapter(deviceTypeItemAdapter);
        dialogDeviceType.setLeftItemClick(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the cached children when present, otherwise fetches them. The left index is
                // set at once even while a fetch is still pending, and the right-click handler
                // reads that index to find the parent.
                if (typeMap.get(deviceTypeItemAdapter.getItem(position).getId()) != null) {
                    setSecondDeviceType(typeMap.get(deviceTypeItemAdapter.getItem(position).getId()));
                } else {
                    getDeviceTypeList(deviceTypeItemAdapter.getItem(position).getId());
                }
                deviceTypeItemAdapter.setLeftIndex(position);
            }
        });
        dialogDeviceType.show();
    }

    private void showDeviceGroupDialog(List<DeviceTypeEntity> userDeviceTypeList) {
        dialogDeviceGroup = DialogDeviceType.getInstance(this);
        deviceGroupItemAdapter = new DeviceTypeItemAdapter(this, userDeviceTypeList);
        dialogDeviceGroup.setLeftAdapter(deviceGroupItemAdapter);
        dialogDeviceGroup.setLeftItemClick(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a group sets the label and mGroupId and closes the dialog. checkData
                // never tests mGroupId, so a device can be sent with no group.
                addDeviceTypeTxt.setText(deviceGroupItemAdapter.getItem(position).getName());
                mGroupId = deviceGroupItemAdapter.getItem(position).getId();
                dialogDeviceGroup.dismiss();
            }
        });
        dialogDeviceGroup.show();
    }

    private void setSecondDeviceType(List<DeviceTypeEntity> userDeviceTypeList) {
        // The right column gets a fresh adapter, but both selection indices are stored on the left
        // adapter deviceTypeItemAdapter.
        dialogDeviceType.setRightAdapter(new DeviceTypeItemAdapter(this, userDeviceTypeList));
        dialogDeviceType.setRightItemClick(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                deviceTypeItemAdapter.setRightIndex(position);
                // The label joins the parent and child names with "*", for example "A*B". The
                // child is looked up through typeMap under the parent's id, which is filled before
                // this list is shown.
                addDeviceModelTxt.setText(deviceTypeItemAdapter.getItem(deviceTypeItemAdapter.getLeftIndex()).getName()
                        + "*"
                        + typeMap.get(deviceTypeItemAdapter.getItem(deviceTypeItemAdapter.getLeftIndex()).getId())
                                .get(deviceTypeItemAdapter.getRightIndex()).getName());
                // The stored id is the second-level type's id, which is the value checkData
                // requires and addDevice sends.
                mDeviceTypeId = typeMap.get(deviceTypeItemAdapter.getItem(deviceTypeItemAdapter.getLeftIndex()).getId())
                        .get(deviceTypeItemAdapter.getRightIndex()).getId();
                dialogDeviceType.dismiss();
            }
        });
    }

    private void checkData() {
        // Checks run in order: model, IMEI, at least one photo, remark. Only the first missing
        // item is reported, and nothing is sent until all four pass.
        if (TextUtils.isEmpty(mDeviceTypeId)) {
            CustomToast.showToast(this, "请选择设备型号");
        } else if (TextUtils.isEmpty(addDeviceBundleEdt.getText().toString())) {
            CustomToast.showToast(this, "请输入IMEI");
        } else if (devicePhotoAdapter.imageIdList.size() == 0) {
            CustomToast.showToast(this, "请上传发票");
        } else if (TextUtils.isEmpty(addDeviceRemarkEdt.getText().toString())) {
            CustomToast.showToast(this, "请输入备注");
        } else {
            showProgress();
            invoiceResId = new StringBuffer();
            // Starts the upload chain at index 0. The photo check above guarantees the list is not
            // empty.
            uploadFile(devicePhotoAdapter.imageIdList.get(0), 0);
        }
    }

    /**
     * Sent only after every photo has been uploaded, so invoiceResId holds the full list of ids.
     */
    public void addDevice() {
        RequestParams params = getCommonParams();
        params.put("employerId", getIntent().getStringExtra("employerId"));
        params.put("DeviceTypeId", mDeviceTypeId);
        params.put("groupId", mGroupId);
        params.put("IMEI", addDeviceBundleEdt.getText().toString());
        params.put("invoiceResId", invoiceResId.toString());
        params.put("description", addDeviceRemarkEdt.getText().toString());
        params.put("serviceId", mOrderEntity.getServiceId());
        MyHttpClient.post(this, "https://www.service.example/wx/m/app2/addEmployerDevice", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                hideProgress();
                try {
                    LogUtil.getLogger().d(response.toString());
                    // A returnValue of "1" means the server accepted the device, and the screen
                    // closes. Any other value, or a missing key, shows the failure toast.
                    if (response.getString("returnValue").equals("1")) {
                        CustomToast.showToast(AddDeviceActivity.this, "添加成功");
                        finish();
                    } else {
                        CustomToast.showToast(AddDeviceActivity.this, "添加失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CustomToast.showToast(AddDeviceActivity.this, "添加失败");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                hideProgress();
                CustomToast.showToast(AddDeviceActivity.this, "添加失败");
            }

            // Routes the JSON-error overload into the string overload so the progress indicator is
            // hidden and the failure toast shown either way.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                onFailure(statusCode, headers, (String) null, throwable);
            }
        });
    }

    @Override
    public void onReturnImageUri(String imageUri) {
        super.onReturnImageUri(imageUri);
        // The adapter's list is both what the grid shows and the queue that checkData and
        // serverMediaId upload from.
        devicePhotoAdapter.imageIdList.add(imageUri);
        devicePhotoAdapter.notifyDataSetChanged();
    }

    @Override
    protected void serverMediaId(String mediaId, int index, String imageUri) {
        super.serverMediaId(mediaId, index, imageUri);
        // A comma goes only between ids, so ids a, b and c give "a,b,c".
        if (invoiceResId.toString().length() > 0) {
            invoiceResId.append(",");
        }
        invoiceResId.append(mediaId);
        // The pre-increment moves on to the next photo. With three photos, index 0 uploads photo 1
        // and index 1 uploads photo 2. At index 2 the value becomes 3, which is not less than 3,
        // so addDevice runs.
        if (++index < devicePhotoAdapter.imageIdList.size()) {
            uploadFile(devicePhotoAdapter.imageIdList.get(index), index);
        } else {
            addDevice();
        }
    }
}
