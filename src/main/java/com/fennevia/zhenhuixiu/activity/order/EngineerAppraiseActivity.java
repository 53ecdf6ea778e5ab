/*
 * Loads an engineer's appraisals from the server page by page and shows them in a pull-to-refresh
 * list. Pulling down resets the shared pageNo to 1, and pulling up increments it. Both then call
 * getEngineerAppraise, which posts the engineer, service and service class ids from the launching
 * Intent along with pageNo. On success the "infoList" array is parsed and handed to fillView.
 * fillView reads pageNo again to decide whether to append to the list or replace it, so pageNo
 * must be set before each request is sent.
 */
package com.fennevia.zhenhuixiu.activity.order;

import android.os.Bundle;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.CommonActivity;
import com.fennevia.zhenhuixiu.activity.order.adapter.EngineerAppraiseItemAdapter;
import com.fennevia.zhenhuixiu.activity.order.entity.EngineerAppraiseEntity;
import com.fennevia.zhenhuixiu.http.MyHttpClient;
import com.fennevia.zhenhuixiu.utils.LogUtil;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class EngineerAppraiseActivity extends CommonActivity {
	private PullToRefreshListView mainPullRefreshView;
	/**
	 * Page to request next, where 1 means a fresh list. It is changed before each request and read
	 * again in fillView when the response arrives.
	 */
	int pageNo = 1;
	EngineerAppraiseItemAdapter appraiseItemAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_engineer_appraise);
		findTitle("评价详情");
		mainPullRefreshView = (PullToRefreshListView) findViewById(R.id.main_pull_refresh_view);
		mainPullRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				pageNo = 1;
				getEngineerAppraise();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNo += 1;
				getEngineerAppraise();
			}
		});
		// The first load runs with pageNo still at its initial value of 1.
		getEngineerAppraise();
	}

	private void fillView(List<EngineerAppraiseEntity> engineerAppraiseEntityList) {
		// Rows are appended only when an adapter exists and the page is not the first. For
		// example, a pull-up from page 1 sets pageNo to 2 and adds rows to the existing adapter,
		// while a pull-down resets pageNo to 1 and builds a new adapter, which drops the old rows.
		if (appraiseItemAdapter != null && pageNo != 1) {
			appraiseItemAdapter.addMore(engineerAppraiseEntityList);
			appraiseItemAdapter.notifyDataSetChanged();
		}else{
			appraiseItemAdapter = new EngineerAppraiseItemAdapter(this,engineerAppraiseEntityList);
			mainPullRefreshView.setAdapter(appraiseItemAdapter);
		}
	}

	//====网络请求方法==================================================
	public void getEngineerAppraise(){
		showProgress();
		RequestParams params = getCommonParams();
		params.put("engineerId", getIntent().getStringExtra("engineerId"));
		params.put("serviceId", getIntent().getStringExtra("serviceId"));
		params.put("serviceClassId", getIntent().getStringExtra("serviceClassId"));
		params.put("pageNo", pageNo);

		MyHttpClient.post(this,"https://api.repair-service.example/wx/m/app2/engineerappraiselist",params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					LogUtil.getLogger().d(response.toString());
					// fastjson parses the text under "infoList". If the key is missing, getString
					// throws a JSONException, which is caught below, and the list is left as it
					// was.
					List<EngineerAppraiseEntity> engineerAppraiseEntityList =com.alibaba.fastjson.JSONObject.parseArray(response.getString("infoList"), EngineerAppraiseEntity.class);
					fillView(engineerAppraiseEntityList);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// This sits outside the try block so the refresh indicator stops even when parsing
				// fails.
				mainPullRefreshView.onRefreshComplete();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				mainPullRefreshView.onRefreshComplete();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// Failures that carry a JSON body are forwarded to the string overload, so the
				// refresh indicator is stopped in one place.
				onFailure(statusCode, headers, (String) null, throwable);
			}});
	}
}
