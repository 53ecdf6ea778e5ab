/*
 * Shows a nine-tile sales dashboard grid whose first six tiles carry counts from the salehome
 * request, which runs once when the view is created and again on each pull-down. getSalehome
 * writes those counts into CAdapter.labelArr by tile index and then refreshes the grid. A tile tap
 * either opens a screen or, for the last tile, runs a chain: fetch the service range, filter it,
 * pick one service (through a dialog only when more than one matches), ask CanSendCompanyOrder,
 * then open the company send screen. The field dialogBuilder is shared along that chain so that
 * sendOrder can close the picker after starting the next screen.
 */
package com.fennevia.zhenhuixiu.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrolin.util.bitmap.Options;
import com.telrolin.widget.CustomToast;
import com.telrolin.widget.dialog.Effectstype;
import com.telrolin.widget.dialog.PaiNiftyDialogBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.order.HomeOrderListActivity;
import com.fennevia.zhenhuixiu.activity.order.OrderCompanyContactActivity;
import com.fennevia.zhenhuixiu.activity.order.OrderCompanySendActivity;
import com.fennevia.zhenhuixiu.activity.order.OrderSendActivity;
import com.fennevia.zhenhuixiu.activity.order.ScheduleListActivity;
import com.fennevia.zhenhuixiu.activity.user.MyQrCodeActivity;
import com.fennevia.zhenhuixiu.activity.user.entity.MyServicErangeEntity;
import com.fennevia.zhenhuixiu.http.MyHttpClient;
import com.fennevia.zhenhuixiu.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class HomePageSaleFragment extends CommonFragment {
	PullToRefreshGridView consultGridview;
	CAdapter mCAdapter;
	PaiNiftyDialogBuilder dialogBuilder;
	List<MyServicErangeEntity> erangeEntityList= new ArrayList<MyServicErangeEntity>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the returned view is attached by the fragment machinery
		// rather than here.
		View view= LayoutInflater.from(getActivity()).inflate(R.layout.activity_homepage_fragment_consult, null);
		consultGridview=(PullToRefreshGridView) view.findViewById(R.id.order_consult_gridview);
		mCAdapter = new CAdapter();
		consultGridview.setAdapter(mCAdapter);
		// Listeners are set before the first request so a pull started while it is pending is
		// handled.
		addClick();
		getSalehome();
		return view;
	}

	private void addClick() {
		// Only pull-down does anything; pull-up is left empty, so counts are refreshed solely
		// through getSalehome.
		consultGridview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				getSalehome();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				
			}
		});
		consultGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent intent=new Intent();
				// Positions match the order of CAdapter.hintArr, so reordering that array changes
				// what each tile opens. For example, tapping tile 2 opens the order list with type
				// "11" and title "进行中".
				switch (position) {
					case 0:
						intent.setClass(getActivity(), ScheduleListActivity.class);
						startActivity(intent);
						break;
					case 1:
						// The tile's label is passed as the screen title, so the list header
						// matches the tile text.
						toOrderList("10",mCAdapter.hintArr[position]);
						break;
					case 2:
						toOrderList("11",mCAdapter.hintArr[position]);
						break;
					case 3:
						toOrderList("12",mCAdapter.hintArr[position]);
						break;
					case 4:
						intent.setClass(getActivity(), OrderCompanyContactActivity.class);
						startActivity(intent);
						break;
					case 5:
						toOrderList("13",mCAdapter.hintArr[position]);
						break;
					case 6:
						CustomToast.showToast(getActivity(), "建设中...");
						break;
					case 7:
						intent.setClass(getActivity(), MyQrCodeActivity.class);
						startActivity(intent);
						break;
					case 8:
						// Type 2 sends the chosen service down the showTypeOption path instead of
						// straight to the contact screen.
						myServicErange(2);
						break;
					default:
						break;
				}
			}
		});
	}
	private void toOrderList(String type,String title){
		Intent intent=new Intent();
		intent.setClass(getActivity(), HomeOrderListActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("type", type);
		startActivity(intent);
	}
	/**
	 * The progress indicator shown here is hidden in both the success handler and the String
	 * failure handler; the JSON failure overload forwards to the String one so it is hidden there
	 * too.
	 */
	public void myServicErange(final int type) {
		showProgress();
		MyHttpClient.post(getActivity(), "https://www.repairapp.example/wx/m/app2/myservicerange",
				getCommonParams(), new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						hideProgress();
						try {
							LogUtil.getLogger().d(response.toString());
							// fastjson parses the "infoList" string into entities; a missing key
							// throws a JSONException, which is caught below, and then no dialog
							// appears.
							List<MyServicErangeEntity> mErangeEntityList = com.alibaba.fastjson.JSONObject.parseArray( response.getString("infoList"),MyServicErangeEntity.class);
								// The shared field is cleared and refilled rather than replaced,
								// so an adapter already holding this list sees the new contents.
								erangeEntityList.clear();
								for (MyServicErangeEntity myServicErangeEntity : mErangeEntityList) {
									// Keeps only entries whose joinType is "1" or "2", whose
									// serviceId starts with "1|" and whose applyState is "2". Any
									// of these fields being null throws inside the loop, which
									// aborts the whole result through the catch.
									if ((myServicErangeEntity.getJoinType().equals("1")||myServicErangeEntity.getJoinType().equals("2"))&&myServicErangeEntity.getServiceId().startsWith("1|")) {
										if (myServicErangeEntity.getApplyState().equals("2")) {
											erangeEntityList.add(myServicErangeEntity);
										}

									}
								}
								showPaiServiceTypeDialog(erangeEntityList,type);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
						hideProgress();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						onFailure(statusCode, headers, (String) null, throwable);
					}
				});		
	}
	/**
	 * The parameter shadows the field of the same name. With zero matches nothing happens, with
	 * one the dialog is skipped, and with two or more the picker is shown.
	 */
	private void showPaiServiceTypeDialog(List<MyServicErangeEntity> erangeEntityList,final int type) {
		if (erangeEntityList!=null&&erangeEntityList.size()>1) {
		// The adapter wraps the list itself, so dialog positions map directly onto the filtered
		// entries.
		final 	PaiDialogItemAdapter mPaiDialogItemAdapter=new PaiDialogItemAdapter(getActivity(),erangeEntityList);
		// Kept in the field so sendOrder can dismiss it once a service has been chosen.
		dialogBuilder=PaiNiftyDialogBuilder.getInstance(getActivity());
		dialogBuilder
		.isCancelableOnTouchOutside(true)
		.isCancelable(true)
		.withDuration(700)
		.withEffect(Effectstype.SlideBottom)
		.setAdapter(mPaiDialogItemAdapter)
		.setOnItemClick(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (type==1) {
					Intent intent=new Intent();
					intent.setClass(getActivity(), OrderCompanyContactActivity.class);
					intent.putExtra("serviceId", mPaiDialogItemAdapter.getItem(position).getServiceId());
					intent.putExtra("serviceClassId", mPaiDialogItemAdapter.getItem(position).getServiceClassId());
					startActivity(intent);
				} else {
					// The item's id, class id and name are read at click time and passed on to the
					// CanSendCompanyOrder check.
					showTypeOption(mPaiDialogItemAdapter.getItem(position).getServiceId(),mPaiDialogItemAdapter.getItem(position).getServiceClassId(),mPaiDialogItemAdapter.getItem(position).getName());
				}
			}
		})
		.show();
		}else if(erangeEntityList!=null&&erangeEntityList.size()==1){
			// With a single match the same branch logic runs on element 0 without asking the user.
			if (type==1) {
				Intent intent=new Intent();
				intent.setClass(getActivity(), OrderCompanyContactActivity.class);
				intent.putExtra("serviceId", erangeEntityList.get(0).getServiceId());
				intent.putExtra("serviceClassId", erangeEntityList.get(0).getServiceClassId());
				startActivity(intent);
			} else {
				showTypeOption(erangeEntityList.get(0).getServiceId(),erangeEntityList.get(0).getServiceClassId(),erangeEntityList.get(0).getName());
			}
			
		}
	}
	
	private void showTypeOption(final String serviceId,final String serviceClassId,final String serviceName){
		getCanSendCompanyOrder(serviceId, serviceClassId, serviceName);
	}
	/**
	 * Adds the chosen service's ids to the common params. A failure only logs through the
	 * superclass, so the user sees no feedback and no screen opens.
	 */
	public void getCanSendCompanyOrder(final String serviceId,final String serviceClassId,final String serviceName) {
		RequestParams params=getCommonParams();
		params.put("serviceId", serviceId);
		params.put("serviceClassId",serviceClassId);
		MyHttpClient.post(getActivity(), "https://www.repairapp.example/wx/m/app2/CanSendCompanyOrder",
				params, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							// A missing "isCan" key throws and is swallowed, which stops the chain
							// before any screen opens.
							showOrderType(serviceId, serviceClassId,response.getInt("isCan"), serviceName);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
										  String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
					}
				});
	}
	private void showOrderType(final String serviceId,final String serviceClassId,final int isCan,final String serviceName) {	
		// sendOrder always receives type 2 here whatever isCan holds, so OrderCompanySendActivity
		// is the screen that opens.
		sendOrder(serviceId, serviceClassId,2,serviceName);
	}
	/**
	 * type chooses the target screen and is also passed on as "orderType", so the opened screen
	 * can read which path started it.
	 */
	private void sendOrder(final String serviceId,final String serviceClassId,final int type,final String serviceName) {
		Intent intent=new Intent();
		if (type==1) {
			intent.setClass(getActivity(), OrderSendActivity.class);
		} else {
			intent.setClass(getActivity(), OrderCompanySendActivity.class);
		}
		intent.putExtra("serviceName", serviceName);
		intent.putExtra("serviceId", serviceId);
		intent.putExtra("serviceClassId",serviceClassId);
		intent.putExtra("orderType", type);
		startActivity(intent);
		// dialogBuilder is null when the single-match path skipped the dialog, hence the check.
		if (dialogBuilder!=null) {
			dialogBuilder.dismiss();
		}
	}
	/**
	 * Each response overwrites all six counts and then redraws the grid. Both outcomes end by
	 * calling onRefreshComplete so the pull indicator never stays spinning.
	 */
	public void getSalehome(){
		RequestParams params=getCommonParams();
		MyHttpClient.post(getActivity(), "https://www.repairapp.example/wx/m/app2/salehome",
				params, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							LogUtil.getLogger().d(response.toString());
							Log.e("devlog", response.toString());
							//新订单数
							mCAdapter.updateCount(0,response.getString("newOrderCount"));
							//计价订单数
							mCAdapter.updateCount(1,response.getString("waitOfferPriceOrderCount"));
							//进行中订单数
							mCAdapter.updateCount(2,response.getString("indealOrderCount"));
							//已完成数
							mCAdapter.updateCount(3,response.getString("waitConfrimOrderCount"));
							//他人跟进订单数
							mCAdapter.updateCount(5,response.getString("otherSaleDealOrderCount"));
							//我的客户数
							mCAdapter.updateCount(4,response.getString("myCustomerCount"));

							// Only reached if every key was present. One missing key throws before
							// this line, so counts already written stay in labelArr but the grid
							// is not redrawn.
							mCAdapter.notifyDataSetChanged();
						} catch (Exception e) {
						}
						consultGridview.onRefreshComplete();
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
										  String responseString, Throwable throwable) {
						// Forwards to the JSON overload so that failure handling, including ending
						// the refresh, lives in one place.
						onFailure(statusCode, headers, throwable, (JSONObject) null);
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
										  Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable, errorResponse);
						consultGridview.onRefreshComplete();
						
					}
				});	
	}
	/**
	 * The four arrays are parallel and each holds nine entries, matching getCount; adding a tile
	 * means extending every array.
	 */
	class CAdapter extends BaseAdapter{
		String[] bgArr={"#3ac27d","#fa5f5e","#29baf6","#f3ae41","#61cf51","#f58100","#fa5f5e","#29baf6","#f3ae41"};
		String[] hintArr={"新订单","待处理","进行中","已完成","我的客户","他人跟进","财务报告","我的二维码","我要派单"};
		/**
		 * Tiles 6 to 8 start with empty labels and are never updated, so they show an icon instead
		 * of a number.
		 */
		String[] labelArr={"0","0","0","0","0","0","","",""};
		/**
		 * A value of 0 sets no drawable, so the count tiles show only text.
		 */
		int[] drawArr={0,0,0,0,0,0,R.drawable.fragment_consult_money,R.drawable.fragment_consult_qcode,R.drawable.fragment_consult_pai};

		@Override
		public int getCount() {
			return 9;
		}

		@Override
		public Object getItem(int position) {
			// Returns null because the click handler works from positions and the arrays rather
			// than from items.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		/**
		 * Only stores the value; the caller must call notifyDataSetChanged for it to show.
		 */
		public void updateCount(int index,String count){
			labelArr[index]=count;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mViewHolder;
			if (convertView==null) {
				convertView=LayoutInflater.from(getActivity()).inflate(R.layout.fragment_consult_item, null);
				mViewHolder=new ViewHolder();
				mViewHolder.hintTxt=(TextView) convertView.findViewById(R.id.consult_count_hint);
				mViewHolder.labelTxt=(TextView) convertView.findViewById(R.id.consult_count_label);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder=(ViewHolder) convertView.getTag();
			}
			mViewHolder.hintTxt.setText(hintArr[position]);
			mViewHolder.labelTxt.setText(labelArr[position]);
			// Drawable goes below the label text, the fourth (bottom) slot.
			mViewHolder.labelTxt.setCompoundDrawablesWithIntrinsicBounds(0,0,0,drawArr[position]);
			// The colour string is parsed on every bind; an invalid entry in bgArr would throw
			// here.
			convertView.setBackgroundColor(Color.parseColor(bgArr[position]));
			return convertView;
		}
		
	}
	class ViewHolder{
		TextView hintTxt,labelTxt;	
		
	}
	/**
	 * Backs the service picker dialog; getItem returns the entity so the click handler can read
	 * its ids and name.
	 */
	public class PaiDialogItemAdapter extends BaseAdapter {

		private List<MyServicErangeEntity> objects=new ArrayList<MyServicErangeEntity>();
		private Context context;

		private LayoutInflater layoutInflater;

		public PaiDialogItemAdapter(Context context,
									List<MyServicErangeEntity> objects) {
			this.context = context;
			this.objects = objects;
			layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// A null list yields an empty dialog rather than a crash.
			return objects==null?0:objects.size();
		}

		@Override
		public MyServicErangeEntity getItem(int position) {
			return objects.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.pai_service_type_dialog_item, null);
				// This inner ViewHolder shadows the outer one; it finds its views once in its
				// constructor and is reused through the tag.
				convertView.setTag(new ViewHolder(convertView));
			}
			initializeViews(getItem(position), (ViewHolder) convertView.getTag());
			return convertView;
		}

		private void initializeViews(MyServicErangeEntity object, ViewHolder holder) {
			holder.paiServiceLabelTxt.setText(object.getName());
			// Starts from the shared rounded options and uses the same default image while
			// loading, for an empty URL and on failure. The options are rebuilt on every bind.
			ImageLoader.getInstance().displayImage(object.getImgUrl(), holder.paiServiceLogoImg,new DisplayImageOptions.Builder().cloneFrom(Options.roundOptions).showImageOnLoading(R.drawable.defaultimage).showImageForEmptyUri(R.drawable.defaultimage).showImageOnFail(R.drawable.defaultimage).build());
		}

		protected class ViewHolder {
			private ImageView paiServiceLogoImg;
			private TextView paiServiceLabelTxt;
			public ViewHolder(View view) {
				paiServiceLogoImg= (ImageView) view.findViewById(R.id.pai_service_logo_img);
				paiServiceLabelTxt= (TextView) view.findViewById(R.id.pai_service_label_txt);
			}
		}
	}
}
