/*
 * Lists QR code groups by partner. Each row shows the partner name and a nested non-scrolling list
 * of that group's codes, driven by a new MyQrcodeItemAdapter. The share callback given here is
 * passed unchanged to every nested adapter, so one handler receives shares from all groups.
 */
package com.fennevia.zhenhuixiu.activity.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.order.view.NoScroolListView;
import com.fennevia.zhenhuixiu.activity.user.entity.MyQrcode;

import java.util.ArrayList;
import java.util.List;

public class MyQrcodeAdapter extends BaseAdapter {
	private List<MyQrcode> myQrcodeList = new ArrayList<MyQrcode>();
	private Context context;
	private LayoutInflater layoutInflater;
	public MyQrcodeItemAdapter.IDoShare mIDoShare;
	
	public MyQrcodeAdapter(Context context, List<MyQrcode> myQrcodeList,MyQrcodeItemAdapter.IDoShare mIDoShare) {
		this.context = context;
		this.myQrcodeList = myQrcodeList;
		this.mIDoShare = mIDoShare;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The list must be non-null here; a null list would throw on size().
		return myQrcodeList.size();
	}

	@Override
	public MyQrcode getItem(int position) {
		return myQrcodeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = (View) layoutInflater.inflate(R.layout.activity_my_qrcode_item,
					null);
			convertView.setTag(new ViewHolder(convertView));
		}
		initializeViews(getItem(position),
				(ViewHolder) convertView.getTag());
		return convertView;
	}

	private void initializeViews(MyQrcode object,ViewHolder holder) {
		holder.qrcodeItemLabel.setText(object.getNamePartner());
		// A new inner adapter is built on each bind so a recycled row shows the current group's
		// codes; the group's name list and image list are handed over to be paired by index.
		holder.myQrcode.setAdapter(new MyQrcodeItemAdapter(context, object.getQrImgName(),
				object.getQrImgList(), mIDoShare));
		}

	protected class ViewHolder {
		private TextView qrcodeItemLabel;
		private NoScroolListView myQrcode;
		

		public ViewHolder(View view) {
			qrcodeItemLabel = (TextView) view.findViewById(R.id.qrcode_item_label);
			myQrcode = (NoScroolListView) view.findViewById(R.id.my_qrcode);
		}

	}
}
