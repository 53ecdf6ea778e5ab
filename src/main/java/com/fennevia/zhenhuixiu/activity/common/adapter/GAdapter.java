/*
 * Backs a grid of attachments whose entries are path or URL strings: an entry ending in .mp3 shows
 * a play icon that opens AudioPlayActivity, and any other entry is loaded as an image that opens
 * PhotoActivity. Entries arrive through addOne, or through setRecordEntity, which also keeps the
 * RecordEntity whose duration and file go to the audio player. delOne removes matching entries and
 * drops that entity when the path is audio. Each change calls notifyDataSetChanged so the grid
 * redraws.
 */
package com.fennevia.zhenhuixiu.activity.common.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telrolin.util.bitmap.Options;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.AudioPlayActivity;
import com.fennevia.zhenhuixiu.activity.PhotoActivity;
import com.fennevia.zhenhuixiu.activity.common.RecordEntity;

import java.util.ArrayList;
import java.util.List;

public class GAdapter extends BaseAdapter {
	Context mContext;
	public List<String> lsg;
	RecordEntity mRecordEntity;

	public GAdapter(Context context) {
		lsg = new ArrayList<String>();
		this.mContext = context;
	}

	public int getCount() {
		return lsg.size();
	}

	/**
	 * Always returns null, and getItemId always returns 0; items are read straight from lsg by
	 * position instead.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * mRecordEntity must not be null, since its path is read straight away; only one entity is
	 * kept, so a later call replaces it.
	 */
	public void setRecordEntity(RecordEntity mRecordEntity){
		this.mRecordEntity = mRecordEntity;
		addOne(mRecordEntity.getRecordPath());
	}

	public void delOne(String path) {
		for (int i = 0; i < lsg.size(); i++) {
			if (lsg.get(i).equals(path)) {
				
				//如果删除项是音频文件
				if(path.endsWith(".mp3")){
					mRecordEntity  = null;
				}
				lsg.remove(i);
				this.notifyDataSetChanged();
			}
		}
	}

	public void addOne(String filePath) {
		lsg.add(filePath);
		this.notifyDataSetChanged();
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View v1 = LayoutInflater.from(mContext).inflate(
				R.layout.activity_order_gridview_item, null);
		ImageView orderImgView = (ImageView) v1.findViewById(R.id.order_gridview_item_img);
		ImageView orderDelImgView = (ImageView) v1.findViewById(R.id.order_gridview_item_del);
		orderDelImgView.setVisibility(View.INVISIBLE);
		//判断是否是音频
		if(lsg.get(position).endsWith(".mp3")){
			orderImgView.setImageResource(R.drawable.zicon_video_play);
			orderImgView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext, AudioPlayActivity.class);
					if(lsg.get(position).startsWith("http")){
						intent.putExtra("audioUrl", lsg.get(position));
					}else{
						intent.putExtra("audioPath", lsg.get(position));
					}
					intent.putExtra("mTimeSecond", 0);
					// Without a stored record, the player gets -1 for the duration and a null
					// file.
					intent.putExtra("timeSecond", mRecordEntity == null ? -1 : mRecordEntity.getRecordTime());
					intent.putExtra("audioState", 2);
					intent.putExtra("audioFile", mRecordEntity == null ? null : mRecordEntity.getRecordFile());
					mContext.startActivity(intent);
				}
			});
		}else{
			ImageLoader.getInstance().displayImage(lsg.get(position),orderImgView, Options.roundOptions);
			orderImgView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext, PhotoActivity.class);
					// Converts the grid position into an index among images only by subtracting
					// each .mp3 entry before it, e.g. lsg [a.jpg, r.mp3, b.jpg] with position 2
					// gives photoPaths [a.jpg, b.jpg] and mPosition 1.
					int mPosition = position;
					List<String> photoPaths = new ArrayList<String>();
					int doubleTempSize = lsg.size();
					for(int j=0;j<doubleTempSize;j++){
						if(!lsg.get(j).endsWith(".mp3")){
							photoPaths.add(lsg.get(j));
						}else{
							if(j < position){
								mPosition --;
							}
						}
					}
					String[] imgs = new String[photoPaths.size()];
					intent.putExtra("IMAGES", photoPaths.toArray(imgs));
					intent.putExtra("showDelBtn", true);
					intent.putExtra("IMAGE_POSITION", mPosition);
					mContext.startActivity(intent);
				}
			});
		}
		return v1;
	}

}
