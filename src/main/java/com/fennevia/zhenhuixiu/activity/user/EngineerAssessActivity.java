/*
 * Shows one engineer's name, photo and appraisals grouped by service type, and opens the detailed
 * appraisal screen for a tapped row. onCreate binds the views, then myServicErange posts the
 * engineer id from the launching intent and requests page 1. A successful response is parsed and
 * passed to fillView, which creates the adapter that the click handler later reads. Both the
 * success and failure paths hide the progress indicator and end the list's refresh state.
 */
package com.fennevia.zhenhuixiu.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrolin.util.bitmap.Options;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.CommonActivity;
import com.fennevia.zhenhuixiu.activity.order.EngineerAppraiseActivity;
import com.fennevia.zhenhuixiu.activity.user.adapter.EngineerAssessItemAdapter;
import com.fennevia.zhenhuixiu.activity.user.entity.ServerAssessEntity;
import com.fennevia.zhenhuixiu.http.MyHttpClient;
import com.fennevia.zhenhuixiu.utils.LogUtil;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class EngineerAssessActivity extends CommonActivity {
	/**
	 * Null until the first successful response reaches fillView; the item click listener reads
	 * rows from it.
	 */
	EngineerAssessItemAdapter assessItemAdapter;
	private PullToRefreshListView mainPullRefreshView;
	ImageButton backBtn;
	ImageView engineerPhotoImg;
	TextView engineerNameTxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_engineer_assess);

		init();

		myServicErange();

	}

	private void init() {
		engineerPhotoImg = (ImageView) findViewById(R.id.engineer_photo_img);
		engineerNameTxt = (TextView) findViewById(R.id.engineer_name_txt);
		backBtn = (ImageButton)findViewById(R.id.back);

		mainPullRefreshView = (PullToRefreshListView) findViewById(R.id.main_pull_refresh_view);
		mainPullRefreshView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				Intent intent = new Intent();
				intent.setClass(EngineerAssessActivity.this, EngineerAppraiseActivity.class);
				// Forwards the engineerId this activity was started with, the same one used for
				// the list request.
				intent.putExtra("engineerId", getIntent().getStringExtra("engineerId"));
				// Positions are shifted by one because the pull-to-refresh list places a header
				// row ahead of the adapter's items, so position 1 is adapter row 0.
				intent.putExtra("serviceId", assessItemAdapter.getItem(i - 1).getServiceId());
				intent.putExtra("serviceClassId", assessItemAdapter.getItem(i - 1).getServiceClassId());
				startActivity(intent);
			}
		});

		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

	}

	private void fillView(List<ServerAssessEntity> serverAssessEntityList, String engineerName, String engineerPhotoUrl) {

		// A new adapter is created for each response rather than updating an existing one.
		assessItemAdapter = new EngineerAssessItemAdapter(this, serverAssessEntityList);
		mainPullRefreshView.setAdapter(assessItemAdapter);

		engineerNameTxt.setText(engineerName);
		// The circular options are cloned into a new builder, so setting the default placeholder
		// for loading, an empty URL and a failure leaves the shared Options.circularOptions
		// unchanged.
		ImageLoader.getInstance().displayImage(engineerPhotoUrl, engineerPhotoImg, new DisplayImageOptions.Builder().cloneFrom(Options.circularOptions).showImageOnLoading(R.drawable.default_engineer_photo).showImageForEmptyUri(R.drawable.default_engineer_photo).showImageOnFail(R.drawable.default_engineer_photo).build());
	}

	public void myServicErange() {
		showProgress();

		String url = "https://www.repair-service.example/wx/m/app2/engineerappraisetypelist";
		RequestParams params = getCommonParams();
		params.put("engineerId", getIntent().getStringExtra("engineerId"));
		// Only the first page is requested; no further pages are fetched here.
		params.put("pageNo", 1);
		MyHttpClient.post(EngineerAssessActivity.this, url, params, new JsonHttpResponseHandler() {

			                  @Override
			                  public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				                  super.onSuccess(statusCode, headers, response);
				                  hideProgress();
				                  try {
					                  LogUtil.getLogger().d(response.toString());
					                  // infoList arrives as a JSON array string and is turned into
					                  // ServerAssessEntity objects with fastjson.
					                  List<ServerAssessEntity> serverAssessEntityList = com.alibaba.fastjson.JSONObject.parseArray(response.getString("infoList"), ServerAssessEntity.class);

					                  fillView(serverAssessEntityList, response.getString("engineerName"), response.getString("engineerImgUrl"));

				                  } catch (Exception e) {
					                  // A missing key or a parse error is only printed, which
					                  // leaves the view unfilled, but the refresh state is still
					                  // cleared below.
					                  e.printStackTrace();
				                  }

				                  mainPullRefreshView.onRefreshComplete();
			                  }

			                  @Override
			                  public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				                  super.onFailure(statusCode, headers, responseString, throwable);
				                  hideProgress();
				                  mainPullRefreshView.onRefreshComplete();
			                  }

			                  @Override
			                  public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				                  // Casting null to String selects the other onFailure overload
				                  // instead of recursing into this one, so JSON error responses
				                  // share its cleanup.
				                  onFailure(statusCode, headers, (String) null, throwable);
			                  }
		                  }
		);
	}
}
