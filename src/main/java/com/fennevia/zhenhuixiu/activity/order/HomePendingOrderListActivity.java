/*
 * Shows a paged, pull-to-refresh list of orders of the kind named by the "type" extra, fetched
 * from the server by getHistoryOrder and shown through MyAdapter. Pulling down, a
 * "historyOrderRefresh" broadcast or the first load resets currentPage to 1 and replaces the
 * adapter. Pulling up increments currentPage and appends the new page. The shared currentPage
 * counter is what tells fillAdapter whether to replace or append, so it must be updated before
 * each request and rolled back when a load-more request fails. Tapping a row opens the order
 * detail screen.
 */
package com.fennevia.zhenhuixiu.activity.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrolin.util.core.ListUtils;
import com.telrolin.util.core.TimeUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.CommonActivity;
import com.fennevia.zhenhuixiu.entity.OrderInfoListEntity;
import com.fennevia.zhenhuixiu.entity.OrderInfoListEntity.InfoListEntity;
import com.fennevia.zhenhuixiu.http.MyHttpClient;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 
 * 未处理的订单
 */
public class HomePendingOrderListActivity extends CommonActivity {

	private PullToRefreshListView listView;
	// adapter
	private MyAdapter myAdapter;
	/**
	 * One-based page number sent as "pageNo"; fillAdapter treats any value other than 1 as an
	 * append.
	 */
	private int currentPage = 1;
	private HistoryOrderRefreshReceiver historyOrderRefreshReceiver = new HistoryOrderRefreshReceiver();
	private TextView emptyInfo;
	/**
	 * Cached "yyyy-MM-dd" strings for today and the day before, filled lazily by initDataStr the
	 * first time they are read while empty.
	 */
	public static String TODAY_STR = "";
	public static String TOMORROW_STR = "";
	/**
	 * Sent as the "type" request parameter and also decides the "viewRoleId" passed to the detail
	 * screen.
	 */
	private String type = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_order_list);
		listView = (PullToRefreshListView) findViewById(R.id.main_pull_refresh_view);
		emptyInfo = (TextView) findViewById(R.id.empty_info);
		// Whatever the launching intent passes replaces the "0" default, including null when the
		// extra is absent.
		type = getIntent().getStringExtra("type");
		findTitle(getIntent().getStringExtra("title"));
		title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		getHistoryOrder(false);
		addListener();
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		registerReceiver(historyOrderRefreshReceiver, new IntentFilter("historyOrderRefresh"));
	}

	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(historyOrderRefreshReceiver);
	}

	class HistoryOrderRefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The page is reset before reloading so that fillAdapter builds a fresh adapter
			// instead of appending.
			currentPage = 1;
			getHistoryOrder(false);
		}
	}

	/**
	 * Chooses between replacing and appending by checking currentPage. A null list with
	 * currentPage 1 yields an empty adapter and the empty-info view. A null list on a later page
	 * goes to addMore, which ignores it and leaves the rows already loaded.
	 */
	private void fillAdapter(List<InfoListEntity> infoList) {

		if (myAdapter != null && currentPage != 1) {
			myAdapter.addMore(infoList);
		} else {
			myAdapter = new MyAdapter(this, infoList);
			listView.setAdapter(myAdapter);
		}
		// 当没有结果时，显示默认信息提示
		if (myAdapter == null || myAdapter.getCount() == 0) {
			// An adapter with no rows hides the list and shows the empty-info text instead.
			listView.setVisibility(View.GONE);
			emptyInfo.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.VISIBLE);
			emptyInfo.setVisibility(View.GONE);
		}
		// Hides the progress indicator that getHistoryOrder shows for first-page loads.
		hideProgress();
	}

	/**
	 * 添加listener
	 */
	private void addListener() {
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Both directions run a task that waits two seconds in the background and then
				// issues the request on the UI thread.
				new HeaderRefreshTask().execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				new FooterRefreshTask().execute();
			}
		});
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(HomePendingOrderListActivity.this, OrderDetailsActivityold.class);
				// The adapter index is one less than the list position, matching the extra row the
				// pull-to-refresh list places above the first item.
				intent.putExtra("orderId", myAdapter.getOrderId(position - 1));
				// For example, type "5" sends viewRoleId "0", and every other type sends "2".
				intent.putExtra("viewRoleId", type.equals("5") ? "0" : "2");
				startActivity(intent);

			}
		});
	}

	/**
	 * Labels a timestamp string that begins with a "yyyy-MM-dd" date. Today gives "今天" and the
	 * previous day gives "昨天". Anything else gives characters 5 to 9, the "MM-dd" part. A string
	 * shorter than 10 characters that matches neither prefix would throw from substring.
	 */
	public static String getAddTime(String addTime) {
		if (addTime.startsWith(todayStr())) {
			return "今天";
		} else if (addTime.startsWith(tomorrowStr())) {
			return "昨天";
		} else {
			return addTime.substring(5, 10);
		}
	}

	public static String tomorrowStr() {
		if (TextUtils.isEmpty(TOMORROW_STR)) {
			initDataStr(2);
		}
		return TOMORROW_STR;
	}

	public static String todayStr() {
		if (TextUtils.isEmpty(TODAY_STR)) {
			initDataStr(1);
		}
		return TODAY_STR;
	}

	/**
	 * Type 1 fills TODAY_STR. Any other type fills TOMORROW_STR with the date one day before the
	 * current time, which is what getAddTime labels as "昨天".
	 */
	public static void initDataStr(int type) {
		Date date = new Date(System.currentTimeMillis());
		if (type == 1) {
			TODAY_STR = TimeUtil.compareTime(System.currentTimeMillis(), "yyyy-MM-dd");
		} else {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			calendar.add(Calendar.DAY_OF_MONTH, -1);
			TOMORROW_STR = TimeUtil.compareTime(calendar.getTime().getTime(), "yyyy-MM-dd");
		}

	}

	/**
	 * adapter
	 * 
	 */
	private class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater = null;
		private List<InfoListEntity> infoList;

		public MyAdapter(Context context, List<InfoListEntity> infoList) {
			mInflater = LayoutInflater.from(context);
			this.infoList = infoList;
		}

		/**
		 * Appends in place and notifies the list. A null page is ignored, so a failed load-more
		 * keeps the current rows.
		 */
		private void addMore(List<InfoListEntity> minfoList) {
			if (minfoList != null) {
				if (this.infoList == null) {
					this.infoList = new ArrayList<InfoListEntity>();
				}
				for (InfoListEntity infoListEntity : minfoList) {

					this.infoList.add(infoListEntity);
				}
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			// A null list, as created by fillAdapter(null) on page 1, counts as zero rows.
			return infoList == null ? 0 : infoList.size();
		}

		@Override
		public InfoListEntity getItem(int position) {
			return infoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public String getOrderId(int position) {
			return this.infoList.get(position).getOrderId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Views are inflated once per recycled row and cached in a MyView tag. Every field
			// therefore has to be set on every call, or a reused row would show the previous
			// order's values.
			MyView holder = null;
			if (convertView == null) {
				holder = new MyView();

				convertView = mInflater.inflate(R.layout.activity_homepage_item, parent, false);
				holder.itemTitle = (TextView) convertView.findViewById(R.id.item_title);
				holder.itemNo = (TextView) convertView.findViewById(R.id.item_no);
				holder.itemState = (TextView) convertView.findViewById(R.id.item_state);

				holder.itemName = (TextView) convertView.findViewById(R.id.item_name);
				holder.itemTime = (TextView) convertView.findViewById(R.id.item_time);
				holder.itemDay = (TextView) convertView.findViewById(R.id.item_date);
				holder.itemAddress1 = (TextView) convertView.findViewById(R.id.item_address1);
				holder.itemAddress = (TextView) convertView.findViewById(R.id.item_address);
				holder.orderUserType = (TextView) convertView.findViewById(R.id.order_user_type);
				holder.orderUserPai = (TextView) convertView.findViewById(R.id.order_user_pai);
				holder.leftLayout = (RelativeLayout) convertView.findViewById(R.id.left_layout);
				convertView.setTag(holder);

			} else {
				holder = (MyView) convertView.getTag();
			}
			holder.itemTitle.setText(infoList.get(position).getServiceName() + infoList.get(position).getServiceClassName());
			// The length check guards substring(11, 16), which takes the "HH:mm" part of a
			// "yyyy-MM-dd HH:mm..." value. Shorter values leave both date fields untouched.
			if (!TextUtils.isEmpty(infoList.get(position).getAddOn()) && infoList.get(position).getAddOn().length() > 16) {
				holder.itemDay.setText(infoList.get(position).getAddOn().substring(11, 16));
				holder.itemTime.setText(getAddTime(infoList.get(position).getAddOn()));
			}
			// Only the title icon differs by orderUserType. The orderUserType view is hidden in
			// every branch, and its final visibility is decided later by isRead.
			if (infoList.get(position).getOrderUserType() == 1) {

				holder.orderUserType.setVisibility(View.GONE);// 企业
				holder.itemTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.order_icon_company, 0, 0, 0);// 修改Title
																													// 图标

			} else if (infoList.get(position).getOrderUserType() == 2) {
				holder.orderUserType.setVisibility(View.GONE);// 渠道
				holder.itemTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_qudao, 0, 0, 0);// 修改Title
																											// 图标

			} else {
				holder.itemTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_xiangtizuzhuang, 0, 0, 0);// 修改Title
																																					// 图标
				holder.orderUserType.setVisibility(View.GONE);// 其他
			}
			// assignFrom takes precedence over assignTo. An assignTo ending in "报价" is treated as
			// if empty, so the tag is hidden.
			if (!TextUtils.isEmpty(infoList.get(position).getAssignFrom())) {
				holder.orderUserPai.setVisibility(View.VISIBLE);// 派
				holder.orderUserPai.setText(infoList.get(position).getAssignFrom());
				holder.orderUserPai.setEllipsize(TextUtils.TruncateAt.END);
				holder.orderUserPai.setBackgroundResource(R.drawable.order_pai_bg);
				holder.orderUserType.setVisibility(View.GONE);

			} else if (!TextUtils.isEmpty(infoList.get(position).getAssignTo()) && !infoList.get(position).getAssignTo().endsWith("报价")) {
				holder.orderUserPai.setVisibility(View.VISIBLE);// 派
				holder.orderUserPai.setText(infoList.get(position).getAssignTo());
				holder.orderUserPai.setEllipsize(TextUtils.TruncateAt.START);
				holder.orderUserPai.setBackgroundResource(R.drawable.order_pai_bg2);
				holder.orderUserType.setVisibility(View.GONE);// 其他
			} else {
				holder.orderUserType.setVisibility(View.GONE);// 其他
				holder.orderUserPai.setVisibility(View.GONE);// 派

			}
			// Unread orders (isRead 0) get the highlight colour and show the orderUserType dot.
			// This overrides the visibility set by the branches above.
			if (infoList.get(position).getIsRead() == 0) {
				holder.itemTitle.setTextColor(getResources().getColor(R.color.order_send_text1));
				holder.orderUserType.setVisibility(View.VISIBLE);// 小圆圈
			} else {
				holder.itemTitle.setTextColor(getResources().getColor(R.color.step_name_color_normal));
				holder.orderUserType.setVisibility(View.GONE);// 小圆圈

			}
			// A missing distance or exactly "0.00" is shown as unknown. Otherwise the value is
			// shown with a kilometre suffix.
			if (TextUtils.isEmpty(infoList.get(position).getDistance()) || "0.00".equals(infoList.get(position).getDistance())) {
				holder.itemAddress1.setText("未知距离|");
				holder.itemAddress.setText(TextUtils.isEmpty(infoList.get(position).getAddress()) ? "" : infoList.get(position).getAddress());
			} else {
				holder.itemAddress1.setText(infoList.get(position).getDistance() + "千米|");
				holder.itemAddress.setText(infoList.get(position).getAddress());
			}
			holder.itemNo.setText(infoList.get(position).getOrderNo());
			holder.itemState.setText(infoList.get(position).getStatusName());
			// mutate() gives this row its own drawable state, so setting the colour does not
			// recolour other rows sharing the same background.
			GradientDrawable gradientDrawable = (GradientDrawable) holder.leftLayout.getBackground().mutate();
			// Status codes are compared as strings. Unlisted codes, including "7", use the same
			// colour as the default.
			switch (infoList.get(position).getStatus()) {
			case "3":// 待报价
			case "4":// 派单报价
			case "10":// 拟单报价
				gradientDrawable.setColor(getResources().getColor(R.color.order_status_quote_over));
				holder.itemState.setTextColor(getResources().getColor(R.color.order_status_quote_over));
				break;
			case "5":// 修改报价
			case "6":// 直接提交
			case "12":// 拟单报价，修改报价
				gradientDrawable.setColor(getResources().getColor(R.color.order_status_update_quote));
				holder.itemState.setTextColor(getResources().getColor(R.color.order_status_update_quote));
				break;
			case "7":// 待提交或修审核不通过
				gradientDrawable.setColor(getResources().getColor(R.color.order_status_server));
				holder.itemState.setTextColor(getResources().getColor(R.color.order_status_server));
				break;
			case "11":
				gradientDrawable.setColor(getResources().getColor(R.color.order_status_sure_fault));
				holder.itemState.setTextColor(getResources().getColor(R.color.order_status_sure_fault));
				break;
			default:
				gradientDrawable.setColor(getResources().getColor(R.color.order_status_server));
				holder.itemState.setTextColor(getResources().getColor(R.color.order_status_server));
				break;
			}

			return convertView;
		}
	}

	/**
	 * View holder cached in each row's tag by getView.
	 */
	static class MyView {
		TextView itemTitle;
		TextView itemNo;
		TextView itemState;
		TextView itemName;
		TextView itemTime;// 发单时间
		TextView itemDay;
		TextView itemAddress1;
		TextView itemAddress;
		TextView orderUserType;// 新单
		TextView orderUserPai;// 派单(客服后台直接派给的工程师)
		RelativeLayout leftLayout;
	}

	/**
	 * 最下部的刷新
	 * 
	 */
	private class FooterRefreshTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
			// Advanced before the request so that "pageNo" names the next page. getHistoryOrder
			// steps it back if that page fails.
			currentPage++;
			getHistoryOrder(true);

		}
	}

	/**
	 * 最上部的刷新
	 * 
	 */
	private class HeaderRefreshTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {

			super.onPostExecute(result);
			// Redundant with the reset inside getHistoryOrder(false), but kept consistent with the
			// receiver.
			currentPage = 1;
			getHistoryOrder(false);
		}
	}

	// 获取所有的未完成订单
	private void getHistoryOrder(final boolean isMore) {
		// Only first-page loads reset the page and show the progress indicator. Load-more relies
		// on the pull footer instead.
		if (!isMore) {
			currentPage = 1;
			showProgress();
		}
		RequestParams params = getCommonParams();
		params.put("pageNo", String.valueOf(currentPage));
		params.put("type", type);
		MyHttpClient.post(this, "https://www.repair-service.example/wx/m/app2/orderlist", params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// Ends the pull animation before parsing, so it stops even if parsing throws.
				listView.onRefreshComplete();
				try {
					OrderInfoListEntity result = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), OrderInfoListEntity.class);
					// Only a returnValue of "1" counts as success. An empty list on success is
					// passed as null and does not roll back currentPage.
					if (result.getReturnValue().equals("1")) {
						if (!ListUtils.isEmpty(result.getInfoList())) {
							fillAdapter(result.getInfoList());
						} else {
							fillAdapter(null);
						}
					} else {
						// fillAdapter runs before the decrement. On a later page it still sees
						// currentPage above 1 and appends nothing. For example, a failed page 3
						// leaves the rows of pages 1 and 2, and currentPage becomes 2 again.
						fillAdapter(null);
						if (isMore) {
							currentPage--;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					fillAdapter(null);
					if (isMore) {
						currentPage--;
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				listView.onRefreshComplete();
				fillAdapter(null);
				if (isMore) {
					currentPage--;
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// String-body failures are routed to the JSON overload, so both failure kinds
				// share one cleanup path.
				onFailure(statusCode, headers, throwable, (JSONObject) null);
			}

		});
	}

}
