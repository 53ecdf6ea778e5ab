/*
 * Binds a list of order entries to list rows, inflating each row once and keeping its child views
 * in a ViewHolder stored as the row's tag, so recycled rows skip the view lookups. getView picks
 * the entry by position. initializeViews then fills type, status, time, number, company, customer
 * name and phone, and colours the status badge and type stripe by status code. The constructor
 * keeps the caller's list rather than a copy, so addMore appends to that same list.
 */
package com.fennevia.zhenhuixiu.activity.order.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.entity.OrderInfoListEntity;
import com.fennevia.zhenhuixiu.utils.ToolUtil;

import java.util.List;

public class OrderScheduleAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	/**
	 * getCount accepts null here and then reports no rows, but getItem and addMore dereference it
	 * and need a real list.
	 */
	List<OrderInfoListEntity.InfoListEntity> infoList;

	public OrderScheduleAdapter(Context context, List<OrderInfoListEntity.InfoListEntity> infoList) {
		this.context = context;
		this.infoList = infoList;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return infoList == null ? 0 : infoList.size();
	}

	@Override
	public OrderInfoListEntity.InfoListEntity getItem(int position) {
		return infoList.get(position);
	}

	/**
	 * Appends each entry in order and skips a null argument. It does not notify the list view, so
	 * the caller must call notifyDataSetChanged afterwards for the new rows to appear.
	 */
	public void addMore(List<OrderInfoListEntity.InfoListEntity> mInfoList) {
		if(mInfoList != null) {
			for(OrderInfoListEntity.InfoListEntity mInfoListEntity : mInfoList) {
				infoList.add(mInfoListEntity);
			}
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent, so the inflater does not apply the item layout's root
			// layout params. The holder built here is reused on every later bind of this row view.
			convertView = layoutInflater.inflate(R.layout.activity_schedule_item, null);
			convertView.setTag(new ViewHolder(convertView));
		}
		initializeViews(getItem(position), (ViewHolder) convertView.getTag());
		return convertView;
	}

	private void initializeViews(final OrderInfoListEntity.InfoListEntity object, ViewHolder holder) {
		holder.orderType.setText(object.getServiceName() + object.getServiceClassName());
		// The status background must be a GradientDrawable or this cast throws; the drawable is
		// mutated so rows do not share its colour, and each bind sets its colour again.
		GradientDrawable gradientDrawable = (GradientDrawable) holder.orderStatus.getBackground().mutate();
		// Switching on a String dereferences it, so a null status throws. The seven listed codes
		// share one colour set, and every other value, unknown codes included, falls to the
		// default set.
		switch (object.getStatus()) {
			case "7":
			case "8":
			case "13":
			case "15":
			case "302":
			case "303":
			case "304":
				gradientDrawable.setColor(context.getResources().getColor(R.color.ce5f4ff));
				holder.orderStatus.setTextColor(context.getResources().getColor(R.color.c29a6ff));
				holder.orderTypeLabel.setBackgroundColor(context.getResources().getColor(R.color.c29a6ff));
				break;
			default:
				gradientDrawable.setColor(context.getResources().getColor(R.color.cfdece0));
				holder.orderStatus.setTextColor(context.getResources().getColor(R.color.ceb6100));
				holder.orderTypeLabel.setBackgroundColor(context.getResources().getColor(R.color.ceb6100));
				break;
		}

		holder.orderStatus.setText(object.getStatusName());
		// Keeps characters 5 to 15 of the add time. For a value laid out as yyyy-MM-dd HH:mm:ss
		// that is the MM-dd HH:mm part, and any string shorter than 16 characters throws
		// StringIndexOutOfBoundsException.
		holder.orderTime.setText(object.getAddOn().substring(5, 16));
		// The label resource is formatted with a caption and a value, and the result is parsed as
		// HTML, so markup in the resource styles the row text.
		holder.orderNo.setText(Html.fromHtml(context.getResources().
				getString(R.string.order_schedule_label, "订单编号", object.getOrderNo())));
		holder.orderCompany.setText(Html.fromHtml(context.getResources().
				getString(R.string.order_schedule_label, "客户单位", object.getCustomerCompany())));
		holder.orderCustomerName.setText(Html.fromHtml(context.getResources().
				getString(R.string.order_schedule_label, "客户姓名", object.getCustomerName())));
		holder.orderCustomerPhone.setText(object.getCustomerPhone());
		// A new listener is set on every bind and replaces the one from the row's earlier entry,
		// so a recycled row dials the phone of the entry it now shows.
		holder.orderCustomerPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToolUtil.callPhone(context, object.getCustomerPhone());
			}
		});
	}

	/**
	 * Caches the child views of one inflated row; only initializeViews reads these fields.
	 */
	protected class ViewHolder {
		private View orderTypeLabel;
		private TextView orderType;
		private TextView orderTime;
		private TextView orderStatus;
		private TextView orderNo;
		private TextView orderCompany;
		private TextView orderCustomerName;
		private TextView orderCustomerPhone;

		public ViewHolder(View view) {
			orderTypeLabel = view.findViewById(R.id.order_type_label);
			orderType = (TextView) view.findViewById(R.id.order_type);
			orderTime = (TextView) view.findViewById(R.id.order_time);
			orderStatus = (TextView) view.findViewById(R.id.order_status);
			orderNo = (TextView) view.findViewById(R.id.order_no);
			orderCompany = (TextView) view.findViewById(R.id.order_company);
			orderCustomerName = (TextView) view.findViewById(R.id.order_customer_name);
			orderCustomerPhone = (TextView) view.findViewById(R.id.order_customer_phone);
		}
	}
}
