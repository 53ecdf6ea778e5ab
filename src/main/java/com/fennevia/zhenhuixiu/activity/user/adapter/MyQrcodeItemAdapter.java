/*
 * Shows one group's QR codes by pairing a name list and an image URL list by index. Each row shows
 * the name, the image loaded through ImageLoader, and a share button. A tap on share passes that
 * row's name and URL to the IDoShare callback supplied by the caller.
 */
package com.fennevia.zhenhuixiu.activity.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrolin.util.bitmap.Options;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fennevia.zhenhuixiu.R;

import java.util.ArrayList;
import java.util.List;

public class MyQrcodeItemAdapter extends BaseAdapter {
	private List<String> myQrcodeName = new ArrayList<String>();
	private List<String> myQrcodeImg = new ArrayList<String>();
	private Context context;
	private LayoutInflater layoutInflater;
	public IDoShare mIDoShare;
	
	public MyQrcodeItemAdapter(Context context, List<String> myQrcodeName,List<String> myQrcodeImg,IDoShare mIDoShare) {
		this.context = context;
		this.myQrcodeImg = myQrcodeImg;
		this.myQrcodeName = myQrcodeName;
		this.mIDoShare = mIDoShare;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The row count comes from the name list, so the image list must hold at least as many
		// entries or getView throws IndexOutOfBoundsException.
		return myQrcodeName.size();
	}

	@Override
	public String getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = (View) layoutInflater.inflate(R.layout.activity_my_qrcode_item2,
					null);
			convertView.setTag(new ViewHolder(convertView));
		}
		// Binding reads both lists by position directly and does not go through getItem.
		initializeViews(myQrcodeImg.get(position),myQrcodeName.get(position),
				(ViewHolder) convertView.getTag());
		return convertView;
	}

	private void initializeViews(final String url,final String name,ViewHolder holder) {
		holder.qrcodeItemName.setText(name);
		ImageLoader.getInstance().displayImage(url, holder.qrcodeItemImg, Options.options);
		// A new listener is set on every bind so a recycled view shares the name and URL of the
		// row it now shows; mIDoShare must be non-null when the button is tapped.
		holder.qrcodeItemShare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mIDoShare.doShare(name, url);
			}
		});
	}

	protected class ViewHolder {
		private TextView qrcodeItemName;
		private ImageView qrcodeItemImg;
		private TextView qrcodeItemShare;

		public ViewHolder(View view) {
			qrcodeItemImg = (ImageView) view.findViewById(R.id.qrcode_item_img);
			qrcodeItemName = (TextView) view.findViewById(R.id.qrcode_item_name);
			qrcodeItemShare = (TextView) view.findViewById(R.id.qrcode_item_share);
		}

	}
	/**
	 * Receives a shared code's display name, and its image URL in the qrcode parameter.
	 */
	public interface IDoShare {
		void doShare(String name,String qrcode) ;
	}
}
