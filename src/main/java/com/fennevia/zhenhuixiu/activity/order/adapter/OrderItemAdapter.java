/*
 * Renders one order's progress timeline as a list and carries out the actions offered on it.
 * getCount places any entries of offerPriceInfoList ahead of the order's info entries and caches
 * the sizes and last position that getView then uses to pick a layout and a binder:
 * initializeViews2 for quote rows, initializeViews for info rows, with the last row also getting
 * the order-level details. Buttons bound on the first info entry call toLeftActivity, which
 * branches on the order status to open another screen, show a confirmation dialog, or post a
 * status change through rejectOrder. Every network call reuses the RequestParams object passed to
 * the constructor and adds keys to it. A successful status change broadcasts historyOrderRefresh.
 */
package com.fennevia.zhenhuixiu.activity.order.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrolin.application.BaseApplication;
import com.telrolin.util.bitmap.Options;
import com.telrolin.widget.CustomToast;
import com.telrolin.widget.dialog.Effectstype;
import com.telrolin.widget.dialog.NiftyDialogBuilder;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.RechargeActivity;
import com.fennevia.zhenhuixiu.activity.login.InfoPerfectActivity;
import com.fennevia.zhenhuixiu.activity.order.AdviserOrderQuoteActivity;
import com.fennevia.zhenhuixiu.activity.order.OrderFaultDiagnoseActivity;
import com.fennevia.zhenhuixiu.activity.order.OrderOverActivity;
import com.fennevia.zhenhuixiu.activity.order.OrderQuoteActivity;
import com.fennevia.zhenhuixiu.activity.order.ServiceHistoryActivity;
import com.fennevia.zhenhuixiu.activity.order.UserDeviceListActivity;
import com.fennevia.zhenhuixiu.activity.order.entity.OrderEntity;
import com.fennevia.zhenhuixiu.activity.order.entity.QuoteEntity;
import com.fennevia.zhenhuixiu.activity.order.view.NoScroolGridView;
import com.fennevia.zhenhuixiu.activity.order.view.NoScroolListView;
import com.fennevia.zhenhuixiu.application.MyApplication;
import com.fennevia.zhenhuixiu.entity.CommonEntity;
import com.fennevia.zhenhuixiu.http.MyHttpClient;
import com.fennevia.zhenhuixiu.utils.Constants;
import com.fennevia.zhenhuixiu.utils.LogUtil;
import com.fennevia.zhenhuixiu.utils.ToolUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * getCount must have run before getView, because it sets endPosition and offerPriceInfoListSize,
 * which getView reads to map positions to rows.
 */
