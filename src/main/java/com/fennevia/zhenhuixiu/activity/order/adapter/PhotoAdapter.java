/*
 * Shows media URLs as square, rounded thumbnails in a grid. Entries ending in .mp3 get a play icon
 * and open the audio player, while all other entries load as images and open the photo viewer. The
 * constructor derives photoList, the image-only subset, once. getView uses it to turn a grid
 * position into an index within that subset for the viewer.
 */
package com.fennevia.zhenhuixiu.activity.order.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telrolin.util.bitmap.Options;
import com.telrolin.util.core.ScreenUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.AudioPlayActivity;
import com.fennevia.zhenhuixiu.activity.PhotoActivity;

public class PhotoAdapter extends BaseAdapter {
	Context context;
	/**
	 * Side of each square thumbnail in pixels, 75dp by default; setImageWidth affects only views
	 * built after the call.
	 */
	int imageWidth = ScreenUtil.dip2px(75);
	public String[] imageIdList;
	public String[] photoList;
	/**
	 * Caches in memory and on disk, decodes as RGB_565 to use half the memory per pixel of
	 * ARGB_8888, and rounds corners with a radius of 14.
	 */
	DisplayImageOptions roundOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.cacheOnDisk(true)
			.displayer(new RoundedBitmapDisplayer(14))
			.build();

	/**
	 * Read and written only while the constructor builds photoList.
	 */
	StringBuffer sb = new StringBuffer();
	public PhotoAdapter(Context context, String[] imageIdList){
		this.context = context;
		this.imageIdList = imageIdList;
		if(imageIdList != null) {
			// photoList holds only the image entries, without the .mp3 audio files
			for(String str : imageIdList){
				if(!str.endsWith(".mp3")){
					if(!TextUtils.isEmpty(sb.toString()))
						sb.append(",");
					sb.append(str);
				}
			}
			// Example: ["a.jpg","b.mp3","c.jpg"] joins to "a.jpg,c.jpg" and splits to
			// ["a.jpg","c.jpg"]. With no image entries the empty string splits to a one-element
			// array holding an empty string.
			photoList = sb.toString().split(",");
		}
	}

	public void setImageWidth(int imageWidth){
		this.imageWidth = imageWidth;
	}

	@Override
	public int getCount() {
		// Counts every entry, audio included, so grid positions index imageIdList, not photoList.
		return imageIdList.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new ImageView is built on every call and convertView is ignored, so nothing from an
		// earlier item carries over.
		ImageView imageView = new ImageView(context);
		imageView.setBackgroundResource(R.drawable.defaultimage);
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(imageWidth, imageWidth);
		ImageLoader.getInstance().displayImage(imageIdList[position], imageView, roundOptions);
		imageView.setLayoutParams(lp);
		// Audio entries show a play icon in place of a thumbnail and pass their URL to
		// AudioPlayActivity with hideDel set.
		if(imageIdList[position].endsWith(".mp3")){
			imageView.setImageResource(R.drawable.zicon_video_play);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent();
					intent.setClass(context, AudioPlayActivity.class);
					intent.putExtra("audioUrl", imageIdList[position]);
					intent.putExtra("hideDel", true);
					context.startActivity(intent);
				}
			});
		}else{
			ImageLoader.getInstance().displayImage(imageIdList[position], imageView, new DisplayImageOptions.Builder().cloneFrom(Options.roundOptions).showImageOnLoading(R.drawable.defaultimage).showImageForEmptyUri(R.drawable.defaultimage).showImageOnFail(R.drawable.defaultimage).build());
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent();
					intent.setClass(context, PhotoActivity.class);
					// Finds where this URL sits in photoList. Setting m to len ends the loop at
					// the first match, so with duplicates the first copy wins, and a URL not found
					// leaves index 0. With the example above, position 2 ("c.jpg") gives index 1.
					int index = 0;
					int len = photoList.length;
					for(int m = 0; m < len; m++){
						if(imageIdList[position].equals(photoList[m])){
							index = m;
							m = len;
						}
					}
					intent.putExtra("IMAGES", photoList);
					intent.putExtra("showDelBtn", false);
					intent.putExtra("IMAGE_POSITION", index);
					context.startActivity(intent);

				}
			});

		}
		return imageView;
	}

}
