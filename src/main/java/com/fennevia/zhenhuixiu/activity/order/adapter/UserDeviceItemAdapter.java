/*
 * Binds a customer's devices to list rows, one row per entry, reusing each row's child views
 * through a ViewHolder stored as its tag. Each row shows the main and sub type names and the
 * warranty period. It also shows a logo loaded through the shared image loader, with a placeholder
 * image.
 */
package com.fennevia.zhenhuixiu.activity.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrolin.util.bitmap.Options;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.order.entity.UserDeviceEntity;

import java.util.ArrayList;
import java.util.List;

public class UserDeviceItemAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	/**
	 * Replaced by the constructor argument, so addMore appends to the caller's list and a null
	 * argument makes getCount report zero.
	 */
	private List<UserDeviceEntity> objects = new ArrayList<>();

	public UserDeviceItemAdapter(Context context, List<UserDeviceEntity> objects) {
		this.context = context;
		this.objects = objects;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return objects == null ? 0 : objects.size();
	}

	/**
	 * Appends in order and skips a null list; the new rows appear only after notifyDataSetChanged.
	 */
	public void addMore(List<UserDeviceEntity> userDeviceEntityList) {
		if (userDeviceEntityList != null) {
			for (UserDeviceEntity userDeviceEntity : userDeviceEntityList)
				objects.add(userDeviceEntity);
		}
	}

	@Override
	public UserDeviceEntity getItem(int position) {
		return objects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.activity_user_device_item, null);
			convertView.setTag(new ViewHolder(convertView));
		}
		initializeViews(getItem(position), (ViewHolder) convertView.getTag());
		return convertView;
	}

	private void initializeViews(UserDeviceEntity object, ViewHolder holder) {
		// Keeps the text before the first space of each warranty value, which drops a time part:
		// "X Y" becomes "X", and a value with no space is kept whole. Both values must be
		// non-null.
		holder.deviceTermTxt.setText("保内：" + object.getWarrantyBeginOn().split(" ")[0] + "~" + object.getWarrantyEndOn().split(" ")[0]);
		holder.deviceInfoTxt.setText(object.getSubTypeName());
		holder.deviceNameTxt.setText(object.getMainTypeName());
		// Options are cloned from the shared Options.options, with the default image added for
		// loading, an empty URI and failure. A recycled row therefore shows the placeholder, not
		// the previous device's logo, while the new one loads.
		ImageLoader.getInstance().displayImage(object.getImgUrl(), holder.deviceLogoImg, new DisplayImageOptions.Builder().cloneFrom(Options.options).showImageOnLoading(R.drawable.defaultimage).showImageForEmptyUri(R.drawable.defaultimage).showImageOnFail(R.drawable.defaultimage).build());
	}

	protected class ViewHolder {
		private ImageView deviceLogoImg;
		private TextView deviceNameTxt;
		private TextView deviceInfoTxt;
		private TextView deviceTermTxt;

		public ViewHolder(View view) {
			deviceLogoImg = (ImageView) view.findViewById(R.id.device_logo_img);
			deviceNameTxt = (TextView) view.findViewById(R.id.device_name_txt);
			deviceInfoTxt = (TextView) view.findViewById(R.id.device_info_txt);
			deviceTermTxt = (TextView) view.findViewById(R.id.device_term_txt);
		}
	}
}
