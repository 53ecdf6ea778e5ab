/*
 * Binds service history entries to list rows, recycling each row's child views through a
 * ViewHolder kept in the row's tag. Each row shows the type, fault name, a formatted maintenance
 * time and the description. It also shows a nested grid of attachments, built by a fresh
 * PhotoAdapter from a comma-separated URL string.
 */
package com.fennevia.zhenhuixiu.activity.order.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrolin.util.core.TimeUtil;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.order.entity.ServiceHistoryEntity;
import com.fennevia.zhenhuixiu.activity.order.view.NoScroolGridView;

import java.util.ArrayList;
import java.util.List;

public class ServiceHistoryAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	/**
	 * The empty list assigned here is replaced by the constructor argument, so getCount sees
	 * whatever the caller passed and addMore appends to the caller's list.
	 */
	private List<ServiceHistoryEntity> objects = new ArrayList<>();

	public ServiceHistoryAdapter(Context context, List<ServiceHistoryEntity> objects) {
		this.context = context;
		this.objects = objects;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return objects == null ? 0 : objects.size();
	}

	/**
	 * Appends in order and ignores null; the caller must call notifyDataSetChanged for the new
	 * rows to show.
	 */
	public void addMore(List<ServiceHistoryEntity> mobjects) {
		if (mobjects != null) {
			for (ServiceHistoryEntity entity : mobjects)
				objects.add(entity);
		}
	}

	@Override
	public ServiceHistoryEntity getItem(int position) {
		return objects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.activity_service_history_item, null);
			convertView.setTag(new ViewHolder(convertView));
		}
		initializeViews(getItem(position), (ViewHolder) convertView.getTag());
		return convertView;
	}

	private void initializeViews(ServiceHistoryEntity object, ViewHolder holder) {
		holder.serviceType.setText(object.getTypeName() + ":");
		holder.serviceFault.setText(object.getName());
		holder.serviceTime.setText(TimeUtil.compareYYD2(object.getMaintainOn()));
		holder.serviceContent.setText(object.getDescription());
		// An empty or null URL string hides the grid. Otherwise the grid is made visible again,
		// because a recycled row may have hidden it for an earlier entry.
		if (TextUtils.isEmpty(object.getResUrls())) {
			holder.serviceImg.setVisibility(View.GONE);
		} else {
			holder.serviceImg.setVisibility(View.VISIBLE);
			// Example: "a.jpg,b.mp3" gives two cells, one image and one audio entry. A new adapter
			// is built on every bind, so the grid always reflects the entry now shown.
			holder.serviceImg.setAdapter(new PhotoAdapter(context, object.getResUrls().split(",")));
		}

	}

	protected class ViewHolder {
		private TextView serviceType;
		private TextView serviceFault;
		private TextView serviceTime;
		private TextView serviceContent;
		private NoScroolGridView serviceImg;

		public ViewHolder(View view) {
			serviceType = (TextView) view.findViewById(R.id.service_type);
			serviceFault = (TextView) view.findViewById(R.id.service_fault);
			serviceTime = (TextView) view.findViewById(R.id.service_time);
			serviceContent = (TextView) view.findViewById(R.id.service_content);
			serviceImg = (NoScroolGridView) view.findViewById(R.id.service_img);
		}
	}
}
