/*
 * Backs a grid of local media paths kept in the public list lsg. Callers change it through addOne
 * and delOne, and each of these calls notifyDataSetChanged so the grid redraws. getView hides the
 * row's delete icon and passes the path to ImageLoader unless it ends with ".mp3", in which case
 * the image view keeps its inflated look.
 */
package com.fennevia.zhenhuixiu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telrolin.util.bitmap.Options;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fennevia.zhenhuixiu.R;

import java.util.ArrayList;
import java.util.List;

public class LocalPhotoAdapter extends BaseAdapter {

	public List<String> lsg = new ArrayList<String>();
	Context context;

	public LocalPhotoAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list is reported as zero rows rather than failing.
		return lsg == null ? 0 : lsg.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public void delOne(int position) {
		lsg.remove(position);
		notifyDataSetChanged();
	}

	public void delOne(String str) {
		// Scans for entries equal to str, removes a match in place and notifies the grid after
		// each removal; a string not in the list leaves it unchanged.
		for (int i = 0; i < lsg.size(); i++) {
			if (lsg.get(i).equals(str)) {
				lsg.remove(i);
				notifyDataSetChanged();
			}
		}
	}
	public void addOne(String str){
		lsg.add(str);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and the passed convertView is not reused.
		convertView = LayoutInflater.from(context).inflate(
				R.layout.activity_order_gridview_item, null);
		ImageView img = (ImageView) convertView
				.findViewById(R.id.order_gridview_item_img);
		ImageView delImg =(ImageView)convertView.findViewById(R.id.order_gridview_item_del);
		delImg.setVisibility(View.INVISIBLE);
		if (!lsg.get(position).endsWith(".mp3")) {
			ImageLoader.getInstance().displayImage(lsg.get(position), img,
					Options.roundOptions);
		}
		return convertView;
	}

}
