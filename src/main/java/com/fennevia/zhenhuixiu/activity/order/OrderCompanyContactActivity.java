/*
 * Shows a paged, searchable list of company customer contacts loaded from the server, and lets the
 * user either pick one or add a new one through a dialog. onCreate loads page 1 and, in parallel,
 * the provider ("join company") list that the add dialog offers. Pull-down, pull-up and typing in
 * the search box all call getContactList with the shared pageNo, and fillView either replaces or
 * appends rows depending on that page number. Picking a row broadcasts the chosen ContactEntity
 * and finishes. A successful add reloads page 1. mServiceIdList and serverArr are index-aligned,
 * and mjoinId/mjoinName hold the preselected provider.
 */
package com.fennevia.zhenhuixiu.activity.order;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telrolin.widget.CustomToast;
import com.telrolin.widget.dialog.AddContactDialogBuilder;
import com.telrolin.widget.dialog.Effectstype;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.CommonActivity;
import com.fennevia.zhenhuixiu.activity.order.adapter.CompanyContactAdapter;
import com.fennevia.zhenhuixiu.activity.order.entity.ContactEntity;
import com.fennevia.zhenhuixiu.activity.user.entity.MyServicErangeEntity;
import com.fennevia.zhenhuixiu.http.MyHttpClient;
import com.fennevia.zhenhuixiu.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class OrderCompanyContactActivity extends CommonActivity {

    private PullToRefreshListView mainPullRefreshView;
    private TextView addContactBtn;
    private EditText searchEdittext;
    /**
     * Rebuilt by fillView whenever page 1 arrives; on later pages it is kept and rows are appended
     * to it.
     */
    CompanyContactAdapter mOrderScheduleAdapter;
    /**
     * True only while an addContact request is in flight; both response paths set it back to
     * false.
     */
    boolean isAdd = false;
    /**
     * 1-based page sent with every list request. Refresh, search and a successful add reset it to
     * 1, pull-up increments it, and fillView reads it to choose between replacing and appending.
     */
    int pageNo = 1;
    /**
     * Created in addContactDialog. The provider chooser and onActivityResult write into it, so
     * they expect the dialog to have been opened first.
     */
    AddContactDialogBuilder dialogBuilder;
    /**
     * Provider names, where index i matches mServiceIdList index i; stays null until
     * myServicErange succeeds.
     */
    String[] serverArr;
    List<String> mServiceIdList = new ArrayList<String>();
    /**
     * Preselected provider id; an empty value means nothing is preselected, and addContactDialog
     * then falls back to the first provider.
     */
    String mjoinId = "";
    String mjoinName = "";
    /**
     * serviceId comes from the launching intent and may be null; myServicErange matches it against
     * each entry's service id to preselect a provider.
     */
    String serviceId;
    String serviceClassId;
    String partnerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_contact);
        serviceId = getIntent().getStringExtra("serviceId");
        serviceClassId = getIntent().getStringExtra("serviceClassId");
        findTitle("企业客户列表");
        init();
        addClick();
        // Both startup requests run at once. Only the provider load passes isShow=false, so the
        // chooser is not opened now and the names are simply cached for the add dialog.
        getContactList(searchEdittext.getText().toString(), true);
        myServicErange(false);
    }

    private void init() {
        mainPullRefreshView = (PullToRefreshListView) findViewById(R.id.main_pull_refresh_view);
        // BOTH enables pull-down to reload and pull-up to load the next page.
        mainPullRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
        addContactBtn = (TextView) findViewById(R.id.add_contact_btn);
        searchEdittext = (EditText) findViewById(R.id.search_edittext);
    }

    private void addClick() {
        addContactBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addContactDialog();
            }
        });
        mainPullRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing the search text makes the reload return the unfiltered first page.
                searchEdittext.setText("");
                pageNo = 1;
                getContactList(searchEdittext.getText().toString(), true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is advanced before the request, so fillView sees pageNo > 1 and
                // appends.
                pageNo += 1;
                getContactList(searchEdittext.getText().toString(), true);
            }
        });
        searchEdittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit restarts at page 1 without a progress dialog, so the filtered results
                // replace the list as the user types.
                pageNo = 1;
                getContactList(searchEdittext.getText().toString(), false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mainPullRefreshView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("isContact", true);
                // The pull-to-refresh list counts its loading header as position 0, so the first
                // adapter row arrives as position 1.
                intent.putExtra("mContactEntity", mOrderScheduleAdapter.getItem(position - 1));
                // The pick is returned as a broadcast carrying isContact=true and the entity, not
                // through setResult; whatever registered for this action receives it.
                intent.setAction("service_range_sult");
                sendBroadcast(intent);
                finish();
            }
        });

    }

    private void fillView(List<ContactEntity> contactEntityList) {
        // Example: a page-1 response (fresh load or search) builds a new adapter, while a page-3
        // response calls addMore on the existing one.
        if (mOrderScheduleAdapter == null || pageNo == 1) {
            mOrderScheduleAdapter = new CompanyContactAdapter(this, contactEntityList);
            mainPullRefreshView.setAdapter(mOrderScheduleAdapter);
        } else {
            mOrderScheduleAdapter.addMore(contactEntityList);
            mOrderScheduleAdapter.notifyDataSetChanged();
        }
    }

    public void addContactDialog() {
        dialogBuilder = AddContactDialogBuilder.getInstance(this);
        dialogBuilder.setDrawRight(R.drawable.jiantou3);
        // Preselection order: first the provider matched by serviceId or chosen earlier, then the
        // first loaded provider. If neither exists, the id stays unset and the OK check asks the
        // user to choose.
        if (!TextUtils.isEmpty(mjoinId)) {
            dialogBuilder.setJoinCompanyId(mjoinId);
            dialogBuilder.setJoinCompanyName(mjoinName);
        } else if (serverArr != null && serverArr.length > 0) {
            dialogBuilder.setJoinCompanyId(mServiceIdList.get(0));
            dialogBuilder.setJoinCompanyName(serverArr[0]);
        }

        dialogBuilder
                .isCancelableOnTouchOutside(false)
                .withDuration(700)
                .setServerClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A null array means the provider list has not loaded yet, so it is
                        // fetched with isShow=true and the chooser opens once it arrives.
                        if (serverArr == null) {
                            myServicErange(true);
                        } else {
                            showSingleChoiceDialog(serverArr);
                        }
                        // Swaps the selector's right-hand icon; a pick in showSingleChoiceDialog
                        // sets it back to jiantou3.
                        dialogBuilder.setDrawRight(R.drawable.jiantou4);
                    }
                })
                .withEffect(Effectstype.SlideBottom)
                .setOkBtnClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The checks run in order (provider, company, contact name, phone), and
                        // only the first empty field is reported.
                        if (TextUtils.isEmpty(dialogBuilder.getJoinCompanyId())) {
                            CustomToast.showToast(OrderCompanyContactActivity.this, "请选择服务商");
                        } else if (TextUtils.isEmpty(dialogBuilder.getCompanyName())) {
                            CustomToast.showToast(OrderCompanyContactActivity.this, "公司名称不能为空");
                        } else if (TextUtils.isEmpty(dialogBuilder.getCompanyContact())) {
                            CustomToast.showToast(OrderCompanyContactActivity.this, "联系人姓名不能为空");
                        } else if (TextUtils.isEmpty(dialogBuilder.getCompanyPhone())) {
                            CustomToast.showToast(OrderCompanyContactActivity.this, "联系人电话不能为空");
                        } else {
                            String phone = dialogBuilder.getCompanyPhone();
                            // Example: " +86 138-0000-0000" is trimmed, then spaces, dashes and
                            // "+86" are removed, giving "13800000000".
                            phone = phone.trim().replace(" ", "").replace("-", "").replace("+86", "");
                            addContact(dialogBuilder.getCompanyName(), dialogBuilder.getCompanyContact(), phone, dialogBuilder.getJoinCompanyId());
                        }
                    }
                });
        dialogBuilder.setCompanyTelClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system phone picker; the chosen number and name come back through
                // onActivityResult.
                getContact();
            }
        });
        dialogBuilder.setCompanyTelDraw(R.drawable.order_company_contact_add);
        dialogBuilder.show();
    }

    /**
     * 显示服务商单选对话框，点击选项后关闭
     */
    private void showSingleChoiceDialog(final String[] single_list) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Item 0 is always shown checked, whatever was picked before. which indexes both
        // single_list and mServiceIdList.
        builder.setSingleChoiceItems(single_list, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The choice is stored on the activity too, so reopening the add dialog preselects
                // it.
                mjoinName = single_list[which];
                mjoinId = mServiceIdList.get(which);
                dialogBuilder.setJoinCompanyId(mServiceIdList.get(which));
                dialogBuilder.setJoinCompanyName(single_list[which]);
                dialogBuilder.setDrawRight(R.drawable.jiantou3);
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * mPartnerId is the selected provider id and is sent as partnerId, alongside the serviceId and
     * serviceClassId taken from the intent.
     */
    private void addContact(String companyName, String name, String phone, String mPartnerId) {
        isAdd = true;
        showProgress();
        RequestParams params = getCommonParams();
        params.put("companyName", companyName);
        params.put("name", name);
        params.put("phone", phone);
        params.put("serviceId", serviceId);
        params.put("serviceClassId", serviceClassId);
        params.put("partnerId", mPartnerId);
        MyHttpClient.post(this, "https://repair-service.example/wx/m/app2/addnewcustomer", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                hideProgress();
                isAdd = false;
                try {
                    LogUtil.getLogger().d(response.toString());
                    // "1" means the customer was added: the dialog closes, the search is cleared
                    // and page 1 reloads with a progress dialog. Any other value shows the
                    // server's tipMsg.
                    if (response.getString("returnValue").equals("1")) {
                        dialogBuilder.dismiss();
                        searchEdittext.setText("");
                        pageNo = 1;
                        getContactList(searchEdittext.getText().toString(), true);
                        CustomToast.showToast(OrderCompanyContactActivity.this, "添加成功");
                    } else {
                        CustomToast.showToast(OrderCompanyContactActivity.this, response.getString("tipMsg"));
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                hideProgress();
                isAdd = false;
                CustomToast.showToast(OrderCompanyContactActivity.this, "添加联系人失败");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A non-JSON failure body is routed to the JSON overload, so both failure kinds
                // hide progress and show the same toast.
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });
    }

    /**
     * key filters the list and is sent with the current pageNo. isShow only decides whether a
     * progress dialog appears; hideProgress is called on every response.
     */
    private void getContactList(String key, boolean isShow) {
        if (isShow) {
            showProgress();
        }
        RequestParams params = getCommonParams();
        params.put("key", key);
        params.put("pageNo", pageNo);
        MyHttpClient.post(this, "https://repair-service.example/wx/m/app2/mycustomer", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                hideProgress();
                try {
                    LogUtil.getLogger().d(response.toString());
                    // infoList is a JSON array string parsed with fastjson into ContactEntity
                    // rows.
                    List<ContactEntity> contactEntityList = com.alibaba.fastjson.JSONObject.parseArray(response.getString("infoList"), ContactEntity.class);
                    fillView(contactEntityList);
                } catch (Exception e) {

                }
                // Called outside the try block so the pull indicator stops even when parsing
                // throws.
                mainPullRefreshView.onRefreshComplete();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                hideProgress();
                mainPullRefreshView.onRefreshComplete();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });
    }

    public void myServicErange(final boolean isShow) {
        // Progress is shown even when isShow is false; isShow only controls whether the chooser
        // opens after loading.
        showProgress();
        MyHttpClient.post(this, "https://repair-service.example/wx/m/app2/myservicerange", getCommonParams(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                hideProgress();
                try {
                    LogUtil.getLogger().d(response.toString());
                    List<String> mServiceNameList = new ArrayList<String>();
                    List<MyServicErangeEntity> mErangeEntityList = com.alibaba.fastjson.JSONObject.parseArray(response.getString("infoList"), MyServicErangeEntity.class);
                    for (int i = 0; i < mErangeEntityList.size(); i++) {
                        // Only entries whose service id starts with "1|" and whose joinType is not
                        // "0" are offered as providers.
                        if (mErangeEntityList.get(i).getServiceId().startsWith("1|")
                                && !mErangeEntityList.get(i).getJoinType().equals("0")) {
                            // Duplicate provider ids are skipped, so the id and name lists grow
                            // together and stay index-aligned.
                            if (i == 0) {
                                mServiceIdList.add(mErangeEntityList.get(i).getJoinCompanyId());
                                mServiceNameList.add(mErangeEntityList.get(i).getJoinCompanyName());
                            } else {
                                if (!mServiceIdList.contains(mErangeEntityList.get(i).getJoinCompanyId())) {
                                    mServiceIdList.add(mErangeEntityList.get(i).getJoinCompanyId());
                                    mServiceNameList.add(mErangeEntityList.get(i).getJoinCompanyName());
                                }
                            }
                            // Among qualifying entries, the last one whose service id equals the
                            // intent's serviceId becomes the preselected provider.
                            if (!TextUtils.isEmpty(serviceId) && serviceId.equals(mErangeEntityList.get(i).getServiceId())) {
                                mjoinId = mErangeEntityList.get(i).getJoinCompanyId();
                                mjoinName = mErangeEntityList.get(i).getJoinCompanyName();
                            }
                        }
                    }
                    // The array is sized from the id list and filled from the name list; this
                    // relies on both lists growing in step above.
                    serverArr = new String[mServiceIdList.size()];
                    serverArr = mServiceNameList.toArray(serverArr);
                    if (isShow) {
                        showSingleChoiceDialog(serverArr);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // Both failure overloads end here, since the JSON overload forwards with a null
                // body.
                hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                onFailure(statusCode, headers, (String) null, throwable);
            }
        });
    }

    private void getContact() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Limits the picker to individual phone-number rows, so the returned URI points at a
        // single number.
        intent.setType("vnd.android.cursor.item/phone_v2");
        // Request code 1 is not checked later; onActivityResult acts on any result that carries
        // data.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            Uri uri = data.getData();
            if (uri != null) {
                // For phone rows, "data1" holds the number and "display_name" the contact's name;
                // the column order fixes the indexes 0 and 1 used below.
                Cursor cursor = this.getContentResolver().query(uri, new String[]{"data1", "display_name"},
                        null, null, null);
                if (cursor != null) {
                    // If the cursor had several rows, the last one would overwrite the earlier
                    // ones in the dialog.
                    while (cursor.moveToNext()) {
                        // Same cleanup as the OK button, without the trim: "138-0000-0000" becomes
                        // "13800000000".
                        String number = cursor.getString(0).replace(" ", "").replace("-", "").replace("+86", "");
                        // The contact's display name fills the dialog's contact-person field.
                        dialogBuilder.setCompanyContact(cursor.getString(1));
                        dialogBuilder.setCompanyPhone(number);
                    }
                    cursor.close();
                }
            }
        }
    }

}
