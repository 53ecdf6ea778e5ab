/*
 * Lets the user pick a service provider for one service. It loads providers from the server,
 * filtered by the service ids from the launching intent and by the search box text, and shows them
 * in a pull-to-refresh list. A pick is handled in one of two ways. With the isFinish extra set,
 * the pick is only reported back through an "update_change_server" broadcast built from the
 * launching intent's extras, and the screen closes. Otherwise a join request is posted, and only a
 * returnValue of "1" broadcasts "authstatefresh" and closes the screen. The list adapter calls
 * back into joinServer through ISelectedServer.
 */
package com.fennevia.zhenhuixiu.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.telrolin.widget.CustomToast;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.CommonActivity;
import com.fennevia.zhenhuixiu.activity.user.adapter.SelectedServerItemAdapter;
import com.fennevia.zhenhuixiu.activity.user.entity.ServicErangeEntity;
import com.fennevia.zhenhuixiu.http.MyHttpClient;
import com.fennevia.zhenhuixiu.utils.LogUtil;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class SelectedServerActivity extends CommonActivity {
	private PullToRefreshListView mainPullRefreshView;
	private EditText searchServerEdt;
	/**
	 * Both ids are read once from the launching intent and sent with every list and join request;
	 * either is null when the launcher did not put that extra.
	 */
	String serviceClassId, serviceId;
	/**
	 * Chooses the pick mode in joinServer; it stays false unless the launcher passes true.
	 */
	boolean isFinish = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selected_server);
		isFinish = getIntent().getBooleanExtra("isFinish", false);
		serviceId = getIntent().getStringExtra("serviceId");
		serviceClassId = getIntent().getStringExtra("serviceClassId");
		findTitle("服务商选择");
		// init must run before getServicErange, which reads the search box text and would throw
		// NullPointerException on an unset field.
		init();
		getServicErange();
	}

	private void init() {
		mainPullRefreshView = (PullToRefreshListView) findViewById(R.id.main_pull_refresh_view);
		searchServerEdt = (EditText) findViewById(R.id.search_server_edt);
		searchServerEdt
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Reloads on the keyboard's search action, or on the down event of the
						// Enter key; returning true marks the event as handled, and any other
						// action is left to default handling.
						if (actionId == EditorInfo.IME_ACTION_SEARCH
								|| (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
							getServicErange();
							return true;
						}
						return false;
					}
				});
	}

	private void fillView(List<ServicErangeEntity> erangeEntityList) {
		// A new adapter replaces the old one on every load, so a search result fully replaces the
		// list rather than adding to it.
		SelectedServerItemAdapter itemAdapter = new SelectedServerItemAdapter(
				this, erangeEntityList);
		itemAdapter.setmISelectedServer(new ISelectedServer() {

			@Override
			public void doSelectedServer(ServicErangeEntity object, int joinType) {
				joinServer(joinType, object);
			}
		});
		mainPullRefreshView.setAdapter(itemAdapter);
	}

	public void getServicErange() {
		RequestParams params = getCommonParams();
		params.put("serviceId", serviceId);
		params.put("serviceClassId", serviceClassId);
		params.put("name", searchServerEdt.getText().toString());
		// Sends the common params plus the two ids and the search text as name; an empty box sends
		// an empty name.
		MyHttpClient.post(this, "https://app.example/wx/m/app2/chooseserviceprovider", params,
				new JsonHttpResponseHandler() {
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							LogUtil.getLogger().d(response.toString());
							// infoList holds a JSON array string that fastjson parses into
							// entities; a missing key or bad JSON lands in the catch and leaves
							// the previous list on screen.
							List<ServicErangeEntity> erangeEntityList = com.alibaba.fastjson.JSONObject
									.parseArray(
											response.getString("infoList"),
											ServicErangeEntity.class);
							fillView(erangeEntityList);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Stops the pull-to-refresh indicator whether or not parsing succeeded.
						mainPullRefreshView.onRefreshComplete();
					}

					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						mainPullRefreshView.onRefreshComplete();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						// Routes the JSON-body failure variant into the string variant, so both
						// failure paths stop the refresh indicator.
						onFailure(statusCode, headers, (String) null, throwable);
					}
				});
	}

	public void joinServer(int type, ServicErangeEntity object) {
		if (isFinish) {
			// No request is made in this mode: the extras are copied again from the launching
			// intent, the int extras default to 0, and the chosen provider id is added.
			Intent intent = new Intent("update_change_server");
			intent.putExtra("serviceId", getIntent().getStringExtra("serviceId"));
			intent.putExtra("serviceClassId", getIntent().getStringExtra("serviceClassId"));
			intent.putExtra("parentId", getIntent().getIntExtra("parentId", 0));
			intent.putExtra("index", getIntent().getIntExtra("index",0));
			intent.putExtra("mFirstIndex", getIntent().getIntExtra("mFirstIndex",0));
			// Any join type other than 1 is sent as "0"; for example, 2 becomes "0".
			intent.putExtra("type", type == 1?"1" : "0");
			intent.putExtra("serviceProvideId", object.getServiceProvideId());
			sendBroadcast(intent);
			finish();
		} else {
			// The progress shown here is hidden on success and on both failure paths.
			showProgress();
			RequestParams params = getCommonParams();
			params.put("serviceId", serviceId);
			params.put("serviceClassId", serviceClassId);
			params.put("serviceProvideId", object.getServiceProvideId());
			params.put("joinType", type);
			MyHttpClient.post(this, "https://app.example/wx/m/app2/join2sp", params,
					new JsonHttpResponseHandler() {
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							hideProgress();
							try {
								// Only "1" counts as success. Any other value shows a failure
								// toast and keeps the screen open so another provider can be
								// picked. A missing returnValue makes getString throw
								// JSONException into the catch, and no toast is shown.
								if (response.getString("returnValue").equals(
										"1")) {
									sendBroadcast(new Intent("authstatefresh"));
									CustomToast.showToast(
											SelectedServerActivity.this, "操作成功");
									finish();
								} else {
									CustomToast.showToast(
											SelectedServerActivity.this, "操作失败");
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							mainPullRefreshView.onRefreshComplete();
						}

						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							super.onFailure(statusCode, headers,
									responseString, throwable);
							hideProgress();
							mainPullRefreshView.onRefreshComplete();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
							onFailure(statusCode, headers, (String) null, throwable);
						}
					});
		}
	}
}