public class OrderItemAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Shared by every request this adapter sends; rejectOrder and quote write orderId, status and
	 * other keys into this same object, so those keys remain for later requests made with it.
	 */
	private RequestParams mRequestParams;
	/**
	 * Order shown by the adapter; its status picks the button labels in initializeViews and the
	 * action in toLeftActivity, and rejectOrder can set it to 12 locally.
	 */
	OrderEntity mOrderEntity;

	/**
	 * Quote rows shown ahead of the info entries; read only when non-null, and getCount caches its
	 * size in offerPriceInfoListSize.
	 */
	List<OrderEntity.OfferPriceInfo> offerPriceInfoList;

	/**
	 * The constructor replaces this empty list with the order's info list, which may be null;
	 * getCount treats that case as zero rows.
	 */
	private List<OrderEntity.InfoListEntity> objects = new ArrayList<OrderEntity.InfoListEntity>();

	private LayoutInflater layoutInflater;

	public OrderItemAdapter(Context context, OrderEntity mOrderEntity, RequestParams mRequestParams) {

		this.context = context;

		// Indexed directly by getWarrantyState when the last row is bound, so the order's state
		// must be within this resource array's bounds.
		warrantyStateArr = context.getResources().getStringArray(R.array.warranty_state_arr);

		this.mOrderEntity = mOrderEntity;

		this.mRequestParams = mRequestParams;

		// Holds whatever list getInfoList returns; no copy is made here.
		objects = mOrderEntity.getInfoList();

		layoutInflater = LayoutInflater.from(context);

	}

	/**
	 * Although declared after the constructor, this initializer runs before the constructor body,
	 * so the array loaded there is not reset to null.
	 */
	String[] warrantyStateArr = null;
	/**
	 * Indexed by getDealLevel, so only levels 0 to 3 are valid.
	 */
	String[] dealLevelArr = new String[]{"未知", "普通维修", "急速维修", "到店服务"};

	/**
	 * Last adapter position, set by getCount; getView gives this row the bottom layout. An empty
	 * info list makes it -1, so no row matches.
	 */
	int endPosition = 0;
	int offerPriceInfoListSize = 0;
	int countSize = 0;

	/**
	 * Returns quote count plus info count; e.g. 2 quotes and 3 entries give 5 rows and endPosition
	 * 4. A null info list returns 0 and leaves the cached fields as they were.
	 */
	@Override
	public int getCount() {
		int count = objects == null ? 0 : countSize;

		if (objects != null) {

			if (offerPriceInfoList != null) {
				offerPriceInfoListSize = offerPriceInfoList.size();

				countSize = objects.size() + offerPriceInfoListSize;

				count = countSize;
			} else {

				countSize = objects.size();

				count = countSize;
			}

			endPosition = count - 1;
		}

		return count;
	}

	/**
	 * An index outside the info list is caught, and the method returns null.
	 */
	@Override
	public OrderEntity.InfoListEntity getItem(int position) {

		OrderEntity.InfoListEntity entity = null;
		try {
			entity = objects.get(position);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return entity;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates a fresh layout on every call instead of reusing convertView, so each binding starts
	 * from the layout's defaults. With 2 quotes and 3 entries, positions 0 and 1 are quote rows, 2
	 * and 3 bind entries 0 and 1, and position 4 uses the bottom layout with entry 2.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View mView;

		if (position == endPosition) {
			mView = layoutInflater.inflate(R.layout.activity_order_bottom_item, null);

			ViewHolder mViewHolder = new ViewHolder(mView);

			// Info rows follow the quotes, so the quote count is subtracted to get the index into
			// the info list.
			OrderEntity.InfoListEntity entity = getItem(position - offerPriceInfoListSize);

			initializeViews(entity, mViewHolder, (position - offerPriceInfoListSize));

		} else {
			mView = layoutInflater.inflate(R.layout.activity_order_common_item, null);

			ViewHolder mViewHolder = new ViewHolder(mView);

			// Positions below the quote count are quote rows; all others are info entries.
			if (offerPriceInfoList != null && offerPriceInfoList.size() > position) {
				OrderEntity.OfferPriceInfo objectInfo = offerPriceInfoList.get(position);

				initializeViews2(objectInfo, mViewHolder, position);
			} else {
				OrderEntity.InfoListEntity entity = getItem(position - offerPriceInfoListSize);
				initializeViews(entity, mViewHolder, (position - offerPriceInfoListSize));
			}
		}

		return mView;
	}

	/**
	 * Binds one quote row: the engineer's photo, name, labels, rating, guarantee amount and
	 * estimated price, plus a button that opens AdviserOrderQuoteActivity with the whole order
	 * attached.
	 */
	private void initializeViews2(final OrderEntity.OfferPriceInfo object, ViewHolder holder, final int position) {

		holder.shifuPriceLayout.setVisibility(View.VISIBLE);

		// Only the first quote row shows the status, time and description; later quote rows use
		// INVISIBLE, which hides the text but keeps its space in the layout.
		if (position == 0) {
			holder.orderDetailsStatus.setVisibility(View.VISIBLE);
			holder.orderDetailsTime.setVisibility(View.VISIBLE);
			holder.orderDetailsDesc.setVisibility(View.VISIBLE);
		} else {
			holder.orderDetailsStatus.setVisibility(View.INVISIBLE);
			holder.orderDetailsTime.setVisibility(View.INVISIBLE);
			holder.orderDetailsDesc.setVisibility(View.INVISIBLE);
		}

		if (TextUtils.isEmpty(object.getResUrls())) {
			holder.mediaGridviewview.setVisibility(View.GONE);
		} else {
			holder.mediaGridviewview.setVisibility(View.VISIBLE);
			// Resource URLs arrive as one comma-separated string, split into one entry per photo.
			holder.mediaGridviewview.setAdapter(new PhotoAdapter(context, object.getResUrls().split(",")));
		}

		String cFee;

		// The estimate is price plus call-out fee; e.g. "100" and "20" give d4s(120.0). If either
		// value fails to parse, the raw price string is shown instead.
		try {
			cFee = ToolUtil.d4s(Double.parseDouble(object.getPrice()) + Double.parseDouble(object.getGoOutFee()));
		} catch (Exception e) {
			e.printStackTrace();
			cFee = object.getPrice();
		}

		// Shows the total number of quotes, not this row's index.
		holder.orderDetailsStatus.setText(Html.fromHtml("<font color='#31c27c'>" + String.valueOf(offerPriceInfoListSize) + "位</font>师傅已报价"));

		holder.shifuYprice.setText(Html.fromHtml("预估:<font color='#ff1f00'>" + cFee + "</font>"));

		holder.orderDetailsDesc.setText("师傅已报价，如超过24小时未选择师傅成交，该订单自动取消。");

		holder.shifuName.setText(object.getName());

		holder.shifuOtherInfo.setText(object.getEngineerTip());

		holder.shifuGuaranteeAmount.setText("保:" + object.getGuaranteeAmount());

		// A missing or unparsable star level shows zero stars.
		try {
			holder.serverRating.setRating(Float.parseFloat(object.getStarLevel()));
		} catch(Exception e) {
			holder.serverRating.setRating(0);
		}

		ImageLoader.getInstance().displayImage(object.getImgUrl(), holder.shifuImage, Options.circularOptions);

		if (TextUtils.isEmpty(object.getLabelNames())) {
			holder.serverLabel1.setVisibility(View.GONE);
			holder.serverLabel2.setVisibility(View.GONE);
		} else {
			// Names and colours are parallel comma-separated lists. The colour list must have at
			// least as many entries as the labels shown, and each entry must be a value
			// Color.parseColor accepts.
			String[] tagArr = object.getLabelNames().split(",");
			String[] tagColorArr = object.getLabelColors().split(",");
			// Both labels start hidden, so a label count outside 1 to 8 shows neither.
			holder.serverLabel1.setVisibility(View.GONE);
			holder.serverLabel2.setVisibility(View.GONE);
			// Two to eight names show the second label and then fall through to show the first as
			// well; names beyond the second are never displayed.
			switch (tagArr.length) {
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
					holder.serverLabel2.setText(tagArr[1]);
					holder.serverLabel2.setVisibility(View.VISIBLE);
					// mutate gives this view its own drawable, so the new colour does not reach
					// other views that share the same background drawable.
					GradientDrawable mGradient2 = (GradientDrawable) holder.serverLabel2.getBackground().mutate();
					mGradient2.setColor(Color.parseColor(tagColorArr[1]));
					// fall through: the first label is shown as well
				case 1:
					holder.serverLabel1.setVisibility(View.VISIBLE);
					holder.serverLabel1.setText(tagArr[0]);
					GradientDrawable mGradient1 = (GradientDrawable) holder.serverLabel1.getBackground().mutate();
					mGradient1.setColor(Color.parseColor(tagColorArr[0]));
					break;
				default:
					break;
			}
		}

		holder.odLeftBtn.setText("选中并报价");

		holder.odRightBtn.setVisibility(View.GONE);

		holder.odLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent();
				mIntent.setClass(context, AdviserOrderQuoteActivity.class);
				mIntent.putExtra("mOrderEntity", mOrderEntity);
				context.startActivity(mIntent);
			}
		});

		// Without a phone number the listener is cleared, so tapping the phone view does nothing.
		if (!TextUtils.isEmpty(object.getPhone())) {

			holder.shifuIphone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ToolUtil.callPhone(context, object.getPhone());
				}
			});
		} else {
			holder.shifuIphone.setOnClickListener(null);
		}
		// Quote rows use the dimmed colour for the timeline text and show the first marker.
		holder.orderDetailsStatus.setTextColor(context.getResources().getColor(R.color.dividerline2));
		holder.orderDetailsTime.setTextColor(context.getResources().getColor(R.color.dividerline2));
		holder.orderDetailsDesc.setTextColor(context.getResources().getColor(R.color.dividerline2));
		holder.orderDetailsOther.setTextColor(context.getResources().getColor(R.color.com_titlebar));

		holder.orderDetailsPoint.setVisibility(View.VISIBLE);
		holder.orderDetailsPoint2.setVisibility(View.INVISIBLE);
	}

	/**
	 * Binds one info entry. position is the index into the info list; it is compared with
	 * endPosition to fill the order-level block, and with 0 to decide whether this entry carries
	 * the action buttons.
	 */
	private void initializeViews(final OrderEntity.InfoListEntity object, final ViewHolder holder, final int position) {

		// Null when the inflated layout has no view with this id, since findViewById then returns
		// null.
		if (holder.shifuPriceLayout != null) {
			holder.shifuPriceLayout.setVisibility(View.GONE);
		}

		if (TextUtils.isEmpty(object.getResUrls())) {
			holder.mediaGridviewview.setVisibility(View.GONE);
		} else {
			holder.mediaGridviewview.setVisibility(View.VISIBLE);
			holder.mediaGridviewview.setAdapter(new PhotoAdapter(context, object.getResUrls().split(",")));
		}

		if (position == endPosition) {

			if (TextUtils.isEmpty(mOrderEntity.getOrderSourceTip())) {
				holder.orderTypeInfo.setVisibility(View.GONE);
			} else {
				holder.orderTypeInfo.setVisibility(View.VISIBLE);
				holder.orderTypeInfo.setText(mOrderEntity.getOrderSourceTip());
			}

			// Both arrays are indexed by raw values from the order entity, with no bounds check
			// here.
			holder.orderInsuranceStatus.setText(warrantyStateArr[mOrderEntity.getWarrantyState()]);
			holder.orderServerType.setText(dealLevelArr[mOrderEntity.getDealLevel()]);
			// The same format string joins the main and sub type names, first for the device and
			// then for the fault.
			holder.orderDeviceName.setText(context.getResources().getString(R.string.engineer_appraise_info, mOrderEntity.getMainDeviceTypeName(), mOrderEntity.getDeviceTypeName()));
			holder.deviceUnitProblem.setText(context.getResources().getString(R.string.engineer_appraise_info, mOrderEntity.getMainFaultTypeName(), mOrderEntity.getFaultTypeName()));


			// Only a device with earlier maintenance gets a click that opens
			// ServiceHistoryActivity for it; otherwise the count reads as no record and its
			// compound drawables are removed.
			if (mOrderEntity.getMaintainCount() > 0) {
				holder.orderInfoDevice.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent mIntent = new Intent();
						mIntent.setClass(context, ServiceHistoryActivity.class);
						mIntent.putExtra("XdeviceId", mOrderEntity.getDeviceId());
						context.startActivity(mIntent);
					}
				});

				holder.orderDeviceMaintainCount.setText(String.valueOf(mOrderEntity.getMaintainCount()));
			} else {
				holder.orderDeviceMaintainCount.setText("暂无记录");

				holder.orderDeviceMaintainCount.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}

			// Each image uses a copy of the shared options, with the default image for loading,
			// for an empty URL and for a failed load.
			ImageLoader.getInstance().displayImage(mOrderEntity.getDeviceImgUrl(), holder.orderDeviceLogo, new DisplayImageOptions.Builder().cloneFrom(Options.options).showImageOnLoading(R.drawable.defaultimage).showImageForEmptyUri(R.drawable.defaultimage).showImageOnFail(R.drawable.defaultimage).build());

			ImageLoader.getInstance().displayImage(mOrderEntity.getFaultTypeImgUrl(), holder.orderDeviceInfoLogo, new DisplayImageOptions.Builder().cloneFrom(Options.options).showImageOnLoading(R.drawable.defaultimage).showImageForEmptyUri(R.drawable.defaultimage).showImageOnFail(R.drawable.defaultimage).build());

			// The last row hides its bottom line, which ends the timeline.
			holder.bottomLine.setVisibility(View.INVISIBLE);

		} else {

			holder.bottomLine.setVisibility(View.VISIBLE);

			// Sub-entries are shown in a nested OrderOptionItemAdapter, and line2 is hidden in
			// both branches.
			if (holder.optionListview != null) {

				if (object.getSubInfoList() != null && object.getSubInfoList().size() > 0) {
					holder.optionListview.setAdapter(new OrderOptionItemAdapter(context, object.getSubInfoList()));
					holder.optionListview.setVisibility(View.VISIBLE);

					holder.line2.setVisibility(View.GONE);

				} else {
					holder.optionListview.setVisibility(View.GONE);
					holder.line2.setVisibility(View.GONE);
				}
			}

		}

		// The important label is shown in green ahead of the plain label, and both go through
		// Html.fromHtml.
		holder.orderDetailsStatus.setText(Html.fromHtml("<font color='#31c27c'>" + object.getImportantLabel() + "</font>" + object.getLabel()));
		holder.orderDetailsTime.setText(object.getChangeOn());

		if (TextUtils.isEmpty(object.getDescription())) {
			holder.orderDetailsDesc.setVisibility(View.GONE);
		} else {
			holder.orderDetailsDesc.setVisibility(View.VISIBLE);
			holder.orderDetailsDesc.setText(Html.fromHtml(object.getDescription()));
		}

		if (TextUtils.isEmpty(object.getDescription2())) {
			holder.orderDetailsOther.setVisibility(View.GONE);
		} else {
			holder.orderDetailsOther.setVisibility(View.VISIBLE);
			holder.orderDetailsOther.setText(object.getDescription2());
		}

		// Only entry 0, the newest, gets the highlight and the buttons. When quotes exist, the
		// quote rows carry the highlight, so this entry is dimmed and uses the second marker; the
		// status switch below still decides whether its buttons show.
		if (position == 0) {

			if ((offerPriceInfoList == null || offerPriceInfoList.size() == 0)) {

				holder.orderDetailsStatus.setTextColor(context.getResources().getColor(R.color.com_titlebar));
				holder.orderDetailsTime.setTextColor(context.getResources().getColor(R.color.com_titlebar));
				holder.orderDetailsDesc.setTextColor(context.getResources().getColor(R.color.com_titlebar));
				holder.orderDetailsOther.setTextColor(context.getResources().getColor(R.color.com_titlebar));

				holder.orderDetailsPoint.setVisibility(View.VISIBLE);
				holder.orderDetailsPoint2.setVisibility(View.INVISIBLE);

			} else {
				holder.orderDetailsStatus.setTextColor(context.getResources().getColor(R.color.dividerline2));
				holder.orderDetailsTime.setTextColor(context.getResources().getColor(R.color.dividerline2));
				holder.orderDetailsDesc.setTextColor(context.getResources().getColor(R.color.dividerline2));
				holder.orderDetailsOther.setTextColor(context.getResources().getColor(R.color.dividerline2));

				holder.optionLayout.setVisibility(View.GONE);

				holder.orderDetailsPoint2.setVisibility(View.VISIBLE);

				holder.orderDetailsPoint.setVisibility(View.INVISIBLE);
			}

			// Chooses labels by status. Each label pair must match the branch toLeftActivity takes
			// for the same status. E.g. status 3 with canOfferPrice other than "1" shows the deal
			// buttons only when the isCompanyAdviser preference is "1".
			switch (mOrderEntity.getStatus()) {

				case 2:

					holder.optionLayout.setVisibility(View.VISIBLE);
					holder.odRightBtn.setVisibility(View.VISIBLE);

					holder.odLeftBtn.setText("报价");
					holder.odRightBtn.setText("放弃");

					break;
				case 3:

					// equals is called on getCanOfferPrice, so the order must carry a non-null
					// value here.
					if (mOrderEntity.getCanOfferPrice().equals("1")) {
						holder.optionLayout.setVisibility(View.VISIBLE);
						holder.odRightBtn.setVisibility(View.VISIBLE);

						holder.odLeftBtn.setText("报价");
						holder.odRightBtn.setText("放弃");
					} else {

						if (BaseApplication.getApplication().getPreferenceConfig().getString("isCompanyAdviser", "0").equals("1")) {
							//是专属顾问
							holder.optionLayout.setVisibility(View.VISIBLE);
							holder.odRightBtn.setVisibility(View.VISIBLE);

							holder.odLeftBtn.setText("成交并转单");
							holder.odRightBtn.setText("未成交");

						} else {
							holder.optionLayout.setVisibility(View.GONE);
						}
					}
					break;

				case 5:
					holder.optionLayout.setVisibility(View.VISIBLE);
					holder.odLeftBtn.setText("服务完成");
					holder.odRightBtn.setText("修改报价");

					holder.odRightBtn.setVisibility(View.VISIBLE);
					holder.odRightBtn.setBackgroundResource(R.drawable.order_d_r_btn);
					break;
				case 6:
				case 11:
				case 12:

					// isAdviserShow decides whether statuses 6, 11, 12, 7 and 8 show a button at
					// all.
					if (isAdviserShow()) {
						holder.optionLayout.setVisibility(View.VISIBLE);
						holder.odLeftBtn.setText("提交完成");
						holder.odRightBtn.setVisibility(View.GONE);
					} else {
						holder.optionLayout.setVisibility(View.GONE);
					}

					break;
				case 7:

					if (isAdviserShow()) {

						// Orders whose user type is 1 get no cash button.
						if (mOrderEntity.getOrderUserType() == 1) {
							holder.optionLayout.setVisibility(View.GONE);
						} else {
							holder.optionLayout.setVisibility(View.VISIBLE);

							holder.odLeftBtn.setText("我已收现金");
							holder.odRightBtn.setVisibility(View.GONE);
						}
					} else {
						holder.optionLayout.setVisibility(View.GONE);
					}
					break;
				case 8:

					if (isAdviserShow()) {

						holder.optionLayout.setVisibility(View.VISIBLE);

						holder.odLeftBtn.setText("增值服务");
						holder.odRightBtn.setVisibility(View.GONE);
					} else {
						holder.optionLayout.setVisibility(View.GONE);
					}

					break;
				case 14:

					// Status 14 is bound like status 5, but only when the order has an assignFrom
					// value.
					if (!TextUtils.isEmpty(mOrderEntity.getAssignFrom())) {

						holder.optionLayout.setVisibility(View.VISIBLE);

						holder.odLeftBtn.setText("服务完成");
						holder.odRightBtn.setText("修改报价");

						holder.odRightBtn.setVisibility(View.VISIBLE);
						holder.odRightBtn.setBackgroundResource(R.drawable.order_d_r_btn);

					} else {
						holder.optionLayout.setVisibility(View.GONE);
					}
					break;
				default:
					holder.optionLayout.setVisibility(View.GONE);
					break;
			}

			// Both buttons defer to toLeftActivity, which reads the status when the button is
			// clicked rather than using the status seen at binding.
			holder.odLeftBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toLeftActivity(1);
				}
			});

			holder.odRightBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					toLeftActivity(2);
				}
			});
		} else {

			// Older entries are dimmed, lose the buttons and use the second marker.
			holder.orderDetailsStatus.setTextColor(context.getResources().getColor(R.color.dividerline2));
			holder.orderDetailsTime.setTextColor(context.getResources().getColor(R.color.dividerline2));
			holder.orderDetailsDesc.setTextColor(context.getResources().getColor(R.color.dividerline2));
			holder.orderDetailsOther.setTextColor(context.getResources().getColor(R.color.dividerline2));

			holder.optionLayout.setVisibility(View.GONE);

			holder.orderDetailsPoint2.setVisibility(View.VISIBLE);

			holder.orderDetailsPoint.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Handles a button tap, with type 1 for the left button and type 2 for the right. Each branch
	 * either sets a target screen on mIntent with the order attached, or sets mIntent to null and
	 * hands off to a dialog or a request, so only a non-null intent is started at the end.
	 */
	private void toLeftActivity(int type) {

		if (type == 1) {
			Intent mIntent = new Intent();
			mIntent.putExtra("mOrderEntity", mOrderEntity);
			switch (mOrderEntity.getStatus()) {
				case 2:
				case 3:

					// The user state string maps to 0 to 4, and any other value leaves status at
					// -1. The string must be non-null, because a switch on a null String throws
					// NullPointerException.
					String userState = MyApplication.getUserState();
					int status = -1;
					switch (userState) {
						case "0":
							status = 0;
							break;
						case "1":
							status = 1;
							break;
						case "2":
							status = 2;
							break;
						case "3":
							status = 3;
							break;
						case "4":
							status = 4;
							break;
					}

					switch (status) {

						case 0:
							mIntent = null;
							authDialog(context);
							break;

						case 1:
							mIntent = null;
							//正在审核
							MyApplication.toastDialog("客官稍等片刻，小会正在加紧审核中，暂时不能接单。如有问题请联系客服", context);
							break;

						// Verified users go through getMyInfo, which checks the balance
						// asynchronously and then lets toReturn decide what opens.
						case 2:
							mIntent = null;
							getMyInfo();
							break;
						case 3:
							mIntent = null;
							MyApplication.toastDialog("客官，您的资料审核失败。", context);
							break;
						case 4:
							mIntent = null;
							MyApplication.toastDialog("您的资格已被取消,如有疑问。请联系客服", context);
							break;
						default:
							break;
					}

					break;
				case 5:
					mIntent.setClass(context, OrderOverActivity.class);
					break;
				case 6:
				case 11:
				case 12:
				case 14:
					mIntent.setClass(context, OrderOverActivity.class);
					break;
				case 7:
					// Cash collection is confirmed in linePay, which posts status 13.
					mIntent = null;
					linePay(mOrderEntity.getPrice());
					break;
				case 8:
					mIntent.putExtra("employerId", mOrderEntity.getEmployerId());
					mIntent.putExtra("mOrderEntity", mOrderEntity);
					mIntent.setClass(context, UserDeviceListActivity.class);
					break;
				default:
					mIntent = null;
					break;
			}

			if (mIntent != null)
				context.startActivity(mIntent);

		} else {

			// For the right button: status 3 explains that an unclosed deal cancels itself; 11
			// opens the device list; 5 and 14 warn before opening fault diagnosis; any other
			// status, such as 2, posts status 201 with the order's price.
			if (mOrderEntity.getStatus() == 3) {
				orderFaild(context);
			} else if (mOrderEntity.getStatus() == 11) {
				Intent mIntent = new Intent();
				mIntent.putExtra("employerId", mOrderEntity.getEmployerId());
				mIntent.putExtra("mOrderEntity", mOrderEntity);
				mIntent.setClass(context, UserDeviceListActivity.class);
				context.startActivity(mIntent);
			} else if (mOrderEntity.getStatus() == 5 || mOrderEntity.getStatus() == 14) {
				reconfirmDialog("更改报价需要征得用户的同意，用户有权取消并评价本次订单，差评会严重影响您的接单信用哦！", "更改", "不更改", 2, context);
			} else {
				rejectOrder(201, mOrderEntity.getPrice(), null, mOrderEntity.getOrderId(), false);
			}
		}
	}

	/**
	 * Runs after the balance check. A negative balance shows the recharge prompt. Otherwise, an
	 * order open for quoting opens OrderQuoteActivity, titled "我要报价" when getIsInWarranty is 0 and
	 * "我要抢单" for any other value. Failing both, company advisers get the deal confirmation.
	 */
	private void toReturn(boolean isArrearage) {

		if (isArrearage) {
			arrearageDialog(context);
		} else if (mOrderEntity.getCanOfferPrice().equals("1")) {
			Intent mIntent = new Intent();
			mIntent.putExtra("mOrderEntity", mOrderEntity);
			mIntent.setClass(context, OrderQuoteActivity.class);

			if (mOrderEntity.getIsInWarranty() == 0) {
				mIntent.putExtra("title", "我要报价");
			} else {
				mIntent.putExtra("title", "我要抢单");
			}
			context.startActivity(mIntent);
		} else {
			if (BaseApplication.getApplication().getPreferenceConfig().getString("isCompanyAdviser", "0").equals("1")) {
				//是专属顾问
				orderSuccessSend(context);
			}
		}
	}

	/**
	 * Two-button confirmation. With type 1, button 1 posts status 12 with isReturn set, so on
	 * success the order moves on to OrderOverActivity; any other type opens
	 * OrderFaultDiagnoseActivity. Button 2 only closes the dialog.
	 */
	private void reconfirmDialog(String msg, String btn1, String btn2, final int type, final Context context) {

		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
				.getInstance(context);

		dialogBuilder
				.withTitle("温馨提示")
				.withTitleColor("#ffffff")
				.withMessage(msg)
				.isCancelableOnTouchOutside(false)
				.withDuration(700)
				.withEffect(Effectstype.SlideBottom)
				.withButton1Text(btn1)
				.withButton2Text(btn2)
				.setButton1Click(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogBuilder.dismiss();
						if (type == 1) {

							rejectOrder(12, mOrderEntity.getPrice(), null, mOrderEntity.getOrderId(), true);
						} else {
							Intent mIntent2 = new Intent();
							mIntent2.setClass(context, OrderFaultDiagnoseActivity.class);
							mIntent2.putExtra("mOrderEntity", mOrderEntity);
							context.startActivity(mIntent2);
						}
					}
				}).setButton2Click(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				dialogBuilder.dismiss();
			}
		}).show();
	}

	/**
	 * Confirmation shown to company advisers before a deal is closed.
	 */
	private void orderSuccessSend(Context context) {

		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
				.getInstance(context);

		dialogBuilder
				.withTitle("温馨提示")
				.withTitleColor("#ffffff")
				.withMessage("请确认该订单是否真的成交？真会修平台会追究任何恶意成交的订单相关责任，具体请参考合伙人合作协议。")
				.isCancelableOnTouchOutside(false)
				.withDuration(700)
				.withEffect(Effectstype.SlideBottom)
				.withButton1Text("确定")
				.withButton2Text("取消")
				.setButton1Click(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogBuilder.dismiss();
					}
				}).setButton2Click(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				dialogBuilder.dismiss();
			}
		}).show();

	}

	/**
	 * Untitled information dialog; the second button is given empty text.
	 */
	private void orderFaild(Context context) {

		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
				.getInstance(context);

		dialogBuilder
				.withTitle(null)
				.withTitleColor("#ffffff")
				.withMessage("如果订单未成交，您可以不用关注本订单，超时或者用户有其他选择后，会自动取消。")
				.isCancelableOnTouchOutside(false)
				.withDuration(700)
				.withEffect(Effectstype.SlideBottom)
				.withButton1Text("确定")
				.withButton2Text("")
				.setButton1Click(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogBuilder.dismiss();
					}
				}).setButton2Click(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				dialogBuilder.dismiss();
			}
		}).show();

	}

	/**
	 * Public confirmation whose message tap runs the caller's listener ll; confirming posts status
	 * 203 for the order with no price.
	 */
	public void toastDialog(String msg, Context context, View.OnClickListener ll) {

		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
				.getInstance(context);

		dialogBuilder
				.withTitle(null)
				.withMessage(msg)
				.withMessageColor("#b6b5b6")
				.setMessageClick(ll)
				.isCancelableOnTouchOutside(false)
				.withDuration(700)
				.withEffect(Effectstype.SlideBottom)
				.withButton1Text("确定")
				.withButton2Text("取消")
				.setButton1Click(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogBuilder.dismiss();
						rejectOrder(203, null, null, mOrderEntity.getOrderId(), false);
					}
				}).setButton2Click(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				dialogBuilder.dismiss();
			}
		}).show();
	}

	/**
	 * Asks the user to confirm collecting price in cash, with the amount inserted into the HTML
	 * message; confirming posts status 13 without a price.
	 */
	public void linePay(String price) {

		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
				.getInstance(context);

		dialogBuilder
				.withTitle(null)
				.withMessage(Html.fromHtml(
						"您确定已收取现金" + price + "元？<br/>如已收取现金，平台将从您的账户内扣取平台佣金和服务商提成。如果您的帐号余额不足，将不能接单哦～"
				))
				.withMessageColor("#b6b5b6")
				.isCancelableOnTouchOutside(false)
				.withDuration(700)
				.withEffect(Effectstype.SlideBottom)
				.withButton1Text("确定")
				.withButton2Text("取消")
				.setButton1Click(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogBuilder.dismiss();
						rejectOrder(13, null, null, mOrderEntity.getOrderId(), false);
					}
				}).setButton2Click(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				dialogBuilder.dismiss();
			}
		}).show();
	}

	/**
	 * Posts a status change for orderId and shows the progress dialog until a response or failure
	 * arrives. Despite its name, it sends any status passed in, e.g. 201, 13, 12 or 203.
	 */
	private void rejectOrder(final int status, String price, String discription, String orderId, final boolean isReturn) {
		MyApplication.getApplication().showProgressDialog(context);
		// The same object that every other request uses, not a fresh one.
		RequestParams mParams = mRequestParams;

		mParams.put("orderId", orderId);
		mParams.put("status", status);

		// An empty price adds nothing; no key is removed from the params.
		if (!TextUtils.isEmpty(price)) {
			mParams.put("price", price);
		}
		final String url = "https://www.repairapp.example/wx/m/app2/changeorderstatus";
		MyHttpClient.post(context, url, mParams, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, org.json.JSONObject response) {
				super.onSuccess(statusCode, headers, response);

				MyApplication.getApplication().dismissProgressDialog();

				try {
					// The response is mapped onto CommonEntity with fastjson. A parse error is
					// caught, and then neither the follow-up nor the toast runs.
					CommonEntity mEntity = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), CommonEntity.class);

					if (isReturn) {
						// Setting status 12 locally makes toLeftActivity(1) take the
						// OrderOverActivity branch.
						mOrderEntity.setStatus(12);
						toLeftActivity(1);
					} else {
						CustomToast.showToast(context, mEntity.getTipMsg());
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				// Sent after any successful response, even when parsing failed, so listeners
				// reload the order history.
				context.sendBroadcast(new Intent("historyOrderRefresh"));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, org.json.JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				MyApplication.getApplication().dismissProgressDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// A non-JSON failure body is routed to the JSON overload with a null body, so the
				// progress dialog is closed in both failure cases.
				onFailure(statusCode, headers, throwable, (org.json.JSONObject) null);
			}
		});
	}

	/**
	 * Builds a one-element quote list with zero description, price and materials price for the
	 * order's fault type. Returns it as a JSON array string, or an empty string if serialisation
	 * throws.
	 */
	private String getOfferPrice() {
		QuoteEntity mQuoteEntity = new QuoteEntity();
		mQuoteEntity.setDescription("0");
		mQuoteEntity.setOfferPrice("0");
		mQuoteEntity.setMakingsPrice("0");
		mQuoteEntity.setFaultTypeId(mOrderEntity.getFaultTypeId());

		List<QuoteEntity> quoteEntityList = new ArrayList<>();
		quoteEntityList.add(mQuoteEntity);

		String offerPriceArr = "";
		try {
			offerPriceArr = com.alibaba.fastjson.JSONObject.toJSONString(quoteEntityList);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return offerPriceArr;
	}

	/**
	 * Posts status "3" with a zero call-out fee and the zero quote from getOfferPrice, using the
	 * shared params. It only logs the response and shows no progress dialog.
	 */
	private void quote() {

		RequestParams mParams = mRequestParams;

		mParams.put("orderId", mOrderEntity.getOrderId());
		mParams.put("status", "3");
		mParams.put("goOutFee", "0");
		mParams.put("offerPrice", getOfferPrice());

		String url = "https://www.repairapp.example/wx/m/app2/changeorderstatus";

		MyHttpClient.post(context, url, mParams, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, org.json.JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					LogUtil.getLogger().d(response.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, org.json.JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}

	/**
	 * Prompt for unverified users. The first button opens InfoPerfectActivity only when
	 * Constants.UPDATEURL is non-empty and leaves the dialog open; the second button closes it.
	 */
	public void authDialog(final Context mContext) {

		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
				.getInstance(mContext);

		dialogBuilder
				.withTitle("还未认证")
				.withTitleColor("#ffffff")
				.withMessage("您还没有认证，未认证不能接单?")
				.isCancelableOnTouchOutside(false)
				.withDuration(700)
				.withEffect(Effectstype.SlideBottom)
				.withButton1Text("前往认证")
				.withButton2Text("取消")
				.setButton1Click(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						if (Constants.UPDATEURL.length() > 0) {
							Intent mIntent = new Intent();
							mIntent.setClass(mContext, InfoPerfectActivity.class);
							mContext.startActivity(mIntent);
						}

					}
				}).setButton2Click(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogBuilder.dismiss();
			}
		}).show();
	}

	/**
	 * Tells a user in arrears that orders cannot be taken; the first button opens RechargeActivity
	 * and closes the dialog.
	 */
	public void arrearageDialog(final Context mContext) {

		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
				.getInstance(mContext);

		dialogBuilder
				.withTitle(null)
				.withTitleColor("#ffffff")
				.withMessage("很抱歉，由于您的账户已经欠费，暂时不能接单")
				.isCancelableOnTouchOutside(false)
				.withDuration(700)
				.withEffect(Effectstype.SlideBottom)
				.withButton1Text("去充值")
				.withButton2Text("取消")
				.setButton1Click(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent mIntent = new Intent();
						mIntent.setClass(mContext, RechargeActivity.class);
						mContext.startActivity(mIntent);
						dialogBuilder.dismiss();
					}
				}).setButton2Click(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogBuilder.dismiss();
			}
		}).show();
	}

	/**
	 * True when the order has no assignTo value or has an assignFrom value. E.g. assignTo set with
	 * assignFrom empty gives false, which hides the buttons for statuses 6, 7, 8, 11 and 12.
	 */
	private boolean isAdviserShow() {
		return TextUtils.isEmpty(mOrderEntity.getAssignTo()) || !TextUtils.isEmpty(mOrderEntity.getAssignFrom());
	}

	/**
	 * Fetches account info using the shared params, which may still carry keys from earlier
	 * requests, and tells toReturn whether orderBalance is negative.
	 */
	private void getMyInfo() {
		RequestParams params = mRequestParams;

		final String url2 = "https://www.repairapp.example/wx/m/app2/myinfo";

		MyHttpClient.post(context, url2, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, org.json.JSONObject response) {
				super.onSuccess(statusCode, headers, response);

				try {
					LogUtil.getLogger().d(response.toString());
					// E.g. "-5.0" leads to the arrearage dialog and "0" continues to the quote
					// flow. A missing or unparsable balance is caught, and nothing further
					// happens.
					double mBalanceValue = Double.parseDouble(response.getString("orderBalance"));//帐户余额
					toReturn(mBalanceValue < 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// A failed request shows nothing to the user.
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, org.json.JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

		});
	}

	/**
	 * Looks up each view id once per inflated layout. Ids missing from that layout leave their
	 * field null, which is why the binders null-check shifuPriceLayout and optionListview.
	 */
	protected class ViewHolder {

		private TextView orderDetailsPoint;
		private TextView orderDetailsPoint2;
		private TextView orderDetailsStatus;
		private TextView orderDetailsTime;
		private TextView orderInsuranceStatus;
		private TextView orderServerType;
		private ImageView orderDeviceLogo;
		private ImageView orderDeviceInfoLogo;
		private TextView orderDeviceName;
		private TextView orderDeviceMaintainCount;
		private TextView orderDetailsDesc;
		private TextView orderDetailsOther;
		private TextView deviceUnitProblem;
		private TextView orderTypeInfo;

		private LinearLayout optionLayout;
		private NoScroolListView optionListview;
		private NoScroolGridView mediaGridviewview;
		private Button odLeftBtn;
		private Button odRightBtn;
		private RelativeLayout orderInfoDevice;
		private View bottomLine;

		private View line2;
		private RelativeLayout shifuPriceLayout;
		private ImageView shifuImage;
		private TextView shifuName;
		private LinearLayout shifuLabelLayout;
		private TextView serverLabel1;
		private TextView serverLabel2;
		private RatingBar serverRating;
		private TextView shifuOtherInfo;
		private TextView shifuYprice;
		private TextView shifuIphone;
		private TextView shifuGuaranteeAmount;

		private View topLine;
		private View topLine2;

		public ViewHolder(View view) {

			this.orderDetailsPoint = (TextView) view.findViewById(R.id.order_details_point);
			this.orderDetailsPoint2 = (TextView) view.findViewById(R.id.order_details_point2);
			this.orderDetailsStatus = (TextView) view.findViewById(R.id.order_details_status);
			this.orderDetailsTime = (TextView) view.findViewById(R.id.order_details_time);
			this.orderInsuranceStatus = (TextView) view.findViewById(R.id.order_insurance_status);
			this.orderServerType = (TextView) view.findViewById(R.id.order_server_type);

			this.orderDeviceLogo = (ImageView) view.findViewById(R.id.order_device_logo);
			this.orderDeviceInfoLogo = (ImageView) view.findViewById(R.id.order_device_info_logo);
			this.orderDeviceName = (TextView) view.findViewById(R.id.order_device_name);
			this.orderDeviceMaintainCount = (TextView) view.findViewById(R.id.order_device_maintain_count);
			this.orderDetailsDesc = (TextView) view.findViewById(R.id.order_details_desc);
			this.orderDetailsOther = (TextView) view.findViewById(R.id.order_details_other);
			this.deviceUnitProblem = (TextView) view.findViewById(R.id.order_device_unit_problem);
			this.orderTypeInfo = (TextView) view.findViewById(R.id.order_type_info);

			this.optionLayout = (LinearLayout) view.findViewById(R.id.option_layout);
			this.optionListview = (NoScroolListView) view.findViewById(R.id.order_option_listview);
			this.mediaGridviewview = (NoScroolGridView) view.findViewById(R.id.order_media_gridviewview);
			this.odLeftBtn = (Button) view.findViewById(R.id.od_left_btn);
			this.odRightBtn = (Button) view.findViewById(R.id.od_right_btn);

			this.orderInfoDevice = (RelativeLayout) view.findViewById(R.id.order_info_device);
			this.bottomLine = view.findViewById(R.id.bottom_line);

			this.line2 = view.findViewById(R.id.line2);

			this.shifuPriceLayout = (RelativeLayout) view.findViewById(R.id.shifu_price_layout);
			this.shifuImage = (ImageView) view.findViewById(R.id.shifu_image);
			this.shifuName = (TextView) view.findViewById(R.id.shifu_name);
			this.shifuLabelLayout = (LinearLayout) view.findViewById(R.id.shifu_label_layout);
			this.serverLabel1 = (TextView) view.findViewById(R.id.server_label1);
			this.serverLabel2 = (TextView) view.findViewById(R.id.server_label2);
			this.serverRating = (RatingBar) view.findViewById(R.id.server_rating);
			this.shifuOtherInfo = (TextView) view.findViewById(R.id.shifu_other_info);
			this.shifuYprice = (TextView) view.findViewById(R.id.shifu_yprice);
			this.shifuIphone = (TextView) view.findViewById(R.id.shifu_iphone);
			this.shifuGuaranteeAmount = (TextView) view.findViewById(R.id.shifu_guarantee_amount);

		}
	}
}
