/*
 * Lists a customer's devices with paging, a name search and a group filter, and offers a two-level
 * service picker that leads to adding a device. getDeviceList sends pageNo, the search text, the
 * "employerId" extra and the chosen group id. Search, pull-down and group picks reset currentPage
 * to 1, and pull-up increments it. The group and service dialogs are built lazily: the first
 * button click fetches their data, and later clicks reopen the built dialog. For services,
 * resloveServiceType splits the response into parent types and a map from parent id to children;
 * the left pane lists parents, the right pane lists the selected parent's children, and a
 * right-pane pick opens AddDeviceActivity.
 */
package com.fennevia.zhenhuixiu.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.CommonActivity;
import com.fennevia.zhenhuixiu.activity.login.entity.ServerAllEntity;
import com.fennevia.zhenhuixiu.activity.order.adapter.DeviceTypeItemAdapter;
import com.fennevia.zhenhuixiu.activity.order.adapter.UserDeviceItemAdapter;
import com.fennevia.zhenhuixiu.activity.order.entity.DeviceTypeEntity;
import com.fennevia.zhenhuixiu.activity.order.entity.UserDeviceEntity;
import com.fennevia.zhenhuixiu.activity.order.view.DialogDeviceType;
import com.fennevia.zhenhuixiu.http.MyHttpClient;
import com.fennevia.zhenhuixiu.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class UserDeviceListActivity extends CommonActivity implements View.OnClickListener {

	private PullToRefreshListView mainPullRefreshView;
	private EditText deviceSearchEdt;
	Button groupBtn;
	/**
	 * Group filter sent with every list request; it is null until an item is picked in the group
	 * dialog.
	 */
	String mGroupId;

	/**
	 * Page number, starting at 1; the value 1 also makes fillView replace the adapter instead of
	 * appending to it.
	 */
	int currentPage = 1;

	UserDeviceItemAdapter userDeviceItemAdapter;
	DeviceTypeItemAdapter deviceGroupItemAdapter;
	DeviceTypeItemAdapter deviceServiceAdapter;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_device_list);
		findTitle("用户设备列表");
		init();
		addClick();
		getDeviceList();
	}

	private void init() {
		mainPullRefreshView = (PullToRefreshListView) findViewById(R.id.main_pull_refresh_view);
		deviceSearchEdt = (EditText) findViewById(R.id.user_device_search_edt);
		groupBtn = (Button) findViewById(R.id.user_device_type_btn);
	}

	private void addClick() {
		findViewById(R.id.user_device_type_btn).setOnClickListener(this);
		findViewById(R.id.user_device_add_btn).setOnClickListener(this);
		deviceSearchEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Fires on the keyboard's search action or on a hardware Enter key-down; key-up is
				// ignored, so one press loads only once. Returning true consumes the event.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN)) {
					// A new search starts again from page 1, so its results replace the old list.
					currentPage = 1;
					getDeviceList();
					return true;
				}
				return false;
			}
		});

		mainPullRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				currentPage = 1;
				getDeviceList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				currentPage++;
				getDeviceList();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.user_device_type_btn:
				// The first click fetches the groups, and showDeviceGroupDialog builds the dialog;
				// later clicks reopen that dialog with the data it already holds, without fetching
				// again.
				if (dialogDeviceGroup == null){
					getDeviceGroupList();
				}else {
					dialogDeviceGroup.show();
				}
				break;
			case R.id.user_device_add_btn:
				// Same lazy pattern: dialogServiceList is only assigned in showDeviceTypeDialog,
				// so a failed fetch leaves it null and the next click fetches again.
				if (dialogServiceList == null){
					getServerList();
				}else{
					dialogServiceList.show();
				}
				break;
		}

	}

	private void fillView(List<UserDeviceEntity> userDeviceEntityList) {
		if (userDeviceItemAdapter == null || currentPage == 1) {
			userDeviceItemAdapter = new UserDeviceItemAdapter(this, userDeviceEntityList);
			mainPullRefreshView.setAdapter(userDeviceItemAdapter);
		} else {
			userDeviceItemAdapter.addMore(userDeviceEntityList);
			userDeviceItemAdapter.notifyDataSetChanged();
		}

	}

	public void getDeviceList() {
		RequestParams params = getCommonParams();
		params.put("pageNo", currentPage);
		params.put("name", deviceSearchEdt.getText().toString());
		params.put("employerId", getIntent().getStringExtra("employerId"));
		params.put("groupId", mGroupId);
		MyHttpClient.post(this, "https://www.repair.example/wx/m/app2/employerDeviceList", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					LogUtil.getLogger().d(response.toString());
					// Only the "infoList" array is read; if the key is missing, getString throws,
					// the exception is caught, and the current list stays as it is.
					List<UserDeviceEntity> userDeviceEntityList = com.alibaba.fastjson.JSONObject.parseArray(response.getString("infoList"), UserDeviceEntity.class);
					fillView(userDeviceEntityList);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Placed after the try so the refresh indicator stops on every successful reply,
				// even one that fails to parse.
				mainPullRefreshView.onRefreshComplete();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				mainPullRefreshView.onRefreshComplete();
				// Rolls back the pull-up increment so the failed page is requested again;
				// currentPage never drops below 1.
				if (currentPage > 1) {
					currentPage--;
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// JSON-bodied failures are routed to the String overload, which holds the cleanup
				// and rollback.
				onFailure(statusCode, headers, (String) null, throwable);
			}
		});
	}


	/********************************************
	 * 设备分组列表弹窗
	 ***********************************************************/
	DialogDeviceType dialogDeviceGroup;

	public void getDeviceGroupList() {
		RequestParams params = getCommonParams();
		params.put("employerId", getIntent().getStringExtra("employerId"));
		MyHttpClient.post(this, "https://www.repair.example/wx/m/app2/employerDeviceGroupList", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					LogUtil.getLogger().d(response.toString());
					List<DeviceTypeEntity> userDeviceTypeList = com.alibaba.fastjson.JSONObject.parseArray(response.getString("infoList"), DeviceTypeEntity.class);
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

	private void showDeviceGroupDialog(List<DeviceTypeEntity> userDeviceTypeList) {
		if (dialogDeviceGroup != null) {
			dialogDeviceGroup = null;
		}
		dialogDeviceGroup = DialogDeviceType.getInstance(this);
		deviceGroupItemAdapter = new DeviceTypeItemAdapter(this, userDeviceTypeList);
		dialogDeviceGroup.setLeftAdapter(deviceGroupItemAdapter);
		dialogDeviceGroup.setLeftItemClick(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Labels the button with the chosen group, stores its id as the filter, then
				// reloads the list from page 1.
				groupBtn.setText(deviceGroupItemAdapter.getItem(position).getName());
				mGroupId =  deviceGroupItemAdapter.getItem(position).getId();
				dialogDeviceGroup.dismiss();
				currentPage = 1;
				getDeviceList();
			}
		});
		dialogDeviceGroup.show();
	}



	/********************************************
	 * 获取服务范围
	 ***********************************************************/

	private void getServerList() {
		showProgress();
		MyHttpClient.post(this, "https://www.repair.example/wx/m/app2/servicerange2", getCommonParams(), new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				hideProgress();
				try {
					ServerAllEntity serverAllEntity = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), ServerAllEntity.class);
					resloveServiceType(serverAllEntity);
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
				onFailure(statusCode, headers, throwable, (JSONObject) null);
			}
		});
	}
	DialogDeviceType dialogServiceList;
	/**
	 * Maps each parent service-type id to its child services. It is filled by resloveServiceType
	 * and read by the left-pane click and the first selection; a repeated parent id overwrites the
	 * earlier child list.
	 */
	HashMap<String,List<DeviceTypeEntity>> typeMap =new HashMap<>();
	private void resloveServiceType(ServerAllEntity serverAllEntity) {
		List<DeviceTypeEntity> parentTypeList = new ArrayList<>();
		// Parents are built from serviceTypeId and name, and children from serviceId and
		// serviceName, into the same DeviceTypeEntity shape so both panes can use
		// DeviceTypeItemAdapter.
		for (ServerAllEntity.InfoListEntity infoListEntity:serverAllEntity.getInfoList()) {
			DeviceTypeEntity entity = new DeviceTypeEntity();
			entity.setId(infoListEntity.getServiceTypeId());
			entity.setName(infoListEntity.getName());
			parentTypeList.add(entity);
			List<DeviceTypeEntity> subTypeList = new ArrayList<>();
			for (ServerAllEntity.InfoListEntity.SubInfoListEntity subInfoListEntity:infoListEntity.getSubInfoList()) {
				DeviceTypeEntity subTypeEntity = new DeviceTypeEntity();
				subTypeEntity.setId(subInfoListEntity.getServiceId());
				subTypeEntity.setName(subInfoListEntity.getServiceName());
				subTypeList.add(subTypeEntity);
			}
			typeMap.put(infoListEntity.getServiceTypeId(),subTypeList);
		}
		showDeviceTypeDialog(parentTypeList);
	}

	private void showDeviceTypeDialog(List<DeviceTypeEntity> parentTypeList) {
		dialogServiceList = DialogDeviceType.getInstance(this);
		deviceServiceAdapter = new DeviceTypeItemAdapter(this, parentTypeList);
		dialogServiceList.setLeftAdapter(deviceServiceAdapter);
		dialogServiceList.setLeftItemClick(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Marks the chosen parent; a parent with no children returns early and leaves the
				// right pane showing the previous list.
				deviceServiceAdapter.setLeftIndex(position);
				if (typeMap.get(deviceServiceAdapter.getItem(position).getId())==null || typeMap.get(deviceServiceAdapter.getItem(position).getId()).size()<=0)
					return;
				setSecondDeviceType(typeMap.get(deviceServiceAdapter.getItem(position).getId()));
			}
		});
		dialogServiceList.show();
		// Preselects the first parent and shows its children so the right pane is filled on open;
		// e.g. with parents A and B, A is marked and A's children appear on the right.
		if (parentTypeList!=null && parentTypeList.size()>0){
			deviceServiceAdapter.setLeftIndex(0);
			if (typeMap.get(deviceServiceAdapter.getItem(0).getId()) !=null)
				setSecondDeviceType(typeMap.get(deviceServiceAdapter.getItem(0).getId()));
		}

	}

	private void setSecondDeviceType(List<DeviceTypeEntity> userDeviceTypeList) {
		// Each call installs a new right-pane adapter and click listener for the current parent's
		// children.
		dialogServiceList.setRightAdapter(new DeviceTypeItemAdapter(this, userDeviceTypeList));
		dialogServiceList.setRightItemClick(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Records the chosen child on the parent adapter before closing the dialog.
				deviceServiceAdapter.setRightIndex(position);
				dialogServiceList.dismiss();
				// The launching intent is reused with only its target class changed, so every
				// extra this activity received is passed on to AddDeviceActivity; employerId is
				// put again under the same key with the same value.
				Intent intent = getIntent();
				intent.setClass(UserDeviceListActivity.this,AddDeviceActivity.class);
				intent.putExtra("employerId",getIntent().getStringExtra("employerId"));
				startActivity(intent);
			}
		});
	}
}
