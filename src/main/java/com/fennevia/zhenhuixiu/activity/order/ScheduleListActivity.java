/*
 * Shows a paged, pull-to-refresh list of orders fetched from the server, and opens an order's
 * details when a row is tapped. onCreate binds the view and listeners, then loads page 1.
 * Pull-down resets currentPage to 1 and pull-up increments it before getOrderList posts the
 * request. The response handler parses the JSON into OrderInfoListEntity, and fillView either
 * replaces the adapter or appends to it. currentPage is the state shared by the listeners, the
 * request and fillView, and it is rolled back when a request fails.
 */
package com.fennevia.zhenhuixiu.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.CommonActivity;
import com.fennevia.zhenhuixiu.activity.order.adapter.OrderScheduleAdapter;
import com.fennevia.zhenhuixiu.entity.OrderInfoListEntity;
import com.fennevia.zhenhuixiu.http.MyHttpClient;
import com.fennevia.zhenhuixiu.utils.LogUtil;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class ScheduleListActivity extends CommonActivity {

	private PullToRefreshListView mainPullRefreshView;
	/**
	 * Page sent as pageNo, starting at 1; the value 1 also tells fillView to replace the list
	 * rather than append to it.
	 */
	int currentPage =1;
	OrderScheduleAdapter mOrderScheduleAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule_list);
		findTitle("我的客户订单");
		init();
		addClick();
		getOrderList();
	}

	private void init() {
		mainPullRefreshView = (PullToRefreshListView) findViewById(R.id.main_pull_refresh_view);
	}

	private void addClick() {
		mainPullRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				currentPage =1;
				getOrderList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				currentPage++;
				getOrderList();
			}
		});
		mainPullRefreshView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(ScheduleListActivity.this, OrderDetailsActivityold.class);
				// One is subtracted because the pull-to-refresh list counts its header row in
				// position, so the row at position 1 is adapter item 0.
				intent.putExtra("orderId", mOrderScheduleAdapter.getItem(position-1).getOrderId());
				intent.putExtra("viewRoleId", "1");
				startActivity(intent);
			}
		});
	}


	private void fillView(List<OrderInfoListEntity.InfoListEntity> infoList) {
		// The null check covers a later page arriving before any adapter exists, for example after
		// the first load failed and the user pulled up.
		if (mOrderScheduleAdapter == null  || currentPage == 1){
			mOrderScheduleAdapter = new OrderScheduleAdapter(this,infoList);
			mainPullRefreshView.setAdapter(mOrderScheduleAdapter);
		}else{
			mOrderScheduleAdapter.addMore(infoList);
			mOrderScheduleAdapter.notifyDataSetChanged();
		}

	}

	private void getOrderList(){
		showProgress();
		RequestParams params = getCommonParams();
		params.put("pageNo", String.valueOf(currentPage));
		params.put("type","9");
		MyHttpClient.post(this, "https://www.repair.example/wx/m/app2/orderlist", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					LogUtil.getLogger().d(response.toString());
					// Any parse error or null list is caught here, so onRefreshComplete and
					// hideProgress below still run.
					OrderInfoListEntity entity = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), OrderInfoListEntity.class);
					fillView(entity.getInfoList());
				}catch(Exception e){
					e.printStackTrace();
				}
				mainPullRefreshView.onRefreshComplete();
				hideProgress();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				mainPullRefreshView.onRefreshComplete();
				hideProgress();
				// Undoes the pull-up increment so the same page is asked for again; e.g. loading
				// page 3 fails, currentPage returns to 2, and the next pull-up requests 3 again.
				if (currentPage > 1) {
					currentPage--;
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// Failures with a plain-text body are routed to the JSONObject overload, so
				// cleanup and page rollback live in one place.
				onFailure(statusCode, headers, throwable, (JSONObject) null);
			}
		});
	}



}
